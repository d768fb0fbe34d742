/*
 * Process-wide spin lock on one static flag: a waiting thread polls every 100 ms until its
 * compareAndSet wins. It is not reentrant, so a thread that already holds it and acquires again
 * waits forever. release clears the flag no matter which thread set it.
 */
package com.elveza.emlive.sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConcurrencyGuard {
    private static AtomicBoolean locked = new AtomicBoolean(false);

    public static void acquire() {
        while (!locked.compareAndSet(false, true)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static void release() {
        locked.set(false);
    }

    public static void runLocked(Action action) {
        while (!locked.compareAndSet(false, true)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The flag is cleared in finally even if the action throws; a null action just takes and
        // releases the lock.
        try {
            if (action != null) {
                action.run();
            }
        } finally {
            locked.set(false);
        }
    }

    public interface Action {
        void run();
    }
}

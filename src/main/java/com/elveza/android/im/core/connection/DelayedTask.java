/*
 * A Delayed whose deadline is fixed in epoch milliseconds at construction; tasks compare by
 * deadline, earlier first.
 */
package com.elveza.android.im.core.connection;

import android.support.annotation.NonNull;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class DelayedTask implements Delayed {

    private long deadline;

    public DelayedTask(long delayed) {
        deadline = System.currentTimeMillis() + delayed;
    }

    @Override
    public long getDelay(@NonNull TimeUnit unit) {
        long currentTime = System.currentTimeMillis();
        // The remaining time goes negative once the deadline has passed; for example, 500 ms left
        // converts to 0 in SECONDS because the conversion truncates.
        return unit.convert(deadline - currentTime, TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(@NonNull Delayed o) {
        return compareDeadline((Delayed) o);
    }

    public int compareDeadline(@NonNull Delayed o) {
        return this.deadline < ((DelayedTask) o).deadline ? -1
                : this.deadline > ((DelayedTask) o).deadline ? 1 : 0;
    }
}

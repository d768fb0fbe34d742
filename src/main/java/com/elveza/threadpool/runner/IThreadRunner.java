/*
 * Contract for scheduling a task to repeat at a fixed rate; the returned Future can cancel it.
 */
package com.elveza.threadpool.runner;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public interface IThreadRunner {

    Future<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit);
}

/*
 * Supplies the IThreadRunner to use: the injected runner when one is set, otherwise the
 * EMThreadRunner singleton.
 */
package com.elveza.threadpool.runner;

public class RunnerController {

    private static IThreadRunner sInjectionRunner;

    public static void setThreadRunner(IThreadRunner runner) {
        sInjectionRunner = runner;
    }

    public static IThreadRunner getThreadRunner() {
        return sInjectionRunner == null ? EMThreadRunner.getInstance() : sInjectionRunner;
    }

}

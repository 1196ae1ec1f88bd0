package com.dralatec.traceback;

/**
 * Runnable that logs, rather than throws, what its work throws.
 */
public abstract class SafeRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            safeRun();
        } catch (Throwable thrown) {
            LogUtils.LogError(SafeRunnable.class.getSimpleName(), "Runnable failed", thrown);
        }
    }

    public abstract void safeRun();
}

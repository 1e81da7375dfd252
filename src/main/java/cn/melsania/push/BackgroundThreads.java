/*
 * Lazily creates one process-wide HandlerThread at background priority and lets callers post,
 * delay or cancel Runnables on its looper.
 */
package cn.melsania.push;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public final class BackgroundThreads {

    private static volatile BackgroundHandlerThread backgroundThread;

    public static BackgroundHandlerThread getBackgroundThread() {
        // Double-checked locking: the volatile field makes the fully built thread visible to
        // readers that skip the lock.
        if (backgroundThread == null) {
            synchronized (BackgroundHandlerThread.class) {
                if (backgroundThread == null) {
                    backgroundThread = new BackgroundHandlerThread("Background", Process.THREAD_PRIORITY_BACKGROUND);
                }
            }
        }
        return backgroundThread;
    }

    public static class BackgroundHandlerThread extends HandlerThread {

        final Handler handler;

        private BackgroundHandlerThread(String name, int priority) {
            super(name, priority);
            // start must come before getLooper, which returns null for a thread that has not
            // started, so the Handler could not be built.
            start();
            handler = new Handler(getLooper());
        }

        public void post(Runnable action) {
            handler.post(action);
        }

        public void postDelayed(Runnable action, long delay) {
            handler.postDelayed(action, delay);
        }

        /**
         * Removes only pending posts of this exact Runnable; one that is already running is not
         * stopped.
         */
        public void cancel(Runnable action) {
            handler.removeCallbacks(action);
        }
    }
}

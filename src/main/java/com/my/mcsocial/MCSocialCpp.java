package com.my.mcsocial;

import android.os.Handler;
import android.os.Looper;

/**
 * Thread handling for the native-code bridges of the library (MCSocialFacebookHelper).
 */
public class MCSocialCpp {
    /**
     * Chooses the thread on which native callbacks are invoked.
     */
    public static interface ThreadHelper {
        public void runOnNecessaryThread(Runnable pRunnable);
    }

    /**
     * The default helper runs callbacks on whatever thread delivered the event; replace it to move
     * native callbacks onto another thread, such as the game's render thread.
     */
    public static ThreadHelper threadHelper = new ThreadHelper() {
        @Override
        public void runOnNecessaryThread(final Runnable pRunnable) {
            pRunnable.run();
        }
    };

    static void invokeUiThreadIfNeeded(Runnable pRunnable) {
        // On the main thread the runnable finishes before this returns. From any other thread it
        // is only queued.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            pRunnable.run();
        } else {
            // A new Handler per call is enough, since it only posts to the main looper.
            new Handler(Looper.getMainLooper()).post(pRunnable);
        }
    }
}

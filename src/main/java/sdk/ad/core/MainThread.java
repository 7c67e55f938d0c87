/*
 * Hands work to the main thread.
 */
package sdk.ad.core;

import android.os.Handler;
import android.os.Looper;

public class MainThread {

    /**
     * Always queues the runnable, even when called on the main thread, so it runs only after the
     * current message finishes.
     */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Runs at once on the main thread, else posts to it. */
    public static void run(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}

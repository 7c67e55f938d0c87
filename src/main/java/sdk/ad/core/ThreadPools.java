/*
 * Creates the shared executors as static finals, so they exist once the class loads and are never
 * replaced: one cached pool, two single-thread executors and one single-thread scheduler, each of
 * which names its threads. The alias fields refer to the same executor objects, so work given
 * under either name shares the same threads and ordering.
 */
package sdk.ad.core;

import strings.StringDecoder;
import strings.TextDecoder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public class ThreadPools {

    /**
     * Creates threads on demand and reuses idle ones. Every thread it makes gets the same name.
     */
    public static final ExecutorService cachedPool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, StringDecoder.decode(new byte[]{}, 130));
        }
    });

    public static final ExecutorService cachedPoolAlias = cachedPool;

    /**
     * Runs submitted tasks one at a time, in the order they were submitted.
     */
    public static final ExecutorService singleThreadPool = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, StringDecoder.decode(new byte[]{}, 39));
        }
    });

    public static final ExecutorService taskThreadPool = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, StringDecoder.decode(new byte[]{}, 242));
        }
    });

    /**
     * ActivityLifecycleTracker.requestTask uses this for its delayed check. All scheduled work
     * shares one thread, so a slow task delays the tasks behind it.
     */
    public static final ScheduledExecutorService scheduledPool = Executors.newSingleThreadScheduledExecutor(new
            ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, TextDecoder.decode(new byte[]{}, 2));
        }
    });

    public static final ScheduledExecutorService scheduledPoolAlias = scheduledPool;
}

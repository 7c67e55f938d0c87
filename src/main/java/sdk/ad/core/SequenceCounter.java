/*
 * Hands out increasing ids from one shared atomic counter, so the first call returns 1 and
 * concurrent callers never get the same id.
 */
package sdk.ad.core;

import java.util.concurrent.atomic.AtomicInteger;

public class SequenceCounter {

    public static AtomicInteger counter = new AtomicInteger();

    public static int nextId() {
        return counter.incrementAndGet();
    }
}

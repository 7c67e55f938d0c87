/*
 * Checks small SDK helpers one by one: the ad info parser and its validity check, the component
 * names that prefer an app's custom settings, the thread pools, the id counter and the class
 * check.
 */
package sdk.ad.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qq.e.comm.constants.CustomPkgConstants;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import model.AdInfo;
import model.AdItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    @Test
    public void adInfoParserFillsTheFieldsAndNeedsIdAndName() throws Exception {
        // every hidden key reads as empty, so one value stands for all of them
        assertNull(AdInfoParser.parse(new JSONObject()));
        // One JSONArray answers every lookup: items gets its elements a and b, and each string
        // field holds the array as JSON text.
        AdInfo info = AdInfoParser.parse(new JSONObject().put("", new JSONArray().put("a").put("b")));
        assertArrayEquals(new String[]{"a", "b"}, info.items);
        String value = "[\"a\",\"b\"]";
        assertEquals(value, info.id);
        assertEquals(value, info.name);
        assertEquals(value, info.detail);
        assertEquals(value, info.extra);
        assertEquals(value, info.type);

        // A parsed info passes isValid with ad type 1 and no size or slot, while an AdInfo with
        // every field null does not.
        assertTrue(AdInfoParser.isValid(new AdItem(info, 1, 0, 0, null)));
        assertFalse(AdInfoParser.isValid(new AdItem(new AdInfo(), 1, 0, 0, null)));
    }

    @Test
    public void packageNamesPreferTheCustomNames() {
        // With no custom name set, the activity name comes back empty rather than null.
        assertEquals("", PackageNames.getActivityName());
        CustomPkgConstants.downLoadServiceName = "app.Download";
        CustomPkgConstants.portraitADActivityName = "app.Portrait";
        CustomPkgConstants.aDActivityName = "app.Activity";
        // Each getter returns the custom name once one is set.
        try {
            assertEquals("app.Download", PackageNames.getDownloadServiceName());
            assertEquals("app.Portrait", PackageNames.getPortraitActivityName());
            assertEquals("app.Activity", PackageNames.getActivityName());
        } finally {
            CustomPkgConstants.downLoadServiceName = null;
            CustomPkgConstants.portraitADActivityName = null;
            CustomPkgConstants.aDActivityName = null;
        }
    }

    @Test
    public void threadPoolsRunWorkOnTheirOwnThreads() throws Exception {
        final Thread caller = Thread.currentThread();
        // Each pool must run the callable on a thread other than the caller's; the 5-second bound
        // makes a stuck pool fail the test instead of hanging it.
        for (ExecutorService pool : new ExecutorService[]{ThreadPools.cachedPool, ThreadPools.singleThreadPool,
                ThreadPools.taskThreadPool, ThreadPools.scheduledPool}) {
            assertNotSame(caller, pool.submit(new Callable<Thread>() {
                @Override
                public Thread call() {
                    return Thread.currentThread();
                }
            }).get(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void sequenceCounterCountsUp() {
        // The counter's starting value is not fixed, because earlier calls in the same process may
        // already have drawn ids, so only the step of one is checked.
        int first = SequenceCounter.nextId();
        assertEquals(first + 1, SequenceCounter.nextId());
    }

    @Test
    public void classAvailabilityAnswersForTheHiddenName() {
        // the hidden class name reads as empty here, and no class has that name
        assertFalse(ClassAvailability.hasClass());
    }
}

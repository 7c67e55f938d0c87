/*
 * Drives the ActivityLifecycleTracker through Robolectric activity lifecycles and checks when it
 * asks its queued ForegroundTasks isDone or isExpired. The tests expect a task to be asked isDone
 * when an activity comes to the foreground and isExpired when it goes to the background, and a
 * task that answers true to either to be dropped and never asked again. setUp registers the
 * tracker's callbacks through AdManager.init.
 */
package sdk.ad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import manager.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTrackerTest {

    /**
     * The instance that AdManager.init wires to the application.
     */
    private final ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();

    @Before
    public void setUp() {
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void lifecycleSwitchesStateAndDropsFinishedTasks() {
        CountingTask done = new CountingTask(true, false);
        CountingTask expired = new CountingTask(false, true);
        tracker.addTask(done);
        tracker.addTask(expired);

        // setup runs create, start and resume, which should switch the tracker on and ask each
        // task isDone once; the done task answers true and is dropped.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(tracker.isEnabled());
        assertEquals(1, done.doneCalls.get());

        // Going to the background switches the tracker off and asks only the remaining tasks
        // isExpired, so the dropped done task is never asked.
        activity.pause().stop();
        assertFalse(tracker.isEnabled());
        assertEquals(1, expired.expiredCalls.get());
        assertEquals(0, done.expiredCalls.get());

        // A second foreground cycle must not ask the expired task again: its isDone count stays at
        // the 1 from the first cycle.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertEquals(1, expired.doneCalls.get());
    }

    @Test
    public void requestTaskInTheForegroundAsksTheTaskAfterTheDelay() throws Exception {
        // Puts 100 into the config; the test then expects the task to be asked no sooner than 100
        // ms after requestTask.
        AdManager.getInstance().getConfig().put("", 100);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        CountingTask task = new CountingTask(true, false);
        long start = System.nanoTime();
        assertTrue(tracker.requestTask(task));
        // Polls every 10 ms for up to 5 seconds, idling the main looper each time so that work
        // posted to it runs.
        while (task.doneCalls.get() == 0 && System.nanoTime() - start < TimeUnit.SECONDS.toNanos(5)) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, task.doneCalls.get());
        // Measured on the real clock, so the wait must have lasted at least the configured 100 ms.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(100));

        // The task answered done, so it is gone, and the switch to the background asks it nothing.
        activity.pause().stop();
        assertEquals(0, task.expiredCalls.get());
    }

    @Test
    public void requestTaskInTheBackgroundKeepsNoTask() {
        // With the activity stopped and the process recorded as cached, neither source shows the
        // app in the foreground.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        setProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        CountingTask task = new CountingTask(true, true);

        // requestTask answers false and keeps nothing: a full foreground and background cycle
        // afterwards asks the task neither question.
        assertFalse(tracker.requestTask(task));
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertEquals(0, task.doneCalls.get() + task.expiredCalls.get());

        // the system's record of the process counts too, while no activity has come to the foreground
        setProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        assertTrue(tracker.requestTask(task));
    }

    /**
     * Replaces the process list that the shadowed ActivityManager returns with one entry for this
     * pid, which is the list AppState.isForeground searches.
     */
    private static void setProcessImportance(int importance) {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), Process.myPid(), null);
        process.importance = importance;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /**
     * Answers isDone and isExpired with fixed values and counts each call; the counters are atomic
     * so that calls made off the test thread are seen.
     */
    private static class CountingTask implements ActivityLifecycleTracker.ForegroundTask {
        final AtomicInteger doneCalls = new AtomicInteger();
        final AtomicInteger expiredCalls = new AtomicInteger();
        private final boolean done;
        private final boolean expired;

        CountingTask(boolean done, boolean expired) {
            this.done = done;
            this.expired = expired;
        }

        @Override
        public boolean isDone() {
            doneCalls.incrementAndGet();
            return done;
        }

        @Override
        public boolean isExpired() {
            expiredCalls.incrementAndGet();
            return expired;
        }
    }
}

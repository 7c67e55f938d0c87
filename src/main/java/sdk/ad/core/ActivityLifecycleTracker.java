/*
 * Tracks whether the host app has an activity in front by listening to activity lifecycle
 * callbacks, and keeps a list of Task objects that are checked when the app enters the foreground
 * or the background. The single instance comes from Holder, and its lifecycleCallbacks drive all
 * tracking. The callbacks store the hash of the activity last started or resumed. A zero hash
 * means nothing is tracked, so the next start or resume runs the foreground pass, and stopping the
 * tracked activity runs the background pass. Changes to the task list go through MainThread; while
 * a pass is checking a task, add and remove calls are posted rather than run at once.
 */
package sdk.ad.core;

import manager.AdManager;
import strings.StringDecoder;
import strings.TextDecoder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Manager activity lifecycles of the host app
 * Provide foreground state indicator, and supports to delay for tasks after foreground/before background
 */
public class ActivityLifecycleTracker {

    /**
     * Passed to AppState.isForeground whenever the cached state is unknown or requestTask rechecks
     * it. It is public and never assigned in this class, so callers must set it.
     */
    public Context appContext;

    /**
     * Holds the last resumed activity and is cleared only when that same activity stops. It is
     * volatile so that writes made in the callbacks are visible to other threads.
     */
    private volatile Activity currentActivity;

    /**
     * Holds the hashCode of the activity last started or resumed, or of the first paused activity
     * when none was tracked. A value of 0 marks that no activity is tracked, and that is what
     * starts a foreground pass.
     */
    private int activityHash;
    /**
     * Holds the pending tasks. The contains check in addTask (based on equals) keeps each task in
     * the list at most once.
     */
    private final List<Task> tasks = new ArrayList<>();

    /**
     * True only while a pass is calling isDone or isExpired on a task. addTask and removeTask then
     * post their change so that the list is not altered under the iterator that is walking it.
     */
    private volatile boolean dispatching;

    ///////////////////////////////////////////////////////////////////////////
    // States
    ///////////////////////////////////////////////////////////////////////////

    public volatile int state = States.STATE_UNKNOWN;

    /**
     * Stays -1 until the first resumed activity that has an intent. After that it is 1 if the
     * intent carried source bounds and 0 if it did not, and it never changes again.
     */
    private volatile int sourceState = -1;

    /**
     * Private, so the only instance is Holder.INSTANCE.
     */
    private ActivityLifecycleTracker() {
    }

    /**
     * Returns Holder.INSTANCE.
     */
    public static ActivityLifecycleTracker getInstance() {
        return Holder.getInstance();
    }

    /**
     * Returns true when the app is in the foreground. While the state is unknown it asks AppState
     * once and caches the answer. From then on, the foreground and background passes keep the
     * field current.
     */
    public boolean isEnabled() {
        //noinspection ConstantConditions
        if (state == States.STATE_UNKNOWN) {
            state = AppState.isForeground(appContext) ? States.STATE_ACTIVE : States.STATE_IDLE;
        }
        return state == States.STATE_ACTIVE;
    }

    /**
     * Accepts the task only when the app is in the foreground, checking the cached state first and
     * then AppState directly in case the cache is behind. An accepted task is listed at once.
     * After a delay in milliseconds read from the AdManager config, it is checked through
     * MainThread and removed if it is done; otherwise it stays in the list for the lifecycle
     * passes. Returns false without queuing anything when the app is in the background.
     */
    public boolean requestTask(final ForegroundTask task) {
        // force to check phase
        if (isEnabled() || AppState.isForeground(appContext)) {
            addTask(task);
            long delay = AdManager.getInstance().getConfig()
                    .optLong(TextDecoder.decode(new byte[]{}, 39));
            ThreadPools.scheduledPool.schedule(new Runnable() {
                @Override
                public void run() {
                    MainThread.run(new Runnable() {
                        @Override
                        public void run() {
                            if (task.isDone()) {
                                removeTask(task);
                            }
                        }
                    });
                }
            }, delay, TimeUnit.MILLISECONDS);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Ignores null. The contains check runs when the runnable executes, not at call time, so two
     * posted adds of the same task still leave a single entry.
     */
    public void addTask(final Task task) {
        if (task == null) {
            return;
        }
        final Runnable runner = new Runnable() {
            @Override
            public void run() {
                if (!tasks.contains(task)) {
                    tasks.add(task);
                }
            }
        };
        if (dispatching) {
            MainThread.post(runner);
        } else {
            MainThread.run(runner);
        }
    }

    /**
     * Follows the same rule as addTask: the removal is posted during a pass and handed to
     * MainThread.run otherwise. Removing a task that is not listed changes nothing.
     */
    public void removeTask(final Task task) {
        if (task == null) {
            return;
        }
        final Runnable runner = new Runnable() {
            @Override
            public void run() {
                tasks.remove(task);
            }
        };
        if (dispatching) {
            MainThread.post(runner);
        } else {
            MainThread.run(runner);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Callbacks
    ///////////////////////////////////////////////////////////////////////////

    private void runForegroundTasks() {
        // The state is set to active before the pass, so isEnabled reports the new state however
        // MainThread schedules the loop. Tasks that report done are dropped through the iterator,
        // which is the only removal that is safe inside the loop.
        state = States.STATE_ACTIVE;
        MainThread.run(new Runnable() {
            @Override
            public void run() {
                for (Iterator<Task> it = tasks.iterator(); it.hasNext(); ) {
                    Task task = it.next();
                    // Raising the flag around each isDone call makes any add or remove that the
                    // task triggers during this loop be posted instead of run at once.
                    dispatching = true;
                    if (task.isDone()) {
                        it.remove();
                    }
                    dispatching = false;
                }
            }
        });
    }

    /**
     * Works like runForegroundTasks but marks the app idle and drops the tasks whose isExpired
     * returns true. Tasks that are not expired stay in the list for the next foreground pass.
     */
    private void runBackgroundTasks() {
        state = States.STATE_IDLE;
        MainThread.run(new Runnable() {
            @Override
            public void run() {
                for (Iterator<Task> it = tasks.iterator(); it.hasNext(); ) {
                    Task task = it.next();
                    dispatching = true;
                    if (task.isExpired()) {
                        it.remove();
                    }
                    dispatching = false;
                }
            }
        });
    }

    private void logEvent(String eventName, Activity activity) {

    }

    /**
     * These callbacks must be registered with the Application for the hash, the current activity
     * or the state to change at all.
     */
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application
            .ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            logEvent(StringDecoder.decode(new byte[]{}, 76), activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            logEvent(StringDecoder.decode(new byte[]{}, 159), activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            logEvent(TextDecoder.decode(new byte[]{}, 82), activity);

            // Check if activity changed already
            int oActivityHash = activityHash;

            // Only fills the hash when nothing is tracked, for example when tracking began while
            // an activity was already open. It never starts a pass.
            if (oActivityHash == 0 && activity != null) {
                oActivityHash = activity.hashCode();
                activityHash = oActivityHash;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            logEvent(StringDecoder.decode(new byte[]{}, 170), activity);

            currentActivity = activity;

            // Check if activity changed already
            int oActivityHash = activityHash;

            if (activity != null) {
                activityHash = activity.hashCode();
            }

            // First activity entered foreground
            if (oActivityHash == 0) {
                // For example, after a stop has reset the hash to 0, an activity with hash 123
                // stores 123, sees the old value 0 and runs the foreground pass. A later resume
                // while 123 is stored runs nothing.
                ActivityLifecycleTracker.this.runForegroundTasks();
            }

            // Record once whether the launching intent carried source bounds
            if (sourceState < 0 && currentActivity != null && currentActivity.getIntent() != null) {
                sourceState = currentActivity.getIntent().getSourceBounds() == null ? 0 : 1;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            logEvent(StringDecoder.decode(new byte[]{}, 130), activity);

            // Check if activity changed already
            int oActivityHash = activityHash;

            if (activity != null) {
                activityHash = activity.hashCode();
            }

            // First activity entered foreground
            if (oActivityHash == 0) {
                // Start and resume both apply this check, but whichever comes second sees a
                // non-zero hash, so entering the foreground runs the pass only once.
                ActivityLifecycleTracker.this.runForegroundTasks();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            logEvent(StringDecoder.decode(new byte[]{}, 208), activity);

            // Remove references to any activity
            if (currentActivity == activity) {
                currentActivity = null;
            }

            // Only stopping the tracked activity counts as leaving the foreground. When activity A
            // opens activity B, B's start replaces the hash before A stops, so A's stop does not
            // match and no background pass runs.
            if (activity != null && activity.hashCode() == activityHash) {
                activityHash = 0;
                ActivityLifecycleTracker.this.runBackgroundTasks();
            }
        }
    };

    /**
     * isDone is checked on foreground passes and after the requestTask delay, and isExpired is
     * checked on background passes. Returning true from either removes the task.
     */
    public interface Task {
        boolean isDone();

        boolean isExpired();
    }

    public interface ForegroundTask extends Task {
    }

    /**
     * These are the values stored in state; STATE_UNKNOWN makes isEnabled ask AppState.
     */
    public static class States {
        public static int STATE_UNKNOWN = -1;
        public static int STATE_IDLE = 0;
        public static int STATE_ACTIVE = 1;
    }

    /**
     * Holds the single tracker, which is created when Holder is first loaded.
     */
    public static class Holder {
        public static final ActivityLifecycleTracker INSTANCE = new ActivityLifecycleTracker();

        public static ActivityLifecycleTracker getInstance() {
            return INSTANCE;
        }
    }
}

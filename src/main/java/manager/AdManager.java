/*
 * Singleton entry point that starts the SDK: init hands the application context to ConfigManager
 * and to the lifecycle tracker, and it registers the tracker's callbacks so that activity starts
 * and stops reach the tracker. The JSON config is shared state that the app fills and other SDK
 * parts read.
 */
package manager;

import android.app.Application;
import android.content.Context;

import com.vivo.mobilead.manager.ConfigManager;

import org.json.JSONObject;

import sdk.ad.core.ActivityLifecycleTracker;

public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private final JSONObject config = new JSONObject();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** The SDK's settings, filled by the app. */
    public JSONObject getConfig() {
        return config;
    }

    /** The SDK's start: the app calls it once. */
    public void init(Context context) {
        // Uses the application context rather than the caller's, so an Activity passed in is not
        // held; the cast below needs this context to be an Application.
        Context appContext = context.getApplicationContext();
        ConfigManager.getInstance().setContext(appContext);
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();
        // The tracker gets its context before its callbacks are registered, so it already has the
        // context when the first callback arrives.
        tracker.appContext = appContext;
        ((Application) appContext).registerActivityLifecycleCallbacks(tracker.lifecycleCallbacks);
    }
}

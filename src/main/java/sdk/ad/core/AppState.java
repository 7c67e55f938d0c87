/*
 * Asks the system whether this process is in the foreground.
 */
package sdk.ad.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class AppState {

    /**
     * Finds this process among the running processes by pid and answers whether its importance is
     * exactly IMPORTANCE_FOREGROUND; a null list, a list without this pid, or any other importance
     * such as visible or cached gives false.
     */
    public static boolean isForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}

/*
 * Holds the one process-wide Context the SDK shares; it stays null until setContext runs, which
 * AdManager.init does.
 */
package com.vivo.mobilead.manager;

import android.content.Context;

public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    /**
     * Volatile so that a context set on one thread is seen by readers on other threads.
     */
    private volatile Context context;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}

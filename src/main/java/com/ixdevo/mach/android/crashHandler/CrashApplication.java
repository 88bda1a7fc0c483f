/*
 * Installs the crash handler singleton as the process-wide handler for uncaught exceptions when
 * the application starts.
 */
package com.ixdevo.mach.android.crashHandler;

import android.app.Application;

public class CrashApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
    }
}

/*
 * Application subclass that, on creation, finds the name of the process it is running in and
 * builds the preference store named after the package. Other code reads both through the getters,
 * which hold values only after onCreate has run.
 */
package net.obmetra.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.List;

public class MDApplication extends Application {

    private boolean runInMainProcess;
    private String realProcessName;
    private MDPreferences preference;

    @Override
    public void onCreate() {
        super.onCreate();
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            // Matches entries by pid; the loop does not stop at a match, so the last entry with
            // this pid wins.
            for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
                if (appProcess.pid == pid) {
                    realProcessName = appProcess.processName;
                }
            }
        }
        // True only in the process whose name equals the package name, so a secondary process such
        // as pkg:remote yields false.
        runInMainProcess = realProcessName.equals(getPackageName());
        preference = new MDPreferences(this, getPackageName());
    }

    public MDPreferences getPreference() {
        return preference;
    }

    public boolean isRunInMainProcess() {
        return runInMainProcess;
    }
}

/*
 * Process-wide registry that keeps activities in a stack so the whole app can be closed at once.
 * The single instance is created lazily on first use.
 */
package com.shop.preferential.bases;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void killActivity(Activity activity) {
        activityStack.remove(activity);
        activity.finish();
    }

    /**
     * Finishes every registered activity, empties the stack, then kills the current process.
     * Activities never passed to addActivity still end with the process.
     */
    public void AppExit(Context context) {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

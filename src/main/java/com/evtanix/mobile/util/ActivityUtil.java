package com.evtanix.mobile.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the live BaseActivity screens, so they can all be finished at once.
 */
public class ActivityUtil {

    private static final ActivityUtil instance = new ActivityUtil();
    /**
     * One static list for the whole process. Each activity added must be removed when it ends, or
     * the list keeps it alive.
     */
    private static final List<Activity> activityList = new ArrayList<Activity>();

    public static ActivityUtil getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Returns the registry's own list, so changes made through it change the registry.
     */
    public static List<Activity> getActivityList() {
        return activityList;
    }
}

/*
 * Keeps one shared list of the game's activities so they can all be closed in one step.
 * putActivity and exit are synchronized on the single instance, so adding and closing from
 * different threads do not overlap.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's activities that the SDK has seen, closed together when the game exits.
 */
public class ActivityManager {

    private static final ActivityManager activityManager = new ActivityManager();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityManager getActivityManager() {
        return activityManager;
    }

    /**
     * Adds the activity only if the list does not already hold it, so repeated calls leave one
     * entry.
     */
    public synchronized void putActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Finishes each activity that is not already finishing, then empties the list so later calls
     * start from nothing.
     */
    public synchronized void exit() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}

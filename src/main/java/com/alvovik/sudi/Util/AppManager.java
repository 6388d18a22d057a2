/*
 * Keeps weak references to the Activities passed to addActivity, so that finishActivity can later
 * finish every live instance of a given class. Both methods drop entries whose Activity has
 * already been collected.
 */
package com.alvovik.sudi.Util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Registry of started activities. Held weakly, since nothing removes them when they are destroyed.
 */
public class AppManager {

    private static final ArrayList<WeakReference<Activity>> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
        activities.add(new WeakReference<>(activity));
    }

    public static void finishActivity(Class<?> cls) {
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            Activity activity = it.next().get();
            // The class must match exactly, so subclasses of cls are left alone, while several
            // live instances of cls are all finished.
            if (activity == null || activity.getClass().equals(cls)) {
                it.remove();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}

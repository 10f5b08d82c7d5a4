// Stands in for the activity stack manager of the andbase library (com.ab.global):
// getInstance() the one instance, finishActivities(Class) finishes the activities of
// that class held on the stack.
// In andbase, its base activity puts each activity on the stack; this app's activities don't
// extend it and nothing here puts one on, so the stack stays empty and finishActivities(Class)
// finds none.
package com.ab.global;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AbActivityManager {

    private static AbActivityManager instance;

    private final List<Activity> activities = new ArrayList<>();

    private AbActivityManager() {
    }

    public static synchronized AbActivityManager getInstance() {
        if (instance == null) {
            instance = new AbActivityManager();
        }
        return instance;
    }

    /** Finishes and drops every activity of this class on the stack. */
    public void finishActivities(Class<?> cls) {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.getClass().equals(cls)) {
                it.remove();
                activity.finish();
            }
        }
    }
}

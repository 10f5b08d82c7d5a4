// Stands in for the activity stack manager of the andbase library (com.ab.global, AbActivityManager):
// c() the one instance, b(Class) finishes the activities of that class held on the stack.
// In andbase, its base activity puts each activity on the stack; this app's activities don't
// extend it and nothing here puts one on, so the stack stays empty and b(Class) finds none.
package com.ab.global;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class a_2 {

    private static a_2 instance;

    private final List<Activity> activities = new ArrayList<>();

    private a_2() {
    }

    public static synchronized a_2 c() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Finishes and drops every activity of this class on the stack. */
    public void b(Class<?> cls) {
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

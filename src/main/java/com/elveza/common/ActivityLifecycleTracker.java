/*
 * Counts started activities across the whole process to tell when the app as a whole moves into
 * the foreground or background, and notifies every registered listener on each such change.
 * register creates one shared instance and installs it as the application's lifecycle callback,
 * and getInstance returns that instance, or null until register has run. Only the started and
 * stopped callbacks do any work. The first start after a count of zero raises onForeground, and
 * the stop that brings the count back to zero raises onBackground.
 */
package com.elveza.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elveza.android.util.haitunutil.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity生命周期Callback
 */
public class ActivityLifecycleTracker implements android.app.Application.ActivityLifecycleCallbacks{

    private static final String TAG = ActivityLifecycleTracker.class.getSimpleName();
    private static ActivityLifecycleTracker instance;
    /**
     * Number of activities currently between onStart and onStop. Only the moves from 0 to 1 and
     * from 1 to 0 are treated as app-level changes.
     */
    private int startedCount;
    private List<ForegroundListener> listeners = new ArrayList<>();


    private ActivityLifecycleTracker(){}

    public static void register(Application application){
        if (instance == null)
            instance = new ActivityLifecycleTracker();

        application.registerActivityLifecycleCallbacks(instance);
    }

    public static ActivityLifecycleTracker getInstance(){
        return instance;
    }

    public interface ForegroundListener{
        void onForeground();
        void onBackground();
    }

    public void addListener(ForegroundListener l){
        // Listeners are never removed here and the same listener may be added twice; each entry in
        // the list is notified.
        listeners.add(l);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtil.d(TAG, "onActivityStarted: " + activity.getLocalClassName());
        startedCount++;
        // Example: going from activity A to activity B starts B before A stops, so the count goes
        // 1, 2, 1 and neither callback fires.
        if (startedCount == 1) {    // on app into foreground
            LogUtil.d(TAG, "on app into foreground");
            for (ForegroundListener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtil.d(TAG, "onActivityStopped: " + activity.getLocalClassName());
        startedCount--;
        if (startedCount == 0) {    // on app into background
            LogUtil.d(TAG, "on app into background");
            for (ForegroundListener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

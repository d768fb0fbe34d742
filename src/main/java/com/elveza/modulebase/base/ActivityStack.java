/*
 * Keeps a static, ordered list of live activities, oldest first and newest last, that callers push
 * to and remove from as activities come and go. Pushes, removals and bulk finishes also notify
 * SlideBackHelper. The isClearing flag is set only while the two finish loops run. While it is
 * set, removeActivity does nothing, so during a bulk finish only the loops remove entries.
 */
package com.elveza.modulebase.base;

import android.app.Activity;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.modulebase.base.view.slideback.SlideBackHelper;
import com.elveza.modulebase.navigation.AppNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前运行activity的堆栈
 */
public class ActivityStack {
    private static List<Activity> activityStack = new ArrayList<>();
    private static boolean isClearing = false;
    /**
     * True when at most one activity is tracked, which includes an empty list.
     */
    public static boolean isLastActivity(){
        return activityStack==null||activityStack.size()<=1;
    }
    public static void removeActivity(final Activity activity){
        if(!isClearing && activityStack.contains(activity)) {
            if(activity != null) {
                SlideBackHelper.onActivityRemoved(activity, activity.hashCode());
            }
            activityStack.remove(activity);
        }
    }
    /**
     * Returns the second-newest entry, so with three tracked activities it returns index 1. With
     * fewer than two it returns null.
     */
    public static Activity getPreActivity(){
    	Activity activity = null;
    	if(activityStack != null){
    		int size = activityStack.size();
    		if(size >= 2){
    			LogUtil.i("@Alex getPreActivity " + activityStack.get(size - 2).getLocalClassName());
    			activity = activityStack.get(size - 2);
    		}
    	}
    	return activity;
    }

    /**
     * Appends to the end, which keeps the newest activity last. SlideBackHelper is told of the
     * push only when animation is off.
     */
    public static void pushActivity(Activity activity, boolean animEnabled){
        activityStack.add(activity);
        if(!animEnabled) {
            SlideBackHelper.onActivityPushed();
        }
    }
    public static void finishAll() {
    	isClearing = true;
        // Each removal shifts the list left and i-- keeps the index on the same slot, so non-null
        // entries are taken from the front until the list empties. A null entry is stepped over
        // and stays in the list.
        for (int i=0;i< activityStack.size();i++) {
            Activity activity = activityStack.get(i);
            if (activity != null){
            	SlideBackHelper.onActivityFinishing(activity);
                activity.finish();
                activityStack.remove(activity);
                i--;
            }
        }
        isClearing = false;
    }
    
    public static void finishAllExceptTop() {
    	// With fewer than two entries there is nothing below the top to finish, so it returns
    	// without opening the login choice screen.
    	if (activityStack == null || activityStack.size() < 2) {
            return;
        }
    	Activity topActivity = activityStack.get(activityStack.size() - 1);
    	isClearing = true;
        // The bound size()-1 shrinks with each removal. With four non-null entries, i stays 0
        // while the size falls to 1, and then the loop stops, leaving only the top. The top
        // activity then opens the login choice screen and finishes itself.
        for (int i=0;i< activityStack.size() - 1;i++) {
            Activity activity = activityStack.get(i);
            if (activity != null){
            	SlideBackHelper.onActivityFinishing(activity);
                activity.finish();
                activityStack.remove(activity);
                i--;
            }
        }
        isClearing = false;
        AppNavigator.openLoginChoose(topActivity);
        topActivity.finish();
    }

}

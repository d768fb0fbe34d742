/*
 * Reports the visibility of an Activity or support Fragment to LogEventDispatcher and, for an
 * Activity, signals session end through PageCallback. The owner calls reportPageShown and
 * reportPageHidden, or onPageHiddenChanged when a fragment is hidden or shown. Showing sends the
 * page's root-view hash, name and parent chain; hiding sends the same root-view hash. A target of
 * any other type sends nothing, although a hidden report still reaches the session check only for
 * an Activity.
 */
package com.elveza.android.logevent;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

public class PageTracker {

    private PageCallback callback;
    /**
     * True until the first reportPageShown. While true, fragment visibility is judged by isAdded
     * and not isHidden, rather than by isVisible.
     */
    private boolean checkAddedState;
    private Object target;
    /**
     * When set, hiding an Activity flushes and ends the session even if the app is still in the
     * foreground.
     */
    public boolean forceSessionEnd = false;

    public PageTracker(Object target, PageCallback callback) {
        this.target = target;
        this.callback = callback;
        this.checkAddedState = true;
    }

    public void reportPageShown() {
        if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            View fragmentRootView = fragment.getView();
            if (fragmentRootView != null) {
                // The parent page name is the hosting activity's class name; getActivity is called
                // without a null check.
                LogEventDispatcher.sendPageActive(isFragmentVisible(fragment), fragmentRootView.hashCode(),
                        fragment.getClass().getSimpleName(), fragment.getActivity().getClass().getSimpleName(),
                        LogEventDispatcher.getParentHashcodes(fragmentRootView));
            }
        } else if (target instanceof Activity) {
            Activity activity = (Activity) target;
            // An Activity is always reported as active, and its own class name also serves as the
            // parent name.
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                LogEventDispatcher.sendPageActive(true, decorView.hashCode(), activity.getClass().getSimpleName(), activity
                        .getClass().getSimpleName(), LogEventDispatcher.getParentHashcodes(decorView));
            }
        }
        // Cleared after the first call even when no view was available and nothing was sent.
        checkAddedState = false;
    }

    public void reportPageHidden() {
        if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            if (fragment.getView() != null) {
                LogEventDispatcher.sendPageVisibility(false, fragment.getView().hashCode());
            }
        } else if (target instanceof Activity) {
            Activity activity = (Activity) target;
            if (activity.getWindow().getDecorView() != null) {
                // true marks an Activity here; the fragment branch sends false.
                LogEventDispatcher.sendPageVisibility(true, activity.getWindow().getDecorView().hashCode());
            }
        }

        if (target instanceof Activity && callback != null) {
            // Activity pageLogEvent callback
            boolean inBackground = LogEventDispatcher.isInBackground(LogEventDispatcher.getAppContext());
            // The session ends when the app is in the background or forceSessionEnd is set. Only
            // the forced path requests a flush, and it does so before onSessionEnd runs.
            if (inBackground || forceSessionEnd) {
                if (forceSessionEnd) {
                    LogEventDispatcher.sendFlush();
                }
                callback.onSessionEnd();
            }
        }
    }

    public void onPageHiddenChanged(boolean hidden) {
        LogUtil2.logError(LogEventConfig.tag, target.getClass().getSimpleName() + " PageEvent onHiddenChanged:" + hidden);
        if (hidden) {
            reportPageHidden();
        } else {
            reportPageShown();
        }
    }

    /**
     * isVisible also requires the fragment's view to be attached to a window, and
     * added-and-not-hidden does not. So the first report counts a fragment as visible before its
     * view is attached.
     */
    private boolean isFragmentVisible(Fragment fragment) {
        boolean visible = false;
        if (checkAddedState) {
            visible = fragment.isAdded() && !fragment.isHidden();
        } else {
            visible = fragment.isVisible();
        }
        return visible;
    }

    public interface PageCallback {
        void onSessionEnd();
    }
}

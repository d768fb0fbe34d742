/*
 * Tracks how long the fragment is visible and reports each visible stretch through the event
 * tracker singleton. The start time is stamped on resume and whenever the fragment is shown. The
 * stay time is computed and reported when the fragment is hidden, or on pause if it is not hidden.
 * It also gives a root view that has no background the theme's window background, makes the root
 * clickable, can replace transitions with a fixed animation, and can warn by toast when on a
 * mobile network.
 */
package com.elveza.emlive.base;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elveza.android.util.NetworkUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.widget.SwipeBackLayout;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.live.ui.ToastUtil;

public class BaseFragment extends Fragment {

    /**
     * When true, onCreateAnimation returns the animation loaded in onCreate for every transit type
     * and both directions, in place of the default transition.
     */
    public boolean noAnimEnabled = false;
    private Animation noAnim;

    protected SessionDataObject sessionData;
    protected View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noAnim = AnimationUtils.loadAnimation(
                getActivity(), R.anim.no_anim);
        init();

        // Created in onCreate, before any resume or hidden-state callback, so those callbacks
        // always find a session object to stamp and report.
        sessionData = new SessionDataObject();

    }

    private void init() {
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // The stay time is whole seconds, held as a string and truncated by long division. For
            // example, a start at 10000 ms and a hide at 13500 ms gives 3500 / 1000 = 3, stored as
            // "3".
            sessionData.setSessionStayTime("" + (System.currentTimeMillis()
                    - sessionData.getSessionSartTime()) / 1000);
            EventTracker.getInstance().report(sessionData);
        } else {
            sessionData.setSessionSartTime(System.currentTimeMillis());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sessionData.setSessionSartTime(System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
        // A hidden fragment reported its session when it was hidden.
        if (!isHidden()) {
            sessionData.setSessionStayTime("" + (System.currentTimeMillis()
                    - sessionData.getSessionSartTime()) / 1000);
            EventTracker.getInstance().report(sessionData);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        // A plain root gets the background only if it has none. For a SwipeBackLayout, only its
        // first child is checked and filled, and the swipe layout itself is left as it is.
        if (!(view instanceof SwipeBackLayout) && view != null && view.getBackground() == null) {
            view.setBackgroundResource(getWindowBackgroundId());
        } else if (view instanceof SwipeBackLayout) {
            View child = ((SwipeBackLayout) view).getChildAt(0);
            if (child != null && child.getBackground() == null) {
                child.setBackgroundResource(getWindowBackgroundId());
            }
        }

        // 内容之下的view不再响应事件
        assert view != null;
        if (view != null) {
            view.setClickable(true);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (noAnimEnabled) {
            return noAnim;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    protected int getWindowBackgroundId() {
        TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.windowBackground});
        // This is the resource id behind the theme's windowBackground attribute, or 0 when no
        // resource is found. Passing 0 to setBackgroundResource leaves the view without a
        // background.
        int backgroundId = a.getResourceId(0, 0);
        // The styled-attribute array must be recycled once read, because it comes from a shared
        // pool.
        a.recycle();

        return backgroundId;
    }

    public void onDataRefresh() {
    }

    /**
     * 当前为移动网络时提示用户(Toast)
     */
    public void checkNetwork() {
        if (NetworkUtil.getNetType(getActivity()) == NetworkUtil.NetType.Mobile) {
            ToastUtil.show(R.string.network_alert);
        }
    }
}

/*
 * Records how long each page stays visible and sends that session to the event tracker, fills in
 * the theme background for root views that have none, and can replace the page transition with a
 * fixed animation. A session starts on resume or when the fragment is shown, and ends on pause or
 * when it is hidden; a fragment paused while hidden was already tracked on hide, so it is not sent
 * twice.
 */
package com.elveza.emlive.view.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elveza.android.util.NetworkUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.view.component.SwipeBackLayout;
import com.elveza.live.ui.ToastUtil;

public class BaseFragment extends Fragment {

    /**
     * 是否使用自定义的动画
     */
    public boolean useCustomAnim = false;
    protected View rootView;
    protected SessionDataObject sessionData;
    private Animation pageAnimation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded once so onCreateAnimation can return it whenever useCustomAnim is set.
        pageAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.no_anim);
        onInit();
        sessionData = new SessionDataObject();
    }

    private void onInit() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            // hide
            sessionData.setSessionStayTime("" + (System.currentTimeMillis() - sessionData.getSessionSartTime()) / 1000L);
            EventTracker.getInstance().track(sessionData);
        } else {
            // show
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
        // A hidden fragment tracked its session when it was hidden.
        if (!isHidden()) {
            sessionData.setSessionStayTime("" + (System.currentTimeMillis() - sessionData.getSessionSartTime()) / 1000);
            EventTracker.getInstance().track(sessionData);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View rootView = getView();
        // A root without a background gets the theme's windowBackground; for a SwipeBackLayout the
        // background goes on its first child instead.
        if (!(rootView instanceof SwipeBackLayout)
                && rootView != null
                && rootView.getBackground() == null) {
            rootView.setBackgroundResource(getWindowBackgroundResId());
        } else if (rootView instanceof SwipeBackLayout) {
            View innerView = ((SwipeBackLayout) rootView).getChildAt(0);
            if (innerView != null && innerView.getBackground() == null) {
                innerView.setBackgroundResource(getWindowBackgroundResId());
            }
        }
        assert rootView != null;
        // A clickable root consumes touches, so taps on empty areas do not reach views beneath
        // this fragment.
        rootView.setClickable(true);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (useCustomAnim) {
            return pageAnimation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    protected int getWindowBackgroundResId() {
        TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.windowBackground
        });
        // Yields 0 when the theme has no windowBackground resource; recycle releases the
        // TypedArray after the read.
        int resId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return resId;
    }

    public void onPageLoad() {
    }

    public void checkMobileNetwork() {
        if (NetworkUtil.getNetType(getActivity()) == NetworkUtil.NetType.Mobile) {
            ToastUtil.show(R.string.network_alert);
        }
    }
}

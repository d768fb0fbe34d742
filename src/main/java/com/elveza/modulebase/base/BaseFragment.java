/*
 * Support-library fragment base that gives subclasses several shared behaviours: session timing
 * reported to StatisticsManager, LifeCycleBinder forwarding, an optional fixed transition
 * animation, a background taken from the theme, and a mobile-network toast. The session start is
 * reset on resume and on being shown. The stay time is reported on being hidden, or on pausing
 * while shown.
 */
package com.elveza.modulebase.base;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elveza.android.util.NetworkUtil;
import com.elveza.emlifecycle_api.LifeCycleBinder;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.R;
import com.elveza.modulebase.statistics.StatisticsManager;

/**
 * 基础Fragment，支持动画开关配置
 */
public class BaseFragment extends Fragment {

  /**
   * When true, onCreateAnimation returns the no_anim animation for every transition instead of the
   * default one.
   */
  public boolean animEnabled = false;
  private Animation enterAnimation;
  // session statistics data
  protected SessionDataObject sessionData;
  protected View contentView;

  public LifeCycleBinder lifeCycleBinder = new LifeCycleBinder();

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Loaded once in onCreate from the hosting activity, so getActivity() must be non-null at this
    // point.
    enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.no_anim);
    sessionData = new SessionDataObject();

  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // register life cycle
    lifeCycleBinder.bind(BaseFragment.this);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Hiding ends the session and reports it. onPause then skips hidden fragments so it does not
    // report the same stretch again.
    if (hidden) {
      // record the stay time of the session when fragment is hidden
      sessionData.setSessionStayTime("" + (System.currentTimeMillis() - sessionData.getSessionSartTime()) / 1000L);
      StatisticsManager.getInstance().putSessionData(sessionData);

    } else {
      // reset the time of the session when fragment is visible
      sessionData.setSessionSartTime(System.currentTimeMillis());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    lifeCycleBinder.onResume();
    // reset the time of the session when fragment is visible
    sessionData.setSessionSartTime(System.currentTimeMillis());
  }

  @Override
  public void onPause() {
    super.onPause();
    lifeCycleBinder.onPause();
    // Whole seconds since the last resume or show; 61500 ms gives "61". It is reported on every
    // pause while shown; a hidden fragment reported its session when it was hidden.
    if (!isHidden()) {
      sessionData.setSessionStayTime("" + (System.currentTimeMillis() - sessionData.getSessionSartTime()) / 1000L);
      StatisticsManager.getInstance().putSessionData(sessionData);
    }
  }

  @Override
  public void onDestroy() {
    lifeCycleBinder.onDestroy();
    super.onDestroy();
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    View rootView = getView();
    // A background set by the layout is kept. Otherwise the theme's windowBackground is applied,
    // so the fragment is drawn on the window background and not left see-through.
    if (rootView != null && rootView.getBackground() == null) {
      rootView.setBackgroundResource(getBackgroundResId());
    }
    assert rootView != null;
    // A clickable root consumes the touches its children do not take, so taps do not reach views
    // behind the fragment.
    if (rootView != null) {
      rootView.setClickable(true);
    }
  }

  @Override
  public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
    // When enabled, transit, enter and nextAnim are ignored, so the same animation serves both
    // entering and leaving.
    return animEnabled ? enterAnimation : super.onCreateAnimation(transit, enter, nextAnim);
  }

  protected int getBackgroundResId() {
    // Reads the resource id of the theme's windowBackground. getResourceId yields 0 when the
    // attribute is missing or is not a resource, and recycle releases the TypedArray.
    TypedArray array = getActivity().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
    int result = array.getResourceId(0, 0);
    array.recycle();
    return result;
  }

  /**
   * Empty hook for subclasses to override.
   */
  public void onVisible() {
  }

  public void checkMobileNetwork() {
    // Shows the network alert toast only when NetworkUtil reports a mobile connection.
    if (NetworkUtil.getNetType(getActivity()) == NetworkUtil.NetType.Mobile) {
      ToastUtil.show(R.string.network_alert);
    }

  }

}

/*
 * Dialog fragment base that times how long each visible session lasts and reports it to
 * StatisticsManager. It also forwards resume, pause and destroy to a LifeCycleBinder, which is
 * bound once the view exists. A session starts on resume or on being shown, and ends on pause or
 * on being hidden.
 */
package com.elveza.modulebase.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.emlifecycle_api.LifeCycleBinder;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.modulebase.statistics.StatisticsManager;

public class BaseDialogFragment extends SafeDialogFragment {

  // session statistics data
  protected SessionDataObject mSessionDataObject;
  /**
   * Bound to this fragment in onViewCreated. onDestroy notifies it before calling super.
   */
  public LifeCycleBinder mLifeCycleBinder = new LifeCycleBinder();

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mSessionDataObject = new SessionDataObject();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // register life cycle
    mLifeCycleBinder.bind(BaseDialogFragment.this);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Division binds tighter than string concatenation, so elapsed milliseconds become whole
    // seconds before being turned into text: 2999 ms becomes "2".
    if (hidden) {
      // record the stay time of the session when fragment is hidden
      mSessionDataObject.setSessionStayTime("" + (System.currentTimeMillis() - mSessionDataObject.getSessionSartTime()) / 1000L);
      StatisticsManager.getInstance().putSessionData(mSessionDataObject);

    } else {
      // reset the time of the session when fragment is visible
      mSessionDataObject.setSessionSartTime(System.currentTimeMillis());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    mLifeCycleBinder.onResume();
    // reset the time of the session when fragment is visible
    mSessionDataObject.setSessionSartTime(System.currentTimeMillis());
  }

  @Override
  public void onPause() {
    super.onPause();
    mLifeCycleBinder.onPause();
    // Unlike onHiddenChanged, this reports on every pause whatever the hidden state is.
    mSessionDataObject.setSessionStayTime("" + (System.currentTimeMillis() - mSessionDataObject.getSessionSartTime()) / 1000L);
    StatisticsManager.getInstance().putSessionData(mSessionDataObject);
  }

  @Override
  public void onDestroy() {
    mLifeCycleBinder.onDestroy();
    super.onDestroy();
  }


}

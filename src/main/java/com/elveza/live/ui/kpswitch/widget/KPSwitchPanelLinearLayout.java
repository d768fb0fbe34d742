package com.elveza.live.ui.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The panel that takes the keyboard's place; KPSwitchHelper shows and hides it.
 */
public class KPSwitchPanelLinearLayout extends LinearLayout {

  public KPSwitchPanelLinearLayout(Context context) {
    super(context);
  }

  public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}

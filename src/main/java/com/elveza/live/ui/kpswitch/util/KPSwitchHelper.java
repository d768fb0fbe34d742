package com.elveza.live.ui.kpswitch.util;

import android.view.View;

/**
 * Switches between the soft keyboard and a panel (e.g. gifts) that takes its place.
 */
public class KPSwitchHelper {

  /**
   * The switch view toggles: with the panel showing, the keyboard comes back for the focus view;
   * otherwise the keyboard goes and the panel shows.
   */
  public static void bindPanel(final View panel, View switchView, final View focusView,
      final OnPanelChangeListener listener) {
    switchView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        boolean switchToPanel = panel.getVisibility() != View.VISIBLE;
        if (switchToPanel) {
          KeyboardUtils.hideKeyboard(focusView);
          panel.setVisibility(View.VISIBLE);
        } else {
          panel.setVisibility(View.GONE);
          KeyboardUtils.showKeyboard(focusView);
        }
        if (listener != null) {
          listener.onPanelChanged(switchToPanel);
        }
      }
    });
  }

  public static void hidePanelAndKeyboard(View panel) {
    panel.setVisibility(View.GONE);
    KeyboardUtils.hideKeyboard(panel);
  }

  public interface OnPanelChangeListener {
    void onPanelChanged(boolean switchToPanel);
  }
}

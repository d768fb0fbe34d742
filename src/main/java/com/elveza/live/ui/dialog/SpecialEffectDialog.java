package com.elveza.live.ui.dialog;

import android.content.Context;

/**
 * The full-screen dialog that holds the beauty and special-effect panel.
 */
public class SpecialEffectDialog extends FullScreenDialog {

  public SpecialEffectDialog(Context context, int themeResId) {
    super(context, themeResId);
  }
}

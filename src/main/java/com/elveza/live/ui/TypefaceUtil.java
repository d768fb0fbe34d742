package com.elveza.live.ui;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The app's fonts, loaded once from the assets; a text view keeps its font where a font file is
 * missing.
 */
public enum TypefaceUtil {
  TYPE_FACE;

  private static final String SIM_HEI = "fonts/simhei.ttf";

  private Typeface mSimHei;
  private boolean mSimHeiLoaded;

  public void setTypefaceSimHei(TextView textView) {
    if (!mSimHeiLoaded) {
      mSimHeiLoaded = true;
      try {
        mSimHei = Typeface.createFromAsset(textView.getContext().getAssets(), SIM_HEI);
      } catch (RuntimeException e) {
        mSimHei = null;
      }
    }
    if (mSimHei != null) {
      textView.setTypeface(mSimHei);
    }
  }
}

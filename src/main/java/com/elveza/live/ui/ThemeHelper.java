package com.elveza.live.ui;

import android.content.Context;

/**
 * Fills the attributes that a context's theme lacks from the application's theme.
 */
public class ThemeHelper {

  public static void applyTheme(Context context) {
    int theme = context.getApplicationInfo().theme;
    if (theme != 0) {
      // false: attributes the context's theme already sets keep their values.
      context.getTheme().applyStyle(theme, false);
    }
  }
}

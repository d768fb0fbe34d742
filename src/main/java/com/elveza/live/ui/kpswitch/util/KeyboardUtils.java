package com.elveza.live.ui.kpswitch.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard: showing and hiding it, and telling when it shows. The keyboard counts as
 * showing when the window's visible frame is shorter than the root view by more than a quarter
 * of the root's height.
 */
public class KeyboardUtils {

  public static boolean isKeyboardShowing(View view) {
    View root = view.getRootView();
    Rect visible = new Rect();
    root.getWindowVisibleDisplayFrame(visible);
    int hidden = root.getHeight() - visible.bottom;
    return root.getHeight() > 0 && hidden > root.getHeight() / 4;
  }

  public static void showKeyboard(View view) {
    view.requestFocus();
    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.showSoftInput(view, 0);
    }
  }

  public static void hideKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  public static void hideSoftInput(View view) {
    hideKeyboard(view);
  }

  /**
   * Watches the activity's layout: when the keyboard comes up the panel goes, so the two never
   * show together; the listener hears each change of the keyboard's state.
   */
  public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, final View panel,
      final OnKeyboardShowingListener listener) {
    final View content = activity.findViewById(android.R.id.content);
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      private boolean mShowing;

      @Override
      public void onGlobalLayout() {
        boolean showing = isKeyboardShowing(content);
        if (showing == mShowing) {
          return;
        }
        mShowing = showing;
        if (showing && panel != null) {
          panel.setVisibility(View.GONE);
        }
        if (listener != null) {
          listener.onKeyboardShowing(showing);
        }
      }
    };
    content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    return layoutListener;
  }

  public interface OnKeyboardShowingListener {
    void onKeyboardShowing(boolean isShowing);
  }
}

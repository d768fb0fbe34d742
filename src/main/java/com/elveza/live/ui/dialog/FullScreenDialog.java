package com.elveza.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A dialog over the whole screen that shows its content at the bottom on a clear background, so
 * the preview behind stays visible; a touch outside the content closes it.
 */
public class FullScreenDialog extends Dialog {

  public FullScreenDialog(Context context, int themeResId) {
    super(context, themeResId);
    Window window = getWindow();
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  @Override
  public void setContentView(final View view) {
    FrameLayout root = new FrameLayout(getContext());
    root.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < view.getTop()) {
          dismiss();
        }
        return true;
      }
    });
    root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    super.setContentView(root);
  }
}

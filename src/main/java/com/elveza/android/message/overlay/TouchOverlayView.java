/*
 * Wraps an existing view in a LinearLayout that takes the view's place in its parent, paints
 * subclass content over it and reports taps. setTargerView swaps the wrapper in. draw calls
 * drawContent after the children when drawOverlay is set. dispatchTouchEvent watches each gesture
 * without consuming it and calls onTouchClick for a short tap.
 */
package com.elveza.android.message.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class TouchOverlayView extends LinearLayout {

  private boolean drawOverlay;
  private View targetView;
  private String[] messageTypes;
  private boolean clearOnclick = false;

  protected TouchOverlayView(Context context) {
    super(context);
  }

  /**
   * Wraps only when the target has both layout params and a parent; otherwise only the reference
   * is stored. The target is removed before it is added here, because a view can have only one
   * parent at a time. The wrapper then goes in at the same index with the same params object.
   */
  protected void setTargerView(final View target){
    targetView = target;

    ViewGroup.LayoutParams params = target.getLayoutParams();
    ViewGroup parent = (ViewGroup)target.getParent();
    if(params != null && parent != null){
      int index = parent.indexOfChild(target);
      setLayoutParams(params);
      parent.removeViewAt(index);

      this.addView(target, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      parent.addView(this, index, params);
    }

  }

  protected View getTargetView(){
    return targetView;
  }


  @Override
  public void draw(android.graphics.Canvas canvas) {
    // Drawn first so that drawContent paints on top of the children.
    super.draw(canvas);

    if(drawOverlay){
      drawContent(canvas);
    }
  }

  public abstract void onReady();
  public abstract void drawContent(Canvas canvas);

  public String[] getMessageTypes(){
    return messageTypes;
  }

  public void setMessageTypes(String[] types){
    messageTypes = types;
  }

  public void setClearOnclick(boolean clear){
    clearOnclick = clear;
  }

  public boolean getClearOnclick(){
    return clearOnclick;
  }

  private float downX,downY;
  private float touchSlop;

  protected void onTouchClick(float x,float y){
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    float x = ev.getX();
    float y = ev.getY();

    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        downX = x;
        downY = y;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        break;
      case MotionEvent.ACTION_MOVE:
        break;
      case MotionEvent.ACTION_UP:
        Rect frame = new Rect();
        boolean visible = getLocalVisibleRect(frame);
        if(visible){
          // Squared distance is compared with squared slop to avoid a square root: with a slop of
          // 8 px, a move of 3 and 4 px gives 25, which is below 64, so it counts as a tap at the
          // down point.
          float slop = (downX - x) * (downX - x) + (downY - y) * (downY - y);
          if(frame.contains((int)x,(int)y) && slop < touchSlop * touchSlop){
            onTouchClick(downX,downY);
          }
        }
        break;
    }

    // Always forwards, so children still receive every event.
    return super.dispatchTouchEvent(ev);
  }

}

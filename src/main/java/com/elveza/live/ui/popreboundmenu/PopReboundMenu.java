/*
 * Builds a title-less dialog pinned to the bottom of the window, whose content is a horizontal row
 * of equal-width item views, one per item, in the builder's order. show opens the dialog and
 * starts a staggered spring animation on every item view. A tap on an item flips its checked state
 * when it is a toggle, dismisses the dialog, then calls the item's own listener with this menu,
 * the item and its position. The item view list keeps the same positions, which setItemEnabled
 * uses.
 */
package com.elveza.live.ui.popreboundmenu;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of menu items at the bottom of the screen that spring up into place when shown; a tap
 * outside closes it. A tapped item tells its listener and closes the menu.
 */
public class PopReboundMenu {

  /**
   * Each item's rise lasts 400 ms and starts 50 ms after the one before it.
   */
  private static final long SPRING_DURATION = 400;
  private static final long SPRING_STAGGER = 50;

  private final Dialog mDialog;
  private final List<PopReboundMenuItem> mItems;
  private final List<View> mItemViews = new ArrayList<>();

  private PopReboundMenu(Activity activity, List<PopReboundMenuItem> items) {
    mItems = items;
    mDialog = new Dialog(activity);
    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    mDialog.setCanceledOnTouchOutside(true);
    LinearLayout row = new LinearLayout(activity);
    row.setOrientation(LinearLayout.HORIZONTAL);
    // 16 dp turned into pixels with the screen density.
    int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
    row.setPadding(padding, padding, padding, padding);
    row.setBackgroundColor(Color.parseColor("#CC000000"));
    for (int i = 0; i < items.size(); i++) {
      View itemView = createItemView(activity, items.get(i), i);
      mItemViews.add(itemView);
      // Zero width with weight 1 gives every item the same share of the row.
      row.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }
    mDialog.setContentView(row);
    Window window = mDialog.getWindow();
    // A transparent window background leaves only the row's own colour on screen.
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    window.setGravity(Gravity.BOTTOM);
  }

  private View createItemView(Activity activity, final PopReboundMenuItem item, final int position) {
    TextView view = new TextView(activity);
    view.setGravity(Gravity.CENTER);
    view.setTextColor(Color.WHITE);
    view.setText(item.titleRes);
    view.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (item.toggle) {
          // The state lives on the item object and its view, so it carries over to the next time
          // this menu is shown.
          item.checked = !item.checked;
          v.setSelected(item.checked);
        }
        mDialog.dismiss();
        if (item.listener != null) {
          item.listener.onItemClick(PopReboundMenu.this, item, position);
        }
      }
    });
    return view;
  }

  public boolean isShowing() {
    return mDialog.isShowing();
  }

  public void show() {
    mDialog.show();
    for (int i = 0; i < mItemViews.size(); i++) {
      View itemView = mItemViews.get(i);
      // Each view starts a quarter of the screen height below its place, for example 480 px on a
      // screen 1920 px tall.
      itemView.setTranslationY(itemView.getResources().getDisplayMetrics().heightPixels / 4f);
      // The overshoot makes each item pass its place and settle back. With three items, the start
      // delays are 0, 50 and 100 ms.
      itemView.animate().translationY(0).setInterpolator(new OvershootInterpolator())
          .setStartDelay(i * SPRING_STAGGER).setDuration(SPRING_DURATION).start();
    }
  }


  /** A disabled item is dimmed and takes no taps. */
  public void setItemEnabled(int position, boolean enabled) {
    // Positions outside the row are ignored.
    if (position >= 0 && position < mItemViews.size()) {
      mItemViews.get(position).setEnabled(enabled);
      mItemViews.get(position).setAlpha(enabled ? 1f : 0.4f);
    }
  }

  public static class Builder {
    private Activity mActivity;
    private final List<PopReboundMenuItem> mItems = new ArrayList<>();

    public Builder with(Activity activity) {
      mActivity = activity;
      return this;
    }

    public Builder addItem(PopReboundMenuItem item) {
      mItems.add(item);
      return this;
    }

    public PopReboundMenu build() {
      return new PopReboundMenu(mActivity, mItems);
    }
  }
}

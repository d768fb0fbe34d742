/*
 * A centred single-line tab title whose colour CommonNavigator switches through onSelected and
 * onDeselected.
 */
package com.elveza.live.ui.indicator;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A tab title in one colour when its page is selected and another when not.
 */
public class ColorPagerTitleView extends TextView implements PagerTitleView {

  private int mNormalColor;
  private int mSelectedColor;

  public ColorPagerTitleView(Context context) {
    super(context);
    setGravity(Gravity.CENTER);
    // Ten density-independent pixels of side padding, truncated: at density 1.5 that is 15 pixels.
    int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
    setPadding(padding, 0, padding, 0);
    setSingleLine();
  }

  public void setNormalColor(int normalColor) {
    mNormalColor = normalColor;
    // Applied at once, since a title shows as unselected until told otherwise; the selected colour
    // waits for onSelected.
    setTextColor(normalColor);
  }

  public void setSelectedColor(int selectedColor) {
    mSelectedColor = selectedColor;
  }

  @Override
  public void onSelected(int index, int totalCount) {
    setTextColor(mSelectedColor);
  }

  @Override
  public void onDeselected(int index, int totalCount) {
    setTextColor(mNormalColor);
  }
}

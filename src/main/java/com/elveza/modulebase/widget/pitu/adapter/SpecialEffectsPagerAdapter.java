/*
 * Supplies tabs and pages to an indicator view pager from two parallel inputs: prebuilt page views
 * and title strings, both indexed by position. The count follows the view list, so titleRes needs
 * at least as many entries.
 */
package com.elveza.modulebase.widget.pitu.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.live.ui.tabIndicator.indicator.IndicatorViewPager;
import com.elveza.modulebase.R;

import java.util.List;

public class SpecialEffectsPagerAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

  private List<View> mViewList;
  private String[] mTitleRes;
  private Context mContext;
  private LayoutInflater mInflater;

  public SpecialEffectsPagerAdapter(List<View> viewList, String[] titleRes, Context context,
      LayoutInflater inflater) {
    this.mViewList = viewList;
    this.mTitleRes = titleRes;
    this.mContext = context;
    this.mInflater = inflater;
  }

  @Override public int getCount() {
    return mViewList.size();
  }

  /**
   * Reuses convertView when given. Every tab gets the same white70 colour, whatever
   * selectedPosition is.
   */
  @Override public View getViewForTab(int position, View convertView, ViewGroup container, int selectedPosition) {
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.tab_top, container, false);
    }

    TextView textView = (TextView) convertView.findViewById(R.id.tv_title);
    textView.setText(mTitleRes[position]);
    textView.setTextColor(ContextCompat.getColor(AppContext.getAppContext(), R.color.white70));
    return convertView;
  }

  /**
   * Ignores convertView and returns the same prebuilt view for a position every time.
   */
  @Override public View getViewForPage(int position, View convertView, ViewGroup container) {
    return mViewList.get(position);
  }
}

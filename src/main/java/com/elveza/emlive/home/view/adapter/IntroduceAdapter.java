/*
 * Builds the pages of an introduction pager from a list of background drawable resource ids, one
 * page per id. Only the last page reveals an enter button, wired to the listener given through
 * setEnterClickListener.
 */
package com.elveza.emlive.home.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.R;
import com.elveza.emlive.user.view.adapter.RecyclingPagerAdapter;

import java.util.List;

public class IntroduceAdapter
  extends RecyclingPagerAdapter {
  private List<Integer> backgrounds;
  private View.OnClickListener enterClickListener;
  private Context context;
  
  public IntroduceAdapter(Context context, List<Integer> backgrounds) {
    this.context = context;
    this.backgrounds = backgrounds;
  }
  
  public void setEnterClickListener(View.OnClickListener listener) {
    enterClickListener = listener;
  }
  
  @Override
  public View createView(int position, View convertView, ViewGroup container) {
    // A new view is inflated for every page and convertView is ignored; with a null parent the
    // root's XML layout parameters are not applied.
    View view = LayoutInflater.from(context).inflate(R.layout.item_introduce, null);
    view.setBackgroundResource(backgrounds.get(position).intValue());
    if (position == getCount() - 1) {
      View enterView = view.findViewById(R.id.introduce_enter);
      enterView.setVisibility(View.VISIBLE);
      // The listener is read when the page is created, so it must be set before the last page is
      // built.
      enterView.setOnClickListener(enterClickListener);
    }
    return view;
  }
  
  @Override
  public int getCount() {
    return backgrounds.size();
  }
}

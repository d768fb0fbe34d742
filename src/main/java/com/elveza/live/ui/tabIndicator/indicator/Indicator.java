package com.elveza.live.ui.tabIndicator.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.elveza.live.ui.tabIndicator.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs: one view per adapter item, one of them selected, a bar that follows the
 * selection and a transition that the tab views take as a page turns.
 */
public interface Indicator {

  int getId();

  void setAdapter(IndicatorAdapter adapter);

  IndicatorAdapter getAdapter();

  int getCurrentItem();

  void setCurrentItem(int item, boolean anim);

  View getItemView(int position);

  void setScrollBar(ScrollBar scrollBar);

  void setOnTransitionListener(TabIndicator.PageTransformer transformer);

  void setOnItemSelectListener(OnItemSelectedListener listener);

  /** Moves the bar and the transitions to a page scroll of the bound pager. */
  void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

  interface OnItemSelectedListener {
    /** A tap on the tab at select while preSelect was selected. */
    void onItemSelected(View selectItemView, int select, int preSelect);
  }

  /** Gives the tab views; notifyDataSetChanged builds them again. */
  abstract class IndicatorAdapter {
    private final List<Runnable> mObservers = new ArrayList<>();

    public abstract int getCount();

    /** The view of the tab at position; selected is the position selected now. */
    public abstract View getView(int position, View convertView, ViewGroup parent, int selected);

    public void notifyDataSetChanged() {
      for (Runnable observer : new ArrayList<>(mObservers)) {
        observer.run();
      }
    }

    void registerObserver(Runnable observer) {
      mObservers.add(observer);
    }

    void unregisterObserver(Runnable observer) {
      mObservers.remove(observer);
    }
  }
}

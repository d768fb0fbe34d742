/*
 * Extends TabLayout so each tab shows a custom TabItemView with main text, subtext and a count
 * badge. Style values are read from the BadgeTabLayout attributes, with
 * R.style.BadgeTabLayout_DAFULT as the default style, and setupWithViewPager then builds one
 * TabItemView per adapter page from them, marking the first as selected. Setters only change the
 * fields, so tabs already built keep their look until setupWithViewPager runs again.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.elveza.android.util.AppContext;

/**
 * 带角标的TabLayout
 */
public class BadgeTabLayout extends TabLayout {

    float subTextSize;
    int countTextColor;
    float countTextSize;
    Drawable countTextBackground;

    /**
     * Reads no attributes, so the sizes stay 0, countTextColor 0 and the background null.
     */
    public BadgeTabLayout(Context context) {
        super(context);
    }

    public BadgeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs,0);
    }

    public BadgeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs,defStyleAttr);
    }

    private void readAttributes(AttributeSet attrs,int defStyleAttr){
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BadgeTabLayout,defStyleAttr,R.style.BadgeTabLayout_DAFULT);
        // A missing size yields 0, which createTabView treats as keeping the TabItemView default.
        subTextSize = a.getDimensionPixelSize(R.styleable.BadgeTabLayout_subTextSize,0);
        countTextColor = a.getColor(R.styleable.BadgeTabLayout_countTextColor, Color.WHITE);
        countTextSize = a.getDimensionPixelSize(R.styleable.BadgeTabLayout_subTextSize,0);
        countTextBackground = a.getDrawable(R.styleable.BadgeTabLayout_countTextBackground);
        a.recycle();
    }

    @Override
    public final void setupWithViewPager(@Nullable ViewPager viewPager) {
        // The superclass creates the tabs from the adapter first; custom views are attached to
        // them afterwards.
        super.setupWithViewPager(viewPager);
        if(viewPager != null && viewPager.getAdapter() != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            // getTabAt returns null for indexes without a tab, and those are skipped; the first
            // page's view starts selected.
            for(int i = 0 ; i < adapter.getCount() ; i++) {
                Tab tab = getTabAt(i);
                if(tab!=null){
                    createTabView(tab).setSelected(i == 0);
                }
            }
        }
    }

    /**
     * Copies the tab's text and the stored styling into a new view and installs it as the tab's
     * custom view; sizes are in pixels.
     */
    private TabItemView createTabView(final Tab tab){
        TabItemView tabItemView = new TabItemView(getContext());
        tabItemView.textView.setTextColor(getTabTextColors());
        tabItemView.subTextView.setTextColor(getTabTextColors());
        if(subTextSize>0){
            tabItemView.subTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,subTextSize);
        }
        tabItemView.countView.setTextColor(countTextColor);
        tabItemView.countView.setBackgroundDrawable(countTextBackground);
        tabItemView.setTabText(tab.getText());
        tab.setCustomView(tabItemView);
        return tabItemView;
    }

    public Drawable getCountTextBackground() {
        return countTextBackground;
    }

    public void setCountTextBackground(Drawable countTextBackground) {
        this.countTextBackground = countTextBackground;
    }

    public int getCountTextColor() {
        return countTextColor;
    }

    public void setCountTextColor(int countTextColor) {
        this.countTextColor = countTextColor;
    }

    public float getCountTextSize() {
        return countTextSize;
    }

    /**
     * Takes dp and stores whole pixels; 12 dp at density 2.0 becomes 24.
     */
    public void setCountTextSize(float countTextSize) {
        this.countTextSize = dpToPx(countTextSize);
    }

    public float getSubTextSize() {
        return subTextSize;
    }

    public void setSubTextSize(float subTextSize) {
        this.subTextSize = dpToPx(subTextSize);
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel.
     */
    private int dpToPx(float dp) {
        float density = AppContext.getAppContext().getResources()
                .getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}

/*
 * Pages through a list of drawable resource ids, one page per id with that drawable as its
 * background, for a pager adapter that recycles views. The page count is the list size, and only
 * the final page shows the enter button, which uses the listener given through
 * setEnterClickListener.
 */
package com.elveza.modulehome.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.live.ui.tabIndicator.viewpager.RecyclingPagerAdapter;
import com.elveza.modulehome.R;

import java.util.List;

public class IntroduceAdapter extends RecyclingPagerAdapter {

    private Context context;

    private List<Integer> imageResIds;

    private View.OnClickListener enterClickListener;

    public IntroduceAdapter(Context context, List<Integer> imageResIds) {
        this.context = context;
        this.imageResIds = imageResIds;
    }

    public void setEnterClickListener(View.OnClickListener enterClickListener) {
        this.enterClickListener = enterClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // A fresh view is inflated on every call and convertView is never reused, so no page
        // inherits the visible enter button from the last page; the listener is read here, so it
        // must be set before the last page is built.
        View view = LayoutInflater.from(context).inflate(R.layout.item_introduce, null);
        view.setBackgroundResource(imageResIds.get(position));
        if (position == getCount() - 1) {
            View enterBtn = view.findViewById(R.id.home_introduce_enter);
            enterBtn.setVisibility(View.VISIBLE);
            enterBtn.setOnClickListener(enterClickListener);
        }
        return view;
    }

    @Override
    public int getCount() {
        return imageResIds.size();
    }
}

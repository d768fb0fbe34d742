/*
 * Pages foreshow entries through a ViewPager, labelling each card with its channel's name and the
 * foreshow's formatted live time. Positions wrap onto the scene list by modulo once it has two or
 * more entries, and a tap on any card opens the foreshow list.
 */
package com.elveza.emlive.home.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.TimeFormatter;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.channel.model.SceneEntity;

import java.util.List;

public class ForeshowViewPagerAdpter
        extends PagerAdapter {


    private Context context;

    private List<SceneEntity> scenes;

    /**
     * Defaults to zero; getCount and instantiateItem both test it before touching scenes.
     */
    private int sceneCount;

    @Override
    public int getCount() {
        // Zero or one scene gives the real count; two or more give 100 virtual pages.
        return (sceneCount == 0 || sceneCount == 1) ? sceneCount : 100;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View foreshowView = null;
        if (sceneCount <= 0)
            return foreshowView;
        // Example: with 5 scenes, position 12 maps to scene 12 % 5 = 2.
        final int index = position % sceneCount;
        final SceneEntity entity = scenes.get(index);
        foreshowView = LayoutInflater.from(context).inflate(R.layout.item_foreshow_page, container, false);
        foreshowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openForeshowList(context);
            }
        });
        TextView titleTextView = (TextView)foreshowView.findViewById(R.id.foreshow_name);
        TextView timeTextView = (TextView)foreshowView.findViewById(R.id.foreshow_time);
        // The label is the channel's name, while the time below comes from the foreshow info.
        titleTextView.setText(entity.getChannelInfo().getName());
        timeTextView.setText(TimeFormatter.formatTime(entity.getForeShowInfo().getLiveTime()));
        container.addView(foreshowView);
        return foreshowView;
    }
}

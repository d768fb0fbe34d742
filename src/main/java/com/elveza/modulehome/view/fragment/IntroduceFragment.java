/*
 * Shows a four-page introduction pager built from drawable images, with a line indicator bound to
 * it and a skip view above it. The skip view and the adapter's enter control share one listener.
 * That listener stores a preference flag keyed by the app version and, only when the host is
 * FirstActivity, calls leaveSplash. The views are bound first, then configured by setupPager.
 */
package com.elveza.modulehome.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.indicator.LineIndicator;
import com.elveza.live.ui.viewpager.ViewPagerFixed;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulehome.R;
import com.elveza.modulehome.view.activity.FirstActivity;
import com.elveza.modulehome.view.adapter.IntroduceAdapter;

import java.util.ArrayList;
import java.util.List;

public class IntroduceFragment extends BaseFragment{

    private ViewPagerFixed introPager;
    private LineIndicator indicator;
    private MsgView skipView;
    private List<Integer> guideImages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_introduce, container, false);
        bindViews(view);
        // setupPager uses the three fields that bindViews just filled, so swapping these calls
        // would leave them null.
        setupPager();
        return view;
    }

    public void bindViews(View view) {
        this.introPager = (ViewPagerFixed) view.findViewById(R.id.home_introduction_pager);
        this.indicator = (LineIndicator) view.findViewById(R.id.home_introduce_dot_view);
        this.skipView = (MsgView) view.findViewById(R.id.home_skip_view);
    }
    public void setupPager() {
        loadGuideImages();
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The key embeds the version string, so each app version writes its own flag; for
                // a version "x" the key is "introduce_version_x".
                PrefUtil.putBoolean("introduce_version_" + VersionUtil.getVersion(), true);
                FragmentActivity activity = getActivity();
                // Under any other host activity the flag is still saved, but no navigation
                // happens.
                if(activity instanceof FirstActivity){
                    ((FirstActivity)activity).leaveSplash();
                }
            }
        };
        // guideImages was filled by loadGuideImages at the top of this method; the adapter
        // receives the list as built there.
        IntroduceAdapter adapter = new IntroduceAdapter(getActivity(), guideImages);
        adapter.setEnterClickListener(clickListener);
        this.introPager.setAdapter(adapter);
        this.skipView.setOnClickListener(clickListener);

        //适配状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The cast requires the skip view's parent to be a RelativeLayout; the top margin
            // becomes the status bar height plus 12dp, converted to pixels.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skipView.getLayoutParams();
            params.topMargin = StatusBarUtil.getStatusBarHeight() + DensityUtil.dpToPx(12f);
        }

        // Sizes are given in dp and converted to pixels so the dots keep their size across
        // densities: radius 2dp, gap 6dp.
        this.indicator.setIndicatorRadius(DensityUtil.dpToPx(2F));
        this.indicator.setIndicatorMargin(DensityUtil.dpToPx(6F));
        this.indicator.setIndicatorBackground(ContextCompat.getColor(getContext(), R.color.intro_indicator_color));
        this.indicator.setIndicatorSelectedBackground(ContextCompat.getColor(getContext(), R.color.selected_intro_indicator_color));
        this.indicator.setViewPager(introPager);
    }

    private void loadGuideImages() {
        // A new list is built on each call, so calling setupPager again does not append duplicate
        // pages; the order of the adds is the page order.
        this.guideImages = new ArrayList<>();
        this.guideImages.add(R.drawable.guide01);
        this.guideImages.add(R.drawable.guide02);
        this.guideImages.add(R.drawable.guide03);
        this.guideImages.add(R.drawable.guide04);
    }
}

/*
 * Gives a social list screen a title bar that sits above the list or floats over it, chosen by the
 * isStatusBarLight flag. applyTitleBarStyle sets the bar's starting look. In the floating mode,
 * setupRefreshLayout moves the pull-to-refresh spinner below the status bar and hooks list
 * scrolling to updateTitleAlpha, which fades the bar from clear to white. Both helpers use the
 * swipeRefreshLayout and recyclerView fields inherited from BaseSocialFragment, so those fields
 * must be set before the helpers are called, and both should get the same flag.
 */
package com.elveza.modulesocial.view.fragment;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.live.ui.TitleBar;
import com.elveza.modulesocial.R;

public class BaseLabelStockSpecFragment extends BaseSocialFragment {
    /**
     * Returns 0 and leaves the paging hooks empty, so this class only supplies the shared
     * title-bar helpers below.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initComponents() {
    }

    @Override
    protected void loadFirstPage() {
    }

    @Override
    protected void loadNextPage() {
    }

    public void setupRefreshLayout(TitleBar titleBar, boolean isStatusBarLight, ArgbEvaluator colorEvaluator, View statusBar) {
        // 不是沉浸式状态栏，下拉刷新title下方
        if (!isStatusBarLight) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.title_bar);
            swipeRefreshLayout.setLayoutParams(layoutParams);
        }
        if (isStatusBarLight) {
            if(colorEvaluator == null) {
                colorEvaluator = new ArgbEvaluator();
            }
            // A hidden status bar takes no space, so the spinner then starts at the top edge.
            int progressBaseOffset = statusBar.getVisibility() == View.VISIBLE ? StatusBarUtil.getStatusBarHeight() : 0;// 动画开始View的出现垂直位置
            int progressToOffset = progressBaseOffset + DensityUtil.dip2px(40.0f);// 动画垂直结束位置
            swipeRefreshLayout.setProgressViewOffset(true, progressBaseOffset, progressToOffset);
            swipeRefreshLayout.setOnRefreshListener(this);
            // The parameter may be reassigned above, so the anonymous listener captures this final
            // copy instead.
            final ArgbEvaluator finalColorEvaluator = colorEvaluator;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Uses the total scroll offset rather than dy, so the fade depends on
                    // position, not on scroll speed.
                    int scrollY = BaseLabelStockSpecFragment.this.recyclerView.computeVerticalScrollOffset();
                    updateTitleAlpha(titleBar, finalColorEvaluator, statusBar, scrollY);
                }
            });
        }
    }

    private void updateTitleAlpha(TitleBar titleBar, ArgbEvaluator colorEvaluator, View statusBar, int scrollY) {
        // Fades over the banner height minus both bars: with a 600px banner, a 150px title bar and
        // a 50px status bar, scrollY 200 gives 200/400 = 0.5, which becomes an alpha byte of 127
        // below.
        float alpha = (float) scrollY / ((float) (getResources().getDimensionPixelSize(R.dimen.banner_height) - titleBar.getHeight() - statusBar.getHeight()));
        // Clamps the result, so scrolling back above the top gives a clear bar and scrolling past
        // the banner keeps it fully white.
        if (alpha < 0)
            alpha = 0;
        else if (alpha > 1)
            alpha = 1f;
        // The title text goes from white to black as the bar behind it turns white, so it stays
        // readable.
        int titleColor = (int) colorEvaluator.evaluate(alpha, 0xFFFFFFFF, 0xFF000000);
        statusBar.setBackgroundColor(Color.argb((int) (alpha * 255), 255, 255, 255));
        titleBar.setBackgroundColor(Color.argb((int) (alpha * 255), 255, 255, 255));
        titleBar.setLeftImageLayers(R.drawable.btn_back_white, R.drawable.icon_nav_back_normal, (int) (alpha * 255));
        titleBar.setTitleColor(titleColor);
    }

    public void applyTitleBarStyle(String title, TitleBar titleBar, boolean isStatusBarLight, View statusBar) {
        if (!isStatusBarLight) {
            StatusBarUtil.setLightStatusBar(getActivity(), statusBar);
            titleBar.setDividerColor(ContextCompat.getColor(getContext(), R.color.home_divider));
            titleBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.base_top_bar_bg));
            titleBar.setLeftImageResource(R.drawable.icon_nav_back_normal);
            titleBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.black));
        } else {
            StatusBarUtil.setStatusBarColor(getActivity(), statusBar, ContextCompat.getColor(getContext(), R.color.transparent),
                    ContextCompat.getColor(getContext(), R.color.home_white), false);
            titleBar.setBackgroundResource(R.color.transparent);
            titleBar.setEnabled(true);
            // A layer level of 0 matches the alpha-0 state that updateTitleAlpha starts from.
            titleBar.setLeftImageLayers(R.drawable.btn_back_white, R.drawable.icon_nav_back_normal, 0);
            titleBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.home_white));
            titleBar.setDividerColor(Color.TRANSPARENT);
        }
        titleBar.setTitleTypeFace(Typeface.DEFAULT_BOLD);
        titleBar.setTitle(title);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
    }
}

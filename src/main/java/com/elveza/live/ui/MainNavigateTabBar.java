/*
 * A horizontal tab bar that switches fragments inside a container view. Each addTab2 call inflates
 * a tab view, and tabs whose config has both a normal and a selected icon become clickable entries
 * in tabHolders. When attached to a window it checks the container id, the tab list and the host
 * activity, hides fragments it already owns, then selects the tab named by restoreSelectedTab or
 * the default index. switchTab hides the current fragment, creates the target by reflection on
 * first use or shows it again, and recolors icons and titles. Each tab's title is its fragment
 * tag, and currentTag and currentIndex track the shown tab.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于Fragment的情况，实现简单的TabBar
 */

public class MainNavigateTabBar extends LinearLayout implements View.OnClickListener {

    private static final String TAG = MainNavigateTabBar.class.getSimpleName();
    private ColorStateList tabTextColor;
    private ColorStateList selectedTabTextColor;
    private float tabTextSize;
    private List<TabHolder> tabHolders;
    /**
     * Container view id from the containerId attribute or setFrameLayoutId; onAttachedToWindow
     * throws while it is 0.
     */
    private int frameLayoutId;

    private FragmentActivity activity;
    /**
     * Tag restored from saved state; cleared once onAttachedToWindow finds a tab with that tag.
     */
    private String pendingTag;
    /**
     * Title tag of the shown tab, also its fragment tag in the FragmentManager; null before the
     * first switch.
     */
    private String currentTag;
    private int currentIndex;
    private int defaultIndex = 0;

    private OnTabSelectListener tabSelectListener;

    public interface OnTabSelectListener {
        void onTabSelected(MainNavigateTabBar.TabHolder tab);
    }

    public MainNavigateTabBar(Context context) {
        this(context, null);
    }

    public MainNavigateTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainNavigateTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MainNavigateTabBar, 0, 0);
        ColorStateList tabTextColor = a.getColorStateList(R.styleable.MainNavigateTabBar_navigateTabTextColor);
        ColorStateList selectedTabTextColor = a.getColorStateList(R.styleable.MainNavigateTabBar_navigateTabSelectedTextColor);
        // 0 when the attribute is absent, which addTab2 takes as "keep the layout's text size".
        this.tabTextSize = a.getDimensionPixelSize(R.styleable.MainNavigateTabBar_navigateTabTextSize, 0);
        this.frameLayoutId = a.getResourceId(R.styleable.MainNavigateTabBar_containerId, 0);
        this.tabTextColor = tabTextColor == null ? ContextCompat.getColorStateList(context, R.color.tab_text_normal) : tabTextColor;
        if (selectedTabTextColor != null) {
            this.selectedTabTextColor = selectedTabTextColor;
        } else {
            ThemeHelper.applyTheme(context);
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            this.selectedTabTextColor = ContextCompat.getColorStateList(context, typedValue.resourceId);
        }
        this.tabHolders = new ArrayList<>();
    }

    /**
     * The tag is the title, taken from titleRes when title is empty, so titles must differ for
     * tabs to get separate fragments. index counts only switchable tabs: adding A with both icons,
     * B without a selected icon, then C gives C index 1 although it is the third view.
     */
    public void addTab2(Class fragmentClass, TabConfig config, final OnTabDoubleClickListener doubleClickListener) {
        final int layout = R.layout.comui_tab_view;

        if (TextUtils.isEmpty(config.title)) {
            config.title = getContext().getString(config.titleRes);
        }
        View view = LayoutInflater.from(getContext()).inflate(layout, null);
        view.setFocusable(true);
        final GestureDetector detector;
        // The detector only watches touches; onTouch returns false so the normal click still
        // fires, and a double tap also produces clicks.
        if (doubleClickListener != null) {
            detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (doubleClickListener != null) {
                        doubleClickListener.onDoubleClick();
                    }

                    return true;
                }
            });

            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);

                    return false;
                }
            });
        }

        TabHolder holder = new TabHolder();
        holder.index = this.tabHolders.size();
        holder.fragmentClass = fragmentClass;
        holder.tag = config.title;
        holder.config = config;
        holder.icon = (ImageView) view.findViewById(R.id.tab_icon);
        holder.titleView = (TextView) view.findViewById(R.id.tab_title);
        if (config == null || TextUtils.isEmpty(config.title)) {
            holder.titleView.setVisibility(View.INVISIBLE);
        } else {
            holder.titleView.setText(config.title);
        }

        if (this.tabTextSize != 0) {
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.tabTextSize);
        }
        if (this.tabTextColor != null) {
            holder.titleView.setTextColor(this.tabTextColor);
        }

        if (config.backgroundRes > 0) {
            view.setBackgroundResource(config.backgroundRes);
        }
        if (config.iconNormalRes > 0) {
            holder.icon.setImageResource(config.iconNormalRes);
        } else {
            holder.icon.setVisibility(INVISIBLE);
        }

        // A tab missing either icon is still added as a view, but gets no click handler and is
        // left out of tabHolders, so it can never be selected.
        if (config.iconNormalRes > 0 && config.iconSelectedRes > 0) {
            view.setTag(holder);
            view.setOnClickListener(this);
            this.tabHolders.add(holder);
        }

        // Every tab view gets weight 1, so the tabs share the bar's width equally.
        this.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each check throws, so the container id, at least one switchable tab and a
        // FragmentActivity host must all be in place before attach.
        if (this.frameLayoutId == 0) {
            throw new RuntimeException("mFrameLayoutId Cannot be 0");
        }
        if (this.tabHolders.size() == 0) {
            throw new RuntimeException("mViewHolderList.size Cannot be 0, Please call addTab()");
        }
        if (!(getContext() instanceof FragmentActivity)) {
            throw new RuntimeException("parent activity must is extends FragmentActivity");
        }
        activity = (FragmentActivity) getContext();

        // 隐藏之前创建过的Fragment
        hideAllFragments();

        TabHolder holder = null;
        if (!TextUtils.isEmpty(pendingTag)) {
            for (TabHolder tab : tabHolders) {
                if (TextUtils.equals(pendingTag, tab.tag)) {
                    holder = tab;
                    pendingTag = null;
                    break;
                }
            }
        }
        if (holder == null) {
            // Falls back to defaultIndex, which setDefaultSelectedTab keeps inside the tabHolders
            // range.
            holder = tabHolders.get(defaultIndex);
        }
        // 所有Fragment已被隐藏，当前Tab需要重新显示
        if (TextUtils.equals(holder.tag, currentTag)) {
            currentTag = null;
        }
        this.switchTab(holder);
    }

    @Override
    public void onClick(View v) {
        // The listener is notified before switching, even when the tapped tab is already current.
        Object tag = v.getTag();
        if (tag != null && tag instanceof TabHolder) {
            TabHolder tab = (TabHolder) v.getTag();

            if (tabSelectListener != null) {
                tabSelectListener.onTabSelected(tab);
            }

            this.switchTab((TabHolder) v.getTag());
        }
    }

    /**
     * A tab that is already current returns early with nothing changed; onAttachedToWindow clears
     * currentTag so the current tab is shown again after its fragments were hidden. Otherwise the
     * hide, the add or show, and the commit happen in one transaction.
     */
    private void switchTab(TabHolder holder) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // 防止重复add相同的tag
        boolean hasFragment = hideOtherTabs(transaction, holder.tag);
        if (hasFragment) {
            return;
        }
        this.setCurrSelectedTabByTag(holder.tag);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(holder.tag);
        if (fragment == null) {
            fragment = createTabFragment(holder.tag);
            transaction.add(this.frameLayoutId, fragment, holder.tag);
        } else {
            transaction.show(fragment);
        }
        // commitAllowingStateLoss also commits after the activity state was saved; other
        // exceptions are logged, and currentIndex is still updated.
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            BuglyLog.e(TAG, "show fragment transaction exception:" + e);
        }
        this.currentIndex = holder.index;
    }

    /**
     * Returns true only when tag equals currentTag; otherwise it hides just the current tab's
     * fragment, if visible, inside the caller's transaction.
     */
    private boolean hideOtherTabs(FragmentTransaction transaction, String tag) {
        boolean hasCurrentFragment = false;
        if (TextUtils.equals(tag, currentTag)) {
            hasCurrentFragment = true;
        } else if (!TextUtils.isEmpty(currentTag)) {
            Fragment currentFragment = activity.getSupportFragmentManager().findFragmentByTag(currentTag);
            if (currentFragment != null && !currentFragment.isHidden()) {
                transaction.hide(currentFragment);
            }
        }
        return hasCurrentFragment;
    }

    /**
     * One pass resets the old tab to its normal icon and color and marks the new one selected;
     * other tabs are left as they are.
     */
    private void setCurrSelectedTabByTag(String tag) {
        if (TextUtils.equals(currentTag, tag)) {
            return;
        }
        for (TabHolder tab : tabHolders) {
            if (TextUtils.equals(currentTag, tab.tag)) {
                tab.icon.setImageResource(tab.config.iconNormalRes);
                tab.titleView.setTextColor(this.tabTextColor);
            } else if (TextUtils.equals(tag, tab.tag)) {
                tab.icon.setImageResource(tab.config.iconSelectedRes);
                tab.titleView.setTextColor(this.selectedTabTextColor);
            }
        }
        currentTag = tag;
    }

    /**
     * Looks up by currentTag, so it yields null while no tab has been shown.
     */
    public Fragment getCurrentFragmentInstance() {
        return activity.getSupportFragmentManager().findFragmentByTag(currentTag);
    }

    /**
     * 根据Tag创建Fragment
     */
    private Fragment createTabFragment(String tag) {
        Fragment fragment = null;
        for (TabHolder holder : this.tabHolders) {
            if (TextUtils.equals(tag, holder.tag)) {
                try {
                    fragment = (Fragment) Class.forName(holder.fragmentClass.getName()).newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return fragment;
    }

    /**
     * Hides every tab fragment the FragmentManager already holds, such as ones kept across an
     * activity recreation, so they do not overlap the tab selected next.
     */
    private void hideAllFragments() {
        if (tabHolders == null || tabHolders.size() == 0) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment;
        for (TabHolder holder : tabHolders) {
            fragment = activity.getSupportFragmentManager().findFragmentByTag(holder.tag);
            if (fragment != null && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            BuglyLog.e(TAG, "hide fragment transaction exception:" + e);
        }
    }

    /**
     * 设置选中Tab的字体颜色
     */
    public void setSelectedTabTextColor(ColorStateList selectedTabTextColor) {
        this.selectedTabTextColor = selectedTabTextColor;
    }

    /**
     * Wraps one color for all states; like the other overload it applies from the next selection
     * change, not to tabs already shown.
     */
    public void setSelectedTabTextColor(int color) {
        this.selectedTabTextColor = ColorStateList.valueOf(color);
    }

    /**
     * 设置Tab的字体颜色
     */
    public void setTabTextColor(ColorStateList tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    /**
     * Applies to tabs added afterwards and to tabs reset on later selection changes.
     */
    public void setTabTextColor(int color) {
        this.tabTextColor = ColorStateList.valueOf(color);
    }

    /**
     * 设置切换Fragment控件的视图ID
     */
    public void setFrameLayoutId(int id) {
        // Must be non-zero before the bar is attached to a window.
        this.frameLayoutId = id;
    }

    /**
     * Activity 重新创建时调用
     */
    public void restoreSelectedTab(Bundle savedInstanceState) {
        // The stored tag is applied in onAttachedToWindow, so this must be called before the bar
        // is attached.
        if (savedInstanceState != null) {
            pendingTag = savedInstanceState.getString(TAG);
        }
    }

    /**
     * index is the position in tabHolders, which setCurrentSelectedTab and getCurrentSelectedTab
     * use.
     */
    public static class TabHolder {
        public int index;
        public ImageView icon;
        public TextView titleView;
        public Class fragmentClass;
        public String tag;
        public TabConfig config;
    }

    /**
     * titleRes is used only when title is empty; backgroundRes defaults to a transparent color and
     * is applied only when greater than 0.
     */
    public static class TabConfig {
        public int iconNormalRes;
        public int iconSelectedRes;
        public String title;
        public int titleRes;
        public int backgroundRes = android.R.color.transparent;

        public TabConfig(int iconNormalRes, int iconSelectedRes, String title) {
            this.iconNormalRes = iconNormalRes;
            this.iconSelectedRes = iconSelectedRes;
            this.title = title;
        }
    }

    public void setTabSelectListener(OnTabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    /**
     * Out-of-range values are ignored, so this must follow the addTab2 calls that make the index
     * valid.
     */
    public void setDefaultSelectedTab(int defaultTabId) {
        if (defaultTabId < 0 || defaultTabId >= tabHolders.size()) {
            return;
        }
        this.defaultIndex = defaultTabId;
    }

    /**
     * Switches right away without notifying tabSelectListener; it needs activity, which is set in
     * onAttachedToWindow.
     */
    public void setCurrentSelectedTab(int tabId) {
        if (tabId < 0 || tabId >= tabHolders.size()) {
            return;
        }
        this.switchTab(tabHolders.get(tabId));
    }

    /**
     * Returns 0 until a switch has happened.
     */
    public int getCurrentSelectedTab() {
        return currentIndex;
    }

    public interface OnTabDoubleClickListener {
        void onDoubleClick();
    }


}

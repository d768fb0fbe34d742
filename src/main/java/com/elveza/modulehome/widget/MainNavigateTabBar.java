/*
 * A tab bar that switches which fragment is visible inside a container layout of the host
 * FragmentActivity. addTab and addTabPath inflate a tab view and register a ViewHolder whose title
 * doubles as the fragment tag. Fragments are created lazily, by reflection from a class or through
 * ARouter from a path, and are then reused by tag. On attach, the bar hides every tab fragment and
 * shows the restored or default tab. mCurrentTag records the selected tab for clicks, programmatic
 * selection and saved state; saved state only works if the host forwards onSaveInstanceState and
 * onRestoreInstanceState.
 */
package com.elveza.modulehome.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.live.ui.R;
import com.elveza.live.ui.ThemeHelper;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

public class MainNavigateTabBar extends LinearLayout implements View.OnClickListener {

    /**
     * Used both as the Bundle key for the selected tag and as the log tag.
     */
    private static final String KEY_CURRENT_TAG = MainNavigateTabBar.class.getSimpleName();
    private ColorStateList mNormalTextColor;
    private ColorStateList mSelectedTextColor;

    private FragmentActivity mFragmentActivity;

    /**
     * Holds only tabs that have both icons; a tab's position here is the index used by
     * setDefaultSelectedTab and setCurrentSelectedTab.
     */
    private List<ViewHolder> mViewHolderList;
    private int mDefaultSelectedTab = 0;
    /**
     * Written only at the end of a switch in showFragment that gets as far as the commit attempt.
     */
    private int mCurrentSelectedTab;

    private OnTabSelectedListener mTabSelectListener;
    private float mTabTextSize;
    private int mMainContentLayoutId;

    /**
     * Title-tag of the tab now drawn as selected; null means none, which makes the next
     * showFragment run a full switch.
     */
    private String mCurrentTag;
    /**
     * Tag read from saved state and consumed at most once, in onAttachedToWindow.
     */
    private String mRestoreTag;
    /**
     * 2dp in pixels, the unit used for the dot badge's size and margins.
     */
    private int mDpToPx2;

    /**
     * onTabSelected follows every tab click; onTabSelectedWhenIsShow fires instead of a switch
     * when the chosen tab is already current.
     */
    public interface OnTabSelectedListener {

        void onTabSelected(ViewHolder vh);

        void onTabSelectedWhenIsShow(ViewHolder vh);

    }

    /**
     * Driven from a tab's touch listener through a GestureDetector, so only a double tap calls it.
     */
    public interface OnTabDoubleClickListener{
        void onTabDoubleClick();
    }

    public MainNavigateTabBar(Context context) {
        this(context, null);
    }

    public MainNavigateTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads text colours, text size and container id from styled attributes; an unset size or
     * container id stays 0.
     */
    public MainNavigateTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources.Theme currentTheme = context.getTheme();
        TypedArray typedArray = currentTheme.obtainStyledAttributes(attrs, R.styleable.MainNavigateTabBar, 0, 0);
        ColorStateList textColor = typedArray.getColorStateList(R.styleable.MainNavigateTabBar_navigateTabTextColor);
        ColorStateList textColorSelected = typedArray.getColorStateList(R.styleable.MainNavigateTabBar_navigateTabSelectedTextColor);
        mTabTextSize = typedArray.getDimensionPixelSize(R.styleable.MainNavigateTabBar_navigateTabTextSize, 0x00);
        mMainContentLayoutId = typedArray.getResourceId(R.styleable.MainNavigateTabBar_containerId, 0x00);
        if (textColor == null) {
            textColor = ContextCompat.getColorStateList(context, R.color.tab_text_normal);
        }
        mNormalTextColor = textColor;
        // With no selected colour set, the theme is applied and colorPrimary is resolved; its
        // resourceId is used, so the attribute must point to a colour resource rather than a
        // literal value.
        if (textColorSelected == null) {
            ThemeHelper.applyTheme(context);
            TypedValue appThemePrimaryColor = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorPrimary, appThemePrimaryColor, true);
            textColorSelected = ContextCompat.getColorStateList(context, appThemePrimaryColor.resourceId);
        }
        mSelectedTextColor = textColorSelected;
        mViewHolderList = new ArrayList<>();
        mDpToPx2 = DensityUtil.dpToPx(2F);
    }

    /**
     * Adds a tab whose fragment comes from an ARouter path; otherwise it builds the tab exactly as
     * addTab does.
     */
    public void addTabPath(String targetFragmentPath, TabParam tabParam, OnTabDoubleClickListener listener){
        int layout = R.layout.comui_tab_view;
        // An empty title is replaced by the string resource. Because the title is also the tag,
        // two tabs with the same title map to the same fragment tag, and getViewHolder returns the
        // first of them.
        if (TextUtils.isEmpty(tabParam.title)) {
            tabParam.title = getContext().getString(tabParam.titleStringRes);
        }

        // Inflated with no parent, so layout params from the XML root are dropped; the weighted
        // params set at the end of this method replace them.
        View tabIndicatorLayout = LayoutInflater.from(getContext()).inflate(layout, null);
        tabIndicatorLayout.setFocusable(true);

        if(listener!=null){
            // Each touch event is fed to the detector, but onTouch returns false, so the view
            // still handles it and onClick still fires for every single tap, including both taps
            // of a double tap.
            final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if(listener!=null){
                        listener.onTabDoubleClick();
                    }
                    return true;
                }
            });
            tabIndicatorLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    gestureDetector.onTouchEvent(motionEvent);
                    return false;
                }
            });
        }

        ViewHolder tabView = new ViewHolder();
        // The list size before any add is this tab's future position; a tab skipped below leaves
        // this index to the next tab as well.
        tabView.tabIndex = mViewHolderList.size();
        tabView.fragmentPath = targetFragmentPath;
        tabView.tag = tabParam.title;
        tabView.pageParam = tabParam;
        tabView.tabIcon = (ImageView) tabIndicatorLayout.findViewById(R.id.tab_icon);
        tabView.tabTitle = (TextView) tabIndicatorLayout.findViewById(R.id.tab_title);
        tabView.badgeView = (TextView) tabIndicatorLayout.findViewById(R.id.tab_num);

        if (tabParam != null && !TextUtils.isEmpty(tabParam.title)) {
            tabView.tabTitle.setText(tabParam.title);
        } else {
            tabView.tabTitle.setVisibility(INVISIBLE);
        }

        if (mTabTextSize != 0) {
            tabView.tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
        }

        if (mNormalTextColor != null) {
            tabView.tabTitle.setTextColor(mNormalTextColor);
        }

        // Only a positive resource id is applied; the default is the platform's transparent colour
        // resource.
        if(tabParam.backgroundColor>0){
            tabIndicatorLayout.setBackgroundResource(tabParam.backgroundColor);
        }

        if (tabParam.iconResId > 0) {
            tabView.tabIcon.setImageResource(tabParam.iconResId);
        } else {
            tabView.tabIcon.setVisibility(INVISIBLE);
        }

        // A tab lacking either icon is still shown in the bar, but it cannot be clicked and is
        // never tracked or selected.
        if (tabParam.iconResId > 0 && tabParam.iconSelectedResId > 0) {
            tabIndicatorLayout.setTag(tabView);
            tabIndicatorLayout.setOnClickListener(this);
            mViewHolderList.add(tabView);
        }

        // Every tab gets weight 1, so the tabs split the bar's free space evenly along its
        // orientation.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        addView(tabIndicatorLayout, params);
    }

    /**
     * Adds a tab whose fragment is created by reflection from targetFragmentClass; apart from
     * that, it follows the same steps as addTabPath.
     */
    public void addTab(Class targetFragmentClass, TabParam tabParam, OnTabDoubleClickListener listener) {
        int layout = R.layout.comui_tab_view;
        if (TextUtils.isEmpty(tabParam.title)) {
            tabParam.title = getContext().getString(tabParam.titleStringRes);
        }

        View tabIndicatorLayout = LayoutInflater.from(getContext()).inflate(layout, null);
        tabIndicatorLayout.setFocusable(true);

        if(listener!=null){
            final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if(listener!=null){
                        listener.onTabDoubleClick();
                    }
                    return true;
                }
            });
            tabIndicatorLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    gestureDetector.onTouchEvent(motionEvent);
                    return false;
                }
            });
        }

        ViewHolder tabView = new ViewHolder();
        tabView.tabIndex = mViewHolderList.size();
        tabView.fragmentClass = targetFragmentClass;
        tabView.tag = tabParam.title;
        tabView.pageParam = tabParam;
        tabView.tabIcon = (ImageView) tabIndicatorLayout.findViewById(R.id.tab_icon);
        tabView.tabTitle = (TextView) tabIndicatorLayout.findViewById(R.id.tab_title);
        tabView.badgeView = (TextView) tabIndicatorLayout.findViewById(R.id.tab_num);

        if (tabParam != null && !TextUtils.isEmpty(tabParam.title)) {
            tabView.tabTitle.setText(tabParam.title);
        } else {
            tabView.tabTitle.setVisibility(INVISIBLE);
        }

        if (mTabTextSize != 0) {
            tabView.tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
        }

        if (mNormalTextColor != null) {
            tabView.tabTitle.setTextColor(mNormalTextColor);
        }

        if(tabParam.backgroundColor>0){
            tabIndicatorLayout.setBackgroundResource(tabParam.backgroundColor);
        }

        if (tabParam.iconResId > 0) {
            tabView.tabIcon.setImageResource(tabParam.iconResId);
        } else {
            tabView.tabIcon.setVisibility(INVISIBLE);
        }

        if (tabParam.iconResId > 0 && tabParam.iconSelectedResId > 0) {
            tabIndicatorLayout.setTag(tabView);
            tabIndicatorLayout.setOnClickListener(this);
            mViewHolderList.add(tabView);
        }

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        addView(tabIndicatorLayout, params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The container id must be set, by attribute or setFrameLayoutId, before the bar is
        // attached.
        if (mMainContentLayoutId == 0) {
            throw new RuntimeException("mFrameLayoutId Cannot be 0");
        }
        // With no tracked tabs the bar only logs; no fragment work is done and mFragmentActivity
        // stays unset.
        if (mViewHolderList.size() == 0) {
            LogUtil.e("mViewHolderList.size Cannot be 0, Please call addTab()");
            BuglyLog.e(MainNavigateTabBar.class.getSimpleName(),"mViewHolderList.size Cannot be 0, Please call addTab()");
            return;
        }
        if (!(getContext() instanceof FragmentActivity)) {
            throw new RuntimeException("parent activity must is extends FragmentActivity");
        }

        mFragmentActivity = (FragmentActivity) getContext();

        // Hides every tab fragment, including any the fragment manager recreated after a restart,
        // so that only the chosen tab ends up visible.
        hideAllFragment();

        ViewHolder defaultTab = null;
        // A restored tag wins when it matches a tab; it is then cleared, so a later attach falls
        // back to mDefaultSelectedTab.
        if (!TextUtils.isEmpty(mRestoreTag)) {
            for (ViewHolder viewHolder : mViewHolderList) {
                if (TextUtils.equals(mRestoreTag, viewHolder.tag)) {
                    defaultTab = viewHolder;
                    mRestoreTag = null;
                    break;
                }
            }
        }
        if (defaultTab == null) {
            defaultTab = mViewHolderList.get(mDefaultSelectedTab);
        }
        // 所有Fragment已被隐藏，当前Tab需要重新显示
        if (TextUtils.equals(defaultTab.tag, mCurrentTag)) {
            // Clearing it makes isFragmentShown return false, so the show transaction for this tab
            // actually runs.
            mCurrentTag = null;
        }
        showFragment(defaultTab);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Only tab views registered by addTab or addTabPath carry a ViewHolder tag.
        Object object = v.getTag();
        if (object != null && object instanceof ViewHolder) {
            ViewHolder vh = (ViewHolder) v.getTag();
            showFragment(vh);
            // Runs after showFragment, so on an already-current tab the listener gets
            // onTabSelectedWhenIsShow first and then onTabSelected.
            if (mTabSelectListener != null) {
                mTabSelectListener.onTabSelected(vh);
            }
        }
    }

    /**
     * Badge visibility follows showNumber, and its content follows number. For example, 150 shows
     * "99+" at wrap size, while 0 shows an empty 8dp dot (4 x 2dp) with 4dp top and right margins.
     * The tag is expected to name a tracked tab, because getViewHolder returns null otherwise.
     */
    public void updateTabRedCount(String tag, boolean showNumber, int number) {
        if(TextUtils.isEmpty(tag)){
            return;
        }
        ViewHolder vh = getViewHolder(tag);
        if (showNumber) {
            vh.badgeView.setVisibility(View.VISIBLE);
        } else {
            vh.badgeView.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.badgeView.getLayoutParams();
        if (number > 0) {
            vh.badgeView.setText(number > 99 ? "99+" : number + "");
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // These margins are raw pixels, not dp, unlike the dot case below.
            layoutParams.setMargins(0, 10, 0, 0);
            vh.badgeView.setLayoutParams(layoutParams);
        } else {
            vh.badgeView.setText("");
            layoutParams.width = 4 * mDpToPx2;
            layoutParams.height = 4 * mDpToPx2;
            layoutParams.setMargins(0, 2 * mDpToPx2, 2 * mDpToPx2, 0);
            vh.badgeView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Linear search that returns the first tab whose tag matches, or null.
     */
    private ViewHolder getViewHolder(String tag) {
        for (ViewHolder vh : mViewHolderList) {
            if (TextUtils.equals(tag, vh.tag)) {
                return vh;
            }
        }
        return null;
    }

    /**
     * Either reports an already-current tab, or marks the new tab as selected and adds its
     * fragment (creating it on first use) or shows the existing one, all in one synchronous
     * transaction.
     */
    private void showFragment(ViewHolder vh) {
        FragmentTransaction transaction = mFragmentActivity.getSupportFragmentManager().beginTransaction();
        // Besides the check, isFragmentShown queues a hide of the previously current fragment into
        // this same transaction.
        if (isFragmentShown(transaction, vh.tag)) {
            LogUtil.d("fragment is shown " + vh.tag);
            if (mTabSelectListener != null) {
                mTabSelectListener.onTabSelectedWhenIsShow(vh);
            }
        } else {
            // Icons and colours switch before the fragment is resolved. If no instance can be
            // created, the tab stays drawn as selected, nothing is committed and
            // mCurrentSelectedTab keeps its old value.
            setCurrSelectedTabByTag(vh.tag);
            Fragment showFragment = mFragmentActivity.getSupportFragmentManager().findFragmentByTag(vh.tag);
            if (showFragment == null) {
                showFragment = getFragmentInstance(vh.tag);

                if (showFragment == null)
                    return;

                // Added under the tab's tag so later findFragmentByTag calls reuse this instance.
                transaction.add(mMainContentLayoutId, showFragment, vh.tag);
            } else {
                for (ViewHolder v : mViewHolderList) {
                    if (!TextUtils.equals(v.tag, vh.tag)) {
                        Fragment f = mFragmentActivity.getSupportFragmentManager().findFragmentByTag(vh.tag);
                        if (f != null && !f.isHidden()) {
                            transaction.hide(f);
                        }
                    }
                }
                // show only un-hides the fragment; the outgoing fragment was already queued for
                // hiding by isFragmentShown.
                transaction.show(showFragment);
            }
            try{
                // commitNow applies the transaction before returning, and the AllowingStateLoss
                // variant permits a commit after state was saved; any exception is logged, not
                // rethrown.
                transaction.commitNowAllowingStateLoss();
            }catch (Exception e){
                BuglyLog.e(KEY_CURRENT_TAG, "show fragment transaction exception:" + e);
            }
            mCurrentSelectedTab = vh.tabIndex;
        }
    }

    /**
     * Returns true only when the tag is already current; otherwise it returns false after hiding
     * the current visible fragment in the given transaction.
     */
    private boolean isFragmentShown(FragmentTransaction transaction, String tag) {
        if (TextUtils.equals(tag, mCurrentTag)) {
            return true;
        } else if (!TextUtils.isEmpty(mCurrentTag)) {
            Fragment fragment = mFragmentActivity.getSupportFragmentManager().findFragmentByTag(mCurrentTag);
            if (fragment != null && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        return false;
    }

    /**
     * In one pass it restores the old tab's normal icon and colour and gives the new tab its
     * selected icon and colour; it does nothing when the tag is unchanged.
     */
    private void setCurrSelectedTabByTag(String tag) {
        if (!TextUtils.equals(mCurrentTag, tag)) {
            for (ViewHolder vh : mViewHolderList) {
                if (TextUtils.equals(mCurrentTag, vh.tag)) {
                    vh.tabIcon.setImageResource(vh.pageParam.iconResId);
                    vh.tabTitle.setTextColor(mNormalTextColor);
                } else if (TextUtils.equals(tag, vh.tag)) {
                    vh.tabIcon.setImageResource(vh.pageParam.iconSelectedResId);
                    vh.tabTitle.setTextColor(mSelectedTextColor);
                }
            }
            mCurrentTag = tag;
        }
    }

    /**
     * Returns null until the bar has been attached with at least one tab.
     */
    public Fragment getFragmentByTag(String tag) {
        if (mFragmentActivity == null || mFragmentActivity.getSupportFragmentManager() == null)
            return null;
        return mFragmentActivity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Requires a prior attach, since mFragmentActivity is set only in onAttachedToWindow.
     */
    public Fragment getCurrentFragmentInstance() {
        return mFragmentActivity.getSupportFragmentManager().findFragmentByTag(mCurrentTag);
    }

    /**
     * For a class, it loads the class by its own name and calls newInstance, which needs a public
     * no-argument constructor; any failure prints a trace and yields null. Otherwise the ARouter
     * navigation result is cast to Fragment.
     */
    private Fragment getFragmentInstance(String tag) {
        Fragment fragment = null;
        for (ViewHolder vh : mViewHolderList) {
            if (TextUtils.equals(tag, vh.tag)) {
                if (vh.fragmentClass != null) {
                    try {
                        fragment = (Fragment) Class.forName(vh.fragmentClass.getName()).newInstance();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }else {
                    fragment = (Fragment) ARouter.getInstance().build(vh.fragmentPath).navigation();
                }
                break;
            }
        }
        return fragment;
    }

    private void hideAllFragment() {
        if (mViewHolderList == null || mViewHolderList.size() == 0) {
            return;
        }
        // All hides go into one transaction so the fragments disappear together.
        FragmentTransaction transaction = mFragmentActivity.getSupportFragmentManager().beginTransaction();
        for (ViewHolder vh : mViewHolderList) {
            Fragment fragment = mFragmentActivity.getSupportFragmentManager().findFragmentByTag(vh.tag);
            if (fragment != null && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        try {
            transaction.commitNowAllowingStateLoss();
        } catch (Exception e) {
            BuglyLog.e(KEY_CURRENT_TAG, "hide fragment transaction exception:" + e);
        }
    }

    /**
     * Takes effect at the next selection change; tabs already selected keep their colour until
     * then.
     */
    public void setSelectedTabTextColor(ColorStateList colorStateList) {
        mSelectedTextColor = colorStateList;
    }

    public void setSelectedTabTextColor(int selectedTabTextColor) {
        mSelectedTextColor = ColorStateList.valueOf(selectedTabTextColor);
    }

    /**
     * The normal colour is applied when a tab is added and when a tab loses selection, so tabs
     * added earlier keep the old colour until deselected.
     */
    public void setTabTextColor(ColorStateList colorStateList) {
        mNormalTextColor = colorStateList;
    }

    public void setTabTextColor(int tabTextColor) {
        mNormalTextColor = ColorStateList.valueOf(tabTextColor);
    }

    /**
     * Must be nonzero before the bar is attached, or onAttachedToWindow throws.
     */
    public void setFrameLayoutId(int frameLayoutId) {
        mMainContentLayoutId = frameLayoutId;
    }

    /**
     * Must run before the bar is attached for the restored tag to be used.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mRestoreTag = savedInstanceState.getString(KEY_CURRENT_TAG);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // Stores null if no tab has been selected yet, and restoring null then selects the default
        // tab.
        outState.putString(KEY_CURRENT_TAG, mCurrentTag);
    }

    public void setTabSelectListener(OnTabSelectedListener listener) {
        mTabSelectListener = listener;
    }

    /**
     * Bounds are checked against the tabs already added, so call this after adding tabs; an
     * out-of-range index is ignored.
     */
    public void setDefaultSelectedTab(int defaultSelectedTab) {
        if (defaultSelectedTab >= 0 && defaultSelectedTab < mViewHolderList.size()) {
            mDefaultSelectedTab = defaultSelectedTab;
        }
    }

    /**
     * Switches without calling onTabSelected; it needs the bar to be attached, since showFragment
     * uses mFragmentActivity.
     */
    public void setCurrentSelectedTab(int index) {
        if ((index >= 0) && index < mViewHolderList.size()) {
            showFragment(mViewHolderList.get(index));
        }
    }

    public int getCurrentSelectedTab() {
        return mCurrentSelectedTab;
    }

    /**
     * Describes one tab's title, icons and background; the def fields keep the icon ids given at
     * construction, and backgroundColor is passed to setBackgroundResource as a resource id.
     */
    public static class TabParam {

        public String title;
        public int iconResId;
        public int iconSelectedResId;
        public int titleStringRes;

        public int defIconResId;
        public int defIconSelectedId;
        public int backgroundColor = android.R.color.transparent;


        public TabParam(int iconResId, int iconSelectedResId, String title) {
            this.iconResId = iconResId;
            this.iconSelectedResId = iconSelectedResId;
            this.defIconResId = iconResId;
            this.defIconSelectedId = iconSelectedResId;
            this.title = title;
        }

        public TabParam(int iconResId, int iconSelectedResId, int titleStringRes) {
            this.iconResId = iconResId;
            this.iconSelectedResId = iconSelectedResId;
            this.titleStringRes = titleStringRes;
            this.defIconResId = iconResId;
            this.defIconSelectedId = iconSelectedResId;
        }

        public TabParam(int backgroundColor,int iconResId, int iconSelectedResId, int titleStringRes) {
            this.backgroundColor = backgroundColor;
            this.iconResId = iconResId;
            this.iconSelectedResId = iconSelectedResId;
            this.titleStringRes = titleStringRes;
            this.defIconResId = iconResId;
            this.defIconSelectedId = iconSelectedResId;
        }

        public TabParam(int backgroundColor,int iconResId, int iconSelectedResId, String title) {
            this.backgroundColor = backgroundColor;
            this.iconResId = iconResId;
            this.iconSelectedResId = iconSelectedResId;
            this.title = title;
            this.defIconResId = iconResId;
            this.defIconSelectedId = iconSelectedResId;
        }
    }

    /**
     * Tab state for one registered tab; addTab sets fragmentClass and addTabPath sets
     * fragmentPath, and getFragmentInstance prefers fragmentClass when it is set.
     */
    public static class ViewHolder {

        public Class fragmentClass;
        public String fragmentPath;
        public String tag;
        public TextView tabTitle;
        public ImageView tabIcon;
        public TextView badgeView;
        public TabParam pageParam;
        public int tabIndex;
    }

}

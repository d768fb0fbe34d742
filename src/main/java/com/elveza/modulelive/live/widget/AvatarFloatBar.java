/*
 * A clickable bar that shows a count text for a list of users and pages through their avatars in a
 * ViewPager with a zoom transform. setData replaces the avatars, shows the bar and reports whether
 * the new list matches the old one, using isItemEqual to compare ids. startAvtarScroll and
 * stopAvatarScoll manage a runnable that reposts itself and advances one page every 2000 ms,
 * wrapping to the first page. A click calls AppNavigator.openFollowUserLive, switches the
 * background from pink to blue and posts a FlagHolder event; reset restores the pink background.
 */
package com.elveza.modulelive.live.widget;

import android.content.Context;
import android.support.transition.TransitionManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.ZoomInTransformer;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.ListUtils;
import com.elveza.emlive.sdk.user.model.UserUidEntity;
import com.elveza.modulebase.R;
import com.elveza.modulebase.model.FlagHolder;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulelive.live.view.adapter.AvatarPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AvatarFloatBar extends RelativeLayout implements ListUtils.ItemEqualityChecker<UserUidEntity> {
    private ViewPager mAvatarViewPager;
    private AvatarPagerAdapter mAvatarAdapter;
    /**
     * Delay in milliseconds before the first advance and between each later one.
     */
    private final int AVATAR_SCROLL_GAP = 2000;
    private TextView mLiveUserView;
    private WeakHandler mAvatarScrollHandler;
    private View mRootView;
    /**
     * Page the auto-scroll runnable last moved to; setData resets it to 0 along with the pager.
     */
    private int mCurrentItem;
    private boolean mHasRead=false;

    public AvatarFloatBar(Context context) {
        this(context, null);
    }

    public AvatarFloatBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarFloatBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // These must run in this order, because each step needs the views the previous one
        // produced.
        inflateView();
        findView();
        initView();
    }

    @Override
    public boolean isItemEqual(UserUidEntity object, UserUidEntity object2) {
        // Two entries count as equal when their ids match under TextUtils.equals, so two null ids
        // are also equal.
        return TextUtils.equals(object.getId(), object2.getId());
    }

    private void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_user_floar_bar, this, true);
    }

    private void findView() {
        mAvatarViewPager = (ViewPager) findViewById(R.id.view_pager);
        mLiveUserView = (TextView) findViewById(R.id.float_bar_text);
        mRootView = findViewById(R.id.float_bar_root);
    }

    private void initView() {
        mAvatarAdapter = new AvatarPagerAdapter(getContext());
        // reset uses mRootView, so findView must already have run.
        reset();
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TransitionManager.beginDelayedTransition(AvatarFloatBar.this);
                AppNavigator.openFollowUserLive(getContext());
                mRootView.setBackgroundResource(R.drawable.bg_blue_float_bar);
                EventBus.getDefault().post(new FlagHolder(false).setIndex(0));
                StatisticsManager.getInstance().putButtonData("zb.zbdt");

            }
        });
        mAvatarViewPager.setPageTransformer(false, new ZoomInTransformer());
        mAvatarViewPager.setAdapter(mAvatarAdapter);
    }

    public void reset(){
        mRootView.setBackgroundResource(R.drawable.bg_pink_float_bar);
    }

    public boolean setData(List<UserUidEntity> avatars) {
        // The comparison must happen before updateView replaces the adapter's avatars; otherwise
        // the new list would be compared with itself.
        boolean isEqual = ListUtils.equalLists(mAvatarAdapter.getAvatars(), avatars, this);
        updateView(avatars);
        setVisibility(View.VISIBLE);
        // Both the pager and mCurrentItem go back to 0, so the next auto-scroll step moves to page
        // 1.
        mAvatarViewPager.setCurrentItem(0);
        mCurrentItem = 0;
        return isEqual;
    }

    public void clearData() {
        mAvatarAdapter.setAvatars(new ArrayList<UserUidEntity>());
    }

    private void updateView(List<UserUidEntity> liveUserEntities) {
        mLiveUserView.setText(String.format(getContext().getString(R.string.live_user_text), liveUserEntities.size()));
        mAvatarAdapter.setAvatars(liveUserEntities);
    }

    public void startAvtarScroll() {
        // With 0 or 1 avatars it returns without touching the handler.
        if (mAvatarAdapter.getCount() > 1) {
            if (mAvatarScrollHandler == null) {
                mAvatarScrollHandler = new WeakHandler();
            }
            // Clears any pending step first, so repeated calls leave only one runnable scrolling.
            mAvatarScrollHandler.removeCallbacksAndMessages(null);

            mAvatarScrollHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Wraps around: with 3 avatars the pages go 0, 1, 2, 0, each change coming
                    // 2000 ms after the last.
                    if (mCurrentItem >= (mAvatarAdapter.getCount() - 1)) {
                        mCurrentItem = 0;
                        mAvatarViewPager.setCurrentItem(mCurrentItem, true);
                    } else {
                        mCurrentItem = mCurrentItem + 1;
                        mAvatarViewPager.setCurrentItem(mCurrentItem, true);
                    }
                    // Reposts itself. In this class only stopAvatarScoll or another
                    // startAvtarScroll removes it.
                    mAvatarScrollHandler.postDelayed(this, AVATAR_SCROLL_GAP);
                }
            }, AVATAR_SCROLL_GAP);
        }
    }

    public void stopAvatarScoll() {
        if (mAvatarScrollHandler != null) {
            mAvatarScrollHandler.removeCallbacksAndMessages(null);
        }
    }

}

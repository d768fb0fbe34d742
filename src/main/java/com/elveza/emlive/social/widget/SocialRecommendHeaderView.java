/*
 * Builds a vertical header for a social feed entirely in code. From top to bottom it holds an
 * optional "others" banner, a titled row of recommended users with a refresh control, and a title
 * for the social list, with divider views between them. setUserList shuffles the given users and
 * shows the first PAGE_SIZE as cards, each with an avatar, a nickname and a follow button. Each
 * tap on refresh pages forward through users who are not followed yet, wrapping back to the start.
 * Every follow button on screen is kept in mCurrentBtnMap under its user id so setFollowBtn can
 * restyle it. Follow taps go to the RelationshipPresenter, which must be set first.
 */
package com.elveza.emlive.social.widget;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.c.EventTracker;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.presenter.impl.RelationshipPresenter;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialRecommendHeaderView extends LinearLayout {

    private static int PAGE_SIZE = 4; //每页展示条数
    private Context mContext;
    private LinearLayout mOthersLayout;
    private RelativeLayout mLayoutTitle;
    private View mUserLineView;
    private View mListLineView;
    private View mDrivderView;
    private TextView mSocialListView;
    private LinearLayout mContentLayout;
    /**
     * This is the same list object the caller passed to setUserList, shuffled in place. The
     * positions given to the presenter are indexes into it.
     */
    private List<UserSimple> mList = new ArrayList<>();
    private OnUserClickListener mOnUserClickListener;
    private RelationshipPresenter mPresenter;
    /**
     * Holds the follow buttons of the cards now shown, keyed by user id. It is cleared whenever
     * the row is rebuilt, so while ids are distinct its size equals the number of cards on screen.
     */
    private Map<String, LoadingButton> mCurrentBtnMap = new HashMap<>();
    /**
     * mStartIndex and mEndIndex bound the current page as the half-open range [mStartIndex,
     * mEndIndex) of mList. Right after setUserList both equal the card count, so the range is
     * empty.
     */
    private int mEndIndex;
    private int mStartIndex;
    /**
     * True only while refreshUserView runs, and the refresh click handler skips the call while it
     * is set.
     */
    private boolean mIsRefresh;
    private int mDpToPx05;
    private int mDpToPx8;
    private int mDpToPx10;
    private int mDpToPx12;
    private int mDpToPx24;
    private int mDpToPx56;
    /**
     * Fixed nickname width: the screen width minus 4 × mDpToPx10, divided by four. For example,
     * with getScreenWidth at 1080 and mDpToPx10 at 30 it is (1080 - 120) / 4 = 240.
     */
    private int mWidth;

    public SocialRecommendHeaderView(Context context) {
        super(context);
        init(context);
    }

    public SocialRecommendHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SocialRecommendHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Null or empty input hides the user section but leaves the previous mList in place. Otherwise
     * the row is rebuilt from scratch. The social list title and its line follow showSocialList.
     * The header itself is only ever switched to VISIBLE here, never hidden.
     */
    public void setUserList(boolean showOthers, List<UserSimple> list, boolean showSocialList) {
        if (list == null || list.size() == 0) {
            mLayoutTitle.setVisibility(GONE);
            mContentLayout.setVisibility(GONE);
            mUserLineView.setVisibility(GONE);
        } else {
            setRandomList(list);
            // Old buttons are dropped before getUserView registers the new ones. Otherwise
            // setFollowBtn would keep restyling cards that are no longer shown.
            mCurrentBtnMap.clear();
            mStartIndex = 0;
            mIsRefresh = false;
            mContentLayout.removeAllViews();
            // The first page ignores follow state and shows users 0 to min(size, PAGE_SIZE) - 1,
            // so 3 users give 3 cards and 10 users give 4.
            while (mStartIndex < Math.min(mList.size(), PAGE_SIZE)) {
                UserSimple simple = mList.get(mStartIndex);
                View userView = getUserView(simple, mStartIndex);
                mContentLayout.addView(userView);
                mStartIndex++;
            }
            // Both indexes end at the card count, which makes isHasFollowData scan the whole list
            // on the first refresh.
            mEndIndex = mStartIndex;
            mLayoutTitle.setVisibility(VISIBLE);
            mContentLayout.setVisibility(VISIBLE);
            mUserLineView.setVisibility(VISIBLE);
        }
        if (showSocialList) {
            mSocialListView.setVisibility(VISIBLE);
            mListLineView.setVisibility(VISIBLE);
        } else {
            mSocialListView.setVisibility(GONE);
            mListLineView.setVisibility(GONE);
        }
        // The thick divider appears only when both sections are present. This check reads mList
        // rather than list, so after an empty call it depends on the previously set users.
        if (mList != null && mList.size() != 0 && showSocialList) {
            mDrivderView.setVisibility(VISIBLE);
        } else {
            mDrivderView.setVisibility(GONE);
        }
        if (showOthers) {
            mOthersLayout.setVisibility(VISIBLE);
        } else {
            mOthersLayout.setVisibility(GONE);
        }
        if ((mList != null && mList.size() != 0) || showSocialList) {
            setVisibility(VISIBLE);
        }
    }

    private void setRandomList(List<UserSimple> list) {
        mList = list;
        Collections.shuffle(mList);
    }

    /**
     * Shows the next page of up to PAGE_SIZE unfollowed users after mEndIndex, wrapping to index 0
     * once the list end was reached. With 10 unfollowed users, the first page is 0-3. A refresh
     * then shows 4-7 (mEndIndex 8), the next shows only 8-9 (mEndIndex 10), and the next wraps to
     * 0-3.
     */
    private void refreshUserView() {
        // With PAGE_SIZE or fewer users, all of them are already visible, so there is nothing to
        // page to.
        if (mList == null || mList.size() <= PAGE_SIZE) {
            return;
        }

        mIsRefresh = true;
        // If every user outside the current page is already followed, the row is left untouched.
        if (isHasFollowData()) {
            mCurrentBtnMap.clear();
            mContentLayout.removeAllViews();
            if (mList.size() > mEndIndex) {
                mStartIndex = mEndIndex;
                // mCurrentBtnMap grows only when getUserView adds a card, so it counts the cards
                // added in this pass. Followed users are skipped but still advance mEndIndex.
                while (mEndIndex < mList.size() && mCurrentBtnMap.size() < PAGE_SIZE) {
                    UserSimple simple = mList.get(mEndIndex);
                    if (!simple.isFollow()) {
                        View userView = getUserView(simple, mEndIndex);
                        mContentLayout.addView(userView);
                    }
                    mEndIndex++;
                }
            } else {
                // The previous page reached the end of the list, so paging starts over from the
                // first user.
                mStartIndex = 0;
                mEndIndex = 0;
                while (mEndIndex < mList.size() && mCurrentBtnMap.size() < PAGE_SIZE) {
                    UserSimple simple = mList.get(mEndIndex);
                    if (!simple.isFollow()) {
                        View userView = getUserView(simple, mEndIndex);
                        mContentLayout.addView(userView);
                    }
                    mEndIndex++;
                }
            }
            // No card was added, for example because every user after mEndIndex is already
            // followed. Rather than leave the row empty, the first PAGE_SIZE users are shown
            // whatever their follow state.
            if (mCurrentBtnMap.size() == 0) {
                mStartIndex = 0;
                mEndIndex = 0;
                while (mEndIndex < Math.min(mList.size(), PAGE_SIZE)) {
                    UserSimple simple = mList.get(mEndIndex);
                    View userView = getUserView(simple, mEndIndex);
                    mContentLayout.addView(userView);
                    mEndIndex++;
                }
            }
        }
        mIsRefresh = false;
    }

    /**
     * Returns true when some user outside [mStartIndex, mEndIndex) is not followed, meaning a
     * refresh could show someone new. Before the first refresh that range is empty, so the whole
     * list is checked.
     */
    private boolean isHasFollowData() {
        boolean hasFollow = false;
        if (mList != null) {
            for (int i = 0; i < mStartIndex; i++) {
                if (!mList.get(i).isFollow()) {
                    hasFollow = true;
                    break;
                }
            }
            if (!hasFollow) {
                for (int i = mEndIndex; i < mList.size(); i++) {
                    if (!mList.get(i).isFollow()) {
                        hasFollow = true;
                        break;
                    }
                }
            }
        }
        return hasFollow;
    }

    /**
     * Records the new state on every user with this id, so later pages render it correctly. It
     * then restyles the button if that user's card is on screen. An empty id or empty list is
     * ignored.
     */
    public void setFollowBtn(boolean isFollow, String id) {
        if (mList == null || mList.size() == 0 || TextUtils.isEmpty(id)) {
            return;
        }
        for (UserSimple userSimple : mList) {
            if (TextUtils.equals(id, userSimple.getId())) {
                userSimple.setFollow(isFollow);
            }
        }
        if (mCurrentBtnMap.containsKey(id)) {
            LoadingButton button = mCurrentBtnMap.get(id);
            if (isFollow) {
                button.setButtonText(R.string.followed_already);
                button.setButtonTextColor(R.color.liveitem_title_place);
                button.setProgressBarColor(R.color.liveitem_title_place);
            } else {
                button.setButtonText(R.string.add_follow);
                button.setButtonTextColor(R.color.colorAccent_titlebar);
                button.setProgressBarColor(R.color.colorAccent_titlebar);
            }
        }
    }

    /**
     * Children are added in on-screen order: others banner, title row, thin line, user row, thick
     * divider, social list title, thin line.
     */
    private void init(Context context) {
        mContext = context;
        mDpToPx05 = DensityUtil.dip2px(0.5f);
        mDpToPx8 = DensityUtil.dip2px(8.0f);
        mDpToPx10 = DensityUtil.dip2px(10.0f);
        mDpToPx12 = DensityUtil.dip2px(12.0f);
        mDpToPx24 = DensityUtil.dip2px(24.0f);
        mDpToPx56 = DensityUtil.dip2px(56.0f);
        mWidth = (DensityUtil.getScreenWidth(mContext) - mDpToPx10 * 4) / 4;

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        mLayoutTitle = new RelativeLayout(context);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which pins the title to the top-left and the refresh control
        // below it to the top-right.
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

        TextView textView = new TextView(context);
        textView.setText(mContext.getString(R.string.money_hot_person_title));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_black));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(mDpToPx12, mDpToPx8, mDpToPx12, mDpToPx8);
        textView.setLayoutParams(titleLayoutParams);
        textView.getPaint().setFakeBoldText(true);

        RelativeLayout.LayoutParams refreshLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refreshLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        refreshLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        TextView refreshView = new TextView(context);
        refreshView.setText(mContext.getString(R.string.refresh_next));
        refreshView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        refreshView.setTextColor(ContextCompat.getColor(getContext(), R.color.liveitem_title_place));
        refreshView.setGravity(Gravity.CENTER);
        refreshView.setPadding(mDpToPx10, mDpToPx10, mDpToPx10, mDpToPx10);
        refreshView.setLayoutParams(refreshLayoutParams);
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.throttle(v, 300);
                // The refresh, and the event tracked with it, run only when no refresh is in
                // progress.
                if (!mIsRefresh) {
                    refreshUserView();
                    EventTracker.getInstance().trackEvent("lkq.hyp");
                }
            }
        });

        mLayoutTitle.addView(textView);
        mLayoutTitle.addView(refreshView);

        // Shared by mUserLineView and mListLineView: a line mDpToPx05 high, inset by mDpToPx12 on
        // the left.
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDpToPx05);
        lineLayoutParams.setMargins(mDpToPx12, 0, 0, 0);

        mUserLineView = new View(context);
        mUserLineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_divider));
        mUserLineView.setLayoutParams(lineLayoutParams);

        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.HORIZONTAL);
        mContentLayout.setWeightSum(4);
        mContentLayout.setPadding(mDpToPx24, mDpToPx8, mDpToPx24, mDpToPx12);

        LinearLayout.LayoutParams driverLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDpToPx10);
        mDrivderView = new View(context);
        mDrivderView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_divider));
        mDrivderView.setLayoutParams(driverLayoutParams);

        mSocialListView = new TextView(context);
        mSocialListView.setText(mContext.getString(R.string.social_recommend_title));
        mSocialListView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mSocialListView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_black));
        mSocialListView.setPadding(mDpToPx10, mDpToPx10, mDpToPx10, mDpToPx10);
        mSocialListView.getPaint().setFakeBoldText(true);

        mListLineView = new View(context);
        mListLineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_divider));
        mListLineView.setLayoutParams(lineLayoutParams);
        
        addView(getOthersLayout());
        addView(mLayoutTitle);
        addView(mUserLineView);
        addView(mContentLayout);
        addView(mDrivderView);
        addView(mSocialListView);
        addView(mListLineView);
    }

    /**
     * The banner starts GONE, and only setUserList with showOthers true reveals it.
     */
    private View getOthersLayout() {
        mOthersLayout = new LinearLayout(mContext);
        mOthersLayout.setOrientation(LinearLayout.VERTICAL);

        TextView othersView = new TextView(mContext);
        othersView.setText(mContext.getString(R.string.social_recommend_others));
        othersView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        othersView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
        othersView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.tran70_white));
        othersView.setGravity(Gravity.CENTER);
        othersView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDpToPx10 * 6));

        View div = new View(mContext);
        div.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_divider));
        div.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDpToPx10));

        mOthersLayout.addView(othersView);
        mOthersLayout.addView(div);
        mOthersLayout.setVisibility(View.GONE);
        return mOthersLayout;
    }

    /**
     * Builds one card: a circular avatar with an optional badge, a single-line ellipsized
     * nickname, and a follow button, which is registered in mCurrentBtnMap under the user's id.
     * position is the user's index in mList and is passed on to the presenter.
     */
    private View getUserView(final UserSimple userSimple, final int position) {

        LinearLayout userLayout = new LinearLayout(mContext);
        userLayout.setOrientation(LinearLayout.VERTICAL);
        userLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout frameLayout = new FrameLayout(mContext);

        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                .setRoundingParams(RoundingParams.asCircle())
                .build();
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(mContext);
        simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        simpleDraweeView.setHierarchy(hierarchy);
        simpleDraweeView.setImageURI(Uri.parse(userSimple.getAvatarUrl()));

        FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(mDpToPx10 * 6, mDpToPx10 * 6);
        imgLp.gravity = Gravity.CENTER_HORIZONTAL;
        simpleDraweeView.setLayoutParams(imgLp);

        ImageView ivStatus = new ImageView(mContext);
        ivStatus.setBackgroundResource(R.drawable.icon_vip_outline);
        FrameLayout.LayoutParams statusLp = new FrameLayout.LayoutParams(mDpToPx8 * 2, mDpToPx8 * 2);
        statusLp.setMargins(0, 0, mDpToPx8, 0);
        statusLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        TextView nickNameView = new TextView(mContext);
        nickNameView.setText(userSimple.getNickname());
        nickNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        nickNameView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_light));
        nickNameView.setEllipsize(TextUtils.TruncateAt.END);
        nickNameView.setSingleLine();
        nickNameView.setPadding(0, mDpToPx8 / 2, 0, mDpToPx10);
        nickNameView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(mDpToPx56, mDpToPx24);
        btnLp.gravity = Gravity.CENTER_HORIZONTAL;
        LoadingButton followBtn = new LoadingButton(mContext);
        followBtn.setTextSize(mDpToPx12);
        // The button style reflects the follow flag at build time. Later changes arrive only
        // through setFollowBtn.
        if (userSimple.isFollow()) {
            followBtn.setButtonTextColor(R.color.liveitem_title_place);
            followBtn.setProgressBarColor(R.color.liveitem_title_place);
            followBtn.setText(mContext.getString(R.string.followed_already));
        } else {
            followBtn.setButtonTextColor(R.color.colorAccent_titlebar);
            followBtn.setProgressBarColor(R.color.colorAccent_titlebar);
            followBtn.setText(mContext.getString(R.string.add_follow));
        }
        followBtn.setBackgroundResource(R.drawable.trans_btn_with_border_gray);
        followBtn.setGravity(Gravity.CENTER);
        followBtn.setLayoutParams(btnLp);
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentText = ((LoadingButton) v).getButtonText();
                // Follow state is read from the button label, so only a button still labelled
                // add_follow reacts and followed users cannot be unfollowed from here. mPresenter
                // must have been set through setRelationshipPresenter before this runs.
                if (mContext.getString(R.string.add_follow).equals(currentText)) {
                    ((LoadingButton) v).showLoading();
                    mPresenter.follow(userSimple.getId(), position);
                }
            }
        });

        // A later card with the same id replaces this entry, so only the last such button is
        // restyled.
        mCurrentBtnMap.put(userSimple.getId(), followBtn);

        frameLayout.addView(simpleDraweeView);
        // The badge overlay is added only when getIdentify() returns 1.
        if (userSimple.getIdentify() == 1) {
            frameLayout.addView(ivStatus, statusLp);
        }
        frameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnUserClickListener != null) {
                    mOnUserClickListener.onUserClick(userSimple.getId(), userSimple.getAvatarUrl());
                }
            }
        });

        userLayout.addView(frameLayout);
        // The nickname gets the fixed mWidth, so a long name is cut off with an ellipsis instead
        // of widening the card.
        userLayout.addView(nickNameView, new LayoutParams(mWidth, LayoutParams.WRAP_CONTENT));
        userLayout.addView(followBtn);

        return userLayout;
    }

    /**
     * Must be called before any follow button is tapped, since the follow click handler calls the
     * presenter directly.
     */
    public void setRelationshipPresenter(RelationshipPresenter presenter) {
        mPresenter = presenter;
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        mOnUserClickListener = listener;
    }

    public interface OnUserClickListener {
        void onUserClick(String id, String url);
    }
}

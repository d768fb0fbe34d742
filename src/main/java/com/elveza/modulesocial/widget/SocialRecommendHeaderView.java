/*
 * A header for a social recommendation list, built in code, that shows a page of at most four
 * recommended users with follow buttons and lets the user step to the next page. init stacks an
 * others notice, a title row with a refresh button, the user row, and dividers and titles.
 * setUserList shuffles the incoming users, fills the first page and sets what is visible. The
 * refresh button calls refreshUserView, which moves the mStartIndex/mEndIndex window over
 * unfollowed users and wraps to the start. setFollowBtn updates a user and its shown button
 * through mCurrentBtnMap.
 */
package com.elveza.modulesocial.widget;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.VipTagResources;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.presenter.FollowPresenter2;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulesocial.R;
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

    private int mDpToPx05;
    private int mDpToPx8;
    private int mDpToPx10;
    private int mDpToPx12;
    private int mDpToPx24;
    private int mDpToPx56;
    private FollowPresenter2 mPresenter;
    private List<UserSimple> mList = new ArrayList<>();
    /**
     * Start of the shown window of mList. After setUserList it equals mEndIndex (4 for a full
     * page), and refreshUserView sets it to the previous mEndIndex.
     */
    private int mStartIndex;
    /**
     * Maximum number of user cells per page.
     */
    private static int P_SIZE = 4;
    /**
     * Index one past the last user examined for the current page; the next refresh resumes from
     * here.
     */
    private int mEndIndex;
    /**
     * Set while refreshUserView runs, so the refresh button's click handler skips a nested
     * refresh.
     */
    private boolean mIsRefresh;
    /**
     * Width of one nickname label: a quarter of the screen width, less 10 dp per cell.
     */
    private int mWidth;
    private Context mContext;
    private LinearLayout mContentLayout;
    private RelativeLayout mLayoutTitle;
    private View mDrivderView;
    private View mUserLineView;
    private View mListLineView;
    /**
     * Follow buttons of the cells currently built, keyed by user id. It is cleared before every
     * rebuild, so while ids are distinct its size counts the cells added to the current page,
     * which the refresh loops use as their stop condition.
     */
    private Map<String, LoadingButton> mCurrentBtnMap = new HashMap<>();

    public SocialRecommendHeaderView(Context context) {
        super(context);
        init(context);
    }

    public SocialRecommendHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SocialRecommendHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setUserList(boolean  hasMore, List<UserSimple> list , boolean hasNeedRecommend) {
        if (list != null && list.size() != 0) {
            // The caller's list becomes mList and is shuffled in place, so the caller sees the new
            // order too.
            setRandomList(list);
            mCurrentBtnMap.clear();
            mStartIndex = 0;
            mIsRefresh = false;
            mContentLayout.removeAllViews();
            // Shows the first min(size, 4) users. mStartIndex and mEndIndex both end at that
            // count, for example 4 for a 10-user list.
            while (mStartIndex < Math.min(mList.size(), P_SIZE)) {
                mContentLayout.addView(getUserView(mList.get(mStartIndex), mStartIndex));
                mStartIndex++;
            }
            mEndIndex = mStartIndex;
            mLayoutTitle.setVisibility(VISIBLE);
            mContentLayout.setVisibility(VISIBLE);
            mUserLineView.setVisibility(VISIBLE);
        } else {
            mLayoutTitle.setVisibility(GONE);
            mContentLayout.setVisibility(GONE);
            mUserLineView.setVisibility(GONE);
        }

        if(hasNeedRecommend) {
            mSocialListView.setVisibility(VISIBLE);
            mListLineView.setVisibility(VISIBLE);
        }else {
            mSocialListView.setVisibility(GONE);
            mListLineView.setVisibility(GONE);
        }

        // When the new list is null or empty, mList keeps the previous users, so this divider
        // check and the visibility check below can still see them.
        if (mList != null && mList.size() != 0 && hasNeedRecommend) {
            mDrivderView.setVisibility(VISIBLE);
        } else {
            mDrivderView.setVisibility(GONE);
        }

        if(hasMore) {
            mOthersLayout.setVisibility(VISIBLE);
        }else {
            mOthersLayout.setVisibility(GONE);
        }

        // Only ever makes the header visible; nothing in this method hides it.
        if ((mList != null && mList.size() != 0) || hasNeedRecommend) {
            setVisibility(VISIBLE);
        }
    }

    private void setRandomList(List<UserSimple> list) {
        this.mList = list;
        Collections.shuffle(mList);
    }

    /**
     * Pages only when more than four users exist. If an unfollowed user lies outside the window,
     * the row is rebuilt from mEndIndex, skipping followed users until four cells exist or the
     * list ends. If the window has already reached the end, it restarts from 0. Traced with 10
     * unfollowed users: after setUserList, start and end are both 4. Successive refreshes show
     * users 4 to 7 (end 8), then 8 to 9 (end 10), then 0 to 3 (end 4).
     */
    private void refreshUserView() {
        if (mList != null && mList.size() > P_SIZE) {
            mIsRefresh = true;
            // When no unfollowed user lies outside the window, the current cells stay as they are.
            if (isHasFollowData()) {
                mCurrentBtnMap.clear();
                mContentLayout.removeAllViews();
                if (mList.size() > mEndIndex) {
                    mStartIndex = mEndIndex;
                    while (mEndIndex < mList.size() && mCurrentBtnMap.size() < P_SIZE) {
                        UserSimple mUserSimple = mList.get(mEndIndex);
                        if (!mUserSimple.isFollow()) {
                            mContentLayout.addView(getUserView(mUserSimple, mEndIndex));
                        }
                        mEndIndex++;
                    }
                } else {
                    mStartIndex = 0;
                    mEndIndex = 0;
                    while (mEndIndex < mList.size() && mCurrentBtnMap.size() < P_SIZE) {
                        UserSimple mUserSimple = mList.get(mEndIndex);
                        if (!mUserSimple.isFollow()) {
                            mContentLayout.addView(getUserView(mUserSimple, mEndIndex));
                        }
                        mEndIndex++;
                    }
                }

                // If every user examined was followed, no cell was added, so the first four users
                // are shown regardless of follow state. For example, with window 4 to 8, an
                // unfollowed user at 2 and users 8 and 9 followed, this branch shows users 0 to 3.
                if (mCurrentBtnMap.size() == 0) {
                    mStartIndex = 0;
                    mEndIndex = 0;
                    while (mEndIndex < Math.min(mList.size(), P_SIZE)) {
                        mContentLayout.addView(getUserView(mList.get(mEndIndex), mEndIndex));
                        mEndIndex++;
                    }
                }
            }
            mIsRefresh = false;
        }
    }

    /**
     * Returns true when any user before mStartIndex, or at or after mEndIndex, is unfollowed.
     * Right after setUserList both indexes are equal, so the whole list is scanned.
     */
    private boolean isHasFollowData() {
        boolean hasFollowData = false;
        if (mList != null) {
            for (int i = 0; i < mStartIndex; i++) {
                if (!mList.get(i).isFollow()) {
                    hasFollowData = true;
                    break;
                }
            }

            if (!hasFollowData) {
                for (int i = mEndIndex; i < mList.size(); i++) {
                    if (!mList.get(i).isFollow()) {
                        hasFollowData = true;
                        break;
                    }
                }
            }
        }

        return hasFollowData;
    }

    /**
     * Updates the follow flag of every list entry with this id, so later pages build the right
     * button, then restyles the button if that user's cell is currently shown. Nothing happens for
     * a null or empty list or a null or empty id.
     */
    public void setFollowBtn(boolean isFollowed, String userId) {
        if (mList != null && mList.size() != 0 && !TextUtils.isEmpty(userId)) {
            for (UserSimple user : mList) {
                if (TextUtils.equals(userId, user.getId())) {
                    user.setFollow(isFollowed);
                }
            }

            if (mCurrentBtnMap.containsKey(userId)) {
                LoadingButton btn = mCurrentBtnMap.get(userId);
                if (isFollowed) {
                    // The label set here is what the follow button's click handler compares, so a
                    // followed label stops that button from sending further follow requests.
                    btn.setButtonText(R.string.followed_already);
                    btn.setButtonTextColor(R.color.liveitem_title_place);
                    btn.setProgressBarColor(R.color.liveitem_title_place);
                } else {
                    btn.setButtonText(R.string.add_follow);
                    btn.setButtonTextColor(R.color.colorAccent_titlebar);
                    btn.setProgressBarColor(R.color.colorAccent_titlebar);
                }
            }
        }
    }

    private void init(final Context context) {
        mContext = context;
        mDpToPx05 = DensityUtil.dpToPx(0.5f);
        mDpToPx8 = DensityUtil.dpToPx(8);
        mDpToPx10 = DensityUtil.dpToPx(10);
        mDpToPx12 = DensityUtil.dpToPx(12);
        mDpToPx24 = DensityUtil.dpToPx(24);
        mDpToPx56 = DensityUtil.dpToPx(56);

        int width = DensityUtil.getScreenWidth(mContext);
        // Example: if 10 dp is 30 px on a 1080 px screen, each cell is (1080 - 120) / 4 = 240 px
        // wide.
        mWidth = (width - mDpToPx10 * 4) / 4;

        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        mLayoutTitle = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        TextView title = new TextView(context);
        title.setText(mContext.getString(R.string.money_hot_person_title));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.home_black));
        title.setGravity(Gravity.CENTER);
        title.setPadding(mDpToPx12, mDpToPx8, mDpToPx12, mDpToPx8);
        title.setLayoutParams(layoutParams);
        title.getPaint().setFakeBoldText(true);

        RelativeLayout.LayoutParams two = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        two.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        two.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        TextView mChangeList = new TextView(context);
        mChangeList.setText(mContext.getString(R.string.refresh_next));
        mChangeList.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mChangeList.setTextColor(ContextCompat.getColor(getContext(), R.color.liveitem_title_place));
        mChangeList.setGravity(Gravity.CENTER);
        mChangeList.setPadding(mDpToPx10, mDpToPx10, mDpToPx10, mDpToPx10);
        mChangeList.setLayoutParams(two);
        // Refresh taps are dropped while a refresh is running, and each accepted tap records a
        // statistics event.
        mChangeList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.throttleClick(v, 300);
                if(!mIsRefresh){
                    refreshUserView();
                    StatisticsManager.getInstance().putButtonData("lkq.hyp");
                }
            }
        });

        mLayoutTitle.addView(title);
        mLayoutTitle.addView(mChangeList);

        // This LayoutParams object is shared by mUserLineView and mListLineView: a 0.5 dp line
        // inset 12 dp from the left.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, mDpToPx05);
        lineParams.setMargins(mDpToPx12, 0, 0, 0);
        mUserLineView = new View(context);
        mUserLineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_divider));
        mUserLineView.setLayoutParams(lineParams);

        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.HORIZONTAL);
        mContentLayout.setWeightSum(4);
        mContentLayout.setPadding(mDpToPx24, mDpToPx8, mDpToPx24, mDpToPx12);

        LayoutParams lineParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, mDpToPx10);
        mDrivderView = new View(context);
        mDrivderView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_divider));
        mDrivderView.setLayoutParams(lineParams1);

        mSocialListView = new TextView(context);
        mSocialListView.setText(mContext.getString(R.string.social_recommend_title));
        mSocialListView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mSocialListView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_black));
        mSocialListView.setPadding(mDpToPx10, mDpToPx10, mDpToPx10, mDpToPx10);
        mSocialListView.getPaint().setFakeBoldText(true);

        mListLineView = new View(context);
        mListLineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_divider));
        mListLineView.setLayoutParams(lineParams);


        // The order of the children fixes the vertical layout: others notice, title row, line,
        // user row, thick divider, recommend title, line.
        addView(getOthersLayout());
        addView(mLayoutTitle);
        addView(mUserLineView);
        addView(mContentLayout);
        addView(mDrivderView);
        addView(mSocialListView);
        addView(mListLineView);
    }

    private LinearLayout mOthersLayout;
    private TextView mSocialListView;

    /**
     * Builds the others notice, a 60 dp text band over a 10 dp divider, hidden until setUserList
     * receives hasMore. Its local divider is separate from the mDrivderView field that setUserList
     * toggles.
     */
    private View getOthersLayout(){
        mOthersLayout = new LinearLayout(mContext);
        mOthersLayout.setOrientation(VERTICAL);
        TextView title = new TextView(mContext);
        title.setText(mContext.getString(R.string.social_recommend_others));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
        title.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.tran70_white));
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mDpToPx10 * 6));

        LayoutParams lineParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, mDpToPx10);
        View  mDrivderView = new View(mContext);
        mDrivderView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_divider));
        mDrivderView.setLayoutParams(lineParams1);

        mOthersLayout.addView(title);
        mOthersLayout.addView(mDrivderView);
        mOthersLayout.setVisibility(GONE);
        return mOthersLayout;
    }
    /**
     * Builds one user cell, with the avatar over the nickname over the follow button, and
     * registers its button in mCurrentBtnMap under the user's id.
     */
    private View getUserView(final UserSimple userSimple, int position) {
        LinearLayout mView = new LinearLayout(mContext);
        mView.setOrientation(VERTICAL);
        mView.setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout imgLayout = new FrameLayout(mContext);
        // Circle rounding turns the 60 dp avatar into a round image.
        GenericDraweeHierarchy roundingParams = GenericDraweeHierarchyBuilder.newInstance(getResources()).setRoundingParams(RoundingParams.asCircle()).build();
        SimpleDraweeView imageView = new SimpleDraweeView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setHierarchy(roundingParams);
        imageView.setImageURI(Uri.parse(userSimple.getAvatarUrl()));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mDpToPx10 * 6, mDpToPx10 * 6);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(layoutParams);

        // The badge is 16 dp, pinned bottom-right with an 8 dp right margin, and is added only
        // when hasIdentifyBadge accepts the user's identify value.
        ImageView mIdentifyV = new ImageView(mContext);
        mIdentifyV.setBackgroundResource(VipTagResources.getVipSquareIcon(userSimple.getIdentify()));
        FrameLayout.LayoutParams identifyParam = new FrameLayout.LayoutParams(mDpToPx8 * 2, mDpToPx8 * 2);
        identifyParam.setMargins(0, 0, mDpToPx8, 0);
        identifyParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        TextView nick = new TextView(mContext);
        nick.setText(RelatedUserNames.getInstance().getNameOrDefault(userSimple.getId(), userSimple.getNickname()));
        nick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        nick.setTextColor(ContextCompat.getColor(getContext(), R.color.black_light));
        nick.setEllipsize(TextUtils.TruncateAt.END);
        nick.setSingleLine();
        nick.setPadding(0, mDpToPx8 / 2, 0, mDpToPx10);
        nick.setGravity(Gravity.CENTER);

        LayoutParams btnLayoutParams = new LayoutParams(mDpToPx56, mDpToPx24);
        btnLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        LoadingButton btn_follow = new LoadingButton(mContext);
        btn_follow.setTextSize(mDpToPx12);
        if (userSimple.isFollow()) {
            btn_follow.setButtonTextColor(R.color.liveitem_title_place);
            btn_follow.setProgressBarColor(R.color.liveitem_title_place);
            btn_follow.setText(mContext.getString(R.string.followed_already));
        } else {
            btn_follow.setButtonTextColor(R.color.colorAccent_titlebar);
            btn_follow.setProgressBarColor(R.color.colorAccent_titlebar);
            btn_follow.setText(mContext.getString(R.string.add_follow));
        }
        btn_follow.setBackgroundResource(R.drawable.trans_btn_with_border_gray);
        btn_follow.setGravity(Gravity.CENTER);
        btn_follow.setLayoutParams(btnLayoutParams);
        btn_follow.setLoadingText(" ");
        btn_follow.setProgressBarColor(R.color.colorAccent);
        btn_follow.setmProgressRadius(16);
        // Only a button currently labelled with the add-follow string starts a request. It shows
        // loading and calls mPresenter.follow, so setFollowPresenter must have been called first.
        btn_follow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ((LoadingButton) v).getButtonText();
                if (mContext.getString(R.string.add_follow).equals(text)) {
                    ((LoadingButton) v).showLoading();
                    mPresenter.follow(userSimple.getId(), -1);
                }
            }
        });

        // Registering here lets setFollowBtn restyle this button and lets the refresh loops count
        // cells; a second cell with the same id replaces the first entry.
        mCurrentBtnMap.put(userSimple.getId(), btn_follow);

        imgLayout.addView(imageView);
        if(ImageUrlUtil.hasIdentifyBadge(userSimple.getIdentify())) {
            imgLayout.addView(mIdentifyV, identifyParam);
        }
        // Tapping the avatar reports the user's id and avatar URL when a listener is set.
        imgLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnUserClickListener != null) {
                    mOnUserClickListener.onUserClick(userSimple.getId(), userSimple.getAvatarUrl());
                }
            }
        });

        mView.addView(imgLayout);
        // The nickname is fixed to mWidth, so a long name is cut with an ellipsis on a single
        // line.
        mView.addView(nick, new LayoutParams(mWidth, LayoutParams.WRAP_CONTENT));
        mView.addView(btn_follow);
        return mView;
    }

    public void setFollowPresenter(FollowPresenter2 followPresenter) {
        mPresenter = followPresenter;
    }

    private OnUserClickListener mOnUserClickListener;

    public void setOnUserClickListener(OnUserClickListener listener) {
        mOnUserClickListener = listener;
    }

    public interface OnUserClickListener {
        void onUserClick(String userId, String avartaUrl);
    }
}

/*
 * Header row of a social post showing the author's avatar, nickname, post time, a follow button, a
 * more-options button and a check-state tip. setData fills the views and calls setType, which
 * decides which of the follow and options buttons show for detail or list mode. Follow requests go
 * through a FollowPresenter2 that exists only while the view is attached. It reports back through
 * the FollowView callbacks, which update the author's follow flag on the stored record and restyle
 * the button. Avatar and nickname clicks open the author's home page, and the options button
 * forwards the record to an external listener.
 */
package com.elveza.modulesocial.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.presenter.FollowPresenter2;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.view.FollowView;
import com.elveza.modulesocial.R;

public class SocialUserInfoHeaderView extends RelativeLayout implements View.OnClickListener, FollowView {

    private AvatarLevelViewFresco mAvatar;
    private TextView mNickname;
    private TextView mPostTime;
    private MsgView mFollowMsg;
    private ImageView mOpImg;
    private TextView mCheckTip;
    private LoadingButton mPublishTip;
    private RecordEntity mRecordEntity;
    private OnMoreOpClickListener mListener;
    /**
     * When true, setData hides the options button after setType has run, whatever mode was chosen.
     */
    private boolean mIsRecommend;
    private boolean mIsFromSocialList;
    /**
     * Exists only after the view has been attached to a window.
     */
    protected FollowPresenter2 mFollowPresenter;

    public SocialUserInfoHeaderView(Context context) {
        this(context, null);
    }

    public SocialUserInfoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findView();
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new presenter is created on each attach, paired with the unregister call on detach.
        mFollowPresenter = new FollowPresenter2(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFollowPresenter != null) {
            mFollowPresenter.unregister();
        }
    }

    public void setTimeVisible(int visible) {
        mPostTime.setVisibility(visible);
    }

    private void findView() {
        mAvatar = findViewById(R.id.avatar);
        mNickname = findViewById(R.id.nickname);
        mPostTime = findViewById(R.id.time);
        mFollowMsg = findViewById(R.id.follow);
        mOpImg = findViewById(R.id.social_op);
        mCheckTip = findViewById(R.id.check_state);
        mPublishTip = findViewById(R.id.social_failed_status);
    }

    private void initView() {
        mNickname.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        mFollowMsg.setOnClickListener(this);
        mOpImg.setOnClickListener(this);
    }

    public void setIsFromSocialList(boolean isFromSocialList) {
        mIsFromSocialList = isFromSocialList;
    }

    public void setIsRecommend(boolean isRecommend) {
        mIsRecommend = isRecommend;
    }

    @Override
    public void onClick(View view) {
        ClickUtil.checkClick(view);
        if (view.getId() == R.id.nickname ||
                view.getId() == R.id.avatar) {
            if (mRecordEntity != null) {
                AppNavigator.openHostHomeFromList(getContext(), mRecordEntity.getAnchor().getId(),
                        mRecordEntity.getAnchor().getAvatarUrl(), mIsFromSocialList);
            }
        } else if (view.getId() == R.id.follow) {
            if (mRecordEntity != null) {
                // The follow result arrives asynchronously in onFollowSucceed or onFollowFailed,
                // which update the button.
                mFollowPresenter.follow(mRecordEntity.getAnchor().getId(), -1);
            }
        } else if (view.getId() == R.id.social_op) {
            if(mListener != null){
                mListener.onMoreOpClicked(view, mRecordEntity);
            }
        }
    }

    public void setType(boolean isDetail) {
        // Needs a stored record and a current user. Detail mode shows the follow button only for
        // other authors and never the options button; list mode does the reverse.
        if (isDetail) {
            if (mRecordEntity.getAnchor().getId().equals(UserManager.getUser2().getId())) {
                mFollowMsg.setVisibility(GONE);
                mOpImg.setVisibility(GONE);
            } else {
                mFollowMsg.setVisibility(VISIBLE);
                mOpImg.setVisibility(GONE);
            }
        } else {
            mFollowMsg.setVisibility(GONE);
            mOpImg.setVisibility(VISIBLE);
        }
    }

    public void setData(RecordEntity item) {
        setData(item, true);
    }

    public void setData(RecordEntity item, boolean isDetail) {
        if (item != null) {
            mPublishTip.showButtonText();
            mPublishTip.setVisibility(GONE);
            // The avatar is reloaded only when the URL differs from the previous record's, so
            // rebinding the same author does not refetch the image.
            if(mRecordEntity == null || !item.getAnchor().getAvatarUrl().equals(mRecordEntity.getAnchor().getAvatarUrl())){
                mAvatar.setSmallAvatarUrl(item.getAnchor().getAvatarUrl());
                mAvatar.setIdentify(item.getAnchor().getIdentify());
            }

            mRecordEntity = item;
            mNickname.setText(RelatedUserNames.getInstance()
                    .getNameOrDefault(item.getAnchor().getId(), item.getAnchor().getNickname()));
            // Falls back to the live start time when the post time is empty.
            mPostTime.setText(TextUtils.isEmpty(item.getPostTime()) ? item.getLiveStartTime() : item.getPostTime());
            setType(isDetail);
            // Runs after setType, so recommend mode or an author id type of 1 hides the options
            // button in either mode.
            if (mIsRecommend || item.getAnchor().getIdType() == 1) {
                mOpImg.setVisibility(GONE);
            }

            // The check-state tip shows only when the list state is 5 and is hidden for any other
            // value.
            if (mRecordEntity.getListState() == 5) {
                mCheckTip.setVisibility(VISIBLE);
            } else {
                mCheckTip.setVisibility(GONE);
            }
            updateFollowState();
        }
    }

    public void setNicknameColor() {
        mNickname.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
    }

    public void updateCancelSucceed(String id) {
        // Callers report an unfollow by author id; it is ignored unless the id matches this
        // record's author.
        if (mRecordEntity.getAnchor().getId().equals(id)) {
            mRecordEntity.getAnchor().setIsFollow(false);
            updateFollowState();
        }

    }

    private void updateFollowState() {
        // A followed author gets a disabled, gray "followed" button; otherwise the button is
        // enabled, in accent color, and offers to follow.
        boolean isFollow = mRecordEntity.getAnchor().isIsFollow();
        mFollowMsg.setEnabled(!isFollow);
        mFollowMsg.setText(isFollow ? R.string.followed_already : R.string.add_follow);
        mFollowMsg.setTextColor(ContextCompat.getColor(getContext(), isFollow ? R.color.home_gray_8 : R.color.colorAccent));
    }

    @Override
    public void onFollowSucceed(String msg) {
        ToastUtil.show("");
        // Updates the shared author object on the record, so later rebinds of the same record also
        // show it as followed.
        mRecordEntity.getAnchor().setIsFollow(true);
        updateFollowState();
    }

    @Override
    public void onFollowFailed(String msg, String code) {
        ToastUtil.show(msg);
    }

    @Override
    public void onCancelFollowSucceed(String id) {
    }

    @Override
    public void onCancelFollowFailed(String msg, String code) {

    }

    public void setOnMoreClickListener(OnMoreOpClickListener listener) {
        this.mListener = listener;
    }

    public interface OnMoreOpClickListener{
        public void onMoreOpClicked(View view, RecordEntity recordEntity);
    }
}

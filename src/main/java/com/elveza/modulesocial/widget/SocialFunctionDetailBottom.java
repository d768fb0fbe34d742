/*
 * A bottom action bar for a social item detail that sends share, like, comment and reward taps to
 * a listener. After inflation, onFinishInflate looks up the child views by id and makes this view
 * their click handler. onClick matches the tapped view's id to one of four groups and calls
 * FunctionBottomClickListener with fields of the RecordEntity given to
 * setFunctionBottomClickListener, which should be set before taps arrive. Like taps also update
 * the icon here and notify a separate FunctionBottomLikeClick listener. setBottomActionNum and
 * setLikeState refresh counts and the icon from outside.
 */
package com.elveza.modulesocial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.live.ui.anim.ElasticInterpolator;
import com.elveza.modulesocial.R;

public class SocialFunctionDetailBottom extends LinearLayout implements View.OnClickListener {

    private View mDoShare;
    private View mDoLike;
    private View mDoComment;
    private View mDoReward;

    private TextView mTvLikeNum;
    private TextView mTvCommentNum;
    private TextView mRewardNum;

    private ImageView mLikeImg;
    private ImageView mCommentImg;
    private ImageView mRewardImg;

    private FunctionBottomClickListener mClickListener;
    /**
     * Entity whose id, type and anchor feed every listener call; it is null until
     * setFunctionBottomClickListener runs.
     */
    private RecordEntity mChannel;
    /**
     * Position of this item, passed unchanged to onLikeClick.
     */
    private int mSocialPos;

    public SocialFunctionDetailBottom(Context context) {
        this(context, null);
    }

    public SocialFunctionDetailBottom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialFunctionDetailBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views can only be found once inflation has finished, so the lookups in init run
        // here rather than in the constructors.
        init();
    }

    private void init() {
        mDoShare = findViewById(R.id.social_do_share);
        mDoLike = findViewById(R.id.social_do_like);
        mDoComment = findViewById(R.id.social_do_comment);
        mDoReward = findViewById(R.id.social_do_reward);

        mTvLikeNum = (TextView) findViewById(R.id.tv_like_num);
        mTvCommentNum = (TextView) findViewById(R.id.tv_comment_num);

        mLikeImg = (ImageView) findViewById(R.id.social_like_img);
        mCommentImg = (ImageView) findViewById(R.id.social_comment_img);
        mRewardImg = (ImageView) findViewById(R.id.social_reward_img);
        mRewardNum = (TextView) findViewById(R.id.tv_gift_num);

        mDoShare.setOnClickListener(this);
        mDoLike.setOnClickListener(this);
        mDoComment.setOnClickListener(this);
        mDoReward.setOnClickListener(this);

        // Icons and count labels get the same handler as their containers, so a tap on any of them
        // reaches the matching branch in onClick by id.
        mTvLikeNum.setOnClickListener(this);
        mLikeImg.setOnClickListener(this);
        mCommentImg.setOnClickListener(this);
        mTvCommentNum.setOnClickListener(this);

        mRewardImg.setOnClickListener(this);
        mRewardNum.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        ClickUtil.throttleClick(v, 1000);
        // The container, icon and count of each action are treated as one target by comparing view
        // ids.
        if(v.getId() == mDoComment.getId() || v.getId() == mCommentImg.getId() || v.getId() == mTvCommentNum.getId()) {
            if(mClickListener != null) {
                mClickListener.onCommentClick(mChannel.getId()+"", mChannel.getType(), mChannel.getAnchor().getId(), mChannel);
            }
        } else if (v.getId() == mDoShare.getId()) {
            if(mClickListener != null) {
                // A RecordEntity is passed where Channel is declared, so RecordEntity is a Channel
                // subtype.
                mClickListener.onShareClick(mChannel);
            }
        } else if (v.getId() == mDoLike.getId() || v.getId() == mLikeImg.getId() || v.getId() == mTvLikeNum.getId()) {
            if (mClickListener != null) {
                // Only an unliked item gets the pressed icon and the bounce. The entity's own like
                // flag is not changed here, so onLikeClick receives the value it held before this
                // tap (false on a first like), and the position argument is always 0.
                if(!mChannel.isLike()){
                    setLikeState(true);
                    startScaleAnimation();
                }
                mClickListener.onLikeClick(mChannel.getId()+"", 0, mChannel.getType(), mChannel.isLike(), mSocialPos);
            }
            // This second listener runs whether or not mClickListener is set, and it reads
            // mChannel's id directly.
            if (mTmpListener != null) {
                mTmpListener.onLikeClick(mChannel.getId());
            }
        }else if (v.getId() == mDoReward.getId() || v.getId() == mRewardImg.getId() || v.getId() == mRewardNum.getId()) {
            if (mClickListener != null) {
                mClickListener.onRewardClick(mChannel.getId() + "", mChannel.getAnchor().getId());
            }
        }
    }

    public void setFunctionEnable() {
        setVisibility(View.VISIBLE);
    }

    public void setFunctionDisable() {
        setVisibility(View.GONE);
    }

    public void setFunctionBottomClickListener(FunctionBottomClickListener listener, RecordEntity urlInfo, int socialPos) {
        mClickListener = listener;
        mChannel = urlInfo;
        mSocialPos = socialPos;
    }

    /**
     * Each count shows as a number when positive and otherwise falls back to a label string. For
     * example, (0, 12, 0) shows the like and gift labels with "12" for comments.
     */
    public void setBottomActionNum(int likeNum, int commentNum, int rewardNum) {
        if (likeNum > 0) {
            mTvLikeNum.setText(String.valueOf(likeNum));
        } else {
            mTvLikeNum.setText(R.string.like_title);
        }
        if (commentNum > 0) {
            mTvCommentNum.setText(String.valueOf(commentNum));
        } else {
            mTvCommentNum.setText(R.string.comment);
        }
        if(rewardNum > 0) {
            mRewardNum.setText(String.valueOf(rewardNum));
        }else {
            mRewardNum.setText(R.string.gift);
        }
    }

    /**
     * Only swaps the icon drawable; it neither animates nor changes the entity's like flag.
     */
    public void setLikeState(boolean mIsLike) {
        if (mIsLike) {
            mLikeImg.setImageResource(R.drawable.btn_circle_support_pressed);
        } else {
            mLikeImg.setImageResource(R.drawable.btn_circle_support_normal);
        }

    }
    public interface FunctionBottomClickListener {
        void onLikeClick(String channelId, int position, int type, boolean islike, int socialPos);
        void onCommentClick(String videoId, int type, String authorId, RecordEntity channel);
        void onShareClick(Channel info);
        void onRewardClick(String videoId, String anchor);

    }
    public interface FunctionBottomLikeClick {
        void onLikeClick(int id);
    }
    private FunctionBottomLikeClick mTmpListener;
    public void setLikeClick(FunctionBottomLikeClick listener) {
        mTmpListener = listener;
    }

    private void startScaleAnimation() {
        // The loaded resource is cast to ScaleAnimation, so it has to define a scale animation.
        // The 800 duration set here replaces its own, and fill-after keeps the icon at the final
        // scale.
        ScaleAnimation animScale1 = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_stock_video);
        animScale1.setDuration(800);
        animScale1.setFillAfter(true);
        animScale1.setInterpolator(new ElasticInterpolator(2, 0.3f));
        mLikeImg.startAnimation(animScale1);
    }

}

/*
 * A bottom bar with share, like, comment and reward icons that forwards each tap to a
 * FunctionBottomClickListener, together with data from the stored RecordEntity.
 * setFunctionBottomClickListener supplies the listener, the entity and the item position. It must
 * run before any icon is tapped, because onClick reads the entity directly. Tapping like on an
 * unliked entity switches the icon to its liked look and plays an elastic scale animation before
 * the listener is called.
 */
package com.elveza.emlive.social.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.emlive.R;
import com.elveza.emlive.common.anim.ElasticInterpolator;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

public class SocialFunctionDetailBottom extends RelativeLayout implements View.OnClickListener {

    private ImageView mDoShare;
    private ImageView mDoLike;
    private ImageView mDoComment;
    private ImageView mDoReward;
    private FunctionBottomClickListener mClickListener;
    /**
     * Set only through setFunctionBottomClickListener. onClick reads it without a null check, so a
     * tap before that call throws.
     */
    private RecordEntity mChannel;
    private int mSocialPos;

    public SocialFunctionDetailBottom(Context context) {
        super(context);
        init(context);
    }

    public SocialFunctionDetailBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SocialFunctionDetailBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.partial_social_detail_bottom, this, true);
        mDoShare = (ImageView) view.findViewById(R.id.social_do_share);
        mDoLike = (ImageView) view.findViewById(R.id.social_do_like);
        mDoComment = (ImageView) view.findViewById(R.id.social_do_comment);
        mDoReward = (ImageView) view.findViewById(R.id.social_do_reward);

        mDoShare.setOnClickListener(this);
        mDoLike.setOnClickListener(this);
        mDoComment.setOnClickListener(this);
        mDoReward.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch does nothing when no listener is set. The comment and reward branches also
        // read the entity's anchor, so it must be non-null.
        if (v.getId() == R.id.social_do_comment) {
            if (mClickListener != null) {
                mClickListener.onCommentClick(String.valueOf(mChannel.getId()), mChannel.getType(), mChannel.getAnchor().getId(), mChannel);
            }
        } else if (v.getId() == R.id.social_do_share) {
            if (mClickListener != null) {
                // A RecordEntity is passed where the interface declares Channel, so RecordEntity
                // must be assignable to Channel.
                mClickListener.onShareClick(mChannel);
            }
        } else if (v.getId() == R.id.social_do_like) {
            if (mClickListener != null) {
                // Only the icon and animation change here, and the entity's like flag is left as
                // it was. The listener therefore receives the state from before the tap, for
                // example false on the first like. Tapping an already-liked entity changes nothing
                // visually but still calls the listener.
                if (!mChannel.isLike()) {
                    setLikeState(true);
                    startScaleAnimation();
                }
                // The pos argument is always 0, and the caller's position travels in socialPos
                // instead.
                mClickListener.onLikeClick(String.valueOf(mChannel.getId()), 0, mChannel.getType(), mChannel.isLike(), mSocialPos);
            }
        } else if (v.getId() == R.id.social_do_reward) {
            if (mClickListener != null) {
                mClickListener.onRewardClick(String.valueOf(mChannel.getId()), mChannel.getAnchor().getId());
            }
        }
    }

    /**
     * Shows the bar. The matching disable method uses GONE, so the bar gives up its layout space
     * while hidden.
     */
    public void setFunctionEnable() {
        setVisibility(View.VISIBLE);
    }

    public void setFunctionDisable() {
        setVisibility(View.GONE);
    }

    /**
     * 设置四个图标的监听器
     */
    public void setFunctionBottomClickListener(FunctionBottomClickListener clickListener, RecordEntity channel, int socialPos) {
        mClickListener = clickListener;
        mChannel = channel;
        mSocialPos = socialPos;
    }

    public interface FunctionBottomClickListener {
        public void onLikeClick(String materialId, int pos, int type, boolean isLiked, int socialPos);

        public void onShareClick(Channel channel);

        public void onCommentClick(String chnannelId, int type, String hostId, RecordEntity channel);

        public void onRewardClick(String materialId, String anchorId);
    }

    /**
     * 设置打赏图标的状态
     */
    public void setRewardState(boolean isReward) {
        // Only the reward icon changes. No listener is called.
        if (isReward) {
            mDoReward.setImageResource(R.drawable.bg_btn_social_reward_yes);
        } else {
            mDoReward.setImageResource(R.drawable.bg_btn_social_reward);
        }
    }

    /**
     * 设置点赞图标的状态
     */
    public void setLikeState(boolean isLike) {
        if (isLike) {
            mDoLike.setImageResource(R.drawable.btn_circle_support_pressed);
        } else {
            mDoLike.setImageResource(R.drawable.btn_circle_support_normal);
        }
    }

    private void startScaleAnimation() {
        ScaleAnimation scaleAnim = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_stock_video);
        // These settings replace any duration from the XML animation. fillAfter keeps the icon at
        // the animation's final scale once it ends.
        scaleAnim.setDuration(800);
        scaleAnim.setFillAfter(true);
        scaleAnim.setInterpolator(new ElasticInterpolator(2, 0.3f));
        mDoLike.startAnimation(scaleAnim);
    }
}

/*
 * Detail header for a video-on-demand post, built on BaseSocialDetailHeader. It shows the author
 * row, the title text with its tag flexbox, and a center-cropped cover image. setData binds all of
 * these and installs a cover click handler. That handler first notifies an optional cover
 * listener, then either calls an optional close listener or opens the VOD player for the record.
 * setDeletedView hides every content view and leaves only the author row visible.
 */
package com.elveza.modulesocial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.live.ui.MsgView;
import com.elveza.modulebase.module.callback.FragmentListener;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulesocial.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;

public class VodSocialDetailHeader extends BaseSocialDetailHeader {

    private TextView mVodTitle;
    private SimpleDraweeView mVodCover;
    private ImageView mPauseImg;
    private OnVodCoverClickedListener mListener;
    private MsgView mVodStatus;
    private FlexboxLayout mFlexboxLayout;
    private FragmentListener mOnVodDetailCloseListener;

    public VodSocialDetailHeader(Context context) {
        this(context, null);
    }

    public VodSocialDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the base class has handled inflation, then looks up the views that this
        // layout adds.
        initView();
    }

    @Override
    public void setDeletedView() {
        mUserHeaderView.setVisibility(VISIBLE);
        mVodTitle.setVisibility(GONE);
        mVodCover.setVisibility(GONE);
        mVodStatus.setVisibility(GONE);
        mPauseImg.setVisibility(GONE);
    }

    @Override
    public boolean isBaseHeader() {
        return false;
    }

    private void initView() {
        // mUserHeaderView is a base-class field, so it is assigned here from this layout's
        // author-row view.
        mUserHeaderView = findViewById(R.id.social_user_info_header);
        mVodTitle = findViewById(R.id.live_name);
        mVodCover = findViewById(R.id.live_video_cover);
        mVodStatus = findViewById(R.id.live_item_status);
        mPauseImg = findViewById(R.id.pause_img);
        mFlexboxLayout = findViewById(R.id.flex_box);
    }

    @Override
    public void setOnVodDetailCloseListener(FragmentListener onVodDetailCloseListener) {
        this.mOnVodDetailCloseListener = onVodDetailCloseListener;
    }

    @Override
    public void setData(final RecordEntity recordEntity) {
        super.setData(recordEntity);
        // The single-argument setData binds the author row in detail mode.
        mUserHeaderView.setData(recordEntity);
        setSocialText(recordEntity, mVodTitle, mFlexboxLayout);
        RecordViewUtils.loadImage(mVodCover, recordEntity.getRecordImgUrl(), R.drawable.img_home_default_002,
                ScreenUtils.dipToPx(DensityUtil.dpToPx(24f)), "640", ScalingUtils.ScaleType.CENTER_CROP);
        // The listener is replaced on each setData and captures that call's record, so a click
        // always opens the latest bound video.
        mVodCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtil.checkClick(view);
                if(mListener != null){
                    mListener.onVodClicked();
                }
                // When a close listener is set, it takes precedence over opening the player; the
                // cover listener is notified in both cases.
                if(mOnVodDetailCloseListener != null){
                    mOnVodDetailCloseListener.onClose();
                } else {
                    AppNavigator.openVodPlayer(getContext(),
                            recordEntity, "");
                }
            }
        });
    }

    @Override
    public void setOnVodCoverClickedListener(OnVodCoverClickedListener listener){
        this.mListener = listener;
    }

    public interface OnVodCoverClickedListener{
        public void onVodClicked();
    }
}

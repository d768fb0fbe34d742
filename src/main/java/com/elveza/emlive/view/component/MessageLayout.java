/*
 * A RelativeLayout that builds its child views in code and attaches only the LiveMessageLayout,
 * sized for portrait. Every constructor calls init, which creates four views and then adds that
 * one. The other three are created but not added to this layout.
 */
package com.elveza.emlive.view.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.live.ui.LiveMessageLayout;

public class MessageLayout extends RelativeLayout {

    /**
     * dp values passed through DensityUtil.dipToPx before use as a margin and a height.
     */
    private static final int PORT_MARGIN_LEFT_MSG_VIEW = 88;
    private static final int PORT_HEIGHT_MSG_VIEW = 144;

    private RelativeLayout mCommonGiftShowView;
    private LinearLayout mDanmulayout;
    private RelativeLayout mVipUserView;
    private LiveMessageLayout mLiveMessageView;

    public MessageLayout(Context context) {
        super(context);

        init();
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public MessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MessageLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    /**
     * initViews must come first; otherwise mLiveMessageView would still be null when
     * addViewsInPortraitMode adds it.
     */
    private void init() {
        initViews();
        addViewsInPortraitMode();
    }

    private void addViewsInPortraitMode(){
        // 聊天消息
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(PORT_HEIGHT_MSG_VIEW));
        // The PORT_MARGIN_LEFT value is applied as the right margin, leaving that gap on the right
        // of the message view.
        layoutParams.setMargins(0, 0, DensityUtil.dipToPx(PORT_MARGIN_LEFT_MSG_VIEW), 0);
        addView(mLiveMessageView, layoutParams);
    }

    private void addViewsInLandscapeMode(){

    }

    private void initViews() {
        // 动画礼物
        mCommonGiftShowView = new RelativeLayout(getContext());

        // 弹幕
        mDanmulayout = new LinearLayout(getContext());

        // vip信息
        mVipUserView = new RelativeLayout(getContext());

        // 消息信息
        mLiveMessageView = new LiveMessageLayout(getContext());
    }
}

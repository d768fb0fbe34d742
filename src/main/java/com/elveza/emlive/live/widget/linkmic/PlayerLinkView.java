/*
 * Viewer-side link-mic panel: it inflates a layout holding an apply/countdown button and a link
 * preview, and shows one or the other as the session moves from idle to waiting to linking. Each
 * phase is written into the static LinkMicStats. Clicks on either child come back through this
 * view's listener interfaces and are forwarded to the PlayerLinkListener, which must be set with
 * setPlayerLinkListener before any click arrives. onDestroy releases both children and returns the
 * shared state to idle.
 */
package com.elveza.emlive.live.widget.linkmic;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.live.state.LinkMicStats;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 观众连麦View
 */
public class PlayerLinkView extends RelativeLayout
        implements AddLinkMic.OnAddLinkMicClickListener, BaseLinkMicPreview.PreviewFunctionClickListener {
    public static final String TAG = PlayerLinkListener.class.getSimpleName();

    private AddLinkMic mAddLinkMic;
    private BaseLinkMicPreview mLinkView;

    private PlayerLinkListener mListener;

    public PlayerLinkView(Context context) {
        super(context);
        init();
    }

    public PlayerLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors share this setup. The layout must contain both ids with these child
     * types, or the casts fail. The shared link state starts at idle whenever a panel is built.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.player_link_view, this);
        mAddLinkMic = (AddLinkMic) findViewById(R.id.player_link_add);
        mLinkView = (BaseLinkMicPreview) findViewById(R.id.player_link_push);

        mAddLinkMic.setOnAddLinkMicClickListener(this);
        mLinkView.setPreviewFunctionClickListener(this);
        LinkMicStats.setState(LinkMicStats.STATE_IDLE);
    }

    /**
     * 显示倒计时，time不大于0时直接显示申请连麦按钮
     */
    public void showCountDown(int time) {
        mAddLinkMic.setVisibility(VISIBLE);
        // A preview that has not been dismissed still holds a request, so that request is cleared
        // before returning to the button. After reset() the dismiss flag is already set, and this
        // step is skipped.
        if (!mLinkView.getDismissState()) {
            mLinkView.removeRequest();
        }
        // For example, a time of 0 or -3 shows the apply button at once, while 10 starts the
        // countdown.
        if (time <= 0) {
            mAddLinkMic.showAddLinkMic();
        } else {
            mAddLinkMic.showCountDown(time);
        }
        LinkMicStats.setState(LinkMicStats.STATE_IDLE);
    }

    /**
     * 显示申请连麦按钮
     */
    public void showApplyLink() {

        if (!mLinkView.getDismissState()) {
            mLinkView.removeRequest();
        }

        mAddLinkMic.setVisibility(VISIBLE);
        mAddLinkMic.showAddLinkMic();
        LinkMicStats.setState(LinkMicStats.STATE_IDLE);
    }

    /**
     * 等待被连方处理连麦请求
     */
    public void showWaitingAnswered() {
        // While waiting for the other side to answer, only the preview is visible.
        mAddLinkMic.setVisibility(GONE);
        mLinkView.setVisibility(VISIBLE);
        mLinkView.showWaitingAnsweredView();
        LinkMicStats.setState(LinkMicStats.STATE_WAITING);
    }

    /**
     * 开始连麦
     */
    public void startLinking() {
        mAddLinkMic.setVisibility(GONE);
        mLinkView.setVisibility(VISIBLE);
        mLinkView.showLinking();
        LinkMicStats.setState(LinkMicStats.STATE_LINKING);
    }

    /**
     * 释放view的资源
     */
    public void onDestroy() {
        if (mAddLinkMic != null) {
            mAddLinkMic.onDestroy();
        }

        if (mLinkView != null) {
            mLinkView.onDestroy();
        }

        LinkMicStats.setState(LinkMicStats.STATE_IDLE);
    }

    /**
     * If the preview has no video view, this logs an error but still returns the value, so callers
     * can receive null.
     */
    public TXCloudVideoView getLinkMicVideoView() {
        if (mLinkView.getVideoView() == null) {
            LogUtil.e(TAG, "videoView == null");
        }
        return mLinkView.getVideoView();
    }

    public void startLoading() {
        mLinkView.showCover();
    }

    public void stopLoading() {
        mLinkView.removeCover();
    }

    @Override
    public void onSwitchCameraClick() {
        // mListener is used without a null check, so these four callbacks need
        // setPlayerLinkListener to have been called first.
        mListener.onLinkMicClickSwitchCamera();
    }

    @Override
    public void onGuestCancelRequest() {
        LogUtil.i("link", " onGuestCancelRequest");
        mListener.onLinkMicClickCancelRequest();
    }

    @Override
    public void onDisconnectLink() {
        LogUtil.i("link", " onDisconnectLink");
        mListener.onLinkMicClickDisconnect();
    }

    @Override
    public void onAddLinkMicClick() {
        mListener.onLinkMicClickApply();
    }

    public void setPlayerLinkListener(PlayerLinkListener listener) {
        this.mListener = listener;
    }

    /**
     * Hides both children and marks the preview dismissed, so a later showCountDown or
     * showApplyLink does not call removeRequest on it. Unlike the other transitions, it leaves
     * LinkMicStats unchanged.
     */
    public void reset() {
        mAddLinkMic.setVisibility(GONE);
        mLinkView.setVisibility(GONE);
        mLinkView.setDismissState(true);
    }

    public void setAddLinkLockState(boolean lock) {
        if (mAddLinkMic != null) {
            mAddLinkMic.setLockState(lock);
        }
    }

    /**
     * The offset is relative and adds up over calls: with x at 100, calls with 30 and then -10
     * leave it at 120.
     */
    public void updateAddLinkPos(int xPos) {
        if (mAddLinkMic != null) {
            mAddLinkMic.setX(mAddLinkMic.getX() + xPos);
        }
    }

    /**
     * Animates translationX between the given values. It returns null when the button is absent,
     * so the caller must check before starting the animation.
     */
    public Animator getAddLinkAnimator(float from, float to) {
        return mAddLinkMic != null ? ObjectAnimator.ofFloat(mAddLinkMic, "translationX", from, to) : null;
    }

    /**
     * The host implements this to act on the four user actions relayed from the children.
     */
    public interface PlayerLinkListener {
        void onLinkMicClickApply();

        void onLinkMicClickCancelRequest();

        void onLinkMicClickDisconnect();

        void onLinkMicClickSwitchCamera();
    }
}

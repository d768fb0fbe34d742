/*
 * Base preview card for a link-mic request. It inflates a layout with a video surface, avatar
 * cover, nickname, hint text and action buttons, and exposes methods that switch the card between
 * the waiting, linking and removed states. Button taps go to a single
 * PreviewFunctionClickListener, and disconnect passes through a confirmation dialog first.
 * removeRequest slides the card out and then calls the onRemoveEnd hook, which subclasses override
 * along with initView. mIsDismiss records whether a removal has started.
 */
package com.elveza.emlive.live.widget.linkmic;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.AnimationEndAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 请求连麦时的基本预览界面
 */
public class BaseLinkMicPreview extends RelativeLayout {

    protected TXCloudVideoView previewVideo;
    protected TextView nickName;
    protected TextView baseHint;
    protected SimpleDraweeView guestSimpleDraweeView;
    protected ImageView closeBtn;
    protected ImageView switchCameraBtn;
    protected View baseLinkMicBody;
    protected TextView agreeCancelBtn;
    protected DrawableCenterTextView disconnectLinkMicBtn;


    /**
     * Receives cancel, camera-switch and disconnect taps; each click handler checks it for null at
     * tap time, so it can be set or replaced after the handlers are wired.
     */
    protected PreviewFunctionClickListener previewListener;
    /**
     * Set to true when removeRequest starts, and cleared by showWaitingAnsweredView or
     * setDismissState.
     */
    private boolean mIsDismiss = false;


    public BaseLinkMicPreview(Context context) {
        super(context);
        initView();
    }

    public BaseLinkMicPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseLinkMicPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Called from every constructor, so an override runs before the subclass's own field
     * initializers; subclass fields it assigns must not also have initializers.
     */
    protected void initView() {
        View.inflate(getContext(), R.layout.partial_base_link_mic_preview, this);
        baseLinkMicBody = findViewById(R.id.link_mic_body);
        previewVideo = (TXCloudVideoView) findViewById(R.id.base_guest_preview);
        closeBtn = (ImageView) findViewById(R.id.link_mic_cancel);
        switchCameraBtn = (ImageView) findViewById(R.id.link_mic_camera_switch);
        baseHint = (TextView) findViewById(R.id.base_hint);
        agreeCancelBtn = (TextView) findViewById(R.id.cancel_agree_btn);
        disconnectLinkMicBtn = (DrawableCenterTextView) findViewById(R.id.disconnect_btn);
        guestSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.base_preview_img);
        nickName = (TextView) findViewById(R.id.guest_nick_name);
        // The disconnect button starts hidden; showLinking or a subclass reveals it.
        disconnectLinkMicBtn.setVisibility(GONE);
    }

    /**
     * 为互动按钮添加点击事件监听
     */
    private void setListener() {
        // Only wired by showWaitingAnsweredView; in that state this button reads as cancel and
        // withdraws the guest's request.
        agreeCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(previewListener != null) {
                    previewListener.onGuestCancelRequest();
                }
            }
        });
    }

    public void setSwitchCameraListener() {
        // Both the close and switch-camera buttons are hidden here, so the listener attached below
        // only fires once something makes the switch button visible again.
        closeBtn.setVisibility(GONE);
        switchCameraBtn.setVisibility(GONE);
        switchCameraBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(previewListener != null) {
                    previewListener.onSwitchCameraClick();
                }
            }
        });
    }


    public void showLinking() {
        //显示正在连麦界面
        setSwitchCameraListener();
        agreeCancelBtn.setVisibility(GONE);
        closeBtn.setVisibility(GONE);
        disconnectLinkMicBtn.setVisibility(VISIBLE);
        setDisconnectListener();
    }

    private void setDisconnectListener() {
        disconnectLinkMicBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (previewListener != null) {
                    // The null check comes before the dialog is built, so a tap with no listener
                    // shows nothing; once shown, the dialog closes only through its buttons
                    // because cancelable(false) blocks back presses and outside taps.
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                    builder.title(R.string.tishi).titleColor(ContextCompat.getColor(getContext(), R.color.black))
                            .content(R.string.disconnect_link_mic_hint)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Confirming only reports the disconnect; this method changes
                                    // no view state itself.
                                    previewListener.onDisconnectLink();
                                }
                            }).positiveText(R.string.sure).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).negativeText(R.string.cancel).cancelable(false);
                    MaterialDialog materialDialog = builder.build();
                    materialDialog.show();
                }
            }
        });
    }

    /**
     * 获取预览
     * @return TXCloudVideoView
     */
    public TXCloudVideoView getVideoView() {
        // Fetching the video surface also hides the base hint, so the hint text stops covering the
        // video once a caller starts rendering into it.
        baseHint.setVisibility(GONE);
        return previewVideo;
    }

    public void removeCover() {
        guestSimpleDraweeView.setVisibility(GONE);
    }

    public void showCover(){
        guestSimpleDraweeView.setVisibility(VISIBLE);
    }

    /**
     * 显示等待接通，初始化界面
     */
    public void showWaitingAnsweredView() {
        // Resets the dismiss flag so a card reused after removeRequest reports as not dismissed.
        mIsDismiss = false;
        switchCameraBtn.setVisibility(GONE);
        closeBtn.setVisibility(GONE);
        baseHint.setText(getContext().getString(R.string.waiting_linking_mic));
        agreeCancelBtn.setText(getContext().getString(R.string.cancel));
        agreeCancelBtn.setVisibility(VISIBLE);
        agreeCancelBtn.setBackgroundResource(R.drawable.bg_link_red);
        agreeCancelBtn.setGravity(Gravity.CENTER);
        disconnectLinkMicBtn.setVisibility(GONE);
        // Nickname and avatar come from the current user returned by UserManager, so this state
        // shows the local guest's own card.
        nickName.setText(UserManager.getUser().getNickname());
        guestSimpleDraweeView.setVisibility(VISIBLE);
        guestSimpleDraweeView.setImageURI(Uri.parse(UserManager.getUser().getAvatarUrl()));
        // Wires the red cancel button last, replacing any click listener previously set on
        // agreeCancelBtn.
        setListener();
    }

    public void setPreviewFunctionClickListener(PreviewFunctionClickListener listener){
        this.previewListener = listener;
    }

    protected void removeRequest() {
        mIsDismiss = true;
        // Slides the card right by its full current width, from x offset 0 to getWidth(), with y
        // fixed; a 300 px wide card moves 300 px over 200 ms.
        TranslateAnimation hiddenAction = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, getWidth(),
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f);
        hiddenAction.setInterpolator(new AccelerateInterpolator());
        // Without fill-after the view returns to its original position when the animation ends;
        // onAnimationEnd hides it with GONE at that point.
        hiddenAction.setFillAfter(false);
        hiddenAction.setDuration(200);
        hiddenAction.setAnimationListener(new AnimationEndAdapter() {

            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                // The card is marked disabled for the length of the slide and enabled again at the
                // end, so a reused card is not left disabled.
                setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setEnabled(true);
                setVisibility(GONE);
                // Hook called after the card is hidden; empty here, and overridden by subclasses
                // for cleanup that must wait until the slide finishes.
                onRemoveEnd();
            }
        });
        startAnimation(hiddenAction);
    }

    protected void onRemoveEnd() {

    }

    public boolean getDismissState() {
        return mIsDismiss;
    }

    public void setDismissState(boolean isDismiss) {
        this.mIsDismiss = isDismiss;
    }

    /**
     * Overrides must call this so the video view's onDestroy still runs.
     */
    @CallSuper
    public void onDestroy() {
        if(previewVideo != null) {
            previewVideo.onDestroy();
        }
    }

    public interface PreviewFunctionClickListener {
        void onDisconnectLink();

        void onGuestCancelRequest();

        void onSwitchCameraClick();
    }
}

/*
 * A RelativeLayout panel for one link-mic guest. After inflation it finds its child views: video
 * preview, close, camera switch, agree/cancel, hint, nickname, disconnect and avatar. It then
 * switches their visibility between the waiting state and the linking state. Button clicks go to a
 * single PreviewFunctionClickListener and are ignored while none is set. removeRequest slides the
 * panel out to the right, hides it and then calls the onRemoveEnd hook that subclasses override.
 * mIsDismiss records that a removal has started, and showWaitingAnsweredView clears it again.
 */
package com.elveza.modulelive.live.widget.linkmic;

import android.content.Context;
import android.net.Uri;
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
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.live.ui.SimpleAnimationListener;
import com.elveza.live.ui.linkmic.DrawableCenterTextView;
import com.elveza.modulelive.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class BaseLinkMicPreview extends RelativeLayout {

    /**
     * Callbacks for the guest-side buttons: cancelling a pending request, switching camera, and a
     * disconnect the user has confirmed.
     */
    public interface PreviewFunctionClickListener{
        void onGuestCancelRequest();
        void onSwitchCameraClick();
        void onDisconnectLink();
    }

    protected EMLiveVideoView2 previewVideo;//预览View
    protected ImageView closeBtn;//关闭按钮
    protected ImageView switchCameraBtn;//切换摄像头
    protected TextView agreeCancelBtn;//同意按钮或者取消按钮
    protected TextView baseHint;
    protected TextView nickName;
    protected DrawableCenterTextView disconnectLinkMicBtn;
    protected SimpleDraweeView guestSimpleDraweeView;
    protected PreviewFunctionClickListener previewListener;
    /**
     * Set true when removeRequest starts and false when the waiting view is shown again;
     * subclasses read it through getDismissState so they do not start a second removal.
     */
    private boolean mIsDismiss = false;

    public BaseLinkMicPreview(Context context) {
        super(context);
    }

    public BaseLinkMicPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLinkMicPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once the layout is inflated, so the lookups run here rather than
        // in the constructors; subclasses extend initView for their own setup.
        initView();
    }

    protected void initView() {
        previewVideo = (EMLiveVideoView2) findViewById(R.id.base_guest_preview);
        closeBtn = (ImageView) findViewById(R.id.link_mic_cancel);
        switchCameraBtn = (ImageView) findViewById(R.id.link_mic_camera_switch);
        baseHint = (TextView) findViewById(R.id.base_hint);
        agreeCancelBtn = (TextView) findViewById(R.id.cancel_agree_btn);
        disconnectLinkMicBtn = (DrawableCenterTextView) findViewById(R.id.disconnect_btn);
        guestSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.base_preview_img);
        nickName = (TextView) findViewById(R.id.guest_nick_name);
        // The disconnect button starts hidden and appears only when a linking layout is shown.
        disconnectLinkMicBtn.setVisibility(GONE);
    }
    /**
     * Binds the agree/cancel button to onGuestCancelRequest; showWaitingAnsweredView calls it, so
     * here the button cancels the guest's own pending request.
     */
    private void setListener(){

        agreeCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(previewListener != null){
                    previewListener.onGuestCancelRequest();
                }
            }
        });

    }
    public void setSwitchCameraListener(){
        closeBtn.setVisibility(GONE);
        switchCameraBtn.setVisibility(GONE);
        switchCameraBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(previewListener != null){
                    previewListener.onSwitchCameraClick();
                }
            }
        });
    }

    /**
     * Linked state: the agree/cancel and close buttons go away, the disconnect button shows, and
     * it is wired to a confirm dialog.
     */
    public void showLinking() {
        setSwitchCameraListener();
        agreeCancelBtn.setVisibility(GONE);
        closeBtn.setVisibility(GONE);
        disconnectLinkMicBtn.setVisibility(VISIBLE);
        setDisconnectListener();
    }

    private void setDisconnectListener() {
        disconnectLinkMicBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked before the dialog is built, so with no listener a tap
                // shows nothing.
                if(previewListener != null){
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                    builder.title(R.string.tishi)
                            .titleColor(ContextCompat.getColor(getContext(), R.color.black))
                            .content(R.string.disconnect_link_mic_hint)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    previewListener.onDisconnectLink();
                                }
                            })
                            .positiveText(R.string.sure)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            }).negativeText(R.string.cancel)
                            .cancelable(false);
                    builder.build().show();

                }
            }
        });
    }

    /**
     * Hides the hint text as a side effect, so asking for the video view also clears the waiting
     * message over it.
     */
    public EMLiveVideoView2 getVideoView(){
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
     * Waiting state: clears mIsDismiss so a later removal can run. It shows the waiting hint, a
     * red centered Cancel button, and the current user's nickname and avatar from UserManager,
     * then rebinds the cancel click.
     */
    public void showWaitingAnsweredView(){
        mIsDismiss = false;
        switchCameraBtn.setVisibility(GONE);
        closeBtn.setVisibility(GONE);
        baseHint.setVisibility(VISIBLE);
        baseHint.setText(getContext().getString(R.string.waiting_linking_mic));
        agreeCancelBtn.setText(getContext().getString(R.string.cancel));
        agreeCancelBtn.setVisibility(VISIBLE);
        agreeCancelBtn.setBackgroundResource(R.drawable.bg_link_red);
        agreeCancelBtn.setGravity(Gravity.CENTER);
        disconnectLinkMicBtn.setVisibility(GONE);
        nickName.setText(UserManager.getUser2().getNickname());
        guestSimpleDraweeView.setVisibility(VISIBLE);
        guestSimpleDraweeView.setImageURI(Uri.parse(UserManager.getUser2().getAvatarUrl()));
        setListener();
    }

    public void setPreviewFunctionClickListener(PreviewFunctionClickListener listener){
        this.previewListener = listener;
    }

    /**
     * Slides the panel right over 200 ms with accelerating speed. Input is disabled while it runs;
     * at the end the panel is re-enabled, set GONE, and onRemoveEnd runs. fillAfter is false, so
     * setting GONE is what keeps the panel from showing again at its start position.
     */
    protected void removeRequest() {
        mIsDismiss = true;
        // The slide distance is the panel's own width; for a 400 px wide panel it moves from
        // offset 0 to 400, fully past its right edge.
        TranslateAnimation animation = new TranslateAnimation(0, getWidth(), 0, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setFillAfter(false);
        animation.setDuration(200);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setEnabled(true);
                setVisibility(GONE);
                onRemoveEnd();
            }
        });

        startAnimation(animation);
    }

    /**
     * Empty hook that runs after the slide-out ends and the panel is GONE; subclasses clear their
     * own per-request state here.
     */
    protected void onRemoveEnd() {

    }

    public boolean getDismissState() {
        return mIsDismiss;
    }

    public void setDismissState(boolean dismissState) {
        mIsDismiss = dismissState;
    }
}

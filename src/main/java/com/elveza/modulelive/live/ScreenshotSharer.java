package com.elveza.modulelive.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elveza.modulelive.R;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.model.SocialShareScene;

/**
 * Shows a screenshot of the live room with buttons that share it as an image. The buttons work
 * only once the saved file's path has arrived through setImagePath; a tap disables them until
 * refresh, so one tap starts one share.
 */
public class ScreenshotSharer implements View.OnClickListener {

    /**
     * Scene 2 is the publisher's share scene, so the share results reach the live room presenter.
     */
    private static final int SHARE_SCENE = 2;

    private Activity activity;
    private Dialog dialog;
    private View shareButtons;
    private String imagePath;
    private boolean sharing = false;
    private Listener listener;

    public interface Listener {
        /**
         * The panel was closed; the viewer list hidden for the capture is shown again.
         */
        void showViewerList();

        /**
         * False while the panel is showing, true once it is closed.
         */
        void onIdleFlag(boolean flag);
    }

    public ScreenshotSharer(Activity activity) {
        this.activity = activity;
    }

    public void show(Bitmap bitmap, Listener listener, boolean showShare, boolean cancelable) {
        this.listener = listener;
        imagePath = null;
        View view = LayoutInflater.from(activity).inflate(R.layout.view_screenshot_sharer, null);
        ((ImageView) view.findViewById(R.id.screenshot_sharer_image)).setImageBitmap(bitmap);
        shareButtons = view.findViewById(R.id.screenshot_sharer_buttons);
        shareButtons.setVisibility(showShare ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.screenshot_sharer_wechat).setOnClickListener(this);
        view.findViewById(R.id.screenshot_sharer_timeline).setOnClickListener(this);
        view.findViewById(R.id.screenshot_sharer_weibo).setOnClickListener(this);
        view.findViewById(R.id.screenshot_sharer_qq).setOnClickListener(this);
        view.findViewById(R.id.screenshot_sharer_close).setOnClickListener(this);

        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (ScreenshotSharer.this.listener != null) {
                    ScreenshotSharer.this.listener.showViewerList();
                    ScreenshotSharer.this.listener.onIdleFlag(true);
                }
            }
        });
        updateButtons();
        dialog.show();
        listener.onIdleFlag(false);
    }

    /**
     * The saved file of the screenshot; sharing needs it.
     */
    public void setImagePath(String path) {
        imagePath = path;
        updateButtons();
    }

    /**
     * Called when a share has finished or the page is back in front: the buttons work again.
     */
    public void refresh() {
        sharing = false;
        updateButtons();
    }

    public void release() {
        listener = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.screenshot_sharer_close) {
            dialog.dismiss();
            return;
        }
        if (sharing || TextUtils.isEmpty(imagePath)) {
            return;
        }
        SocialShareScene scene = new SocialShareScene(SHARE_SCENE,
                activity.getString(R.string.app_name), imagePath);
        if (id == R.id.screenshot_sharer_wechat) {
            SocialSdk.shareToWechat(activity, scene);
        } else if (id == R.id.screenshot_sharer_timeline) {
            SocialSdk.shareToWechatTimeline(activity, scene);
        } else if (id == R.id.screenshot_sharer_weibo) {
            SocialSdk.shareToWeibo(activity, scene);
        } else if (id == R.id.screenshot_sharer_qq) {
            SocialSdk.shareToQq(activity, scene);
        } else {
            return;
        }
        sharing = true;
        updateButtons();
    }

    private void updateButtons() {
        if (shareButtons != null) {
            shareButtons.setEnabled(!sharing && !TextUtils.isEmpty(imagePath));
            shareButtons.setAlpha(shareButtons.isEnabled() ? 1.0f : 0.5f);
        }
    }
}

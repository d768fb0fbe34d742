/*
 * Shared static state drives a share from start to finish. share stores the panel labels and click
 * listener in static fields and only then starts ChoiceActivity, which reads them to build its
 * dialog. A pick sets the scene's platform and dispatches to the WeChat SDK or a send intent. Each
 * send records its scene in sPendingScene. The host activity must forward onActivityResult to
 * handleResult, and WeChat answers must reach onWechatResp. Each of those takes and clears the
 * pending scene, then posts the final event.
 */
package com.vellebex.android.socialsdk.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.threadpool.EMThreadFactory;
import com.vellebex.android.socialsdk.ShareImageUtils;
import com.vellebex.android.socialsdk.WxApiHolder;
import com.vellebex.android.socialsdk.event.ShareBusEvent;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.share.Exception.WeChatUnistallException;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a share scene to a platform and posts its outcome (done, failed or cancelled) as a
 * ShareBusEvent. WeChat shares go
 * through the WeChat SDK (its answer comes back to WXCallbackActivity); Weibo and QQ shares go to
 * their apps by a send intent.
 */
public final class ShareManager {

    /**
     * Marks the Weibo and QQ send intents; handleResult ignores results carrying any other request
     * code.
     */
    public static final int REQUEST_CODE_SHARE = 0x5a1;

    /**
     * Passed to ShareImageUtils.loadImageBytes as the size cap, in KB, for WeChat web page
     * thumbnails.
     */
    private static final int THUMB_MAX_KB = 32;
    /**
     * Used when shareTypes is empty. It is the same list SocialShareScene.getShareType starts
     * with, before any actions are added.
     */
    private static final String DEFAULT_PLATFORMS = "weixin,pengyouquan,weibo,qq";

    /**
     * Holds only one scene. A new send overwrites it, so only the latest share gets an answer
     * posted.
     */
    private static SocialShareScene sPendingScene;
    /**
     * An anonymous listener that captures the activity cannot be put in an Intent, so the labels
     * and listener reach ChoiceActivity through these static fields.
     */
    private static String[] sChoiceLabels;
    private static DialogInterface.OnClickListener sChoice;

    private ShareManager() {
    }

    /**
     * Shows the share panel with the platforms (and actions) named in shareTypes, on a screen of
     * its own (ChoiceActivity). Picking an action such as delete or report posts it as a
     * ShareBusEvent for the screen to carry out.
     */
    public static void share(final Activity act, final SocialShareScene scene, String shareTypes, final String content) {
        // Each entry comes from ShareImageUtils.shareIconsByName. Index 0 is the platform code and
        // index 2 is the label's string resource. Names are trimmed and unknown ones dropped, so
        // "weixin, foo ,qq" gives two items if foo is not in the map.
        final List<int[]> items = new ArrayList<>();
        for (String name : (TextUtils.isEmpty(shareTypes) ? DEFAULT_PLATFORMS : shareTypes).split(",")) {
            int[] item = ShareImageUtils.shareIconsByName.get(name.trim());
            if (item != null) {
                items.add(item);
            }
        }
        // labels keep the order of items, so the dialog's which index reads the matching entry.
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = act.getString(items.get(i)[2]);
        }
        if (!TextUtils.isEmpty(content)) {
            // This writes into the caller's scene, so the new description stays on it after the
            // share.
            scene.setDesc(content);
        }
        sChoiceLabels = labels;
        sChoice = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // RESULT_SENT is posted before dispatch. A code outside 0 to 3 matches no case, so
                // for such an item that event is all that happens.
                int platform = items.get(which)[0];
                // Stored first so that failure events posted later carry the chosen platform.
                scene.setType(platform);
                post(ShareBusEvent.RESULT_SENT, platform, scene);
                switch (platform) {
                    case 0:
                        shareToWechat(act, scene);
                        break;
                    case 1:
                        shareToWechatTimeline(act, scene);
                        break;
                    case 2:
                        shareToWeibo(act, null, null, scene);
                        break;
                    case 3:
                        shareToQq(act, null, scene);
                        break;
                    default:
                        break;
                }
            }
        };
        // The static fields are already set here, which ChoiceActivity's onCreate depends on.
        act.startActivity(new Intent(act, ChoiceActivity.class));
    }

    /**
     * The share choice over the sharing screen, which is left while it shows and comes back when
     * it closes, picked or cancelled, as on a return from the platform's app.
     */
    public static class ChoiceActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Picking an item also dismisses an AlertDialog's list, so the dismiss listener closes
            // this screen after a pick as well as after a cancel. Sharing intents are started from
            // act, not from this screen.
            new AlertDialog.Builder(this).setItems(sChoiceLabels, sChoice)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    }).show();
        }
    }

    public static void shareToWechat(Context context, SocialShareScene scene) {
        sendToWechat(context, scene, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareToWechatTimeline(Context context, SocialShareScene scene) {
        sendToWechat(context, scene, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static void sendToWechat(Context context, final SocialShareScene scene, final int wxScene) {
        final IWXAPI api = WxApiHolder.getWxApi();
        // A missing app fails at once on the caller's thread, with the exception attached and no
        // pending scene recorded.
        if (!api.isWXAppInstalled()) {
            EventBus.getDefault().post(new ShareBusEvent(ShareBusEvent.RESULT_FAILURE, scene.getType(), scene.getId(),
                    new WeChatUnistallException()));
            return;
        }
        // The message is built and sent on the NORMAL pool, so thumbnail loading stays off the
        // caller's thread.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                WXMediaMessage msg;
                if (scene.getDataType() == SocialShareScene.DATA_TYPE_IMAGE) {
                    WXImageObject image = new WXImageObject();
                    image.imagePath = scene.getPath();
                    msg = new WXMediaMessage(image);
                } else {
                    WXWebpageObject page = new WXWebpageObject();
                    page.webpageUrl = scene.getUrl();
                    msg = new WXMediaMessage(page);
                    // With no thumbnail, thumbData is left unset and the page is sent without one.
                    if (!TextUtils.isEmpty(scene.getThumbnail())) {
                        msg.thumbData = ShareImageUtils.loadImageBytes(scene.getThumbnail(), THUMB_MAX_KB);
                    }
                }
                // Merging applies only to moments. For example, title "A" and description "B"
                // become title "A B", and description is left unset.
                if (wxScene == SendMessageToWX.Req.WXSceneTimeline && scene.isMergeTitleDesc()) {
                    msg.title = join(scene.getTitle(), scene.getDesc());
                } else {
                    msg.title = scene.getTitle();
                    msg.description = scene.getDesc();
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = wxScene;
                // The scene is recorded before sendReq so WeChat's answer can find it. When
                // sendReq returns false, it is cleared and a failure is posted instead.
                sPendingScene = scene;
                if (!api.sendReq(req)) {
                    sPendingScene = null;
                    post(ShareBusEvent.RESULT_FAILURE, scene.getType(), scene);
                }
            }
        });
    }

    public static void shareToWeibo(Activity activity, String appKey, String redirectUrl, SocialShareScene scene) {
        // Weibo goes through the same send intent as QQ, with the installed check taken from
        // ShareImageUtils.
        sendByIntent(activity, scene, "com.sina.weibo", ShareImageUtils.isWeiboInstalled(activity));
    }

    public static void shareToQq(Activity activity, String appId, SocialShareScene scene) {
        sendByIntent(activity, scene, "com.tencent.mobileqq", ShareImageUtils.isQqInstalled(activity));
    }

    private static void sendByIntent(Activity activity, SocialShareScene scene, String pkg, boolean installed) {
        // A missing app posts a failure right away and records no pending scene.
        if (!installed) {
            post(ShareBusEvent.RESULT_FAILURE, scene.getType(), scene);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(pkg);
        // An image is sent only when the path is non-empty. A dataType 5 scene with an empty path
        // falls through to text.
        if (scene.getDataType() == SocialShareScene.DATA_TYPE_IMAGE && !TextUtils.isEmpty(scene.getPath())) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(scene.getPath())));
        } else {
            intent.setType("text/plain");
            // For title "T", description "D" and url "U", merging gives "T D U", otherwise "T U".
            // join skips empty parts.
            String text = scene.isMergeTitleDesc() ? join(scene.getTitle(), scene.getDesc()) : scene.getTitle();
            intent.putExtra(Intent.EXTRA_TEXT, join(text, scene.getUrl()));
        }
        // The answer arrives in the activity's onActivityResult, which must pass it to
        // handleResult for the pending scene to be released.
        sPendingScene = scene;
        activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
    }

    /**
     * The answer of a Weibo or QQ share started by sendByIntent.
     */
    public static void handleResult(int requestCode, int resultCode, Intent data) {
        // Results for other requests, and repeat deliveries after the scene was taken, are
        // ignored.
        if (requestCode != REQUEST_CODE_SHARE || sPendingScene == null) {
            return;
        }
        SocialShareScene scene = sPendingScene;
        // Cleared before posting, so the same answer delivered twice posts only once.
        sPendingScene = null;
        // RESULT_OK counts as success and any other code as cancel. This path never posts a
        // failure.
        post(resultCode == Activity.RESULT_OK ? ShareBusEvent.RESULT_SUCCESS : ShareBusEvent.RESULT_CANCEL,
                scene.getType(), scene);
    }

    /**
     * Weibo shares go by intent here, so a Weibo SDK answer only ends the pending share.
     */
    public static void handleWeiboResponse(Intent intent, IWeiboHandler.Response baseResponse) {
        // The answer's contents are not read: a non-null intent counts as success and a null one
        // as cancel.
        handleResult(REQUEST_CODE_SHARE, intent == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, intent);
    }

    /**
     * WeChat answered the pending share.
     */
    public static void onWechatResp(int errCode) {
        SocialShareScene scene = sPendingScene;
        // The scene is taken and cleared first, so a late or repeated WeChat answer finds null and
        // posts nothing.
        sPendingScene = null;
        if (scene == null) {
            return;
        }
        // ERR_OK maps to success and ERR_USER_CANCEL to cancel. Every other code counts as
        // failure.
        int result = errCode == BaseResp.ErrCode.ERR_OK ? ShareBusEvent.RESULT_SUCCESS
                : errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? ShareBusEvent.RESULT_CANCEL
                : ShareBusEvent.RESULT_FAILURE;
        post(result, scene.getType(), scene);
    }

    private static void post(int result, int platform, SocialShareScene scene) {
        // The scene id goes with each event so listeners can tell which screen's share it belongs
        // to.
        EventBus.getDefault().post(new ShareBusEvent(result, platform, scene.getId()));
    }

    /**
     * Examples: (null, null) gives "", ("", "b") gives "b", ("a", "") gives "a", and ("a", "b")
     * gives "a b".
     */
    private static String join(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return b == null ? "" : b;
        }
        return TextUtils.isEmpty(b) ? a : a + " " + b;
    }
}

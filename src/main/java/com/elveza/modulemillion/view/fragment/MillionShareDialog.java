/*
 * Builds a four-platform share sheet from one of three static entry points. Each entry point packs
 * its values into fragment arguments, and initView reads them back once the views exist. A click
 * maps the pressed button to a platform number from 0 to 3. It then either shares the url at once,
 * or asks ShareImageBuilder for a picture and shares that picture's file path from the screenshot
 * callback. The sheet is dismissed right after the click in both cases, so the callback relies
 * only on values captured in onClick and on the shareCode field.
 */
package com.elveza.modulemillion.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.modulebase.util.ScreenshotUtils;
import com.elveza.modulemillion.R;
import com.elveza.modulemillion.util.ShareImageBuilder;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.model.SocialShareScene;

/**
 * Share sheet of the quiz with four platforms. It shares a link when it has a share url, else a
 * picture: the win picture when a user state is given, the rank picture when a rank is given, else
 * the invite code picture.
 */
public class MillionShareDialog extends BaseMillionDialog implements View.OnClickListener {
    /**
     * Fragment tag that every show method uses when adding the sheet.
     */
    private static final String TAG = "million_share_dialog";

    /**
     * These fields are filled from the arguments in initView. A key missing from the bundle leaves
     * null for strings and objects and 0 for ints, and onClick uses exactly that to tell the three
     * show variants apart.
     */
    private String inviteCode;
    private String shareUrl;
    private int shareCode;
    private int rank;
    private String rankText;
    private MillionUserState userState;

    /**
     * There is no share url here, so a click builds the win picture from the user state.
     */
    public static void show(FragmentManager manager, String inviteCode, int shareCode, MillionUserState userState) {
        Bundle bundle = new Bundle();
        bundle.putString("invite_code", inviteCode);
        bundle.putInt("share_code", shareCode);
        bundle.putSerializable("user_state", userState);
        newInstance(bundle).show(manager, TAG);
    }

    /**
     * No user state is stored, so a click builds the rank picture when rank is not 0. A rank of 0
     * falls back to the invite code picture, the same as having no rank.
     */
    public static void show(FragmentManager manager, String inviteCode, int shareCode, int rank, String rankText) {
        Bundle bundle = new Bundle();
        bundle.putString("invite_code", inviteCode);
        bundle.putInt("share_code", shareCode);
        bundle.putInt("rank", rank);
        bundle.putString("rank_text", rankText);
        newInstance(bundle).show(manager, TAG);
    }

    /**
     * Only this variant stores a share url, so its clicks share a link. The user state, when
     * given, supplies the link title and description.
     */
    public static void showDialog(FragmentManager manager, String shareUrl, int shareCode, MillionUserState userState) {
        Bundle bundle = new Bundle();
        bundle.putString("share_url", shareUrl);
        bundle.putInt("share_code", shareCode);
        bundle.putSerializable("user_state", userState);
        newInstance(bundle).show(manager, TAG);
    }

    private static MillionShareDialog newInstance(Bundle bundle) {
        MillionShareDialog fragment = new MillionShareDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResId() {
        return R.layout.dialog_million_share;
    }

    @Override
    protected void findView(View rootView) {
        rootView.findViewById(R.id.share_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.share_timeline).setOnClickListener(this);
        rootView.findViewById(R.id.share_weibo).setOnClickListener(this);
        rootView.findViewById(R.id.share_qq).setOnClickListener(this);
        rootView.findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // Arguments come from newInstance. Keys the chosen show variant did not put read back as
        // null, or as 0 through getInt.
        Bundle bundle = getArguments();
        inviteCode = bundle.getString("invite_code");
        shareUrl = bundle.getString("share_url");
        shareCode = bundle.getInt("share_code");
        rank = bundle.getInt("rank");
        rankText = bundle.getString("rank_text");
        userState = (MillionUserState) bundle.getSerializable("user_state");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // These numbers must match the switch in share: 0 is WeChat chat, 1 WeChat timeline, 2
        // Weibo and 3 QQ.
        final int platform;
        if (id == R.id.share_wechat) {
            platform = 0;
        } else if (id == R.id.share_timeline) {
            platform = 1;
        } else if (id == R.id.share_weibo) {
            platform = 2;
        } else if (id == R.id.share_qq) {
            platform = 3;
        } else {
            // Cancel, or any other view with this listener, closes the sheet without sharing.
            dismiss();
            return;
        }
        // The activity is captured before dismiss so the share can still use it; share does
        // nothing when it is null.
        final FragmentActivity activity = getActivity();
        final String appName = getString(R.string.app_name);
        // An empty url counts as no url, so the picture path is taken.
        if (!TextUtils.isEmpty(shareUrl)) {
            String title = userState != null ? userState.getSharedTitle() : getString(R.string.share_title_win);
            String desc = userState != null ? userState.getSharedIntro() : getString(R.string.hard);
            share(activity, platform, new SocialShareScene(shareCode, appName, title, desc, null, shareUrl));
        } else {
            // The picture builder hands back a file path, and the scene is built with that path
            // instead of a url.
            ScreenshotUtils.ScreenshotCallback callback = new ScreenshotUtils.ScreenshotCallback() {
                @Override
                public void fileHandle(String path) {
                    share(activity, platform, new SocialShareScene(shareCode, appName, path));
                }
            };
            if (userState != null) {
                ShareImageBuilder.shareWinResult(activity, userState, callback);
            } else if (rank != 0) {
                ShareImageBuilder.shareRank(activity, inviteCode, rank, rankText, callback);
            } else {
                ShareImageBuilder.shareInviteCode(activity, inviteCode, callback);
            }
        }
        dismiss();
    }

    private static void share(FragmentActivity activity, int platform, SocialShareScene scene) {
        // Because && binds before ||, nothing is shared without an activity, or when the scene has
        // a null url and an empty path.
        if (activity == null || scene.getUrl() == null && TextUtils.isEmpty(scene.getPath())) {
            return;
        }
        switch (platform) {
            case 0:
                SocialSdk.shareToWechat(activity, scene);
                break;
            case 1:
                SocialSdk.shareToWechatTimeline(activity, scene);
                break;
            case 2:
                SocialSdk.shareToWeibo(activity, scene);
                break;
            // Platform 3 lands here, and so would any other number.
            default:
                SocialSdk.shareToQq(activity, scene);
                break;
        }
    }
}

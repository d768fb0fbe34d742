/*
 * Bottom-anchored dialog that shares a group to WeChat, WeChat Moments, QQ or Weibo. newInstance
 * stores the GroupInfo in the arguments and onCreate reads it back, so every later step depends on
 * that factory. WeChat, Moments and QQ share a link card built from the group's share fields.
 * Weibo shares an image instead: a card is inflated from a ViewStub, filled with the group's
 * cover, ID, name, location and description, and captured as a screenshot one second later.
 * onDestroy drops any delayed screenshot that is still pending.
 */
package com.elveza.moduleme.widget;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;
import com.elveza.live.ui.KProgressHUD;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.live.ui.transitionAnim.FrescoImageHelper;
import com.elveza.live.ui.transitionAnim.ImageLoadCallback;
import com.elveza.modulebase.util.ScreenshotUtils;
import com.elveza.moduleme.R;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 分享群组的弹框
 **/

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ShareGroupDialog extends SafeDialogFragment implements View.OnClickListener {
    /**
     * Selector values for share(). Weibo has no constant because it goes through the screenshot
     * path instead.
     */
    private static final int TYPE_SHARE_WE_CHAT = 0;
    private static final int TYPE_SHARE_WE_FRIEND = 1;
    private static final int TYPE_SHARE_WE_QQ = 2;
    private TextView mTvWeChat;
    private TextView mTVWeFriend;
    private TextView mTvSina;
    private TextView mTvQQ;
    private TextView mTvCancel;
    private View mShareView;
    /**
     * A new HUD is made for each Weibo share; it is closed once the screenshot path reaches
     * fileHandle.
     */
    private KProgressHUD mProgressDialog;
    /**
     * Inflated at most once; after that, mShareView holds the card, which is refilled on each
     * Weibo share.
     */
    private ViewStub mViewStub;
    /**
     * Runs the delayed screenshot; all its pending callbacks are removed in onDestroy.
     */
    private WeakHandler mWeakHandler = new WeakHandler();
    private GroupInfo mGroupInfo;

    /**
     * Use this instead of the constructor. onCreate casts the group_info argument, and later steps
     * read mGroupInfo without null checks.
     */
    public static ShareGroupDialog newInstance(GroupInfo groupInfo) {
        ShareGroupDialog shareDialog = new ShareGroupDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("group_info", groupInfo);
        shareDialog.setArguments(bundle);
        return shareDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The prefetch reads mGroupInfo, so the argument must be read first.
        mGroupInfo = (GroupInfo) getArguments().getSerializable("group_info");
        prefetchBlurBackground();
    }

    /**
     * 初始化分享界面
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is made untitled, transparent and set to animate from the bottom before the
        // content view is inflated. requestWindowFeature must be called before the dialog's
        // content is set.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setWindowAnimations(R.style.anim_dialog_bottom);
        }
        View rootView = inflater.inflate(R.layout.layout_share_group_dialog, container, false);
        findView(rootView);
        return rootView;
    }

    /**
     * 预先查找和缓存图片
     * 避免微博分享的时候，图片没加在出来造成白图
     */
    public void prefetchBlurBackground() {
        // Builds the same 640-size URL that initShareView loads later, so the prefetch fills the
        // cache entry the card uses.
        String blurCoverUrl = ImageUrlUtil.getResizedUrl(mGroupInfo.getPicture(), "640");
        Uri blurUri = Uri.parse(blurCoverUrl);
        Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequestBuilder.newBuilderWithSource(blurUri).build(), null);
    }

    /**
     * 初始化分享界面
     */
    private void initShareView(View view) {
        final ImageView imageView = (ImageView) view.findViewById(R.id.group_photo);
        // The new width and height are applied with setLayoutParams only in onSuccess; onFail
        // shows the default avatar instead.
        final RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParam.height = DensityUtil.dipToPx(350.0F);
        // The image is requested at the width returned by getScreenWidthDp and at 350 dp converted
        // to pixels.
        FrescoImageHelper.loadBitmap(getContext(), ImageUrlUtil.getResizedUrl(mGroupInfo.getPicture(), "640"),
                DensityUtil.getScreenWidthDp(getContext()), DensityUtil.dipToPx(350.0F), new ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        imageView.setLayoutParams(layoutParam);
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFail() {
                        imageView.setImageResource(R.drawable.avatar_default);
                    }
                });
        TextView groupIdTV = (TextView) view.findViewById(R.id.tv_group_id_share);
        // group_id_id is a format template filled with the group's ID.
        String groupId = String.format(getResources().getString(R.string.group_id_id), mGroupInfo.getId());
        groupIdTV.setText(groupId);
        TextView groupNameTv = (TextView) view.findViewById(R.id.tv_group_name_share);
        groupNameTv.setText(mGroupInfo.getName());
        TextView locationTv = (TextView) view.findViewById(R.id.tv_group_location_share);
        locationTv.setText(mGroupInfo.getAddress());
        TextView groupIntroTv = (TextView) view.findViewById(R.id.tv_intro_share);
        groupIntroTv.setText(mGroupInfo.getDescription());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending callback stops the delayed screenshot from running after the
        // fragment is destroyed.
        mWeakHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        // The dialog spans the screen width, wraps its content height and sits at the bottom of
        // the screen.
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (getDialog() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ScreenUtils.getScreenWidth();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(params);
        }
    }

    /**
     * Stores the buttons and the ViewStub, and sends every button's clicks to onClick.
     */
    private void findView(View view) {
        mTvWeChat = (TextView) view.findViewById(R.id.shareToWeChat);
        mTVWeFriend = (TextView) view.findViewById(R.id.shareToWeChatMoments);
        mTvSina = (TextView) view.findViewById(R.id.shareToSina);
        mTvQQ = (TextView) view.findViewById(R.id.shareToQQ);
        mTvCancel = (TextView) view.findViewById(R.id.share_cancel);
        mViewStub = (ViewStub) view.findViewById(R.id.vs_share_view);
        mTvWeChat.setOnClickListener(this);
        mTVWeFriend.setOnClickListener(this);
        mTvSina.setOnClickListener(this);
        mTvQQ.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // An ID that matches no button is ignored.
        int id = view.getId();
        if (id == R.id.shareToWeChat) {
            share(TYPE_SHARE_WE_CHAT);
        }
        else if (id == R.id.shareToWeChatMoments) {
            share(TYPE_SHARE_WE_FRIEND);
        }
        else if (id == R.id.shareToSina) {
            initSinaShare();
        }
        else if (id == R.id.shareToQQ) {
            share(TYPE_SHARE_WE_QQ);
        }
        else if (id == R.id.share_cancel) {
            dismiss();
        }
    }

    private void initSinaShare() {
        // The card is inflated once and refilled on every tap before the one-second delayed
        // screenshot starts.
        showProgressDialog("分享跳转中...", true);
        if (mShareView == null) {
            mShareView = mViewStub.inflate();
        }
        initShareView(mShareView);

        //延迟一秒后截图分享到微博
        mWeakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shareToSina();
            }
        }, 1000);
    }

    /**
     * 分享到微信、朋友圈或QQ
     *
     * @param shareTo
     */
    private void share(int shareTo) {
        // All three link targets use the same scene: the app name plus the group's shared title,
        // intro, image URL and link. They differ only in which SocialSdk method sends it; QQ gets
        // the Activity, while WeChat and Moments get the Context.
        SocialShareScene socialShareScene = new SocialShareScene(
                16,
                getResources().getString(R.string.app_name),
                mGroupInfo.getSharedTitle(),
                mGroupInfo.getShareIntro(),
                mGroupInfo.getSharedUserImgUrl(),
                mGroupInfo.getSharedUrl()
        );
        socialShareScene.setMergeTitleDesc(true);

        if (shareTo == TYPE_SHARE_WE_CHAT) {
            SocialSdk.shareToWechat(getContext(), socialShareScene);
        }
        else if (shareTo == TYPE_SHARE_WE_FRIEND) {
            SocialSdk.shareToWechatTimeline(getContext(), socialShareScene);
        }
        else if (shareTo == TYPE_SHARE_WE_QQ) {
            SocialSdk.shareToQq(getActivity(), socialShareScene);
        }
    }

    private void shareToSina() {
        // saveViewAsync captures mShareView and returns a file path in fileHandle. A new scene
        // built with that path goes to Weibo, and only then are the HUD and the dialog closed.
        ScreenshotUtils.saveViewAsync(new ScreenshotUtils.ScreenshotCallback() {
            @Override
            public void fileHandle(String filePath) {
                SocialShareScene socialShareScene = new SocialShareScene(16, getResources().getString(R.string.app_name),
                        0, mGroupInfo.getSharedTitle(), mGroupInfo.getShareIntro(), filePath, 5);
                socialShareScene.setMergeTitleDesc(true);
                SocialSdk.shareToWeibo(getActivity(), socialShareScene);
                dismissProgressDialog();
                dismiss();
            }
        }, mShareView);
    }

    /**
     * Builds a new progress-wheel HUD on each call. Despite its name, the second argument is
     * passed to setCancelable.
     */
    private void showProgressDialog(String label, boolean showProgressWheel) {
        mProgressDialog = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.PROGRESS_WHEEL)
                .setCancelable(showProgressWheel)
                .setLabel(label);

        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Does nothing if no HUD has been created.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}

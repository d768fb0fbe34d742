/*
 * Builds a share card for the current user and either lets the user share it or silently produces
 * it as an image file. The card shows the avatar, nickname, formatted id and a QR code for the
 * user's shared URL; `mCutView` is the region captured by `ScreenshotUtils.saveViewPng`. In
 * interactive mode, each button snapshots `mCutView` and then posts the file to the social publish
 * page, shares it through `SocialSdk`, or copies it into the DCIM folder. In image-only mode, the
 * window stays invisible and the avatar is fetched through the Fresco pipeline and added to
 * `mCutView`. The snapshot path (or "" on failure) goes to `ReadyShareListener` and the dialog
 * dismisses itself. `mIsOnlyGetShareImg` comes from the arguments and must be read in
 * `onCreateView` before `initView` and `onStart` use it.
 */
package com.elveza.moduleme.widget;

import com.vellebex.android.socialsdk.SocialSdk;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.MediaScanUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.FileCopyUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.StorageUtils;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.common.QrCodeGenerator;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.ScreenshotUtils;
import com.elveza.moduleme.R;
import com.elveza.threadpool.EMThreadFactory;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.ArrayList;

public class HomeMeSharedDialog extends SafeDialogFragment implements View.OnClickListener {

    /**
     * Argument key for the image-only flag; the flag travels in the fragment arguments bundle,
     * while the listener is held only in a field.
     */
    private static final String KEY_ONLY_GET_SHARE_IMG = "key_only_get_share_img";

    /**
     * False means interactive mode; it is overwritten from the arguments at the start of
     * `onCreateView`.
     */
    private boolean mIsOnlyGetShareImg = false;

    private SimpleDraweeView mAvatar;
    private TextView mTvName;
    private TextView mTvId;
    private ImageView mIvClose;
    private TextView mTvSocial;
    private TextView mTvWeiXin;
    private TextView mTvFriend;
    private TextView mTvSave;
    private ImageView mIvCode;
    /**
     * Region of the layout captured as the share image; in image-only mode a loaded avatar view is
     * appended to it before the capture.
     */
    private RelativeLayout mCutView;

    /**
     * Receives the saved PNG path in image-only mode, or an empty string if the avatar fails to
     * load.
     */
    private ReadyShareListener mShareListener;


    /**
     * Puts the mode flag into the arguments and sets the listener directly on the new instance.
     */
    public static HomeMeSharedDialog newInstance(boolean onlyShareImg, ReadyShareListener shareListener) {
        HomeMeSharedDialog dialog = new HomeMeSharedDialog();

        Bundle arguments = new Bundle();
        arguments.putBoolean(KEY_ONLY_GET_SHARE_IMG, onlyShareImg);
        dialog.setArguments(arguments);
        dialog.setShareListener(shareListener);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Read first, because the dialog setup below and `initView` both branch on this flag.
        if (getArguments() != null) {
            mIsOnlyGetShareImg = getArguments().getBoolean(KEY_ONLY_GET_SHARE_IMG);
        }
        if (getDialog() != null) {
            // Only interactive mode is made cancelable by back press and outside touch; image-only
            // mode leaves the dialog's default setting untouched.
            if (!mIsOnlyGetShareImg) {
                getDialog().setCanceledOnTouchOutside(true);
                getDialog().setCancelable(true);
            }
            // Android requires `requestWindowFeature` before the dialog's content is set, which
            // `DialogFragment` does after this method returns.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setWindowAnimations(R.style.anim_dialog_center);
        }
        View view = inflater.inflate(R.layout.layout_me_share_dialog, container, false);

        initView(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When the fragment is hosted without a dialog, `showsDialog` is turned off before `super`
        // runs, so the base class does not try to place the view into a dialog.
        if (getDialog() == null) {
            super.setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null && getDialog().getWindow() != null) {
            // The card is still laid out and drawn for the snapshot, but the window itself is
            // never visible to the user.
            if (mIsOnlyGetShareImg) {
                getDialog().getWindow().getDecorView().setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initView(View view) {
        User user = UserManager.getUser2();

        mAvatar = (SimpleDraweeView) view.findViewById(R.id.avatar_share);
        mTvName = (TextView) view.findViewById(R.id.tv_name_share);
        mTvId = (TextView) view.findViewById(R.id.tv_id_share);
        mIvClose = (ImageView) view.findViewById(R.id.close_btn);
        mCutView = (RelativeLayout) view.findViewById(R.id.cut_view);

        mTvSocial = (TextView) view.findViewById(R.id.shareToSocial);
        mTvWeiXin = (TextView) view.findViewById(R.id.shareToWeChat);
        mTvFriend = (TextView) view.findViewById(R.id.shareToWeChatMoments);
        mTvSave = (TextView) view.findViewById(R.id.shareSave);

        mIvCode = (ImageView) view.findViewById(R.id.iv_code);

        mTvSocial.setOnClickListener(this);
        mTvWeiXin.setOnClickListener(this);
        mTvFriend.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

        // In image-only mode the avatar drawee is left empty; the avatar appears only through the
        // bitmap added in the pipeline callback below.
        if (!mIsOnlyGetShareImg) {
            mAvatar.setImageURI(ImageUrlUtil.getSizedImageUrl(user.getAvatarUrl(), "500"));
        }
        mTvName.setText(user.getNickname());
        mTvId.setText(String.format(getResources().getString(R.string.id), user.getEmid()));
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo);
        // The QR code encodes the user's shared URL, with the app logo bitmap passed to the
        // generator.
        Bitmap codeBitmap = QrCodeGenerator.generate(user.getSharedUserUrl(), 700, logoBitmap);

        mIvCode.setImageBitmap(codeBitmap);

        if (mIsOnlyGetShareImg) {
            // 需要异步图片，截图，生成bitmap
            ImageRequest avatarRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(ImageUrlUtil.getSizedImageUrl(user.getAvatarUrl(), "500"))).build();
            // Fetches the same sized avatar URL as a decoded bitmap, so the capture can wait for
            // the image instead of relying on the drawee's asynchronous load.
            DataSource dataSource =
                    Fresco.getImagePipeline().fetchDecodedImage(avatarRequest, AppContext.getAppContext());

            // Both callbacks run on the UI thread through `UiThreadImmediateExecutorService`,
            // which is required because they add views and dismiss the fragment.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(final Bitmap bitmap) {
                    // On success, views are added and the dialog dismissed only when a listener is
                    // set.
                    if (mShareListener != null) {
                        // The new view copies the avatar drawee's layout params, so it takes the
                        // avatar's place in `mCutView`; being added last, it draws on top.
                        ImageView imageView = new ImageView(getContext());
                        imageView.setLayoutParams(mAvatar.getLayoutParams());
                        imageView.setImageBitmap(bitmap);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mCutView.addView(imageView, mAvatar.getLayoutParams());

                        // The snapshot is taken only after the avatar bitmap is in the tree, so
                        // the saved PNG includes it.
                        mShareListener.onShare(ScreenshotUtils.saveViewPng(mCutView));

                        dismiss();
                    }
                }

                // On failure the listener gets an empty path and the dialog is dismissed.
                @Override
                public void onFailureImpl(DataSource dataSource) {
                    if (mShareListener != null) {
                        mShareListener.onShare("");
                    }
                    dismiss();
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }
    }


    @Override
    public void onClick(View v) {
        // Every share action first writes `mCutView` to a PNG; an empty path from `saveViewPng`
        // makes that action do nothing.
        if (v.getId() == R.id.close_btn) {
            dismiss();
        } else if (v.getId() == R.id.shareToSocial) {
            final String url = ScreenshotUtils.saveViewPng(mCutView);
            if (!TextUtils.isEmpty(url)) {
                // Opens the social publish page with a one-element list holding the snapshot path.
                AppNavigator.openSocialPublish(getContext(), new ArrayList<String>() {{
                    add(url);
                }}, false, null, null, null);
            }
        } else if (v.getId() == R.id.shareToWeChat) {
            String path = ScreenshotUtils.saveViewPng(mCutView);
            if (!TextUtils.isEmpty(path)) {
                // 分享到微信平台
                SocialShareScene scene =
                        new SocialShareScene(6, getContext().getString(R.string.app_name), path);
                scene.setDataType(2);
                SocialSdk.shareToWechat(getContext(), scene);
            }
        } else if (v.getId() == R.id.shareToWeChatMoments) {
            String path = ScreenshotUtils.saveViewPng(mCutView);
            if (!TextUtils.isEmpty(path)) {
                // 分享到微信平台
                SocialShareScene scene =
                        new SocialShareScene(6, getContext().getString(R.string.app_name), path);
                scene.setDataType(2);
                SocialSdk.shareToWechatTimeline(getContext(), scene);
            }
        } else if (v.getId() == R.id.shareSave) {
            final String url = ScreenshotUtils.saveViewPng(mCutView);
            if (!TextUtils.isEmpty(url)) {
                // Blocks a second tap on the save button for the given interval (1000) while the
                // copy runs.
                ClickUtil.preventDoubleClick(v, 1000);
                // The DCIM path and the file name are joined without a separator, so `getDcimDir`
                // must return a path ending in one.
                final String path = StorageUtils.getDcimDir() + new File(url).getName();
                // The file copy runs off the main thread; the toast and media scan are then posted
                // back to the main looper, because UI calls need that thread.
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        FileCopyUtil.copyFile(url, path, false);
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                com.vellebex.android.socialsdk.utils.ToastUtil.show(R.string.photo_save_success);
                                // Scanning the copied file makes it visible to gallery apps.
                                MediaScanUtil.scanFile(new File(path));
                            }
                        });
                    }
                });
            }
        }
    }

    public void setShareListener(ReadyShareListener shareListener) {
        mShareListener = shareListener;
    }

    public interface ReadyShareListener {
        void onShare(String path);
    }

    /**
     * Fresco postprocessor that lets the base class process the bitmap in place, then hands that
     * bitmap to `mBitmapListener`; the listener must be non-null by the time `process` runs.
     */
    private static class CutImagePostProcessor extends com.facebook.imagepipeline.request.BasePostprocessor {
        private ReadyBitmapListener mBitmapListener;

        public interface ReadyBitmapListener {
            void onSetBitmap(Bitmap bitmap);
        }

        public CutImagePostProcessor(ReadyBitmapListener listener) {
            mBitmapListener = listener;
        }

        @Override
        public void process(Bitmap bitmap) {
            super.process(bitmap);
            mBitmapListener.onSetBitmap(bitmap);
        }

        public void setBitmapListener(ReadyBitmapListener listener) {
            mBitmapListener = listener;
        }
    }
}

/*
 * Lets the user replace the avatar with a square photo from the camera or the gallery, preview it
 * and upload it through AlbumPresenter. The camera path writes to the temp avatar path, returns
 * with request code 5001 and is cropped by UCropBuilder, whose result comes back as request 69 or
 * 96; the gallery path uses GalleryFinal's built-in crop and reports to cropCallback. Both crop
 * routes write to UserManager.getAvatarPath(), evict that file URI from Fresco's cache, show the
 * preview and store the file in avatarPath. The upload button stays disabled until a preview is
 * shown, and the upload outcome arrives through the UserProfileView callbacks, which close the
 * progress dialog.
 */
package com.elveza.moduleme.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.MediaScanner;
import com.elveza.android.util.haitunutil.CameraUtil;
import com.elveza.android.util.haitunutil.FilePathUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.ActivityStack;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.navigation.Navigator;
import com.elveza.modulebase.photo.ucrop.UCropBuilder;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.AlbumPresenter;
import com.elveza.moduleme.presenter.impl.AlbumPresenterImpl;
import com.elveza.moduleme.view.UserProfileView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

public class ReplaceAvatarActivity extends BaseActivity implements View.OnClickListener,UserProfileView {
    @SuppressWarnings("FieldCanBeLocal")
    private static final String TAG11 = ReplaceAvatarActivity.class.getSimpleName();
    private TextView skipView;
    private TextView uploadHintView;
    private SimpleDraweeView avatarView;
    private LoadingButton uploadButton;
    private String avatarPath;
    private AlbumPresenter presenter;

    /**
     * Receives the gallery crop result. A null or empty list is ignored, and only the first photo
     * is used since the gallery is opened for a single pick.
     */
    private GalleryFinal.OnHanlderResultCallback cropCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList == null || resultList.size() == 0) {
                return;
            }
            PhotoInfo phtotinfo = resultList.get(0);
            String path = phtotinfo.getPhotoPath();
            String avatarFilePath =  "file://" + path;
            // The crop always writes to the same avatar path, so without eviction the cached image
            // for this URI could still show the previous crop.
            Fresco.getImagePipeline().evictFromCache(Uri.parse(avatarFilePath));
            showAvatarPreview(avatarFilePath);
            avatarPath = path;
        }

        @Override
        public void onHanlderFailure(int reqeustCode, String errorMsg) {
            ToastUtil.showText(getResources().getString(R.string.crop_err));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Slide-back is disabled before super.onCreate runs, and the custom entry animation
        // replaces the default transition.
        disableSlideBack();
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.replace_avatar_in, 0);
        setContentView(R.layout.activity_replace_avatar);
        presenter = new AlbumPresenterImpl(this);
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    public void finish() {
        // Removes itself from ActivityStack on each finish call, including skip and successful
        // upload, then plays the exit animation after super.finish.
        ActivityStack.removeActivity(this);
        super.finish();
        overridePendingTransition(0, R.anim.replace_avatar_out);
    }

    @Override
    public void initViews() {
        skipView = (TextView) findViewById(R.id.tv_skip);
        avatarView = (SimpleDraweeView) findViewById(R.id.change_avatar);
        uploadButton = (LoadingButton) findViewById(R.id.lb_upload);
        uploadHintView = (TextView) findViewById(R.id.tv_upload_img);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[ ] permissions,
                                           @NonNull int[ ] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for any request code and checks only the camera permission. Without it a dialog
        // offers to open the app settings; with it the photo is taken straight into the temp
        // avatar path.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                !=
                PackageManager.PERMISSION_GRANTED) {
            new MaterialDialog.Builder(context)
                    .title(R.string.permission_request)
                    .content(R.string.permission_camera_shot_content)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction
                                which) {
                            dialog.dismiss();
                            Navigator.openAppSettings(context);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction
                                which) {
                            dialog.dismiss();
                        }
                    }).positiveText(R.string.go_set_permission).negativeColorRes(R.color.home_gray_8).negativeText(R.string.cancel).show
                    ();
        } else {
            CameraUtil.takePhoto(ReplaceAvatarActivity.this,UserManager.getAvatarTempPath());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null){
            presenter.detach();
        }
        if (cropCallback != null){
            cropCallback = null;
        }
    }

    @Override
    public void initData() {
        skipView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        // In this class the button is enabled only by showAvatarPreview, which each crop route
        // calls right before setting avatarPath, so an upload click comes after a crop has
        // produced a file.
        uploadButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Skip clears the avatar check flag and leaves without uploading.
        if (id == R.id.tv_skip) {
            ApiLocator.getUserApi().clearAvatarCheckFlag();
            finish();
        } else if (id == R.id.change_avatar) {
            showAvatarSourceDialog(UserManager.getAvatarTempPath());
        } else if (id == R.id.lb_upload) {
            // The progress dialog cannot be cancelled. hideProgressHud runs in onUploadSucceed,
            // onUploadFailed and showState.
            showProgressWithMessage(getString(R.string.tip_uploading), false);
            // avatarPath holds the last successful crop from either route.
            presenter.uploadFile(avatarPath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5001://拍照回调
                // Any result other than cancel counts, but cropping starts only if the camera
                // actually wrote the temp file; the scan registers it with the media store as a
                // JPEG first.
                if (resultCode != RESULT_CANCELED) {
                    File mFileTemp = new File(UserManager.getAvatarTempPath());
                    if (mFileTemp.exists()) {
                        MediaScanner.scan(this, UserManager.getAvatarTempPath(),
                                "image/jpeg");
                        startCrop(Uri.fromFile(mFileTemp));
                    }
                }
                break;
            case 5002://图库回调
                // Copies the picked content into the temp avatar path so the crop works on a local
                // file, as on the camera path.
                if (resultCode != RESULT_CANCELED) {
                    // 获得图片的uri
                    Uri mImageCaptureUri = data.getData();
                    String mFileTempPath = UserManager.getAvatarTempPath();
                    CameraUtil.saveToFile(this, mImageCaptureUri,
                            mFileTempPath);
                    File mFileTemp = new File(mFileTempPath);
                    if (mFileTemp.exists()) {
                        startCrop(Uri.fromFile(mFileTemp));
                    }
                }
                break;
            case 69:// ucrop裁剪回调
                // Resolves the crop output URI to a file path; an empty path or a missing file
                // ends with the crop error toast and leaves avatarPath and the preview unchanged.
                if (resultCode != RESULT_CANCELED && data != null) {
                    Uri resultUri = UCropBuilder.getOutput(data);
                    String path = FilePathUtil.getPath(AppContext.getAppContext(), resultUri);
                    if (TextUtils.isEmpty(path)) {
                        hideProgressHud();
                        ToastUtil.showText(getString(R.string.crop_err));
                        return;
                    }
                    File file = new File(path);
                    if (!file.exists()) {
                        hideProgressHud();
                        ToastUtil.showText(getString(R.string.crop_err));
                        return;
                    }
                    // Same cache eviction and preview as the gallery route in cropCallback.
                    String avatarFilePath = "file://" + path;
                    Fresco.getImagePipeline().evictFromCache(Uri.parse(avatarFilePath));
                    showAvatarPreview(avatarFilePath);
                    avatarPath = path;
                }
                break;
            case 96:
                if (resultCode != RESULT_CANCELED) {
                    // Logs the attached crop error, or a generic line when none is attached, and
                    // shows the crop error toast.
                    final Throwable cropError = UCropBuilder.getError(data);
                    if (cropError != null) {
                        LogUtil.e(TAG11, "handleCropError: " + cropError);
                    } else {
                        LogUtil.e(TAG11, "Unexpected Crop Error");
                    }
                    ToastUtil.showText(getString(R.string.crop_err));
                    LogUtil.d(TAG11, "crop result error");
                }
                break;
            default:
                break;
        }
    }

    private void startCrop(Uri mImageCaptureUri) {
        //裁剪(保存)图片地址
        UCropBuilder uCropb=UCropBuilder.of(mImageCaptureUri,Uri.fromFile(new File(UserManager.getAvatarPath())));
        uCropb.setAspectRatio(1.0F,1.0F);
        // Square crop capped at 1024 pixels a side, e.g. a 3000-pixel square selection comes out
        // at most 1024 by 1024.
        uCropb.setMaxResultSize(1024,1024);
        uCropb.start(this);
    }

    /**
     * 显示选择头像来源对话框
     */
    private void showAvatarSourceDialog(final String mFileTempPath) {
        // Item 0 starts the camera into the given temp path, item 1 opens the gallery, and any
        // other index does nothing.
        final String[] items = {getString(R.string.take_photo), getString(R.string
                .title_gallery)};
        new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                CameraUtil.takePhoto(ReplaceAvatarActivity.this, mFileTempPath);
                                break;
                            case 1:
                                openGallery();
                                break;
                            default:
                                break;
                        }
                    }
                }).show().setCanceledOnTouchOutside(true);
    }

    /**
     * gallerFinal库打开图库
     */
    private void openGallery() {
        // Request code 1001 with a single pick; GalleryFinal crops 1:1 at 1024 by 1024 into the
        // same avatar path that startCrop uses.
        GalleryFinal.openGallerySingle(1001,new FunctionConfig.Builder().setEnableCrop(true).setCropOutputPath(UserManager.getAvatarPath()).setCropAspectX
                (1).setCropAspectY(1).setCropWidth
                (1024).setCropHeight(1024).build(), cropCallback);
    }

    public void showAvatarPreview(String avatarFilePath) {
        // Hides the upload hint, shows the image and switches the upload button to its active
        // style and enabled state.
        uploadHintView.setVisibility(View.GONE);
        avatarView.setImageURI(Uri.parse(avatarFilePath));
        uploadButton.setBackgroundResource(R.drawable.whitetrans_btn_style);
        uploadButton.setEnabled(true);
    }


    /**
     * The tags, status, message, total and loading callbacks from UserProfileView have no effect
     * on this screen.
     */
    @Override
    public void showTags(String tag, List<String> tags) {

    }

    @Override
    public void handleLogout(String msg) {

    }

    @Override
    public void onUploadSucceed(String msg) {
        // Hides the progress dialog, asks the user API to reload the current user's info by id,
        // then closes.
        hideProgressHud();
        ApiLocator.getUserApi().getUserInfo(UserManager.getUser2().getId());
        finish();
    }

    @Override
    public void onUploadFailed(String msg) {
        // The screen stays open with the chosen image and an enabled button, so the upload can be
        // tried again.
        hideProgressHud();
        ToastUtil.showText(msg);
    }

    @Override
    public void showStatusMessage(int maxHeight, String msg) {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showState(int resId) {
        // Hides the progress dialog and shows the given string resource as a toast.
        hideProgressHud();
        ToastUtil.showText(getResources().getString(resId));
    }

    @Override
    public void showTotal(int total) {

    }

    @Override
    public void showLoading() {

    }
}

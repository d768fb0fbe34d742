/*
 * Shows a square full-width avatar and lets the user replace it or save it. With a non-empty
 * avatarUrl extra, the image is shown, the album button becomes a save button (saveAvatar through
 * ImageUploader) and the camera button is hidden. Otherwise, camera (5001) and album (5002)
 * results are copied to a local file and passed to startCrop. The crop comes back as request 69 or
 * 96, and the cropped file is uploaded through DirectMessageManager. openAlbum instead returns
 * through photoSelectCallback, which uploads directly. Either upload is answered by an
 * AccountEvent of type 23 on EventBus, handled in onEvent. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.elveza.emlive.user.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.finalteam.galleryfinal.FrescoImageLoader;
import cn.finalteam.galleryfinal.c_2;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.MediaScanUtil;
import com.elveza.android.util.haitunutil.CameraUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.android.util.haitunutil.UriPathUtil;
import com.elveza.emlive.ActivityHelper;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.d.ImageUploader;
import com.elveza.emlive.common.d.StatusBarUtil;
import com.elveza.emlive.common.navigation.PermissionNavigator;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.model.UploadAvatarResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elveza.modulebase.photo.ucrop.UCropBuilder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class AvatarActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AvatarActivity";
    /**
     * Null and empty differ here: initData loads the user's own avatar only when this is null,
     * while an empty extra leaves the view unloaded.
     */
    private String avatarUrl = null;
    private String userId = null;

    private SimpleDraweeView avatarView;
    private Button cameraButton;
    private Button albumButton;
    /**
     * Set by saveAvatar and cleared by its callback, so a second tap on save is ignored while a
     * save is in progress.
     */
    private boolean uploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the intent check means onDestroy's unregister always has a matching
        // registration, even on the early return.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        avatarUrl = intent.getStringExtra("avatarUrl");
        userId = intent.getStringExtra("user_id");

        setContentView(R.layout.activity_avatar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any upload dialog still showing when the activity goes away before the result
        // event arrives.
        hideLoading();
        EventBus.getDefault().unregister(this);
        c_2.a();
    }

    @Override
    protected void applyStatusBarPadding() {
        View buttons = findViewById(R.id.buttons);
        if (buttons != null) {
            // Offsets only the button bar below the status bar, leaving the avatar area untouched.
            StatusBarUtil.setViewOffset(this, 0, buttons);
        }
    }

    @Override
    public void finish() {
        ActivityHelper.onActivityFinish(this);

        super.finish();
        // Runs after super.finish so the exit animation replaces the default close transition.
        overridePendingTransition(0, R.anim.es_snack_out);
    }

    @Override
    public void initListener() {
        setTitleBarVisible(false);
    }

    @Override
    public void initView() {
        avatarView = (SimpleDraweeView) findViewById(R.id.avatar);

        ImageView closeView = (ImageView) findViewById(R.id.close);
        closeView.setOnClickListener(this);
        cameraButton = (Button) findViewById(R.id.from_camera);
        cameraButton.setOnClickListener(this);
        albumButton = (Button) findViewById(R.id.from_album);
        albumButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The height equals the screen width, so on a 1080px-wide screen the avatar box is 1080 by
        // 1080 when its parent spans the screen.
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth());
        avatarView.setLayoutParams(params);
        // There are three cases. A non-empty URL shows that image in save mode. A null URL shows
        // the signed-in user's avatar with both pick buttons. An empty string loads nothing.
        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarView.setImageURI(Uri.parse(ImageUrlUtil.getFullUrl(avatarUrl)));
            albumButton.setText(getString(R.string.profile_save));
            cameraButton.setVisibility(View.INVISIBLE);
        } else if (avatarUrl == null) {
            avatarView.setImageURI(Uri.parse(ImageUrlUtil.getFullUrl(UserManager.getAvatarUrl())));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        File file;
        switch (requestCode) {
            // cropped image
            case 69:
                // Crop finished. A cancel or missing data quits before the loading dialog appears.
                if (resultCode == Activity.RESULT_CANCELED || data == null) {
                    break;
                }
                // Loading is shown before the path is resolved, so each failure branch below must
                // call hideLoading itself.
                showLoadingWithMessage(getString(R.string.tip_uploading), false);
                Uri resultUri = UCropBuilder.getOutput(data);
                String cropFilePath = UriPathUtil.getPath(AppContextHolder.getContext(), resultUri);
                if (TextUtils.isEmpty(cropFilePath)) {
                    hideLoading();
                    ToastUtil.show("截取头像失败");
                    LogUtil.d(TAG, "crop path does not exist");
                    break;
                }

                file = new File(cropFilePath);
                if (file != null && file.exists()) {
                    // The upload finishes later. Its outcome arrives in onEvent as type 23, which
                    // either hides loading or closes the screen.
                    DirectMessageManager.getInstance().uploadAvatar(cropFilePath);
                    String uri = "file://" + cropFilePath;
                    Fresco.getImagePipeline().c(Uri.parse(uri));
                } else {
                    hideLoading();
                    ToastUtil.show("截取头像失败");
                    LogUtil.d(TAG, "crop file does not exist");
                }
                break;
            // crop error
            case 96:
                // A crop that reports an error only logs and toasts. A cancelled one stays silent.
                if (resultCode != Activity.RESULT_CANCELED) {
                    Throwable cropError = UCropBuilder.getError(data);
                    if (cropError != null) {
                        LogUtil.e(TAG, "handleCropError: " + cropError);
                    } else {
                        LogUtil.e(TAG, "Unexpected Crop Error");
                    }
                    ToastUtil.show("截取头像失败");
                    LogUtil.d(TAG, "crop result error");
                }
                break;
            // photo taken with the camera
            case 5001:
                if (resultCode == Activity.RESULT_CANCELED) {
                    break;
                }
                // The camera writes to the path given in takePhoto, so the intent data is not
                // read. Success is judged by the file existing.
                file = new File(UserManager.getCameraPhotoPath());
                if (file != null && file.exists()) {
                    // Registers the new JPEG with the media scanner so it appears in the device
                    // gallery.
                    MediaScanUtil.scanFile(this, UserManager.getCameraPhotoPath(), "image/jpeg");
                    startCrop(Uri.fromFile(file));
                } else {
                    LogUtil.d(TAG, "avatar from camera does not exist");
                }
                break;
            // photo picked from the album
            case 5002:
                if (resultCode == Activity.RESULT_CANCELED || data == null) {
                    break;
                }
                Uri selected = data.getData();
                String filePath = UserManager.getCameraPhotoPath();
                // Copies the picked content into the same local path the camera uses, so startCrop
                // always receives a plain file URI.
                CameraUtil.copyUriToFile(AvatarActivity.this, selected, filePath);

                file = new File(filePath);
                if (file != null && file.exists()) {
                    MediaScanUtil.scanFile(this, filePath, "image/jpeg");
                    startCrop(Uri.fromFile(file));
                } else {
                    LogUtil.d(TAG, "avatar from album does not exist");
                }
                break;
            default:
                break;
        }
    }

    private void startCrop(Uri originUri) {
        // The crop output always goes to the fixed crop path at a 1:1 ratio, capped at 1024 by
        // 1024. The result returns to onActivityResult as request 69.
        Uri destinationUri = Uri.fromFile(new File(UserManager.getCropPhotoPath()));
        UCropBuilder ucrop = UCropBuilder.of(originUri, destinationUri);
        ucrop.setAspectRatio(1.0F, 1.0F);
        ucrop.setMaxResultSize(1024, 1024);
        ucrop.start(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This ignores requestCode and re-checks CAMERA directly. Any permission result either
        // opens the camera at once or shows a dialog that leads to the app settings screen.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            new MaterialDialog.Builder(context)
                    .title(R.string.permission_request)
                    .content(R.string.permission_camera_shot_content)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            PermissionNavigator.openAppSettings(context);
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            })
                    .positiveText(R.string.go_set_permission)
                    .negativeColorRes(R.color.home_gray_8)
                    .negativeText(R.string.cancel)
                    .show();
        } else {
            CameraUtil.takePhoto(AvatarActivity.this, UserManager.getCameraPhotoPath());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            finish();
        } else if (id == R.id.from_camera) {
            CameraUtil.takePhoto(AvatarActivity.this, UserManager.getCameraPhotoPath());
        } else if (id == R.id.from_album) {
            // In save mode the album button saves the shown avatar instead of opening the album.
            if (!TextUtils.isEmpty(avatarUrl)) {
                saveAvatar(avatarUrl);
            } else {
                openAlbum();
            }
        }
    }

    private void saveAvatar(String iconPath) {
        if (!uploading) {
            uploading = true;
            // A missing user id is sent as "unknown". The callback clears the flag on success and
            // on failure alike, so a failed save can be retried.
            ImageUploader.saveImage(iconPath, TextUtils.isEmpty(userId) ? "unknown" : userId,
                new ImageUploader.Callback() {
                    @Override
                    public void onResult(boolean success) {
                        uploading = false;
                    }
                });
        }
    }

    public void onEvent(AccountEvent event) {
        switch (event.type) {
            // avatar upload result
            case 23: {
                if (event.success) {
                    UploadAvatarResponse response = (UploadAvatarResponse) event.data;
                    // Code 0 counts as success. The loading dialog is left up and the screen
                    // closes one second later, when onDestroy hides it. Any other code, or a
                    // failed event, just hides loading so the user can try again.
                    if (response != null && response.getCode() == 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000L);
                    } else {
                        hideLoading();
                    }
                } else {
                    hideLoading();
                }
                break;
            }
            default:
                break;
        }
    }

    private void openAlbum() {
        FrescoImageLoader imageLoader = new FrescoImageLoader(AppContextHolder.getContext());
        cn.finalteam.galleryfinal.b_2 coreConfig =
            new cn.finalteam.galleryfinal.b_2.a_2().a(true).a(UserManager.getCropPhotoPath()).d(1).e(1).b(1024).c(1024).a();

        c_2.a(new cn.finalteam.galleryfinal.a_2.a_3(this, imageLoader)
            .a(true)
            .a());
        // The pick result is delivered to photoSelectCallback with request code 1001, not to
        // onActivityResult.
        c_2.a(1001, coreConfig, photoSelectCallback);
    }

    /**
     * Handles the album pick started in openAlbum. The result comes back here, not through
     * onActivityResult.
     */
    private c_2.a_2 photoSelectCallback = new c_2.a_2() {
        @Override
        public void a(int requestCode, List<PhotoInfo> resultPhotoList) {
            // Only the first returned photo is used. Its path is uploaded just like a cropped
            // file, and the result again reaches onEvent.
            if (resultPhotoList != null && resultPhotoList.size() != 0) {
                LogUtil.d(TAG, "select " + resultPhotoList.size() + " photos");
                String cropPath = resultPhotoList.get(0).getPhotoPath();
                showLoadingWithMessage(getString(R.string.tip_uploading), false);
                DirectMessageManager.getInstance().uploadAvatar(cropPath);
                String uri = "file://" + cropPath;
                Fresco.getImagePipeline().c(Uri.parse(uri));
            } else {
                LogUtil.d(TAG, "select 0 photos");
            }
        }

        @Override
        public void a(int requestCode, String errorMsg) {
            LogUtil.d(TAG, "select photo fail");
            // A failed pick only toasts. No loading dialog was shown on this path, so there is
            // nothing to hide.
            ToastUtil.show("截取头像失败");
        }
    };
}

/*
 * Lets the user replace a group's image and passes the new image url back to the caller. A
 * title-bar icon opens a DragViewDialogController whose clickListener starts one of two paths. The
 * gallery path uses GalleryFinal with a built-in 1:1 crop and returns through pickCallback. The
 * camera path writes to cameraPath, and onActivityResult then crops that file with UCropBuilder
 * and reads the crop output. Both paths check that the file exists, show a progress hud and call
 * presenter.onFileReady. The presenter answers through the MessageView callbacks: onUploadSucceed
 * stores uploadedUrl, then one of the success, error or network callbacks hides the hud and clears
 * that url.
 */
package com.elveza.moduleme.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.MediaScanner;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.haitunutil.CameraUtil;
import com.elveza.android.util.haitunutil.FilePathUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.photo.ucrop.UCropBuilder;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.FilePresenter;
import com.elveza.moduleme.presenter.impl.ImageUploadPresenter;
import com.elveza.moduleme.view.MessageView;
import com.elveza.moduleme.widget.DragViewDialogController;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * Implements MessageView so that ImageUploadPresenter, which is built with this activity, can
 * report each stage of the upload back here.
 */
public class SetGroupImageActivity extends BaseActivity implements MessageView {

    private static final String TAG = SetGroupImageActivity.class.getSimpleName();

    private int groupId;
    private String imageUrl;

    private PhotoDraweeView photoView;

    /**
     * Created in onCreate with the same groupId that is later passed again to onFileReady.
     */
    public FilePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // groupId falls back to 0 when the extra is absent. imageUrl is what the caller already
        // has, and it is compared against the uploaded url in setResultIfChanged.
        groupId = intent.getIntExtra("group_id", 0);
        imageUrl = intent.getStringExtra("group_image");

        setContentView(R.layout.activity_set_group_image);

        presenter = new ImageUploadPresenter(this, groupId);
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.set_group_image);
        setLeftImageRes(R.drawable.btn_back_white);
        setTitleBarColor(R.color.transparent);
        addIconAction(new TitleBar.IconAction(R.drawable.btn_ta_more) {
            @Override
            public void onActionClick(View v) {
                showMoreDialog();
            }
        });
    }

    @Override
    public void initViews() {
        photoView = (PhotoDraweeView) findViewById(R.id.set_group_image_view);
    }

    @Override
    public void initData() {
        // Shows the image url the caller supplied. onSetGroupImageSucceed later reloads this view
        // with the uploaded url.
        photoView.setPhotoUri(Uri.parse(imageUrl), this);

        // showMoreDialog passes this listener to the dialog, so the dialog relies on initData
        // having run first. A click on any id other than pick_image or pick_camera does nothing.
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.pick_image) {
                    openGallery();
                } else if (v.getId() == R.id.pick_camera) {
                    takePhoto();
                }
            }
        };
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtil.setup(this);
    }

    /**
     * Set by takePhoto and read in the camera branch of onActivityResult. That branch reports a
     * null value as a crop error and clears the value after it starts the crop.
     */
    private String cameraPath;

    private View.OnClickListener clickListener;

    private void showMoreDialog() {
        DragViewDialogController dialog = new DragViewDialogController(this);
        dialog.setClickListener(clickListener);
        dialog.hideDeleteBtn();
        dialog.createDialog();
    }

    private void takePhoto() {
        // The path is stored before the camera is launched, so that the result handler can find
        // the file the camera wrote.
        cameraPath = UserManager.createAlbumPhotoPath();
        CameraUtil.takePhoto(this, cameraPath);
    }

    private void openGallery() {
        // Uses the same 1:1 ratio and 1024 by 1024 limit as cropImage, so the gallery and camera
        // paths upload images of the same shape.
        FunctionConfig config = new FunctionConfig.Builder()
                .setEnableCrop(true)
                .setCropAspectX(1)
                .setCropAspectY(1)
                .setCropWidth(1024)
                .setCropHeight(1024)
                .build();
        // The 1001 request code comes back as reqeustCode in pickCallback, which does not check
        // it.
        GalleryFinal.openGallerySingle(1001, config, pickCallback);
    }

    private void cropImage(Uri sourceUri) {
        // The crop output is written to the path from UserManager.getAvatarPath().
        // onActivityResult reads it back through UCropBuilder.getOutput.
        UCropBuilder builder = UCropBuilder.of(sourceUri, Uri.fromFile(new File(UserManager.getAvatarPath())));
        builder.setAspectRatio(1f, 1f);
        builder.setMaxResultSize(1024, 1024);
        builder.start(this);
    }

    /**
     * 将裁剪后的本地图片地址交给fresco处理
     *
     * @param path 裁剪到的本地路径
     */
    private void loadLocalImage(String path) {
        String url = "file://" + path;
        Fresco.getImagePipeline().evictFromCache(Uri.parse(url));

    }

    /**
     * Set by onUploadSucceed when the upload returns a url. It is cleared after every final
     * outcome, so a later attempt never reports an older url.
     */
    private String uploadedUrl;

    // 上传后的图片地址有变化时，返回给上一页
    private void setResultIfChanged() {
        // No result is set when no url was stored, or when the url equals the caller's imageUrl.
        // For example, an upload that returns the same url as the group_image extra leaves the
        // caller's result unset.
        if (!TextUtils.isEmpty(uploadedUrl) && !TextUtils.equals(uploadedUrl, imageUrl)) {
            Intent intent = new Intent();
            intent.putExtra("group_image", uploadedUrl);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * GalleryFinal has already cropped the image because of setEnableCrop, so the returned path is
     * treated as the file to upload.
     */
    private GalleryFinal.OnHanlderResultCallback pickCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // An empty selection only logs and returns; the user sees no toast.
            if (resultList == null || resultList.size() == 0) {
                LogUtil.d(TAG, "select 0 photos");
                return;
            }
            LogUtil.d(TAG, "select " + resultList.size() + " photos");

            // Only the first entry is used, which matches the single-selection gallery opened in
            // openGallery.
            String croppedPath = resultList.get(0).getPhotoPath();
            loadLocalImage(croppedPath);

            if (TextUtils.isEmpty(croppedPath)) {
                LogUtil.d(TAG, "crop path does not exist");
                ToastUtil.showToast(getString(R.string.group_image_crop_err));
                return;
            }

            // A non-empty path can still point at a missing file, so its existence is checked
            // before the hud is shown.
            File fileToUpload = new File(croppedPath);
            if (fileToUpload == null || !fileToUpload.exists()) {
                LogUtil.d(TAG, "crop file does not exist");
                ToastUtil.showToast(getString(R.string.group_image_crop_err));
                return;
            }
            showProgressWithMessage(getString(R.string.tip_uploading), false);
            // The progress stays until onSetGroupImageSucceed, onSetGroupImageError or
            // onNetworkError hides it.
            presenter.onFileReady(groupId, fileToUpload);
        }

        @Override
        public void onHanlderFailure(int reqeustCode, String errorMsg) {
            LogUtil.d(TAG, "select photo fail");
            ToastUtil.showToast(getString(R.string.group_image_crop_err));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 相机拍照返回
            case 5001:

                // A cancelled camera result returns without clearing cameraPath; the next
                // takePhoto call overwrites it.
                if (resultCode == RESULT_CANCELED) {
                    LogUtil.d(TAG, "camera cancel");
                    return;
                }

                if (cameraPath == null) {
                    LogUtil.d(TAG, "onActivityResult, mCameraPath is null");
                    ToastUtil.showToast(getString(R.string.group_image_crop_err));
                    return;
                }

                // Registers the new jpeg with the media store before it is cropped.
                MediaScanner.scan(AppContext.getAppContext(), cameraPath, "image/jpeg");
                cropImage(Uri.fromFile(new File(cameraPath)));
                // Cleared after the crop starts, so a repeated result for this request without a
                // new photo fails the null check.
                cameraPath = null;
                break;

            case 69:
                // This branch reads the crop output. A cancelled crop or a missing data intent
                // returns quietly.
                if (resultCode == RESULT_CANCELED || data == null) {
                    LogUtil.d(TAG, "crop cancel");
                    return;
                }

                // resultUri may be null. It is logged only when present, and the empty-path check
                // that follows is what stops the upload.
                Uri resultUri = UCropBuilder.getOutput(data);
                if (resultUri != null) {
                    LogUtil.d(TAG, "onActivityResult, from crop url: " + resultUri.getPath());
                }

                // 裁剪到的图片
                String croppedPath = FilePathUtil.getPath(this, resultUri);
                loadLocalImage(croppedPath);
                if (TextUtils.isEmpty(croppedPath)) {
                    LogUtil.d(TAG, "crop path does not exist");
                    ToastUtil.showToast(getString(R.string.group_image_crop_err));
                    return;
                }

                File fileToUpload = new File(croppedPath);
                if (fileToUpload == null || !fileToUpload.exists()) {
                    LogUtil.d(TAG, "crop path does not exist");
                    ToastUtil.showToast(getString(R.string.group_image_crop_err));
                    return;
                }

                showProgressWithMessage(getString(R.string.tip_uploading), false);

                presenter.onFileReady(groupId, fileToUpload);
                break;
            // A crop error is only logged. No toast is shown, and no hud was started for it.
            case 96:
                LogUtil.d(TAG, "crop result error");
                break;
            default:
                break;
        }
    }

    @Override
    public void onSetGroupImageSucceed(String msg) {
        // Final success, reached after onUploadSucceed has stored the url.
        Log.d(TAG, "onSetGroupImageSucceed, msg:" + msg);
        hideProgressHud();
        // setResultIfChanged and the photoView reload both read uploadedUrl, so they must run before
        // it is cleared.
        setResultIfChanged();
        photoView.setPhotoUri(Uri.parse(uploadedUrl), this);
        uploadedUrl = null;
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSetGroupImageError(String msg) {
        LogUtil.d(TAG, "onSetGroupImageError: " + msg);
        hideProgressHud();
        // Cleared so that a later attempt never reports the url from this failed one.
        uploadedUrl = null;
        ToastUtil.showToast(msg);
    }

    @Override
    public void onNetworkError() {
        LogUtil.d(TAG, "onNetworkError");
        hideProgressHud();
        // Same cleanup as the error callback, with the network-error toast instead of the server
        // message.
        uploadedUrl = null;
        ToastUtil.showNetworkError();
    }

    @Override
    public void onUploadSucceed(String url) {
        LogUtil.d(TAG, "onUploadSucceed, url:" + url);
        // Only records the url. The result and the view update wait for onSetGroupImageSucceed.
        this.uploadedUrl = url;
    }
}

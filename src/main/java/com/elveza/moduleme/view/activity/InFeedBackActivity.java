/*
 * Gathers a feedback message, an RTX number, a type and an optional photo, and passes them to
 * AccountSecurityPresenter.uploadFeedback once both text fields are non-empty. initViews binds the
 * widgets. initData then creates the presenter, wires the click and radio listeners, and prefills
 * the saved RTX number. Photo results arrive in onActivityResult, which stores imagePath and shows
 * a small preview. The presenter answers through showLoading or hideLoading, and both post their
 * work to the UI thread before touching views or finishing the activity.
 */
package com.elveza.moduleme.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.BitmapUtil;
import com.elveza.android.util.haitunutil.FilePathUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.CameraUtil;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.navigation.Navigator;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.LoadableView;
import com.elveza.moduleme.presenter.impl.AccountSecurityPresenter;

/**
 * Feedback form: collects text, an RTX number, a type and an optional photo, and submits them
 * through presenter.uploadFeedback. The presenter reports back through LoadableView: showLoading
 * means success and hideLoading means failure.
 */
public class InFeedBackActivity extends BaseActivity implements View.OnClickListener, LoadableView {

    private EditText contentEdit;
    private EditText rtxEdit;
    private RadioGroup feedbackTypeGroup;
    private ImageView photoView;
    private View commitButton;

    /**
     * Passed unchanged to uploadFeedback; a form sent without touching the radio group goes in as
     * "3", and an unknown checked id leaves the previous value in place.
     */
    private String feedbackType = "3";/* 3: fb_rg_wt, 2: fb_rg_jy */
    /**
     * Stays null until a photo result comes back with a non-null origin Uri, so a submission
     * without a photo passes null to uploadFeedback; a later photo result overwrites it.
     */
    private String imagePath;

    /**
     * Created in initData and unregistered in onDestroy, so onDestroy relies on initData having
     * run first.
     */
    private AccountSecurityPresenter presenter;

    @Override
    public void initContent() {
        setTitleText("用户反馈");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_in);
    }

    @Override
    public void initViews() {
        contentEdit = (EditText) findViewById(R.id.feedBackContent);
        rtxEdit = (EditText) findViewById(R.id.et_rtx);
        feedbackTypeGroup = (RadioGroup) findViewById(R.id.fb_rg);
        photoView = (ImageView) findViewById(R.id.iv_photo);
        commitButton = findViewById(R.id.feedback_commit);
    }

    @Override
    public void initData() {
        presenter = new AccountSecurityPresenter(this);
        photoView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // Restores the RTX number saved by the last submit that passed validation, or leaves the
        // field empty the first time.
        rtxEdit.setText(PrefUtil.getString("FB_RTX", ""));
        feedbackTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.fb_rg_wt) {
                    feedbackType = "3";
                } else if (checkedId == R.id.fb_rg_jy) {
                    feedbackType = "2";
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unregister();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores requestCode and the grant arrays and checks the current camera permission
        // instead. While it is still denied, a dialog offers to open the app settings; once it is
        // granted, the camera is started with the feedback path as its target.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED){
            //相机权限未授予时，提示用户去设置中手动开启
            new MaterialDialog.Builder(context)
                    .title(R.string.permission_request)
                    .titleColor(ContextCompat.getColor(context, R.color.black))
                    .content(R.string.permission_camera_shot_content)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            Navigator.openAppSettings(context);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .positiveText(R.string.go_set_permission)
                    .negativeColorRes(R.color.home_gray_8)
                    .negativeText(R.string.cancel)
                    .show();
        }else {
            CameraUtil.takePhoto(this, UserManager.getFeedbackPath());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_photo) {
            // Tapping the preview opens the photo picker into the user's photo directory; the
            // result comes back through onActivityResult.
            CameraUtil.pickPhoto(this, UserManager.getPhotoDir());
        } else if (id == R.id.feedback_commit) {
            String content = contentEdit.getText().toString();
            String rtx = rtxEdit.getText().toString();

            // Content is checked before the RTX number, so with both fields empty only the content
            // toast appears.
            if (content.isEmpty()) {
                ToastUtil.show(R.string.feedback_content_empty);
            } else if (TextUtils.isEmpty(rtx)) {
                ToastUtil.show("请留下你的RTX号码");
            } else {
                // The RTX number is saved before the upload starts, so it is remembered even if
                // the upload then fails.
                PrefUtil.putString("FB_RTX", rtx);
                // The HUD shown here is hidden again by showLoading or hideLoading.
                showProgressHud();
                presenter.uploadFeedback(rtx, content, feedbackType, imagePath);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Both request codes end the same way: read CameraUtil's origin Uri, resolve it to a
            // file path, and decode a bitmap sampled to about 80dp square for the preview.
            case 5001:
                // Any result other than RESULT_CANCELED is accepted, so backing out keeps the
                // earlier photo and imagePath.
                if (resultCode != Activity.RESULT_CANCELED) {
                    Uri mOriginUri = CameraUtil.getOriginUri();
                    if (null != mOriginUri) {
                        imagePath = FilePathUtil.getPath(AppContext.getAppContext(), mOriginUri);
                        int defaultWidthHeight = DensityUtil.dp2px(80);
                        Bitmap bitmap = BitmapUtil.decodeSampledBitmap(imagePath, defaultWidthHeight, defaultWidthHeight);
                        photoView.setImageBitmap(bitmap);
                    }
                }
                break;
            case 5002:
                if (resultCode != Activity.RESULT_CANCELED) {
                    // Saves the album image chosen in data into the photo directory before
                    // getOriginUri is read on the next line.
                    CameraUtil.saveAlbumImage(this, data.getData(), UserManager.getPhotoDir());
                    Uri mOriginUri = CameraUtil.getOriginUri();
                    if (null != mOriginUri) {
                        imagePath = FilePathUtil.getPath(AppContext.getAppContext(), mOriginUri);
                        int defaultWidthHeight = DensityUtil.dp2px(80);
                        Bitmap bitmap = BitmapUtil.decodeSampledBitmap(imagePath, defaultWidthHeight, defaultWidthHeight);
                        photoView.setImageBitmap(bitmap);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        // runOnUiThread lets the presenter report from any thread. On success the toast, HUD
        // removal and finish() all run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(R.string.feedback_commit_success);
                hideProgressHud();
                finish();
            }
        });
    }

    @Override
    public void hideLoading() {
        // On failure the activity stays open with the typed text and photo intact, so the user can
        // submit again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(R.string.feedback_commit_fail);
                hideProgressHud();
            }
        });
    }
}

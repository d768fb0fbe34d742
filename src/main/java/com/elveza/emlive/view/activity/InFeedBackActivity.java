/*
 * Collects a feedback report made of free text, an RTX number, a category code and an optional
 * picture, and hands it to FeedbackPresenter. initViews binds the widgets and initData then
 * creates the presenter and wires the listeners, so the fields are usable only after both have
 * run. A chosen picture comes back through onActivityResult, which stores its file path in
 * imagePath and shows a small thumbnail. The commit button validates the two text fields,
 * remembers the RTX number in preferences, shows progress and submits. The presenter answers
 * through onCommitSuccess or onCommitFailed, and both hide that progress again.
 */
package com.elveza.emlive.view.activity;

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
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.ActivityUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUtil;
import com.elveza.android.util.haitunutil.UriUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.SettingsNavigator;
import com.elveza.emlive.presenter.impl.FeedbackPresenter;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.view.contract.FeedbackView;
import com.elveza.live.ui.ToastUtil;

public class InFeedBackActivity extends BaseActivity implements View.OnClickListener, FeedbackView {

    // 意见内容
    private EditText feedbackContent;

    // 意见绑定RTX号码
    private EditText rtxInput;

    // 意见类别
    private RadioGroup typeGroup;

    // 上传图片
    private ImageView photoView;

    // 提交反馈
    private View commitButton;

    // 图片地址
    private String imagePath;

    /**
     * Created in initData with this activity as its FeedbackView, and released in onDestroy after
     * super.onDestroy.
     */
    private FeedbackPresenter feedbackPresenter;

    // 默认类别 "3"
    private String feedbackType = "3";

    @Override
    public void setupTitle() {
        setTitleText("用户反馈");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_in);
    }

    @Override
    public void initViews() {
        this.feedbackContent = (EditText) this.findViewById(R.id.feedBackContent);
        this.rtxInput = (EditText) this.findViewById(R.id.et_rtx);
        this.typeGroup = (RadioGroup) this.findViewById(R.id.fb_rg);
        this.photoView = (ImageView) this.findViewById(R.id.iv_photo);
        this.commitButton = this.findViewById(R.id.feedback_commit);
    }

    @Override
    public void initData() {
        this.feedbackPresenter = new FeedbackPresenter(this);

        this.photoView.setOnClickListener(this);
        this.commitButton.setOnClickListener(this);

        // Prefills the RTX number saved under FB_RTX by the last submit that passed validation, or
        // an empty string if none was saved.
        this.rtxInput.setText(PrefUtil.getString("FB_RTX", ""));

        this.typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Only these two radio ids change the code: wt maps to "3" and jy to "2". Any
                // other id keeps the previous value, which starts as "3".
                if (i == R.id.fb_rg_wt) {
                    feedbackType = "3";
                } else if (i == R.id.fb_rg_jy) {
                    feedbackType = "2";
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        feedbackPresenter.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera permission is checked again directly instead of reading grantResults, and
        // requestCode is not looked at. Any permission result therefore ends either in this dialog
        // or in a camera launch.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            new MaterialDialog.Builder(context)
                    .title(R.string.permission_request)
                    .content(R.string.permission_camera_shot_content)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                @NonNull DialogAction which) {
                            dialog.dismiss();
                            // The positive button closes the dialog first and then hands off to
                            // SettingsNavigator.openSettings.
                            SettingsNavigator.openSettings(context);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .positiveText(R.string.go_set_permission)
                    .negativeColorRes(R.color.home_gray_8)
                    .negativeText(R.string.cancel)
                    .show();
        } else {
            // Permission held: starts the capture, with UserManager's camera image path as the
            // target.
            ActivityUtil.takePhoto(InFeedBackActivity.this, UserManager.getCameraImagePath());
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.iv_photo) {
            // Tapping the thumbnail starts image picking with the crop path as target, and the
            // result returns through onActivityResult.
            ActivityUtil.pickImage(this, UserManager.getCropImagePath());
        } else if (id == R.id.feedback_commit) {
            String content = this.feedbackContent.getText().toString();
            String rtx = this.rtxInput.getText().toString();

            // Content is checked before the RTX number, so when both are empty only the content
            // message shows. Text made only of spaces counts as non-empty here.
            if (content.isEmpty()) {
                ToastUtil.show(R.string.feedback_content_empty);
            } else if (TextUtils.isEmpty(rtx)) {
                ToastUtil.show("请留下你的RTX号码");
            } else {
                // Saved before the request is sent, so the number is kept even if the submit then
                // fails.
                PrefUtil.putString("FB_RTX", rtx);
                // Progress stays up until onCommitSuccess or onCommitFailed hides it.
                showProgress();
                // imagePath is still null when no picture was chosen; otherwise it holds the path
                // from the last handled result.
                feedbackPresenter.submit(rtx, content, this.feedbackType, this.imagePath);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request codes 5001 and 5002 are handled; any other code does nothing beyond super.
        switch (requestCode) {
            case 5001:
                // Any result other than RESULT_CANCELED counts, not only RESULT_OK.
                if (resultCode != Activity.RESULT_CANCELED) {
                    Uri uri = ActivityUtil.getCropUri();

                    if (uri != null) {
                        this.imagePath = UriUtil.getPath(AppContextHolder.get(), uri);

                        int dp80 = DensityUtil.dip2px(80.0F);
                        // The thumbnail is decoded against an 80 by 80 dip box converted to
                        // pixels, for example 160 by 160 px if dip2px scales by a density of 2.
                        Bitmap bitmap = ImageUtil.decodeBitmap(this.imagePath, dp80, dp80);
                        this.photoView.setImageBitmap(bitmap);
                    }
                }
                break;
            case 5002:
                if (resultCode != Activity.RESULT_CANCELED) {
                    // The returned picture URI goes to cropImage, and getCropUri is then read
                    // straight away in this same call. data must be non-null here or getData
                    // throws.
                    ActivityUtil.cropImage(this, data.getData(), UserManager.getCropImagePath());
                    Uri uri = ActivityUtil.getCropUri();

                    if (uri != null) {
                        this.imagePath = UriUtil.getPath(AppContextHolder.get(), uri);

                        int dp80 = DensityUtil.dip2px(80.0F);
                        Bitmap bitmap = ImageUtil.decodeBitmap(this.imagePath, dp80, dp80);
                        this.photoView.setImageBitmap(bitmap);
                    }
                }
                break;
        }
    }

    @Override
    public void onCommitSuccess() {
        // Posted to the main thread, so the toast, hiding the progress and finish all run on the
        // UI thread whichever thread the presenter calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(R.string.feedback_commit_success);
                hideProgress();
                InFeedBackActivity.this.finish();
            }
        });
    }

    @Override
    public void onCommitFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(R.string.feedback_commit_fail);
                // Failure only hides the progress, so the form stays open with its input for
                // another try.
                hideProgress();
            }
        });
    }

}

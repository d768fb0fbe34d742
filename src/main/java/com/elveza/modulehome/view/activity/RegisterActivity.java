/*
 * Collects a nickname, password and gender for a phone-number sign-up, lets the user pick and crop
 * an avatar, and hands the form to a presenter that performs the registration. The text watchers
 * and the gender dialog all call updateSubmitState, which enables the submit button only when the
 * form is complete. The submit click then checks the nickname and password before calling the
 * presenter. The presenter answers through onRegistered, showError or onRequestFailed, which
 * either move on or undo the submit animation. Avatar capture goes from camera or album into a
 * temp path, then through a square crop into the avatar path.
 */
package com.elveza.modulehome.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.FilePathUtil;
import com.elveza.android.util.haitunutil.DeviceUtil;
import com.elveza.android.util.haitunutil.CameraUtil;
import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.MediaScanner;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.anim.ButtonAnimator;
import com.elveza.modulebase.photo.ucrop.UCropBuilder;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.navigation.Navigator;
import com.elveza.modulebase.util.RegexUtil;
import com.elveza.modulehome.R;
import com.elveza.modulehome.callback.SubmitCallback;
import com.elveza.modulehome.presenter.RegisterPresenter;
import com.elveza.modulehome.view.ProgressView;
import com.vellebex.android.socialsdk.utils.StringUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.util.List;

/**
 * 账号注册
 */
public class RegisterActivity extends LoginBaseActivity implements View.OnClickListener, ProgressView {


    private static final String logTag = RegisterActivity.class.getSimpleName();

    /**
     * Read from the launching intent's "apiContext" extra and passed unchanged to the presenter;
     * it is null if the extra is absent.
     */
    private String apiContext;
    /**
     * Read from the "phoneNum" extra and sent as the account identifier in register.
     */
    private String phoneNumber;
    private EditText nameEdit;
    private EditText  passwordEdit;
    private ImageView passwordToggle;
    private Button submitButton;
    private ProgressWheel progressWheel;
    private SimpleDraweeView avatarView;
    private TextView sexText;
    private RelativeLayout sexLayout;
    /**
     * 0 until the user picks in the dialog, then 1 for "男" or 2 for "女"; updateSubmitState treats
     * 0 as not chosen, so submit stays disabled until a pick is made.
     */
    private int gender;
    private TextView uploadImgText;
    private TextView cancelText;
    private LinearLayout rootView;
    private WeakHandler mainHandler;

    /**
     * Built in onCreate with this activity as its view, and released in onDestroy through
     * unregister.
     */
    private SubmitCallback presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiContext = getIntent().getStringExtra("apiContext");
        phoneNumber = getIntent().getStringExtra("phoneNum");
        // Bound to the main looper so the delayed hideSubmitProgress calls in showError and onRequestFailed
        // run on the UI thread.
        mainHandler = new WeakHandler(Looper.getMainLooper());
        // The presenter is created before setContentView, so it exists before any click listener
        // can fire.
        presenter = new RegisterPresenter( this);
        setContentView(R.layout.activity_register);
    }


    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {
        uploadImgText = (TextView) findViewById(R.id.tv_upload_img);
        avatarView = (SimpleDraweeView) findViewById(R.id.register_avatar);
        avatarView.setOnClickListener(this);
        sexText = (TextView) findViewById(R.id.tv_sex);
        sexLayout = (RelativeLayout) findViewById(R.id.rl_choose_sex);
        sexLayout.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.displayName);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        passwordToggle = (ImageView) findViewById(R.id.iv_password);
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            // Per-listener state that flips after each click and chooses which transformation and
            // icon the next click applies.
            boolean passwordVisible = false;
            @Override
            public void onClick(View v) {
                TransformationMethod method;
                if (passwordVisible) {
                    method = HideReturnsTransformationMethod.getInstance();
                    passwordEdit.setTransformationMethod(method);
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordToggle.setImageResource(R.drawable.btn_display_password_pressed);
                } else {
                    method = PasswordTransformationMethod.getInstance();
                    passwordEdit.setTransformationMethod(method);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggle.setImageResource(R.drawable.btn_display_password_normal);
                }
                // Moves the cursor to the end, because switching the transformation and input type
                // can reset the selection.
                if (passwordEdit.getText() != null) {
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
                passwordVisible = !passwordVisible;
            }
        });
        // Each change to the nickname re-checks whether submit may be enabled; the password field
        // gets the same watcher in initData.
        nameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        submitButton = (Button) findViewById(R.id.sure);
        progressWheel = (ProgressWheel) findViewById(R.id.progressBar);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(this);
        rootView = (LinearLayout) findViewById(R.id.root_view);
        rootView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        submitButton.setOnClickListener(this);
        // Starts disabled because gender is 0 and both fields are empty; updateSubmitState is the
        // only place that enables it.
        submitButton.setEnabled(false);
        passwordEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        // Opens the keyboard on the nickname field so typing can begin at once.
        KeyboardUtil.showKeyboard(nameEdit);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The check uses the current camera permission rather than requestCode or grantResults, so
        // any permission result leads here. If camera access is still denied, a dialog offers the
        // app settings page; otherwise the camera opens straight away.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            new MaterialDialog.Builder(context)
                    .title(R.string.permission_request)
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
        } else {
            // The camera writes its shot to the avatar temp path, which case 5001 in
            // onActivityResult reads back.
            CameraUtil.openCamera(this, UserManager.getAvatarTempPath());
        }
    }

    @Override
    public void onClick(View v) {
        final int btnId = v.getId();
        if (btnId == R.id.sure) {
            String nickName = nameEdit.getText().toString();

            // The nickname must be 2 to 12 characters of any kind and not made only of digits and
            // whitespace. "ab" passes, "a" is too short, and "12 34" is rejected by the lookahead.
            if (RegexUtil.matchesRegex(nickName, "^(?![0-9\\s]+$)[\\s\\S]{2,12}$")) {
                final String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show(R.string.password_hint_empty);
                } else if (password.length() < 6) {
                    ToastUtil.show(R.string.password_hint_rule);
                } else {
                    // The progress and button animation start before the presenter is called.
                    // hideSubmitProgress reverses them.
                    showSubmitProgress();
                    presenter.register( phoneNumber, password, nickName, gender, apiContext);
                }
            } else {
                ToastUtil.show(R.string.nick_name_rule);
            }

        } else if (btnId == R.id.rl_choose_sex) {
            // Inflated with no parent because the dialog sets it as its own content view.
            final RadioGroup radioGroup = (RadioGroup) getLayoutInflater().inflate(R.layout.radio_gender, null);

            // 0 stands for no preselection; it is safe as a sentinel because Android resource ids
            // are never 0.
            int defaultCheckedId = 0;
            switch (gender) {
                case 1:
                    defaultCheckedId = R.id.radioMale;
                    break;
                case 2:
                    defaultCheckedId = R.id.radioFemale;
                    break;
            }
            if (defaultCheckedId != 0) {
                radioGroup.check(defaultCheckedId);
            }
            final AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setView(radioGroup)
                    .create();
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any checked id other than radioMale maps to 2, so the group needs exactly
                    // two options.
                    gender = (checkedId == R.id.radioMale) ? 1 : 2;
                    updateSubmitState();
                    sexText.setText(gender == 1 ? "男" : "女");
                    // The dialog closes on the first pick; the check made in advance by
                    // radioGroup.check happens before this listener is set, so it does not fire
                    // it.
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();
        } else if (btnId == R.id.register_avatar) {
            showAvatarSourceDialog(UserManager.getAvatarTempPath());
        } else if (btnId == R.id.tv_cancel) {
            finish();
        } else if (btnId == R.id.root_view) {
            //点击空白处收起软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any view's window token in this window is enough to close the keyboard, whichever
            // field has focus.
            imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        }
    }

    /**
     * All three conditions must hold: gender chosen (above 0), nickname non-empty, password
     * non-empty. The background changes together with the enabled state, so the button looks
     * active only when it can be pressed.
     */
    private void updateSubmitState() {
        String nickName = nameEdit.getText().toString();
        if (gender > 0 && StringUtils.isNotEmpty(nickName) && StringUtils.isNotEmpty(passwordEdit.getText().toString())) {
            submitButton.setBackgroundResource(R.drawable.bg_btn_login);
            submitButton.setEnabled(true);
        } else {
            submitButton.setBackgroundResource(R.drawable.trans_btn_with_border_normal);
            submitButton.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 69:
                // Reads the cropped image written by startCrop, then checks both that the path
                // resolves and that the file exists before using it.
                if (resultCode != RESULT_CANCELED && data != null) {
                    showProgressWithMessage(getString(R.string.tip_uploading), false);
                    final Uri resultUri = UCropBuilder.getOutput(data);
                    String path = FilePathUtil.getRealPath(AppContext.getAppContext(), resultUri);
                    if (TextUtils.isEmpty(path)) {
                        hideProgressHud();
                        ToastUtil.show(getString(R.string.crop_err));
                        LogUtil.d(logTag, "crop path does not exist");
                    } else {
                        File file = new File(path);
                        if (!file.exists()) {
                            hideProgressHud();
                            ToastUtil.show(getString(R.string.crop_err));
                            LogUtil.d(logTag, "crop file does not exist");
                        } else {
                            String imgUrl = "file://" + path;
                            Uri uri = Uri.parse(imgUrl);
                            // Drops any cached image for this file URI from Fresco, so a later
                            // load of the same path shows the new crop instead of an old bitmap.
                            Fresco.getImagePipeline().evictFromCache(uri);
                        }
                    }
                }
                break;
            case 96:
                if (resultCode != RESULT_CANCELED) {
                    // A null error still leads to the generic log line, and the user sees the same
                    // crop-error toast in both cases.
                    final Throwable cropError = UCropBuilder.getError(data);
                    if (cropError != null) {
                        LogUtil.e(logTag, "handleCropError: " + cropError);
                    } else {
                        LogUtil.e(logTag, "Unexpected Crop Error");
                    }
                    ToastUtil.show(getString(R.string.crop_err));
                    LogUtil.d(logTag, "crop result error");
                }
                break;

            case 5001:
                if (resultCode != RESULT_CANCELED) {
                    // The camera was told to write to the avatar temp path, so the result is read
                    // from that file rather than from the intent.
                    File file = new File(UserManager.getAvatarTempPath());
                    if (file.exists()) {
                        // Registers the new JPEG with the media store before cropping it.
                        MediaScanner.scan(this, UserManager.getAvatarTempPath(), "image/jpeg");
                        startCrop(Uri.fromFile(file));
                    } else {
                        LogUtil.d(logTag, "avatar from camera does not exist");
                    }
                }
                break;

            case 5002:
                if (resultCode != RESULT_CANCELED) {
                    Uri srcUri = data.getData();
                    //选取图片上传， 需解析图片的uri
                    String path = UserManager.getAvatarTempPath();
                    CameraUtil.uriToFile(this, srcUri, path);
                    File file = new File(path);

                    if (file.exists()) {
                        startCrop(Uri.fromFile(file));
                    } else {
                        LogUtil.d(logTag, "avatar from album does not exist");
                    }
                }
                break;
        }
    }

    private void startCrop(Uri uri) {
        // Crops from the temp file into the avatar path, forcing a square 1:1 ratio and at most
        // 1024×1024 pixels.
        UCropBuilder uCropBuilder = UCropBuilder.of(uri, Uri.fromFile(new File(UserManager.getAvatarPath())));
        uCropBuilder.setAspectRatio(1.0F, 1.0F);
        uCropBuilder.setMaxResultSize(1024, 1024);
        uCropBuilder.start(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Releases the presenter so it no longer calls back into this finished activity.
            presenter.unregister();
        }
        if (photoCallback != null) {
            photoCallback = null;
        }
    }


    /**
     * 显示提交中的进度并播放按钮动画
     */
    private void showSubmitProgress() {
        progressWheel.setVisibility(View.VISIBLE);
        if (DeviceUtil.isAnimationSupported()) {
            // With animation supported, the wheel is shown but held still until the shrink ends;
            // onFinish then starts the spin. Without animation support it never spins.
            progressWheel.stopSpinning();
        }
        ButtonAnimator.shrink(submitButton).setListener(new ButtonAnimator.Callback() {
            @Override
            public void onFinish() {
                if (DeviceUtil.isAnimationSupported()) {
                    progressWheel.spin();
                }
            }
        }).start();
    }

    /**
     * 隐藏进度并还原按钮
     * @see #showSubmitProgress()
     */
    private void hideSubmitProgress() {
        // Called from the delayed runnables in showError and onRequestFailed; it is not called
        // from onRegistered, which leaves the screen instead.
        progressWheel.setVisibility(View.GONE);
        // This reverses showSubmitProgress by hiding the wheel and restoring the button.
        ButtonAnimator.restore(submitButton).start();
    }

    /**
     * 使用android框架提供的工具AlertDialog
     */
    private void showAvatarSourceDialog(final String avatarPath) {
        // The order of these two entries fixes the positions handled below: 0 opens the camera and
        // 1 opens the gallery.
        String[] items = {getString(R.string.take_photo), getString(R.string.title_gallery)};
        new android.app.AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        dialog.dismiss();
                        switch (position) {
                            case 0:
                                // The path given here is the avatar temp path, matching the file
                                // that case 5001 checks when the camera returns.
                                CameraUtil.openCamera(RegisterActivity.this, avatarPath);
                                break;
                            case 1:
                                // 图片选择
                                openGalleryPicker();
                                break;
                        }

                    }
                })
                .show()
                .setCanceledOnTouchOutside(true);
    }

    /**
     * 打开图库
     */
    private void openGalleryPicker() {
        // The gallery crops inside its own flow, with the same 1:1 ratio, 1024-pixel size and
        // avatar output path as startCrop. Results arrive in photoCallback, not in
        // onActivityResult.
        GalleryFinal.openGallerySingle(1001, new FunctionConfig.Builder()
                .setEnableCrop(true)
                .setCropOutputPath(UserManager.getAvatarPath())
                .setCropAspectX(1)
                .setCropAspectY(1)
                .setCropWidth(1024)
                .setCropHeight(1024)
                .build(), photoCallback);
    }



    /**
     * 图库选图的回调
     */
    private GalleryFinal.OnHanlderResultCallback photoCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            // success
            if(resultList == null || resultList.size() == 0){
                return;
            }
            // Only the first entry is used, which fits the single-pick gallery opened in
            // openGalleryPicker.
            final String path = resultList.get(0).getPhotoPath();
            showProgressWithMessage(getString(R.string.tip_uploading), false);
            String imgUrl = "file://" + path;
            Uri uri = Uri.parse(imgUrl);
            // Clears Fresco's cached copy of this file URI so that loading the freshly written
            // avatar does not show a stale image.
            Fresco.getImagePipeline().evictFromCache(uri);
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // All gallery failures show the same crop-error toast, and errorMsg is not shown.
            ToastUtil.show(getResources().getString(R.string.crop_err));
        }
    };

    @Override
    public void onRegistered() {
        //关闭软件盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both fields are hidden by token before leaving the screen, so the keyboard does not stay
        // over the next page.
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        // The login-side setup from the base class runs before navigation, so the next screen
        // starts with it in place.
        setUpAfterLogin();
        AppNavigator.openLoginOrHome(this);
    }

    @Override
    public void showError(String msg) {
        // The toast appears at once, while the button is restored and the wheel hidden one second
        // later on the main thread.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSubmitProgress();
            }
        }, 1000L);
        ToastUtil.show(msg);
    }

    @Override
    public void onRequestFailed() {
        // Same delayed restore as showError, but with the shared network-error toast instead of a
        // server message.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSubmitProgress();
            }
        }, 1000L);
        ToastUtil.showNetworkError();
    }
}

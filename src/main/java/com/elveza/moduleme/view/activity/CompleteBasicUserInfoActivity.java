package com.elveza.moduleme.view.activity;

import cn.finalteam.galleryfinal.FunctionConfig;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.MediaScanner;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.haitunutil.CameraUtil;
import com.elveza.android.util.haitunutil.FilePathUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.logic.manager.SessionStateManager;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.photo.ucrop.UCropBuilder;
import com.elveza.modulebase.util.RegexUtil;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.ListPagePresenter;
import com.elveza.moduleme.presenter.impl.ProfileEditPresenter;
import com.elveza.moduleme.view.ProfileEditView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

/**
 * 补全用户信息
 */
public class CompleteBasicUserInfoActivity extends BaseActivity implements View.OnClickListener, ProfileEditView {
    private ImageView backButton;
    private SimpleDraweeView avatarView;
    private TextView sexText;
    private RelativeLayout sexLayout;
    private TextView submitButton;
    private EditText nickNameEdit;
    private ListPagePresenter presenter;
    private String avatarPath;
    /**
     * 0 means unset, 1 male and 2 female, as mapped in showGenderDialog and showFieldValue.
     */
    private int gender;
    private GalleryFinal.OnHanlderResultCallback photoCallback = new GalleryFinal.OnHanlderResultCallback() {

        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultPhotos) {
            if (resultPhotos != null && resultPhotos.size() != 0) {
                String path = resultPhotos.get(0).getPhotoPath();
                String fixPath = "file://" + path;
                Fresco.getImagePipeline().evictFromCache(Uri.parse(fixPath));
                avatarPath = fixPath;
                presenter.uploadAvatar(path);
            }
        }

        @Override
        public void onHanlderFailure(int reqeustCode, String errorMsg) {
            ToastUtil.showToast(getResources().getString(R.string.crop_err));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableImmersive();
        super.onCreate(savedInstanceState);
        setContentView(com.elveza.moduleme.R.layout.activity_complete_basic_user_info);
        presenter = new ProfileEditPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        if (photoCallback != null) {
            photoCallback = null;
        }
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {
        sexLayout = (RelativeLayout) findViewById(R.id.rl_choose_sex);
        sexText = (TextView) findViewById(R.id.tv_sex);
        submitButton = (TextView) findViewById(R.id.tv_init);
        backButton = (ImageView) findViewById(R.id.iv_back);
        avatarView = (SimpleDraweeView) findViewById(R.id.sdv_avatar);
        nickNameEdit = (EditText) findViewById(R.id.displayName);
    }

    @Override
    public void initData() {
        Account account = AccountManager.getAccount2();
        nickNameEdit.setText(account.getDisplayName());
        avatarView.setImageURI(account.getAvatarURL());
        avatarView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        // Submit starts disabled. Each watcher re-checks both fields, so submit turns on only when
        // the nickname and the gender text are both non-empty, including when showFieldValue fills
        // the gender text.
        submitButton.setEnabled(false);
        nickNameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String filed = sexText.getText().toString();
                setSubmitEnabled(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(filed));
            }
        });
        sexText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String name = nickNameEdit.getText().toString();
                setSubmitEnabled(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(name));
            }
        });
    }

    private void setSubmitEnabled(boolean enable) {
        submitButton.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sdv_avatar) {
            showAvatarSourceDialog(UserManager.getAvatarTempPath());
        } else if (id == R.id.tv_init) {
            submitUserInfo();
        } else if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.rl_choose_sex) {
            showGenderDialog();
        }
    }

    @Override
    public void onBackPressed() {
        SessionStateManager.clear();
        AccountManager.logout2();
        // The preference key is suffixed with the app's version name, so this flag is stored
        // separately for each version.
        PrefUtil.putBoolean("flag_complete_gender" + VersionUtil.getVersionName(), false);
        finish();
    }

    /**
     * 选择用户性别
     */
    private void showGenderDialog() {
        RadioGroup group = (RadioGroup) getLayoutInflater().inflate(com.elveza.moduleme.R.layout.radio_gender, null);
        // Resource ids are positive, so cid stays 0 only when gender is unset, and then no radio
        // button is preselected.
        int cid = 0;
        switch (gender) {
            case 1:
                cid = R.id.radioMale;
                break;
            case 2:
                cid = R.id.radioFemale;
                break;
            default:
                break;
        }
        if (cid > 0) {
            group.check(cid);
        }
        AlertDialog dialog = new AlertDialog.Builder(this).setView(group).create();
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any change sets gender from the checked button, sends it to the presenter and
                // closes the dialog. The displayed text changes only when the presenter calls
                // showFieldValue.
                if (checkedId == R.id.radioMale) {
                    gender = 1;
                } else if (checkedId == R.id.radioFemale) {
                    gender = 2;
                }
                if (gender > 0) {
                    presenter.updateGender(gender);
                }
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * 提交用户昵称
     */
    private void submitUserInfo() {
        String nick = nickNameEdit.getText().toString().trim();
        // The trimmed nickname must be 2 to 12 characters and must not consist only of digits and
        // whitespace. "ab" and "a1" pass, while "a", "12345" and "12 3" get the nick_name_rule
        // toast.
        if (RegexUtil.matchesRegex(nick, "^(?![0-9\\s]+$)[\\s\\S]{2,12}$")) {
            presenter.updateNickname(nick);
        } else {
            ToastUtil.showToast(R.string.nick_name_rule);
        }
    }

    /**
     * 头像点击,选择头像来源
     * @param filePath 图片存储地址
     */
    private void showAvatarSourceDialog(final String filePath) {
        // Item 0 passes filePath to CameraUtil.takePhoto, item 1 opens the cropping gallery, and
        // the dialog is dismissed before either starts.
        final String[] items = new String[]{getString(R.string.take_photo), getString(R.string.title_gallery)};
        new android.app.AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        CameraUtil.takePhoto(CompleteBasicUserInfoActivity.this, filePath);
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
     * 相册头像拾取
     */
    private void openGallery() {
        // Crops to a 1:1 square of 1024 by 1024 written to the avatar path. The result arrives in
        // photoCallback rather than in onActivityResult.
        GalleryFinal.openGallerySingle(1001, new FunctionConfig.Builder()
                .setEnableCrop(true)
                .setCropOutputPath(UserManager.getAvatarPath())
                .setCropAspectX(1)
                .setCropAspectY(1)
                .setCropWidth(1024)
                .setCropHeight(1024)
                .build(), photoCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch checks resultCode != 0, which skips RESULT_CANCELED.
        switch (requestCode) {
            // Reads the image back from the avatar temp path, registers it with the media scanner
            // as image/jpeg, and starts cropping. Nothing happens if the file is missing.
            case 5001: {
                if (resultCode != 0) {
                    File file = new File(UserManager.getAvatarTempPath());
                    if (file.exists()) {
                        MediaScanner.scan(this, UserManager.getAvatarTempPath(), "image/jpeg");
                        startCrop(Uri.fromFile(file));
                    }
                }
                break;
            }
            case 5002:
                if (resultCode != 0) {
                    // The returned URI is passed to saveUriToFile with the temp path, and cropping
                    // starts only if a file then exists there.
                    Uri uri = data.getData();
                    String fileTmpPath = UserManager.getAvatarTempPath();
                    CameraUtil.saveUriToFile(this, uri, fileTmpPath);
                    File file = new File(fileTmpPath);
                    if (file.exists()) {
                        startCrop(Uri.fromFile(file));
                    }
                }
                break;
            // 裁剪完成
            case 69:
                if (resultCode != 0 && data != null) {
                    final Uri resultUri = UCropBuilder.getOutput(data);
                    String avatarPath = FilePathUtil.getPath(AppContext.getAppContext(), resultUri);
                    if (TextUtils.isEmpty(avatarPath)) {
                        hideProgressHud();
                        ToastUtil.showToast(getString(R.string.crop_err));
                        return;
                    }
                    if (!new File(avatarPath).exists()) {
                        hideProgressHud();
                        ToastUtil.showToast(getString(R.string.crop_err));
                        return;
                    }
                    String fixPath = "file://" + avatarPath;
                    Fresco.getImagePipeline().evictFromCache(Uri.parse(fixPath));
                    this.avatarPath = fixPath;
                    presenter.uploadAvatar(avatarPath);
                }
                break;
            // 裁剪出错
            case 96:
                if (resultCode != 0) {
                    UCropBuilder.getError(data);
                    ToastUtil.showToast(getString(com.elveza.moduleme.R.string.crop_err));
                }
                break;
            default:
                break;
        }
    }

    private void startCrop(Uri src) {
        // The output goes to the same avatar path that the gallery crop uses, squared and capped
        // at 1024 by 1024, so both image sources end in one file.
        Uri dest = Uri.fromFile(new File(UserManager.getAvatarPath()));
        UCropBuilder ucropBuilder = UCropBuilder.of(src, dest);
        ucropBuilder.setAspectRatio(1.0F, 1.0F);
        ucropBuilder.setMaxResultSize(1024, 1024);
        ucropBuilder.start(this);
    }

    @Override
    public void hideLoading() {
        // On success the version-suffixed flag is cleared, then AppNavigator opens login or home
        // and this screen finishes.
        PrefUtil.putBoolean("flag_complete_gender" + VersionUtil.getVersionName(), false);
        AppNavigator.openLoginOrHome(this);
        finish();
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void showEmpty() {
        avatarView.setImageURI(Uri.parse(avatarPath));
    }

    @Override
    public void hideProgress() {
        ToastUtil.showDefaultError();
    }

    @Override
    public void handleLogout(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void showFieldValue(int gender) {
        this.gender = gender;
        // Any value other than 1, including 0, is shown as female. Setting this text also fires
        // the watcher that re-checks the submit button.
        sexText.setText(gender == 1 ? R.string.male : R.string.female);
    }

    @Override
    public void showLogoutDialog(String message) {
        ToastUtil.showToast(message);
    }
}

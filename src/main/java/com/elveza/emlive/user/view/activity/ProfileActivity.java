/*
 * Shows the signed-in user's profile rows and routes each row tap to an edit screen, a dialog or a
 * picker. Every change is sent through a CompleteInfoPresenter, and single rows are refreshed when
 * the ProfileView callbacks at the end of the class are called. initData fills the rows from the
 * cached User and the channel cache, and it runs again when an edit screen returns RESULT_OK. For
 * an avatar, a camera shot or a request-5002 result is turned into a file at the temp avatar path
 * and cropped square. The crop result (request 69) is uploaded, while a gallery selection through
 * photoSelectListener is uploaded without that crop step. The loading indicator shown before each
 * upload is cleared in hideUploadLoading or in the crop failure branches.
 */
package com.elveza.emlive.user.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.elveza.android.util.haitunutil.UriPathUtil;
import com.elveza.cache.ChannelCache;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.navigation.PermissionNavigator;
import com.elveza.emlive.common.widget.CityPickerControler;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.GetProvinceResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.user.presenter.CompleteInfoPresenter;
import com.elveza.emlive.user.presenter.impl.CompleteInfoPresenterImpl;
import com.elveza.emlive.user.view.ProfileView;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.picker.OptionsPickerControler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elveza.modulebase.photo.ucrop.UCropBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ProfileView so the presenter can push new values into single rows, and
 * OnClickListener so one onClick dispatches every row tap by view id.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, ProfileView
{
    /**
     * Created in onCreate with this activity as its view and released in onDestroy. Every profile
     * update in this class goes through it.
     */
    private CompleteInfoPresenter presenter;

    private AvatarLevelViewFresco avatarView;

    private TextView nicknameView;

    private TextView genderView;

    private TextView birthView;

    private TextView introductionView;

    private TextView cityView;

    private TextView emotionView;

    private SimpleDraweeView workIconView;

    private TextView workView;

    private TextView contentView;

    private RelativeLayout schoolArea;
    private TextView schoolView;

    private ImageView schoolArrowView;

    /**
     * Loaded from the account when the gender dialog opens, then overwritten by the tapped radio
     * before it is passed to updateGender.
     */
    private int gender;

    /**
     * Parsed from the user's affective-state text when the emotion dialog opens, then replaced by
     * the tapped radio's code before updateEmotion.
     */
    private int emotion;

    /**
     * Assigned in initData and read only there, for the "labels_cache" entry.
     */
    private ChannelCache cache;

    private TextView heightView;

    private TextView weightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Built after setContentView, passing this activity as the ProfileView the presenter
        // reports back to.
        presenter = new CompleteInfoPresenterImpl(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base class teardown.
        presenter.destroy();
        c_2.a();
    }

    @Override
    public void initListener() {
        // Only the title is set here. Row click listeners are attached in initView.
        setTitleRes(R.string.profile_setting);
    }

    @Override
    public void initView() {
        // Each clickable "area_" row uses this activity as its listener, and the text view next to
        // it shows the value. schoolArea and schoolArrowView are kept as fields because initData
        // switches them on and off.
        avatarView = (AvatarLevelViewFresco) findViewById(R.id.avatar);

        findViewById(R.id.area_avatar).setOnClickListener(this);
        nicknameView = (TextView) findViewById(R.id.nickname);
        findViewById(R.id.area_nickname).setOnClickListener(this);
        genderView = (TextView) findViewById(R.id.gender);
        findViewById(R.id.area_gender).setOnClickListener(this);
        birthView = (TextView) findViewById(R.id.birth);
        findViewById(R.id.area_birth).setOnClickListener(this);
        introductionView = (TextView) findViewById(R.id.introduction);
        findViewById(R.id.area_introduction).setOnClickListener(this);
        cityView = (TextView) findViewById(R.id.city);
        findViewById(R.id.area_city).setOnClickListener(this);
        findViewById(R.id.area_emotion).setOnClickListener(this);
        emotionView = (TextView) findViewById(R.id.emotion);
        workIconView = (SimpleDraweeView) findViewById(R.id.sdv_profile_work);
        workView = (TextView) findViewById(R.id.work);
        findViewById(R.id.area_work).setOnClickListener(this);
        findViewById(R.id.area_content).setOnClickListener(this);
        contentView = (TextView) findViewById(R.id.content);
        schoolView = (TextView) findViewById(R.id.school);
        schoolArea = (RelativeLayout) findViewById(R.id.area_school);
        schoolArea.setOnClickListener(this);
        heightView = (TextView) findViewById(R.id.height);
        findViewById(R.id.area_height).setOnClickListener(this);
        weightView = (TextView) findViewById(R.id.weight);
        findViewById(R.id.area_weight).setOnClickListener(this);
        schoolArrowView = (ImageView) findViewById(R.id.arrow_school);
    }

    @Override
    public void initData() {
        // Reads the cached user. When it is null, no row is touched. Gender and city are not
        // filled here; only setGender and setCity write those rows.
        cache = ChannelCache.getInstance(this);
        User user = UserManager.getUser();
        if (user != null) {
            birthView.setText(user.getBirthday());
            nicknameView.setText(user.getNickname());
            // A stored height of 0 means unset and leaves the row empty. Otherwise the value goes
            // into the profile_height_show format, e.g. 175 is formatted through that resource.
            heightView.setText(user.getHeight() == 0 ? null : String.format(getResources().getString(R.string.profile_height_show),
                    user.getHeight()));
            // Same rule for weight: 0 clears the row, and any other value is formatted with
            // profile_weight_show.
            weightView.setText(user.getWeight() == 0 ? null : String.format(getResources().getString(R.string.profile_weight_show),
                    user.getWeight()));
            // A verified user (identify 1) loses the nickname and intro arrows and gets a fixed
            // prefix in front of the introduction.
            String introduceText = user.getIntroduce();
            // Verified accounts cannot edit nickname or introduction
            if (user.getIdentify() == 1) {
                findViewById(R.id.arrow_nickname).setVisibility(View.GONE);
                findViewById(R.id.arrow_intro).setVisibility(View.GONE);
                introduceText = "认证: " + user.getIntroduce();
            }
            // An empty introduction sets null text, so the view shows no value.
            if (TextUtils.isEmpty(introduceText)) {
                introductionView.setText(null);
            } else {
                introductionView.setText(introduceText);
            }
            emotionView.setText(user.getAffectiveState());
            schoolView.setText(user.getCollege());
            // School cannot be edited while the anchor enrollment is in one of these states
            if (user.getAnchorEnroll() == 100 ||
                    user.getAnchorEnroll() == 101 ||
                    user.getAnchorEnroll() == 102) {
                // For enrollment states 100, 101 and 102 the school row stops reacting to taps and
                // its arrow is hidden.
                schoolArea.setClickable(false);
                schoolArrowView.setVisibility(View.GONE);
            } else {
                // Both the click state and the arrow are set back explicitly, because initData
                // reruns after edits and the enrollment state may have changed since the last
                // pass.
                schoolArea.setClickable(true);
                schoolArrowView.setVisibility(View.VISIBLE);
            }

            // With a vocation set, the hint is cleared. The industry icon is shown unless the
            // vocation equals the fixed literal compared below, in which case the icon is hidden.
            if (!TextUtils.isEmpty(user.getVocation())) {
                workView.setHint(null);
                if (!user.getVocation().equals("其他")) {
                    workIconView.setVisibility(View.VISIBLE);
                    workIconView.setImageURI(user.getIndustryIconUrl());

                } else {
                    workIconView.setVisibility(View.GONE);
                }
                workView.setText(user.getVocation());

            } else {
                // With no vocation, only the hint is set, and the icon's visibility is left as it
                // was.
                workView.setHint(R.string.profile_work_hint);
            }

            // The cached labels are joined with a space after each one, so ["a", "b"] becomes "a b
            // ". A missing or empty list clears the row.
            List<String> channelLabels = cache.get("labels_cache", List.class);
            if (channelLabels != null && channelLabels.size() > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < channelLabels.size(); i++) {
                    stringBuffer.append(channelLabels.get(i).toString() + " ");
                }
                contentView.setText(stringBuffer);
            } else {
                contentView.setText("");
            }

            emotionView.setText(user.getAffectiveState());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 11, 12, 18, 19, 20 and 22 come from edit screens. The others belong to the
        // avatar flow: camera, album, crop output and crop error.
        switch (requestCode) {
            // Profile edit screens
            case 11:
            case 12:
            case 18:
            case 19:
            case 20:
            case 22:
                // Only RESULT_OK reloads. A cancelled edit leaves the rows as they were.
                if (resultCode == Activity.RESULT_OK) {
                    initData();
                }
                break;

            // Camera
            case 5001:
                // Any result except RESULT_CANCELED counts. The shot is read from the temp avatar
                // path given when the camera was opened, registered with the media scanner as
                // JPEG, then cropped from its file Uri.
                if (resultCode != Activity.RESULT_CANCELED) {
                    File avatarFile = new File(UserManager.getAvatarTempPath());
                    if (avatarFile != null && avatarFile.exists()) {
                        MediaScanUtil.scanFile(this, UserManager.getAvatarTempPath(), "image/jpeg");
                        Uri sourceUri = Uri.fromFile(avatarFile);
                        startCrop(sourceUri);
                    } else {
                        LogUtil.d("ProfileActivity", "avatar from camera does not exist");
                    }
                }
                break;

            // Album
            case 5002:
                if (resultCode != Activity.RESULT_CANCELED) {
                    // The picked content Uri is copied into the temp avatar path so the crop
                    // always starts from a plain file Uri. If no file exists after the copy, it is
                    // only logged.
                    Uri sourceUri = data.getData();
                    String tempAvatarPath = UserManager.getAvatarTempPath();
                    CameraUtil.copyUriToFile(this, sourceUri, tempAvatarPath);
                    File avatarFile = new File(tempAvatarPath);
                    if (avatarFile != null && avatarFile.exists()) {
                        Uri tempUri = Uri.fromFile(avatarFile);
                        startCrop(tempUri);
                    } else {
                        LogUtil.d("ProfileActivity", "avatar from album does not exist");
                    }
                }
                break;

            // Crop result
            case 69:
                // The crop output Uri is read from the result intent, so a null intent is skipped
                // as well as a cancel.
                if (resultCode != Activity.RESULT_CANCELED && data != null) {
                    // The loading indicator goes up before the path is resolved. Each failure
                    // branch below must call hideLoading. On the upload branch nothing here hides
                    // it, and hideUploadLoading is the view callback that does.
                    showLoadingWithMessage(getString(R.string.tip_uploading), false);
                    Uri croppedUri = UCropBuilder.getOutput(data);
                    // The output Uri is turned into a filesystem path. An empty path hides the
                    // loading, shows the failure toast, and breaks out of the switch before the
                    // file check.
                    String croppedPath = UriPathUtil.getPath(AppContextHolder.getContext(), croppedUri);
                    if (TextUtils.isEmpty(croppedPath)) {
                        hideLoading();
                        ToastUtil.show("截取头像失败");
                        LogUtil.d("ProfileActivity", "crop path does not exist");
                        break;
                    }
                    File croppedFile = new File(croppedPath);
                    if (croppedFile != null && croppedFile.exists()) {
                        // The same file URL goes to the image pipeline and then to uploadAvatar,
                        // together with the raw path. The loading stays up until
                        // hideUploadLoading.
                        String newAvatarUrl = "file://" + croppedPath;
                        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().c(Uri.parse(newAvatarUrl));
                        presenter.uploadAvatar(croppedPath, newAvatarUrl);
                    } else {
                        hideLoading();
                        ToastUtil.show("截取头像失败");
                        LogUtil.d("ProfileActivity", "crop file does not exist");
                    }
                }
                break;

            // Crop error
            case 96:
                // No loading was shown on this path, so only the log and the toast are needed. A
                // null error still gets a generic log line.
                if (resultCode != Activity.RESULT_CANCELED) {
                    Throwable cropError = UCropBuilder.getError(data);
                    if (cropError != null) {
                        LogUtil.e("ProfileActivity", "handleCropError: " + cropError);
                    } else {
                        LogUtil.e("ProfileActivity", "Unexpected Crop Error");
                    }
                    ToastUtil.show("截取头像失败");
                    LogUtil.d("ProfileActivity", "crop result error");
                }
                break;

        }
    }

    /**
     * requestCode and grantResults are not consulted. The CAMERA permission is checked again
     * directly, so every permission result ends in either the settings dialog or opening the
     * camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            new MaterialDialog.Builder(context)
                    .title(R.string.permission_request)
                    .content(R.string.permission_camera_shot_content)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(
                                @NonNull MaterialDialog dialog,
                                @NonNull DialogAction which) {
                            dialog.dismiss();
                            // The positive button dismisses the dialog and then opens the app's
                            // permission settings. The negative button only dismisses.
                            PermissionNavigator.openPermissionSettings(context);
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
            // With permission granted, the camera writes to the same temp avatar path that request
            // 5001 reads back.
            CameraUtil.openCamera(this, UserManager.getAvatarTempPath());
        }
    }

    /**
     * Crops into the separate crop path so the output never overwrites the source at the temp
     * path. The result is square and at most 1024x1024, and it is handled in onActivityResult.
     */
    private void startCrop(Uri sourceUri) {
        UCropBuilder uCrop = UCropBuilder.of(sourceUri, Uri.fromFile(new File(UserManager.getAvatarCropPath())));
        uCrop.setAspectRatio(1.0F, 1.0F);
        uCrop.setMaxResultSize(1024, 1024);
        uCrop.start(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.area_avatar) {
            showAvatarDialog(UserManager.getAvatarTempPath());
        } else if (id == R.id.area_nickname) {
            // A verified user (identify 1) gets a toast instead of the nickname editor. The same
            // rule applies to the introduction row below.
            User user = UserManager.getUser();
            if (user != null && user.getIdentify() == 1) {
                ToastUtil.show(R.string.profile_nickname_tip_vip);
            } else {
                Navigator.editNickname(this);
            }
        } else if (id == R.id.area_gender) {
            // Inflated with no parent because it becomes the dialog's content. The female radio is
            // the default when the account's gender is neither 1 nor 2.
            RadioGroup genderContent = (RadioGroup) getLayoutInflater().inflate(R.layout.radio_gender, null);
            gender = AccountManager.getAccount().getGender();
            int rid = R.id.radioFemale;
            // 1 = male, 2 = female
            switch (gender) {
                case 1:
                    rid = R.id.radioMale;
                    break;
                case 2:
                    rid = R.id.radioFemale;
                    break;
            }
            genderContent.check(rid);

            final AlertDialog genderDialog = new AlertDialog.Builder(this)
                    .setView(genderContent)
                    .create();
            // The listener is attached after check(), so the preselection does not fire it and
            // immediately send an update and close the dialog.
            genderContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.radioMale) {
                        gender = 1;
                    } else if (checkedId == R.id.radioFemale) {
                        gender = 2;
                    } else {
                        gender = 2;
                    }
                    // There is no confirm button: the tap itself sends the update and closes the
                    // dialog. The gender row changes only when setGender is called.
                    presenter.updateGender(gender);
                    genderDialog.dismiss();
                }
            });
            genderDialog.show();
        } else if (id == R.id.area_birth) {
            Navigator.editBirth(this);
        } else if (id == R.id.area_introduction) {
            User userIntro = UserManager.getUser();
            if (userIntro != null && userIntro.getIdentify() == 1) {
                ToastUtil.show(R.string.profile_intro_tip_vip);
            } else {
                Navigator.editIntroduction(this);
            }
        } else if (id == R.id.area_city) {
            // Only starts the load. The picker is built in showCityPicker once the province list
            // is handed back.
            presenter.loadCityList();
        } else if (id == R.id.area_emotion) {
            // The emotion row opens the emotion chooser built in showEmotionDialog.
            showEmotionDialog();
        } else if (id == R.id.area_work) {
            Navigator.editWork(this);
        } else if (id == R.id.area_content) {
            Navigator.editContent(this);
        } else if (id == R.id.area_school) {
            Navigator.editSchool(this);
        } else if (id == R.id.area_height) {
            showOptionsPicker(OptionsPickerControler.Type.HEIGHT);
        } else if (id == R.id.area_weight) {
            showOptionsPicker(OptionsPickerControler.Type.WEIGHT);
        }
    }

    /**
     * Uses the user's current height or weight as the picker default (0 when unset). The chosen
     * option is sent to the matching presenter update, and the row is rewritten through setHeight
     * or setWeight.
     */
    private void showOptionsPicker(final OptionsPickerControler.Type type) {
        int defaultValue;
        if (type == OptionsPickerControler.Type.HEIGHT) {
            defaultValue = UserManager.getUser().getHeight();
        } else {
            defaultValue = UserManager.getUser().getWeight();
        }
        OptionsPickerControler picker = new OptionsPickerControler(defaultValue);
        picker.bind(this, type);
        picker.setOptionSelectListener(new OptionsPickerControler.OptionSelectListener() {
            @Override
            public void onOptionSelect(int option) {
                if (type == OptionsPickerControler.Type.HEIGHT) {
                    presenter.updateHeight(option);
                } else {
                    presenter.updateWeight(option);
                }

            }
        });
        picker.show();
    }

    private void showEmotionDialog() {
        // emotionId stays 0 when the parsed state is not 1 to 4. In that case nothing is
        // pre-checked, because a real resource id is positive.
        RadioGroup emotionContent = (RadioGroup) getLayoutInflater().inflate(R.layout.radio_emotion, null);
        int emotionId = 0;
        emotion = ImageUrlUtil.parseAffectiveState(UserManager.getUser().getAffectiveState());
        // 1 = single, 2 = in love, 3 = married, 4 = secret
        switch (emotion) {
            case 1:
                emotionId = R.id.radio_single;
                break;
            case 2:
                emotionId = R.id.radio_inlove;
                break;
            case 3:
                emotionId = R.id.radio_married;
                break;
            case 4:
                emotionId = R.id.radio_secret;
                break;

        }

        if (emotionId > 0) {
            emotionContent.check(emotionId);
        }

        final AlertDialog emotionDialog = new AlertDialog.Builder(this)
                .setView(emotionContent)
                .create();
        // As in the gender dialog, the listener comes after check(), so preselecting does not send
        // an update.
        emotionContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_single) {
                    emotion = 1;
                } else if (checkedId == R.id.radio_inlove) {
                    emotion = 2;
                } else if (checkedId == R.id.radio_married) {
                    emotion = 3;
                } else if (checkedId == R.id.radio_secret) {
                    emotion = 4;
                } else {
                    // An unknown radio id falls back to code 1.
                    emotion = 1;
                }
                presenter.updateEmotion(emotion);
                emotionDialog.dismiss();
            }
        });
        emotionDialog.show();
    }

    /**
     * Index 0 opens the camera with the temp path. Index 1 starts the gallery flow in
     * openAlbum.
     */
    private void showAvatarDialog(final String avatarPath) {
        // The item order fixes the indexes handled in the click callback.
        String[] dialogMenuStrArray = {"拍照", "相册"};
        new android.app.AlertDialog.Builder(this).setItems(dialogMenuStrArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                dialog.dismiss();
                switch (index) {
                    case 0:
                        CameraUtil.openCamera(ProfileActivity.this, avatarPath);
                        break;
                    case 1:
                        openAlbum();
                        break;
                }

            }
        }).show().setCanceledOnTouchOutside(true);
    }

    private void openAlbum() {
        // Configures the gallery flow with the crop path. The outcome is handled by
        // photoSelectListener, passed together with request code 1001.
        FrescoImageLoader mImageLoader = new FrescoImageLoader(AppContextHolder.getContext());
        cn.finalteam.galleryfinal.b_2 mFunctionConfig = new cn.finalteam.galleryfinal.b_2.a_2()
                .a(true)
                .a(UserManager.getAvatarCropPath())
                .d(1)
                .e(1)
                .b(1024)
                .c(1024)
                .a();
        c_2.a(new cn.finalteam.galleryfinal.a_2.a_3(ProfileActivity.this, mImageLoader).a(true).a());
        c_2.a(1001, mFunctionConfig, photoSelectListener);
    }

    /**
     * Handles the gallery result. Only the first photo of a non-empty list is uploaded, and an
     * empty list is only logged. A failure shows the crop-failed toast, and there is no loading to
     * clear on that branch.
     */
    private c_2.a_2 photoSelectListener = new c_2.a_2() {
        @Override
        public void a(int pRequestCode, List<PhotoInfo> pResultList) {
            if (pResultList != null && pResultList.size() != 0) {
                LogUtil.d("ProfileActivity", "select " + pResultList.size() + " photos");
                String newAvatarPath = pResultList.get(0).getPhotoPath();
                // Shown before the upload starts. It is cleared through hideUploadLoading.
                showLoadingWithMessage(getString(R.string.tip_uploading), false);
                String newAvatarUrl = "file://" + newAvatarPath;
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().c(Uri.parse(newAvatarUrl));
                presenter.uploadAvatar(newAvatarPath, newAvatarUrl);

            } else {
                LogUtil.d("ProfileActivity", "select 0 photos");
            }
        }

        @Override
        public void a(int pRequestCode, String pErrorMsg) {
            LogUtil.d("ProfileActivity", "select photo fail");
            ToastUtil.show("截取头像失败");
        }
    };

    @Override
    public void setAvatar(String url) {
        // Called with the URL of the new avatar.
        avatarView.setAvatarUrl(url);
    }

    @Override
    public void setNickname(String nickname) {
        nicknameView.setText(nickname);
    }

    @Override
    public void setGender(int pGender) {
        // 1 shows male, 2 shows female, and any other code, e.g. 0, shows the secret label.
        genderView.setText(pGender == 1 ? R.string.male :
                pGender == 2 ? R.string.female : R.string.secret);
    }

    @Override
    public void setAffectiveState(String affectiveState) {
        emotionView.setText(affectiveState);
    }
    /**
     * The selected province is dropped: only city and area reach updateCity. The picker is built
     * from the list before it is shown.
     */
    @Override
    public void showCityPicker(ArrayList<GetProvinceResponse.Data.Province> list) {
        CityPickerControler controler = new CityPickerControler();
        controler.setMonCitySelectListener(new CityPickerControler.onCitySelectListener() {
            @Override
            public void onCitySelect(String province, String city, String area) {
                presenter.updateCity(city, area);
            }
        });
        controler.createCityPicker(this, list);
        controler.showCityPicker();
    }

    @Override
    public void setCity(String city) {
        cityView.setText(city);
    }

    /**
     * Applies the same verified-user rule as initData, except that it also passes identify to the
     * avatar view, which initData never does.
     */
    @Override
    public void setIntroduction(int identify, String introduce) {
        if (identify == 1) {
            findViewById(R.id.arrow_nickname).setVisibility(View.GONE);
            findViewById(R.id.arrow_intro).setVisibility(View.GONE);
            avatarView.setIdentify(identify);
            introduce = "认证: " + introduce;
        }
        if (TextUtils.isEmpty(introduce)) {
            introductionView.setText(null);
        } else {
            introductionView.setText(introduce);
        }

    }

    @Override
    public void hideUploadLoading() {
        // Clears the indicator shown before an avatar upload started, on both the crop and the
        // gallery paths.
        hideLoading();
    }

    @Override
    public void setHeight(int height) {
        // Always formats the value, even 0, unlike initData, which leaves a zero height blank. For
        // example, 170 is shown through profile_height_show.
        heightView.setText(String.format(getResources().getString(R.string.profile_height_show)
                , height));
    }

    @Override
    public void setWeight(int weight) {
        // Same as setHeight, using the weight format resource.
        weightView.setText(String.format(getResources().getString(R.string.profile_weight_show)
                , weight));
    }
}

/*
 * Profile settings screen. It fills rows from the current user returned by UserManager.getUser2()
 * and from the label cache, and sends each tap to an editor: a navigator screen, a radio dialog, a
 * picker or the avatar flow. Changes go to the RoomPresenter, which answers through the load*
 * callbacks; each callback updates one row and, for scored fields, the completeness bar. A new
 * avatar comes from one of three sources. A camera shot or a system pick goes through uCrop and
 * then AlbumPresenter.uploadFile, while a GalleryFinal pick is cropped by that library and
 * uploaded directly. The presenters are created in onCreate and released or detached in onDestroy.
 */
package com.elveza.moduleme.view.activity;

import cn.finalteam.galleryfinal.FunctionConfig;
import android.Manifest;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.MediaScanner;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.CameraUtil;
import com.elveza.android.util.haitunutil.FilePathUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.account.model.GetProvinceResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.picker.OptionsPickerControler;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.photo.ucrop.UCropBuilder;
import com.elveza.modulebase.util.DraweeUtil;
import com.elveza.modulebase.util.UserInfoUtils;
import com.elveza.modulebase.widget.BottomMenuDialog;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.AlbumPresenter;
import com.elveza.moduleme.presenter.RoomPresenter;
import com.elveza.moduleme.presenter.impl.AlbumPresenterImpl;
import com.elveza.moduleme.presenter.impl.ProfileEditPresenter2;
import com.elveza.moduleme.view.ProfileFieldView;
import com.elveza.moduleme.view.UserProfileView;
import com.elveza.moduleme.widget.CityPickerControler;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料设置
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, UserProfileView, ProfileFieldView {
    private static final String TAG = "ProfileActivity";

    /**
     * Assigned only in initData. It is read there for the "labels_cache" list.
     */
    private CacheManager cache;
    private SimpleDraweeView avatarView;
    private TextView dongcaiIdView;//东财id
    private TextView nicknameView;
    private TextView genderView;
    private TextView birthView;
    private TextView introductionView;
    private TextView cityView;
    private TextView emotionView;
    private TextView workView;
    private TextView contentView;
    private TextView schoolView;
    private TextView heightView;
    private TextView weightView;
    private RelativeLayout schoolArea;
    private ImageView schoolArrowView;
    private SimpleDraweeView workIconView;
    private LinearLayout userInfoLabelLayout;
    private RoomPresenter profilePresenter;
    private AlbumPresenter avatarPresenter;
    private TextView degreeView;
    private ProgressBar degreeProgressBar;
    private RelativeLayout completeDegreeArea;
    private ScrollView scrollView;

    /**
     * Kept as a field so the anonymous radio listener can write the chosen value before it is
     * passed to updateGender.
     */
    private int genderValue;
    /**
     * Written by showEmotionDialog: first the value decoded from the stored state string, then the
     * one the user picks.
     */
    private int emotionValue;
    /**
     * Runs the deferred scroll from the completeness row. Pending posts are cleared in onDestroy.
     */
    private WeakHandler weakHandler = new WeakHandler();
    /**
     * Set when the activity is built, so a camera launch from onRequestPermissionsResult already
     * has a target file. showAvatarMenu replaces it before each shot, and the capture result
     * clears it once used.
     */
    private String cameraPath = UserManager.createAlbumPhotoPath();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Both presenters receive this activity as their view. Their callbacks land in the load*,
        // upload and showState methods below.
        profilePresenter = new ProfileEditPresenter2(this);
        avatarPresenter = new AlbumPresenterImpl(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        profilePresenter.release();
        // Drops the field's reference to the anonymous gallery callback, which holds a reference
        // to this activity.
        if (photoSelectListener != null) {
            photoSelectListener = null;
        }
        if (avatarPresenter != null) {
            avatarPresenter.detach();
        }
        if (weakHandler != null) {
            // A null token removes every pending runnable and message, so a queued fullScroll
            // cannot run on a destroyed activity.
            weakHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.profile_setting);
    }

    @Override
    public void initViews() {
        // Each area_* row is bound to this activity's onClick, and its value view is kept as a
        // field for initData and the load* callbacks. These views must be found before initData
        // runs, because initData writes to them without null checks.
        avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
        findViewById(R.id.area_avatar).setOnClickListener(this);
        dongcaiIdView = (TextView) findViewById(R.id.dongcaiId);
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
        userInfoLabelLayout = (LinearLayout) findViewById(R.id.ll_user_info_label);
        degreeView = (TextView) findViewById(R.id.tv_info_degree);
        degreeProgressBar = (ProgressBar) findViewById(R.id.pb_complete);
        completeDegreeArea = (RelativeLayout) findViewById(R.id.rl_complete_degree);
        completeDegreeArea.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.sv_view);
    }

    /**
     * The score from UserInfoUtils drives both the progress bar and the formatted degree text. It
     * is called again after every callback that changes a scored field.
     */
    private void updateDegreeProgress() {
        int score = UserInfoUtils.computeProfileScore();
        degreeProgressBar.setProgress(score);
        degreeView.setText(String.format(getResources().getString(R.string.user_info_degree), UserInfoUtils.computeProfileScore()));
    }

    /**
     * Rebuilds every row from the stored user and may be re-run after a sub-screen returns. If
     * getUser2() returns null, no row is touched and anchorEnroll stays 0, which hides the label
     * layout.
     */
    @Override
    public void initData() {
        cache = CacheManager.getInstance(this);
        User user = UserManager.getUser2();
        int anchorEnroll = 0;
        if (null != user) {
            // The avatar is requested at the "500" size through ImageUrlUtil.getSizedUrl.
            DraweeUtil.loadImage(avatarView, ImageUrlUtil.getSizedUrl(user.getAvatarUrl(), "500"));
            updateDegreeProgress();
            dongcaiIdView.setText(user.getEmid());
            birthView.setText(user.getBirthday());
            nicknameView.setText(RelatedUserNames.getInstance().getNameOrDefault(user.getId(), user.getNickname()));

            // A height or weight of 0 means unset. The text is then null, so the row's hint shows.
            // For example, a height of 170 is formatted through profile_height_show instead.
            heightView.setText(user.getHeight() == 0 ? null : String.format(getResources().getString(R.string.profile_height_show), user.getHeight()));
            weightView.setText(user.getWeight() == 0 ? null : String.format(getResources().getString(R.string.profile_weight_show), user.getWeight()));

            //签名显示前加入认证字符串
            String intro = user.getIntroduce();
            // Identified users get the nickname and intro arrows hidden and the renzhen string put
            // before their intro. The same check in onClick blocks editing these two fields and
            // shows a toast instead.
            if (ImageUrlUtil.isIdentified(user.getIdentify())) {
                findViewById(R.id.arrow_nickname).setVisibility(View.GONE);
                findViewById(R.id.arrow_intro).setVisibility(View.GONE);
                intro = getString(R.string.renzhen) + user.getIntroduce();
            }
            // An empty intro is set as null rather than an empty string.
            if (TextUtils.isEmpty(intro)) {
                introductionView.setText(null);
            } else {
                introductionView.setText(intro);
            }
            emotionView.setText(user.getAffectiveState());

            schoolView.setText(user.getCollege());
            // An anchorEnroll of exactly 100 locks the school row: it stops taking clicks and
            // loses its arrow. Any other value re-enables the row, which matters when initData
            // runs again.
            if (user.getAnchorEnroll() == 100) {
                schoolArea.setClickable(false);
                schoolArrowView.setVisibility(View.GONE);
            } else {
                schoolArea.setClickable(true);
                schoolArrowView.setVisibility(View.VISIBLE);
            }

            // With a vocation set, the hint is cleared and the text shown. The industry icon
            // appears only when the vocation differs from the qita string. With no vocation, the
            // work hint is shown.
            if (!TextUtils.isEmpty(user.getVocation())) {
                workView.setHint(null);
                if (!user.getVocation().equals(getString(R.string.qita))) {
                    workIconView.setVisibility(View.VISIBLE);
                    workIconView.setImageURI(user.getIndustryIconUrl());
                } else {
                    workIconView.setVisibility(View.GONE);
                }
                workView.setText(user.getVocation());
            } else {
                workView.setHint(R.string.profile_work_hint);
            }
            // The cached list's elements are cast to String and joined, each followed by a space,
            // so two labels give "a b ". A missing or empty list clears the row.
            List myLables = cache.get("labels_cache", List.class);
            if (null != myLables && myLables.size() > 0) {
                StringBuffer myLableBuffer = new StringBuffer();
                for (int i = 0; i < myLables.size(); i++) {
                    String item = (String) myLables.get(i);
                    myLableBuffer.append(item).append(" ");
                }
                contentView.setText(myLableBuffer);
            } else {
                contentView.setText("");
            }
            emotionView.setText(user.getAffectiveState());
            anchorEnroll = user.getAnchorEnroll();
        }
        // Integer division makes the label layout visible for any anchorEnroll from 100 to 199,
        // for example 100 or 150. It stays hidden for 0, 99 or 200.
        userInfoLabelLayout.setVisibility((anchorEnroll / 100 == 1) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // These request codes share one rule. Only RESULT_OK reloads the whole screen through
            // initData, so whatever field changed elsewhere is shown again. A cancel leaves the
            // rows as they were.
            case 11:
            case 12:
            case 18:
            case 19:
            case 20:
            case 22:
                if (resultCode == RESULT_OK) {
                    initData();
                }
                break;
            // Camera result. Any result other than RESULT_CANCELED counts as a capture. The file
            // at cameraPath is registered with the media scanner as image/jpeg and then sent to
            // cropImage.
            case 5001:
                if (resultCode != RESULT_CANCELED) {
                    if (cameraPath != null) {
                        MediaScanner.scan(AppContext.getAppContext(), cameraPath, "image/jpeg");
                        cropImage(Uri.fromFile(new File(cameraPath)));
                        // The path is used for one capture result only. A later camera result with
                        // no new path is just logged, and showAvatarMenu creates a fresh
                        // path before each shot.
                        cameraPath = null;
                    } else {
                        LogUtil.d(TAG, "onActivityResult, mCameraPath is null");
                    }
                }
                break;
            // System picker result. The content Uri is copied into the temp photo path by
            // CameraUtil, and that local file is cropped. A null intent is ignored.
            case 5002:
                if (resultCode != RESULT_CANCELED && data != null) {
                    Uri uri = data.getData();
                    String tempPath = UserManager.getTempPhotoPath();
                    MediaScanner.scan(AppContext.getAppContext(), tempPath, "image/jpeg");
                    CameraUtil.copyToFile(this, uri, tempPath);
                    cropImage(Uri.fromFile(new File(tempPath)));
                }
                break;
            // Crop result. The output Uri is resolved to a file path. The upload starts only when
            // that path is non-empty and the file exists; otherwise the case just logs.
            case 69: {
                if (resultCode != RESULT_CANCELED) {
                    if (data == null) {
                        break;
                    }

                    final Uri resultUri = UCropBuilder.getOutput(data);
                    if (resultUri != null) {
                        LogUtil.d(TAG, "onActivityResult, from crop url: " + resultUri.getPath());
                    }

                    String path = FilePathUtil.getPath(this, resultUri);
                    String picPath = "file://" + path;
                    Fresco.getImagePipeline().evictFromCache(Uri.parse(picPath));
                    if (TextUtils.isEmpty(path)) {
                        LogUtil.d(TAG, "crop path does not exist");
                    } else {
                        File file = new File(path);
                        if (file != null && file.exists()) {
                            // The progress message stays up until refresh() is called from
                            // onUploadSucceed, onUploadFailed or showState.
                            showProgressWithMessage(ProfileActivity.this.getString(R.string.tip_uploading), false);
                            avatarPresenter.uploadFile(path);
                        } else {
                            LogUtil.d(TAG, "crop file does not exist");
                        }
                    }
                }
            }
            break;
            // Logs the crop error result only; the avatar stays unchanged.
            case 96: {
                LogUtil.d(TAG, "crop result error");
            }

        }
    }

    /**
     * The request code is not checked. The outcome depends only on whether CAMERA permission is
     * now granted. If it is, the camera opens with the current cameraPath; if not, a dialog offers
     * the app settings screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            new MaterialDialog.Builder(context).title(R.string.permission_request).content(R.string.permission_camera_shot_content).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    // The positive button opens this app's system settings so the user can grant
                    // the camera permission there.
                    com.elveza.modulebase.navigation.Navigator.openAppSettings(context);
                }
            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction whichButton) {
                    dialog.dismiss();
                }
            }).positiveText(R.string.go_set_permission).negativeColorRes(R.color.home_gray_8).negativeText(R.string.cancel).show();
        } else {
            CameraUtil.takePhoto(this, cameraPath);
        }
    }

    /**
     * Every crop writes to the same avatar file from UserManager.getAvatarPath(), with a 1:1
     * aspect ratio, capped at 1024×1024. The cropped result comes back to onActivityResult under
     * 69.
     */
    private void cropImage(Uri uri) {
        UCropBuilder builder = UCropBuilder.of(uri, Uri.fromFile(new File(UserManager.getAvatarPath())));
        builder.setAspectRatio(1f, 1f);
        builder.setMaxResultSize(1024, 1024);
        builder.start(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each row id maps to one editor. Rows that open another screen rely on onActivityResult
        // reloading the data. Dialog and picker rows call the presenter directly.
        if (id == R.id.area_avatar) {
            showAvatarMenu();
        } else if (id == R.id.area_nickname) {
            User user = UserManager.getUser2();
            // When there is no user, the nickname screen still opens. Only an identified user is
            // blocked with the vip toast.
            if (null != user && ImageUrlUtil.isIdentified(user.getIdentify())) {
                ToastUtil.showToastRes(R.string.profile_nickname_tip_vip);
            } else {
                AppNavigator.openSetNickname(this);
            }
        } else if (id == R.id.area_gender) {
            // The current gender picks the preselected button: 1 selects male, and 2 or any other
            // value, such as 0, leaves female selected.
            final RadioGroup gener = (RadioGroup) getLayoutInflater().inflate(R.layout.radio_gender, null);
            genderValue = UserManager.getUser2().getGender();
            int genderId = R.id.radioFemale;
            switch (genderValue) {
                case 2:
                    genderId = R.id.radioFemale;
                    break;
                case 1:
                    genderId = R.id.radioMale;
                    break;
            }
            gener.check(genderId);
            final AlertDialog dialog = new AlertDialog.Builder(this).setView(gener).create();
            // RadioGroup reports only changes of the checked id. Tapping the already selected
            // gender sends no update; the dialog just stays open until dismissed.
            gener.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.radioMale) {
                        genderValue = 1;
                    } else if (checkedId == R.id.radioFemale) {
                        genderValue = 2;
                    } else {
                        genderValue = 2;
                    }
                    // The selected value is passed to the presenter through updateGender. Male maps
                    // to 1, and female or any other id maps to 2.
                    profilePresenter.updateGender(genderValue);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (id == R.id.area_birth) {
            AppNavigator.openSetBirthday(this);
        } else if (id == R.id.area_introduction) {
            User user = UserManager.getUser2();
            if (null != user && ImageUrlUtil.isIdentified(user.getIdentify())) {
                ToastUtil.showToastRes(R.string.profile_intro_tip_vip);
            } else {
                AppNavigator.openSetIntro(this);
            }
        } else if (id == R.id.area_city) {
            // Nothing is shown yet. The presenter loads the province list and hands it to
            // loadCity, which opens the picker.
            profilePresenter.loadProvinces();
        } else if (id == R.id.area_emotion) {
            showEmotionDialog();
        } else if (id == R.id.area_work) {
            AppNavigator.openChooseWork(this);
        } else if (id == R.id.area_content) {
            AppNavigator.openProfileLabel(this);
        } else if (id == R.id.area_school) {
            AppNavigator.openChooseSchool(this, false);
        } else if (id == R.id.area_height) {
            showOptionsPicker(OptionsPickerControler.Type.HEIGHT);
        } else if (id == R.id.area_weight) {
            showOptionsPicker(OptionsPickerControler.Type.WEIGHT);
        } else if (id == R.id.rl_complete_degree) {
            // Posting defers the scroll to a later turn of the message loop instead of running it
            // inside the click. fullScroll with FOCUS_DOWN moves the view to the bottom of the
            // scroll content.
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * Item 0 takes a photo into a fresh album path, which the camera result reads back from
     * cameraPath. Any other item opens GalleryFinal. The menu is dismissed after either choice.
     */
    private void showAvatarMenu() {
        final BottomMenuDialog menuDialog = new BottomMenuDialog();
        menuDialog.setItems(R.array.change_avatar);
        menuDialog.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    cameraPath = UserManager.createAlbumPhotoPath();
                    CameraUtil.takePhoto(ProfileActivity.this, cameraPath);
                } else {
                    openGallery();
                }
                menuDialog.dismiss();
            }
        });
        menuDialog.show(getSupportFragmentManager(), "change_avatar_dialog");
    }

    private void showOptionsPicker(final OptionsPickerControler.Type type) {
        // The user's current height or weight is passed as the picker's starting position. The
        // selected position goes to updateHeight for height and to updateWeight for weight.
        int optionPosition = (type == OptionsPickerControler.Type.HEIGHT) ? UserManager.getUser2().getHeight() : UserManager.getUser2().getWeight();
        // The controller is built with the starting position and the picker is created before the
        // listener is attached. showPicker is called last, after everything is set up.
        OptionsPickerControler optionsPickerControler = new OptionsPickerControler(optionPosition);
        optionsPickerControler.createPicker(ProfileActivity.this, type);
        optionsPickerControler.setOnOptionSelectListener(new OptionsPickerControler.OnOptionSelectListener() {
            @Override
            public void onOptionSelect(int position) {
                if (type == OptionsPickerControler.Type.HEIGHT) {
                    profilePresenter.updateHeight(position);
                } else {
                    profilePresenter.updateWeight(position);
                }
            }
        });
        optionsPickerControler.showPicker();
    }

    /**
     * The stored affective-state string is decoded by ImageUrlUtil.getEmotionType into 1 to 4,
     * matching single, in love, married and secret.
     */
    private void showEmotionDialog() {
        RadioGroup emotion = (RadioGroup) getLayoutInflater().inflate(R.layout.radio_emotion, null);
        int emotionId = 0;
        emotionValue = ImageUrlUtil.getEmotionType(UserManager.getUser2().getAffectiveState());
        switch (emotionValue) {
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
        // An unmatched state leaves emotionId at 0, so no button is preselected. In that case any
        // first tap counts as a change and is sent to the presenter.
        if (emotionId > 0) {
            emotion.check(emotionId);
        }

        final AlertDialog dialog = new AlertDialog.Builder(this).setView(emotion).create();
        // As in the gender dialog, the listener comes after the initial check so that preselecting
        // does not call updateAffectiveState. Any id not matched here falls back to 1.
        emotion.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_single) {
                    emotionValue = 1;
                } else if (checkedId == R.id.radio_inlove) {
                    emotionValue = 2;
                } else if (checkedId == R.id.radio_married) {
                    emotionValue = 3;
                } else if (checkedId == R.id.radio_secret) {
                    emotionValue = 4;
                } else {
                    emotionValue = 1;
                }
                profilePresenter.updateAffectiveState(emotionValue);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A single pick under request code 1001, cropped by GalleryFinal to a 1:1, 750×750 image. The
     * result goes to photoSelectListener rather than onActivityResult, so this path skips uCrop
     * and the avatar file.
     */
    private void openGallery() {
        GalleryFinal.openGallerySingle(1001, new FunctionConfig.Builder().setEnableCrop(true).setCropAspectX(1).setCropAspectY(1).setCropWidth(750).setCropHeight(750).build(), photoSelectListener);
    }

    private GalleryFinal.OnHanlderResultCallback photoSelectListener = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null && resultList.size() != 0) {
                LogUtil.d(TAG, "select " + resultList.size() + " photos");
                String photoPath = resultList.get(0).getPhotoPath();

                showProgressWithMessage(ProfileActivity.this.getString(R.string.tip_uploading), false);
                String picPath = "file://" + photoPath;
                Fresco.getImagePipeline().evictFromCache(Uri.parse(picPath));
                avatarPresenter.uploadFile(photoPath);


            } else {
                LogUtil.d(TAG, "select 0 photos");
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // A failed pick logs and shows the crop_err toast, and no upload starts.
            LogUtil.d(TAG, "select photo fail");
            ToastUtil.showToast(getString(R.string.crop_err));
        }
    };

    @Override
    public void loadNickName(String nickName) {
        // A nickname change does not touch the completeness bar, unlike the emotion, location,
        // height and weight callbacks.
        nicknameView.setText(nickName);
    }

    @Override
    public void loadGender(int genderValue) {
        // Only 1 shows male. Any other value, including 0, shows female, which matches the
        // dialog's default.
        genderView.setText(genderValue == 1 ? R.string.male : R.string.female);
    }

    @Override
    public void loadEmotion(String emotion) {
        emotionView.setText(emotion);
        updateDegreeProgress();
    }

    @Override
    public void loadCity(ArrayList<GetProvinceResponse.Data.Province> provinceList) {
        // The picker is built from the presenter's province list with no preselected values. The
        // chosen province is dropped: only city and area go to updateLocation, and the result
        // returns through loadLocation.
        CityPickerControler cityPickerControler = new CityPickerControler();
        cityPickerControler.createCityPicker(ProfileActivity.this, provinceList, null, null);
        cityPickerControler.setMonCitySelectListener(new CityPickerControler.onCitySelectListener() {
            @Override
            public void onCitySelect(String province, String city, String area) {
                profilePresenter.updateLocation(city, area);
            }
        });
        cityPickerControler.showCityPicker();
    }

    @Override
    public void loadLocation(String location) {
        cityView.setText(location);
        updateDegreeProgress();
    }

    @Override
    public void loadIntroduction(int identify, String introduction) {
        // Applies the same identified-user rule as initData: arrows hidden, renzhen prefix added,
        // and empty text cleared to null.
        if (ImageUrlUtil.isIdentified(identify)) {
            findViewById(R.id.arrow_nickname).setVisibility(View.GONE);
            findViewById(R.id.arrow_intro).setVisibility(View.GONE);
            introduction = getString(R.string.renzhen) + introduction;
        }
        if (TextUtils.isEmpty(introduction)) {
            introductionView.setText(null);
        } else {
            introductionView.setText(introduction);
        }
    }

    @Override
    public void showTotal(int total) {

    }

    @Override
    public void showLoading() {

    }

    public void refresh() {
        // Hides the progress display started before an upload. All the upload and state callbacks
        // call it first.
        hideProgressHud();
    }

    @Override
    public void showStatusMessage(int code, String message) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void loadHeight(int height) {
        heightView.setText(String.format(getResources().getString(R.string.profile_height_show), height));
        updateDegreeProgress();
    }

    @Override
    public void loadWeight(int weight) {
        weightView.setText(String.format(getResources().getString(R.string.profile_weight_show), weight));
        updateDegreeProgress();
    }

    @Override
    public void showTags(String message, List<String> tags) {

    }

    @Override
    public void handleLogout(String message) {

    }

    @Override
    public void onUploadSucceed(String msg) {
        // The new avatar URL is rebuilt from the user id at the "500" size; the msg argument is
        // not used. Result code 1 with the avatar_url extra passes that URL back to the caller
        // when this activity finishes.
        refresh();
        String avatar = ImageUrlUtil.getAvatarUrl(UserManager.getUser2().getId(), "500");
        DraweeUtil.loadImage(avatarView, avatar);
        Intent intent = new Intent();
        intent.putExtra("avatar_url", avatar);
        setResult(1, intent);
    }

    @Override
    public void onUploadFailed(String warn) {
        // Hides the progress display and shows the presenter's warning text as a toast.
        refresh();
        ToastUtil.showToast(warn);
    }

    @Override
    public void showState(int msgId) {
        // Hides the progress display and shows a toast from the given string resource.
        refresh();
        ToastUtil.showToast(getResources().getString(msgId));
    }
}

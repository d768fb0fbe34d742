/*
 * Shows the signed-in user's profile and lets the user change avatar, gender, birthday and city
 * here, while nickname and introduction edits are opened through IntentRouter. Each change is sent
 * through DirectMessageManager, and the result comes back as a LoginEvent on the EventBus. So each
 * edit takes two steps: a picker writes the pending value into a field (gender, birthday,
 * provinceCode, cityCode), and the matching event copies that field into the stored Account and
 * User when the response code is 0. The province list is requested at creation and also arrives as
 * an event, and both the city picker and the city label depend on it. Avatar changes run camera or
 * gallery, then a crop screen, then an upload whose event hides the progress dialog.
 */
package com.elveza.emlive.view.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.haitunutil.ActivityUtil;
import com.elveza.android.util.haitunutil.UriUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentRouter;
import com.elveza.emlive.navigation.SettingsNavigator;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.LoginEvent;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.GetProvinceResponse;
import com.elveza.emlive.sdk.account.model.UpdateProfileResponse;
import com.elveza.emlive.sdk.account.model.UploadAvatarResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.view.component.CityPickerView;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.picker.date.DatePickerView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.bugly.crashreport.BuglyLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 * 个人信息
 */

public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pending or last known birthday text, read as year-month-day split on '-'. It is set when a
     * date is confirmed, before the server replies, and event 14 persists whatever it holds at
     * that moment.
     */
    private String birthday;

    private TextView nicknameView;
    private TextView genderView;
    private TextView birthView;
    private TextView emidView;
    private MsgView copyIdView;
    private TextView introductionView;
    private AvatarLevelViewFresco avatarView;
    private TextView cityView;

    /**
     * Gender code, 1 for male and 2 for female in the dialog. The gender dialog writes it, and
     * event 13 reads it back to save and label the result.
     */
    private int gender;
    /**
     * Null until event 19 delivers a successful province list. The city row checks it to decide
     * between requesting again and opening the picker.
     */
    private List<GetProvinceResponse.Data.Province> provinces;
    /**
     * Codes chosen in the city picker, held until event 16 confirms them and copies them into the
     * account.
     */
    private String provinceCode;
    private String cityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before requestProvinces so that the province reply, handled in onEvent, can
        // reach this activity. It is unregistered again in onDestroy.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_profile);

        DirectMessageManager.getInstance().requestProvinces();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setupTitle() {
        setTitleRes(R.string.profile_setting);
    }

    @Override
    public void initViews() {
        avatarView = (AvatarLevelViewFresco) findViewById(R.id.avatar);
        findViewById(R.id.area_avatar).setOnClickListener(this);

        emidView = (TextView) findViewById(R.id.dongcaiId);

        copyIdView = (MsgView) findViewById(R.id.copyId);
        copyIdView.setOnClickListener(this);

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
    }

    @Override
    public void initData() {
        User user = UserManager.getUser();
        if (user != null) {
            avatarView.setAvatarUrl(user.getAvatarUrl());
            emidView.setText(user.getEmid());
            nicknameView.setText(user.getNickname());

            gender = user.getGender();
            // Any value other than 1 is labelled female here.
            genderView.setText(gender == 1 ? R.string.male : R.string.female);

            // Once a birthday has been picked, the field wins over the stored user value, so
            // calling initData again does not reset it. On the first run the field is null and is
            // filled from the user.
            birthView.setText(birthday == null ? user.getBirthday() : birthday);
            if (birthday == null) {
                birthday = user.getBirthday();
            }

            String hint = " ";
            // Identify value 1 locks nickname and introduction editing: the arrows are hidden, the
            // avatar gets the identify mark, the introduction gets a prefix, and onClick shows a
            // toast instead of opening the editors. Otherwise the hint stays a single space in
            // front of the introduction.
            if (user.getIdentify() == 1) {
                findViewById(R.id.arrow_nickname).setVisibility(View.GONE);
                findViewById(R.id.arrow_intro).setVisibility(View.GONE);

                avatarView.setIdentify(user.getIdentify());
                hint = "认证: ";
            }
            introductionView.setText(hint + user.getIntroduce());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 11 and 12 reload the page when their screen returns RESULT_OK. Codes 5001 to 5003
        // form the avatar chain, where any result other than RESULT_CANCELED moves on to the next
        // step.
        switch (requestCode) {
            case 11:
            case 12:
                if (resultCode == RESULT_OK) {
                    initData();
                }
                break;
            // photo taken into the temporary avatar file
            case 5001:
                if (resultCode != RESULT_CANCELED) {
                    // The crop starts from the shared temp avatar path rather than from anything
                    // in the returned intent.
                    Uri uri = Uri.fromFile(new File(UserManager.getAvatarTempPath()));
                    startAvatarCrop(uri);
                }
                break;
            // image picked from the gallery, copied to the temporary avatar file
            case 5002:
                if (resultCode != RESULT_CANCELED) {
                    Uri src = data.getData();
                    String dst = UserManager.getAvatarTempPath();
                    // The picked image is copied into the same temp path the camera branch reads,
                    // so cropping always starts from that one file.
                    ActivityUtil.copyImage(this, src, dst);

                    Uri uri = Uri.fromFile(new File(dst));
                    startAvatarCrop(uri);
                }
                break;
            // result of AvatarCropActivity
            case 5003:
                if (resultCode != RESULT_CANCELED) {
                    // A missing intent or a false CROP_RESULT_FLAG ends the chain with a toast and
                    // no upload.
                    if (data == null || !data.getBooleanExtra("CROP_RESULT_FLAG", false)) {
                        ToastUtil.show("截取头像失败");
                        return;
                    }

                    String avatarPath = data.getStringExtra("CROP_SAVE_PATH_FLAG");
                    // The upload is started before the progress dialog shows. Event 23 hides that
                    // dialog whether or not the upload succeeded.
                    DirectMessageManager.getInstance().uploadAvatar(avatarPath);

                    String path = "file://" + avatarPath;
                    Fresco.getImagePipeline().c(Uri.parse(path));
                    showProgress(getString(R.string.tip_uploading), false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the current CAMERA permission is checked, not requestCode or grantResults. While it
        // is still denied, a dialog offers the permission settings; once granted, a photo is taken
        // into the temp avatar path.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            new MaterialDialog.Builder(context)
                    .title(R.string.permission_request)
                    .content(R.string.permission_camera_shot_content)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            SettingsNavigator.openPermissionSettings(context);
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
            ActivityUtil.takePhoto(this, UserManager.getAvatarTempPath());
        }
    }

    private void startAvatarCrop(Uri uri) {
        Intent intent = new Intent(this, AvatarCropActivity.class);
        // The crop screen receives a file-system path resolved by UriUtil with the application
        // context, not the uri, and its answer returns as request 5003.
        intent.putExtra("cropFilePath", UriUtil.getPath(AppContextHolder.getContext(), uri));
        startActivityForResult(intent, 5003);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.area_avatar) {
            ActivityUtil.showAvatarPicker(this, UserManager.getAvatarTempPath());

        } else if (i == R.id.copyId) {
            User user = UserManager.getUser();
            if (user == null) {
                return;
            }
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies the emid as plain text with no clip label. Nothing is copied when no user is
            // loaded.
            ClipData data = ClipData.newPlainText(null, user.getEmid());
            cm.setPrimaryClip(data);
            ToastUtil.show(R.string.alreay_copy);

        } else if (i == R.id.area_nickname) {
            User user = UserManager.getUser();
            if (user != null && user.getIdentify() == 1) {
                ToastUtil.show(R.string.profile_nickname_tip_vip);
            } else {
                IntentRouter.startEditNickname(this);
            }

        } else if (i == R.id.area_gender) {
            // This local RadioGroup shadows the genderView TextView field, which event 13 updates
            // later.
            final RadioGroup genderView = (RadioGroup) getLayoutInflater().inflate(R.layout.radio_gender, null);

            // The dialog starts from the account's gender, not the user's. 1 checks male, and
            // every other value, such as 0 or 2, checks female.
            gender = AccountManager.getAccount().getGender();
            int checkId = R.id.radioFemale;
            switch (gender) {
                case 1:
                    checkId = R.id.radioMale;
                    break;
                case 2:
                    checkId = R.id.radioFemale;
                    break;
            }
            // Checking before the listener is attached keeps this preset from firing
            // onCheckedChanged and sending an update.
            genderView.check(checkId);

            final AlertDialog dialog = new AlertDialog.Builder(this).setView(genderView).create();
            // A change sends the new code at once and closes the dialog, and the field holds the
            // value until event 13 saves it. For example, switching from male to female sets
            // gender to 2 and calls updateGender(2).
            genderView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.radioMale) {
                        gender = 1;
                    } else if (checkedId == R.id.radioFemale) {
                        gender = 2;
                    } else {
                        gender = 2;
                    }
                    DirectMessageManager.getInstance().updateGender(gender);
                    dialog.dismiss();
                }
            });
            dialog.show();

        } else if (i == R.id.area_birth) {
            DatePickerView datePicker = new DatePickerView(this, new DatePickerView.Listener() {
                @Override
                public void onCancel(String cancel) {
                }

                @Override
                public void onConfirm(String sure) {
                    // Stored before the request so that event 14 can persist it on success.
                    ProfileActivity.this.birthday = sure;
                    DirectMessageManager.getInstance().updateBirthday(birthday);
                }
            });
            // Years outside 1900 to 2016 cannot be chosen.
            datePicker.setYearRange(1900, 2016);
            if (birthday != null) {
                // A value such as 1990-05-17 splits into three parts and presets the picker to
                // 1990, 5, 17. Fewer than three parts, or a non-numeric part, skip the preset, and
                // a parse failure is logged to Bugly.
                String[] date = birthday.split("-");
                if (date.length > 2) {
                    try {
                        datePicker.setDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        BuglyLog.e("ProfileActivity", "" + e);
                    }
                }
            }
            datePicker.show();

        } else if (i == R.id.area_introduction) {
            User user = UserManager.getUser();
            if (user != null && user.getIdentify() == 1) {
                ToastUtil.show(R.string.profile_intro_tip_vip);
            } else {
                IntentRouter.startEditIntroduction(this);
            }

        } else if (i == R.id.area_city) {
            // The list may still be loading or may have failed, so a tap requests it again and
            // shows a toast instead of an empty picker.
            if (provinces == null) {
                DirectMessageManager.getInstance().requestProvinces();
                ToastUtil.show("获取省市信息中，请稍后再试");
            } else {
                showCityPicker();
            }
        }
    }

    private void showCityPicker() {
        // The chosen indices are checked against the same list the picker was built from. With 34
        // provinces, an index of 34 shows a toast and sends no update.
        CityPickerView pickerView = new CityPickerView(ProfileActivity.this, provinces, new CityPickerView.CityPickerListener() {
            @Override
            public void onSelect(int provinceIndex, int cityIndex) {
                if (provinceIndex < provinces.size()) {
                    GetProvinceResponse.Data.Province province = provinces.get(provinceIndex);
                    if (cityIndex < province.getData().size()) {
                        GetProvinceResponse.Data.Province.City city = province.getData().get(cityIndex);
                        // The fields are written only after both indices pass, and event 16 then
                        // copies them into the account.
                        provinceCode = province.getCode();
                        cityCode = city.getCode();

                        DirectMessageManager.getInstance().updateCity(provinceCode, cityCode);
                    } else {
                        ToastUtil.show("请重新选择");
                    }
                } else {
                    ToastUtil.show("请重新选择");
                }
            }
        });
        // These locals shadow the fields and come from the saved account, so the picker opens on
        // the confirmed city rather than an unconfirmed pick. It is preset only when both codes
        // are non-empty.
        String provinceCode = AccountManager.getAccount().getProvince();
        String cityCode = AccountManager.getAccount().getCity();
        if (provinceCode != null && cityCode != null && !provinceCode.isEmpty() && !cityCode.isEmpty()) {
            pickerView.initCity(provinceCode, cityCode);
        }
        pickerView.show();
    }

    /**
     * Only types 23, 13, 14, 16 and 19 are handled. Each case checks event.success first, then the
     * response code: 0 applies the change, a non-zero code shows the server message, and a failed
     * event shows a generic error.
     */
    public void onEvent(LoginEvent event) {
        switch (event.type) {
            // avatar uploaded
            case 23:
                hideProgress();
                if (event.success) {
                    UploadAvatarResponse data = (UploadAvatarResponse) event.data;
                    if (data.getCode() == 0) {
                        avatarView.setAvatarUrl(UserManager.getAvatarUrl());
                    }
                }
                break;
            // gender updated
            case 13:
                if (event.success) {
                    UpdateProfileResponse data = (UpdateProfileResponse) event.data;
                    if (data.getCode() == 0) {
                        // Both the Account and User copies are updated and saved, so the next
                        // initData and the next gender dialog start from this value.
                        AccountManager.getAccount().setGender(gender);
                        AccountManager.saveAccount();

                        UserManager.getUser().setGender(gender);
                        UserManager.saveUser();
                        // Values other than 1 and 2 show the secret label.
                        genderView.setText(gender == 1 ? R.string.male : gender == 2 ? R.string.female : R.string.secret);
                        ToastUtil.show(R.string.profile_set_success);
                    } else {
                        ToastUtil.show(data.getMsg());
                    }
                } else {
                    ToastUtil.showError();
                }
                break;
            // birthday updated
            case 14:
                if (event.success) {
                    UpdateProfileResponse data = (UpdateProfileResponse) event.data;
                    if (data.getCode() == 0) {
                        // The account stores the birthday text through setAge, while the user
                        // stores it as its birthday.
                        AccountManager.getAccount().setAge(birthday);
                        AccountManager.saveAccount();

                        UserManager.getUser().setBirthday(birthday);
                        UserManager.saveUser();
                        birthView.setText(birthday);
                        ToastUtil.show(R.string.profile_set_success);
                    } else {
                        ToastUtil.show(data.getMsg());
                    }
                } else {
                    ToastUtil.showError();
                }
                break;
            // city updated
            case 16:
                if (event.success) {
                    UpdateProfileResponse data = (UpdateProfileResponse) event.data;
                    if (data.getCode() == 0) {
                        // Only the account receives the codes; the label is rebuilt from the
                        // loaded province list.
                        Account account = AccountManager.getAccount();
                        account.setProvince(provinceCode);
                        account.setCity(cityCode);
                        AccountManager.saveAccount();

                        cityView.setText(getAreaName(provinceCode, cityCode));
                        ToastUtil.show(R.string.profile_set_success);
                    } else {
                        ToastUtil.show(data.getMsg());
                    }
                } else {
                    ToastUtil.showError();
                }
                break;
            // province list loaded
            case 19:
                if (event.success) {
                    GetProvinceResponse data = (GetProvinceResponse) event.data;
                    if (data.getCode() == 0) {
                        // Once provinces arrive, the saved codes can be turned into names for the
                        // city label. Without both codes the label is left unchanged.
                        provinces = data.getData().getProvinceList();

                        String provinceCode = AccountManager.getAccount().getProvince();
                        String cityCode = AccountManager.getAccount().getCity();
                        if (!TextUtils.isEmpty(provinceCode) && !TextUtils.isEmpty(cityCode)) {
                            cityView.setText(getAreaName(provinceCode, cityCode));
                        }
                    } else {
                        ToastUtil.show(data.getMsg());
                    }
                } else {
                    ToastUtil.showError();
                }
                break;
        }
    }

    /**
     * Finds the province by code, then searches for the city only inside that province, stopping
     * at the first match each time. A matching pair returns the province name, a space and the
     * city name. A part that is not found, or a null province list, leaves that name null in the
     * joined text.
     */
    private String getAreaName(String provinceCode, String cityCode) {
        String provinceName = null;
        String cityName = null;
        if (provinces != null) {
            for (GetProvinceResponse.Data.Province province : provinces) {
                if (province.getCode().equals(provinceCode)) {
                    provinceName = province.getName();
                    for (GetProvinceResponse.Data.Province.City city : province.getData()) {
                        if (city.getCode().equals(cityCode)) {
                            cityName = city.getName();
                            break;
                        }
                    }
                    break;
                }
            }
        }
        return provinceName + " " + cityName;
    }
}

/*
 * Shows a profile form for birthday, city, height, weight and school, behind a looping loading
 * overlay that first checks whether the signed-in account already has a user record. onCreate
 * either leaves at once when the cached user's id matches the account uid, or requests the user
 * info; onUserEvent handles the EventBus reply by either leaving or hiding the overlay to reveal
 * the form. Picker callbacks store each choice in a field, and submitProfile sends the filled
 * groups through the presenter as up to two updates. hideLoading and showEmpty each set their own
 * done flag, and the screen leaves once both sent updates have reported back.
 */
package com.elveza.moduleme.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.GetProvinceResponse;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.picker.OptionsPickerControler;
import com.elveza.live.ui.picker.TimePickerControler;
import com.elveza.live.ui.picker.TimePickerView;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.BirthdayPresenter;
import com.elveza.moduleme.presenter.impl.ProfileEditPresenter2;
import com.elveza.moduleme.presenter.RoomPresenter;
import com.elveza.moduleme.presenter.TitlePresenter;
import com.elveza.moduleme.view.LoadingView;
import com.elveza.moduleme.view.ProvinceView;
import com.elveza.moduleme.widget.CityPickerControler;
import com.vellebex.android.socialsdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompleteUserInfoActivity extends BaseActivity implements View.OnClickListener, LoadingView, ProvinceView {

    private TextView birthText, cityText, heightText, weightText, skipText, schoolText;
    private LinearLayout loadingArea;
    private LoadingButton submitButton;
    private RoomPresenter presenter;
    private ImageView loadingLogo;
    private TitlePresenter secondPresenter;
    private RelativeLayout birthArea, cityArea, heightArea, weightArea, schoolArea;
    private LinearLayout birthLayout, cityLayout, heightLayout, weightLayout, schoolLayout;
    /**
     * Picker choices: null until picked. submitProfile sends them, and the date and city pickers
     * reopen on the previous value.
     */
    private String birthDate, province, cityName;
    /**
     * Height and weight from the options picker, shown with CM and KG suffixes. Zero means not
     * chosen, and submitProfile and hideLoading both test for it.
     */
    private int height, weight;
    /**
     * Filled only from the school chooser's result in onActivityResult. An empty collegeId counts
     * as no school.
     */
    private String collegeName, collegeId;
    private AnimationDrawable loadingAnimation;
    /**
     * cityDone is set by hideLoading and schoolDone by showEmpty. The screen leaves once both are
     * true, or once the other update was never sent.
     */
    private boolean cityDone, schoolDone;
    private EMRequest userRequest;

    /**
     * birthSet and citySet record whether each picker has produced a value. Whichever of
     * onBirthdaySelected or onCitySelected runs second enables the submit button.
     */
    private boolean birthSet = false, citySet = false, flagK = false, flagL = false,
            flagM = false, flagN = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Slide-back is disabled and the back key is swallowed in onBackPressed, so the user can
        // leave only through skip, submit or an automatic exit.
        disableSlideBack();
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // Registered before the user request below so its reply reaches onUserEvent. onDestroy
        // unregisters it.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        setContentView(R.layout.activity_complete_user_info);
        // showLoadingOverlay and setupForm both look up views, so they must follow
        // setContentView.
        showLoadingOverlay();
        setupForm();
        // A cached user whose id equals the account uid means the profile already exists, so the
        // form is skipped without any network call.
        if (UserManager.getUser2() != null && UserManager.getUser2().getId().equals(AccountManager.getAccount2().getUid())) {
            openLoginOrHomeAndFinish();
        } else {
            // The overlay stays up until onUserEvent receives the type 1 reply for this request.
            userRequest = ApiLocator.getUserApi().getUserInfo(AccountManager.getAccount2().getUid());
        }
    }

    /**
     * Deliberately empty: the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        // Zero animations on exit, matching the zero-transition entry in onCreate.
        overridePendingTransition(0, 0);
        super.finish();
    }

    /**
     * The logo's background must be an AnimationDrawable for the cast. The animation runs until
     * hideLoadingOverlay stops it.
     */
    private void showLoadingOverlay() {
        loadingArea = (LinearLayout) findViewById(R.id.area_tip_loading);
        loadingLogo = (ImageView) findViewById(R.id.live_logo_waiting);
        loadingAnimation = (AnimationDrawable) loadingLogo.getBackground();
        loadingAnimation.start();
    }

    /**
     * POSTING delivers on the thread that posted the UserBase event, so the view changes below run
     * on that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase r) {
        // Only type 1, the user lookup, is handled. On any failure a toast is shown and the
        // loading overlay is hidden so the form and skip can be used.
        switch (r.type) {
            case 1:
                if (r.success) {
                    UserResponse userResponse = (UserResponse) r.data;
                    // A result of 1 leads straight on, as the cached-user match in onCreate does.
                    // Any other result shows the server message and keeps the form.
                    if (userResponse.getResult() == 1) {
                        openLoginOrHomeAndFinish();
                    } else {
                        hideLoadingOverlay();
                        ToastUtil.showToast(userResponse.getMessage());
                    }
                } else {
                    hideLoadingOverlay();
                    ToastUtil.showNetworkError();
                }
                break;
        }
    }

    /**
     * Stops the frame animation before hiding the overlay, so it does not keep running on a gone
     * view.
     */
    private void hideLoadingOverlay() {
        loadingAnimation.stop();
        loadingArea.setVisibility(View.GONE);
    }

    /**
     * Shared exit for both "profile already exists" paths: the cached-user match and result 1 from
     * the server.
     */
    private void openLoginOrHomeAndFinish() {
        hideLoadingOverlay();
        AppNavigator.openLoginOrHome(this);
        finish();
    }

    /**
     * Builds the presenters and wires each tappable area, the submit button and skip to onClick.
     * It must run after setContentView because every lookup reads the inflated layout.
     */
    public void setupForm() {
        // This presenter loads provinces and sends both profile updates. Both presenters are
        // released in onDestroy.
        presenter = new ProfileEditPresenter2(this);
        secondPresenter = new BirthdayPresenter(this);

        submitButton = (LoadingButton) findViewById(R.id.lb_complete_one);
        submitButton.setOnClickListener(this);

        birthArea = (RelativeLayout) findViewById(R.id.area_birth);
        birthArea.setOnClickListener(this);
        birthText = (TextView) findViewById(R.id.birth);

        cityArea = (RelativeLayout) findViewById(R.id.area_city); //city
        cityArea.setOnClickListener(this);
        cityText = (TextView) findViewById(R.id.city);

        heightText = (TextView) findViewById(R.id.height);
        heightArea = (RelativeLayout) findViewById(R.id.area_height);
        heightArea.setOnClickListener(this);

        weightText = (TextView) findViewById(R.id.weight);
        weightArea = (RelativeLayout) findViewById(R.id.area_weight);
        weightArea.setOnClickListener(this);

        birthLayout = (LinearLayout) findViewById(R.id.ll_birth);
        cityLayout = (LinearLayout) findViewById(R.id.ll_city);
        heightLayout = (LinearLayout) findViewById(R.id.ll_height);
        schoolLayout = (LinearLayout) findViewById(R.id.ll_school);
        weightLayout = (LinearLayout) findViewById(R.id.ll_weight);

        schoolArea = (RelativeLayout) findViewById(R.id.area_school);
        schoolArea.setOnClickListener(this);
        schoolText = (TextView) findViewById(R.id.school);

        skipText = (TextView) findViewById(R.id.tv_skip);
        skipText.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.release();
        }

        if (secondPresenter != null) {
            secondPresenter.release();
        }

        // Matches the register call in onCreate so events stop arriving after destruction.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void initContent() {
        // The title bar is hidden. The layout supplies its own skip text instead.
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
    }

    /**
     * For example, if the city was already chosen, picking a birthday makes birthSet true and
     * turns the submit button on. Otherwise it stays disabled until the city is chosen.
     */
    private void onBirthdaySelected(String date) {
        birthSet = true;
        birthText.setText(date);
        if (citySet) {
            submitButton.setBackgroundResource(R.drawable.whitetrans_btn_style);
            submitButton.setEnabled(true);
        }
    }

    public void onCitySelected(String cityTxt) {
        citySet = true;
        cityText.setText(cityTxt);
        if (birthSet) {
            submitButton.setBackgroundResource(R.drawable.whitetrans_btn_style);
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void showProvinces(List<GetProvinceResponse.Data.Province> data) {
        // A new picker is built on every province load and opens on the previous province and
        // cityName, which are null the first time.
        CityPickerControler cityPickerControler = new CityPickerControler();
        // The cast needs the delivered list to actually be an ArrayList. Any other List type
        // throws ClassCastException.
        ArrayList<GetProvinceResponse.Data.Province> mProvinces = (ArrayList<GetProvinceResponse.Data.Province>) data;
        cityPickerControler.createCityPicker(this, mProvinces, this.province, this.cityName);
        cityPickerControler.setMonCitySelectListener(new CityPickerControler.onCitySelectListener() {
            @Override
            public void onCitySelect(String txt, String province, String city) {
                // Stored so the next picker opens on this choice and so submitProfile can send it.
                CompleteUserInfoActivity.this.province = province;
                CompleteUserInfoActivity.this.cityName = city;
                onCitySelected(txt);
            }
        });
        cityPickerControler.showCityPicker();
    }

    // Birthday and city are saved; leave once the school/height/weight update is done too, or if none was sent
    @Override
    public void hideLoading() {
        cityDone = true;
        // Example: only a birthday was chosen, so submitProfile sent only the birthday/city
        // update. Here height and weight are 0 and collegeId is empty, so the screen leaves
        // without waiting for showEmpty.
        boolean allEmpty = height == 0 && weight == 0 && TextUtils.isEmpty(collegeId);
        if (schoolDone || allEmpty) {
            AppNavigator.openLoginOrHome(this);
            finish();
        }
    }


    // School, height and weight are saved; leave once the birthday/city update is done too, or if none was sent
    @Override
    public void showEmpty() {
        schoolDone = true;
        // Example: only a height of 175 was chosen, so only the college update was sent. Here
        // birthDate and cityName are empty, so the screen leaves without waiting for hideLoading.
        boolean allEmpty = TextUtils.isEmpty(birthDate) && TextUtils.isEmpty(cityName);
        if (cityDone || allEmpty) {
            AppNavigator.openLoginOrHome(this);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.area_birth) { //birthday
            // A fresh picker is built per tap. Its callback stores birthDate before updating the
            // label, so the next tap opens on the chosen day.
            TimePickerControler timePicker = new TimePickerControler();
            timePicker.setOnTimeSelectListener(new TimePickerControler.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String time) {
                    birthDate = time;
                    onBirthdaySelected(time);
                }
            });
            timePicker.showTimePicker(this, TimePickerView.Type.YEAR_MONTH_DAY, birthDate);
        } else if (id == R.id.area_city) { //city
            // Nothing opens yet: the city picker is built in showProvinces once the presenter
            // delivers the province list.
            presenter.loadProvinces();
        } else if (id == R.id.lb_complete_one) { //sumbit
            // Submit sends whatever has been filled in (see submitProfile).
            submitProfile();
        } else if (id == R.id.area_height) { //select height
            showOptionsPicker(OptionsPickerControler.Type.HEIGHT);
        } else if (id == R.id.area_weight) {
            showOptionsPicker(OptionsPickerControler.Type.WEIGHT);
        } else if (id == R.id.area_school) {
            // The chosen school comes back through onActivityResult under request code 20.
            AppNavigator.openChooseSchool(this, true);
        } else if (id == R.id.tv_skip) {
            // Skip goes home when logged in and to the login chooser otherwise. Either way nothing
            // is saved and this screen closes.
            if (AccountManager.isLogin()) {
                AppNavigator.openLoginOrHome(this);
            } else {
                AppNavigator.openLoginChooseWithKick(this, false);
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 20:
                // A cancelled chooser or one with no data leaves the previous school choice
                // untouched.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    collegeId = data.getStringExtra("complete_college_id");
                    collegeName = data.getStringExtra("complete_college_txt");
                    schoolText.setText(collegeName);
                }
                break;
        }
    }

    private void showOptionsPicker(final OptionsPickerControler.Type type) {
        // The picker opens on the current value, which is 0 when nothing has been chosen yet.
        OptionsPickerControler optionsPickerControler = new OptionsPickerControler(type == OptionsPickerControler.Type.HEIGHT ? height : weight);
        optionsPickerControler.initOptionsPicker(this, type);
        optionsPickerControler.setOnOptionSelectListener(new OptionsPickerControler.OnOptionSelectListener() {
            @Override
            public void onOptionSelect(int value) {
                if (type == OptionsPickerControler.Type.HEIGHT) {
                    height = value;
                    // Example: choosing 175 for HEIGHT stores 175 and shows "175CM". The weight
                    // branch shows the "KG" suffix the same way.
                    heightText.setText(height + "CM");
                } else {
                    weight = value;
                    weightText.setText(weight + "KG");
                }
            }
        });
        optionsPickerControler.show();
    }

    /**
     * Intentionally empty. Completion is handled in hideLoading and showEmpty instead.
     */
    @Override
    public void onBirthdaySaved() {
    }

    /**
     * Sends up to two updates: birthday/city through updateBirthdayAndLocation and
     * school/height/weight through updateCollege. hideLoading and showEmpty each wait for the other
     * before leaving.
     */
    public void submitProfile() {
        // The button shows its loading state until one of the exit paths finishes the activity.
        submitButton.showLoading();
        // These flags mean "this group has something to send", not "done". Example: school and
        // height left empty with weight 60 makes extraDone true.
        boolean extraDone = StringUtils.isNotEmpty(collegeId) || height > 0 || weight > 0;
        boolean noticeDone = StringUtils.isNotEmpty(birthDate) || StringUtils.isNotEmpty(province) || StringUtils.isNotEmpty(cityName);
        if (noticeDone) {
            presenter.updateBirthdayAndLocation(birthDate, province, cityName);
        }
        if (extraDone) {
            presenter.updateCollege(collegeName, collegeId, height, weight);
        }
        // Nothing was filled in, so no update is sent and no completion callback is waited for.
        // The screen leaves at once.
        if (!extraDone && !noticeDone) {
            AppNavigator.openLoginOrHome(this);
            finish();
        }
    }

}

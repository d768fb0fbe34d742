/*
 * Checks whether the signed-in user still lacks required profile fields, then either shows a form
 * to fill them or moves on. onCreate starts a loading animation and, when UserManager has no user,
 * requests one and waits for the matching UserEvent. checkUserInfo then sets the has* flags and
 * picks one of three routes: the form, the next step, or the main screen. The form is inflated
 * from a ViewStub together with its two presenters, and picker choices go to those presenters,
 * with results coming back through the CompleteInfoView and CityListView callbacks. Back is
 * disabled, so the title's skip action and the next button are the ways out of the form.
 */
package com.elveza.emlive.home.view.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.connect.RequestHandle;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.CityPickerControler;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.home.view.CompleteInfoView;
import com.elveza.emlive.live.presenter.BirthPresenter;
import com.elveza.emlive.live.presenter.impl.BirthPresenterImpl;
import com.elveza.emlive.live.view.CityListView;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.GetProvinceResponse;
import com.elveza.emlive.sdk.user.UserEvent;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.emlive.user.presenter.CompleteInfoPresenter;
import com.elveza.emlive.user.presenter.impl.CompleteInfoPresenterImpl;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.picker.DatePickerControler;
import com.elveza.live.ui.picker.OptionsPickerControler;
import com.elveza.live.ui.picker.TimePickerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CompleteUserInfoActivity extends BaseActivity implements View.OnClickListener,CompleteInfoView,CityListView {

    private LinearLayout loadingArea;//加载提示视图
    private ImageView loadingLogo;//加载动画视图
    private AnimationDrawable loadingAnimation;
    private CompleteInfoPresenter presenter;
    private BirthPresenter birthPresenter;
    /**
     * Handle of the user request made in onCreate; its requestId filters UserEvents so replies to
     * other requests are ignored. It stays null when a user was already available.
     */
    private RequestHandle pendingRequest;

    private View completeOneView;
    private LoadingButton nextButton;
    private RelativeLayout birthArea, cityArea, heightArea, weightArea;
    private TextView birthText, cityText, heightText, weightText;

    /**
     * Filled in by checkUserInfo and read again by showCompleteForm and onClick, which use them to
     * choose the button text and the route.
     */
    private boolean hasBirthday = false;
    private boolean hasCity = false;
    private boolean hasIntroduce = false;
    /**
     * hasHeight, hasWeight and hasAnchorEnrollInfo are only ever changed from false to true, in
     * checkUserInfo.
     */
    private boolean hasHeight = false;
    private boolean hasWeight = false;
    private boolean hasAnchorEnrollInfo = false;//是否已经有主播入驻的信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_user_info);
        EventBus.getDefault().register(this);
        startLoadingAnimation();
        if (UserManager.getUser() != null) {
            checkUserInfo();
        } else {
            pendingRequest = DirectMessageManager.getUserApi().requestUser(AccountManager.getAccount().getUid());
        }
    }

    @Override
    public void onBackPressed() {
        //不让物理键返回
    }

    // 初始化并启动加载动画
    private void startLoadingAnimation(){

        loadingArea = (LinearLayout) findViewById(R.id.area_tip_loading);
        loadingLogo = (ImageView) findViewById(R.id.live_logo_waiting);
        // The logo's background in the layout must be an AnimationDrawable, or this cast fails.
        loadingAnimation = (AnimationDrawable) loadingLogo.getBackground();
        loadingAnimation.start();
    }

    public void onEvent(UserEvent event) {
        // While pendingRequest is null, every event is dropped.
        if(pendingRequest == null || pendingRequest.requestId != event.requestId){
            return;
        }
        switch (event.type) {
            case 1:
                if (event.success) {
                    UserResponse userResponse = (UserResponse) event.data;
                    // Only result 1 continues to checkUserInfo; any other result, or a failed
                    // event, shows a toast and leaves the loading animation running.
                    if (userResponse.getResult() == 1) {
                        checkUserInfo();
                    } else {
                        ToastUtil.show(userResponse.getMessage());
                    }
                } else {
                    ToastUtil.showError();
                }
                break;
        }
    }


    private void stopLoadingAnimation(){
        loadingAnimation.stop();
        loadingArea.setVisibility(View.GONE);
    }

    private void checkUserInfo() {
        // stopLoadingAnimation needs the fields set by startLoadingAnimation, which onCreate runs
        // first.
        stopLoadingAnimation();
        final User user = UserManager.getUser();
        // These three flags come from the same a_2.c call, applied to the introduction text, the
        // account city and the birthday.
        hasIntroduce = com.vellebex.android.socialsdk.c.a_2.c(user.getIntroduce());
        hasCity = com.vellebex.android.socialsdk.c.a_2.c(AccountManager.getAccount().getCity());
        hasBirthday = com.vellebex.android.socialsdk.c.a_2.c(user.getBirthday());

        if(user.getHeight() > 0){
            hasHeight = true;
        }
        if(user.getWeight() > 0){
            hasWeight = true;
        }

        // Any anchorEnroll value other than 101 counts as having anchor enrollment info.
        if(user.getAnchorEnroll() != 101){
            hasAnchorEnrollInfo = true;
        }

        //生日，所在地，身高，体重没填写
        if ( !hasBirthday || !hasCity ||
                (UserManager.getUser().getLiveCount() > 0 && hasAnchorEnrollInfo && (!hasHeight || !hasWeight))){
            // The form is needed when the birthday or the city is missing, or when a user with a
            // live count above 0 and enrollment info lacks height or weight. For example, with
            // birthday and city set, liveCount 3, anchorEnroll 0 and height 0, the form shows with
            // the birth and city rows hidden and the height row visible.
            showCompleteForm();
        }else if(!hasIntroduce){//个人简介没填写
            // All form fields are present but the introduction is missing, so the user goes to the
            // next step; the Context cast selects that openNextStep overload.
            Navigator.openNextStep((Context) this);
            finish();
        }else{ //用户信息都已经填写
            Navigator.openMain(this);
            finish();
        }
    }


    private void showCompleteForm(){
        inflateCompleteForm();

        // The button reads submit when the introduction already exists, because onClick then goes
        // straight to the main screen instead of the next step.
        nextButton.setButtonText(hasIntroduce ?getResources().getString(R.string.submit) : getResources().getString(R.string.next_step));
        birthArea.setVisibility(hasBirthday ? View.GONE : View.VISIBLE);
        cityArea.setVisibility(hasCity ? View.GONE : View.VISIBLE);

       // Height and weight rows are set only under this condition; otherwise they keep the
       // visibility the layout gives them.
       if(UserManager.getUser().getLiveCount() > 0 && hasAnchorEnrollInfo){ //并且是主播,才显示身高和体重的设置
           heightArea.setVisibility(hasHeight ? View.GONE : View.VISIBLE);
           weightArea.setVisibility(hasWeight ? View.GONE : View.VISIBLE);
       }
    }

    /**
     * Can run only once per activity, because the ViewStub leaves the view hierarchy after inflate
     * and a second lookup of it would return null. The presenters are created here, so they stay
     * null unless the form is shown, which is why onDestroy checks them.
     */
    public void inflateCompleteForm() {
        presenter = new CompleteInfoPresenterImpl(this);
        birthPresenter = new BirthPresenterImpl(this);
        completeOneView = ((ViewStub) findViewById(R.id.stub_complete_one)).inflate();
        nextButton = (LoadingButton) completeOneView.findViewById(R.id.lb_complete_one);
        nextButton.setOnClickListener(this);
        birthArea = (RelativeLayout)completeOneView.findViewById(R.id.area_birth);
        birthArea.setOnClickListener(this);
        birthText = (TextView)completeOneView.findViewById(R.id.birth);
        cityArea = (RelativeLayout)completeOneView.findViewById(R.id.area_city);
        cityArea.setOnClickListener(this);
        cityText = (TextView)completeOneView.findViewById(R.id.city);
        heightText = (TextView) completeOneView.findViewById(R.id.height);
        heightArea = (RelativeLayout)completeOneView.findViewById(R.id.area_height);
        heightArea.setOnClickListener(this);
        weightText = (TextView) completeOneView.findViewById(R.id.weight);
        weightArea = (RelativeLayout)completeOneView.findViewById(R.id.area_weight);
        weightArea.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
        if (birthPresenter != null) {
            birthPresenter.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initListener() {
        setTitleRes(R.string.complete_title);
        setLeftVisible(View.INVISIBLE);
        // Skip goes to the main screen however many fields are still empty; the left button is
        // hidden, so this is the only title-bar exit.
        addTitleAction(new TitleBar.TextAction(getResources().getString(R.string.complete_skip)) {
            @Override
            public void onActionClick(View view) {
                Navigator.openMain(CompleteUserInfoActivity.this);
                finish();
            }
        });

    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    private void setAgeText(){
        // Shows the age stored on the account, not the date that was picked.
        birthText.setText(AccountManager.getAccount().getAge());
    }

    @Override
    public void onCityUpdated(String cityName) {
        cityText.setText(cityName);
    }

    @Override
    public void onCityListLoaded(List<GetProvinceResponse.Data.Province> cityData) {
        CityPickerControler cityPicker = new CityPickerControler();
        cityPicker.setMonCitySelectListener(new CityPickerControler.onCitySelectListener() {
            @Override
            public void onCitySelect(String province, String city_id, String city) {
                presenter.updateCity(city_id, city);
            }
        });
        // The cast requires the list to be an ArrayList; the chosen city id and name go to
        // presenter.updateCity.
        cityPicker.createCityPicker(this, (ArrayList<GetProvinceResponse.Data.Province>) cityData);
        cityPicker.showCityPicker();
    }

    @Override
    public void onHeightUpdated() {
        heightText.setText(UserManager.getUser().getHeight() + "CM");
    }

    @Override
    public void onWeightUpdated() {
        weightText.setText(UserManager.getUser().getWeight() + "KG");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.area_birth){
            DatePickerControler pickerControler = new DatePickerControler();
            pickerControler.setOnDateSelectListener(new DatePickerControler.DateSelectListener() {
                @Override
                public void onDateSelect(String result) {
                    birthPresenter.updateBirthday(result);
                }
            });
            pickerControler.show(this, TimePickerView.Type.YEAR_MONTH_DAY,null);
        } else if(id == R.id.area_city){
            presenter.loadCityList();
        } else if(id == R.id.lb_complete_one){
            // The next button does not check whether the shown fields were filled; it routes on
            // hasIntroduce alone, the same way checkUserInfo does.
            if(hasIntroduce){
                Navigator.openMain(this);
            }else{
                Navigator.openNextStep((Context) this);
            }
            finish();
        } else if(id == R.id.area_height){
            showOptionsPicker(OptionsPickerControler.Type.HEIGHT);
        } else if(id == R.id.area_weight){
            showOptionsPicker(OptionsPickerControler.Type.WEIGHT);
        }
    }

    private void showOptionsPicker(final OptionsPickerControler.Type type) {
        // The picker starts at the user's current value, which is 0 or less whenever its row is
        // shown, since the row appears only when the value is not above 0.
        int selectedItem = type == OptionsPickerControler.Type.HEIGHT ? UserManager.getUser().getHeight() : UserManager.getUser().getWeight();

        OptionsPickerControler pickerControler = new OptionsPickerControler(selectedItem);
        pickerControler.init(this,type);
        pickerControler.setOnOptionSelectListener(new OptionsPickerControler.OptionSelectListener() {
            @Override
            public void onOptionSelect(int size) {
                // One listener serves both types; the type decides whether the chosen size updates
                // height or weight.
                if(type == OptionsPickerControler.Type.HEIGHT){
                    presenter.updateHeight(size);
                }else{
                    presenter.updateWeight(size);
                }
            }
        });
        pickerControler.show();
        }

    @Override
    public void onBirthdayUpdated() {
        setAgeText();
    }
}

/*
 * Edits the signed-in user's profile fields and location and keeps the shared user and account
 * objects in step with server replies. Each update method stores the new value in a field and
 * sends a request. onUserEvent and onAccountEvent, called on the posting thread, read those fields
 * back when a successful reply arrives, so they use the last value sent. The two constructors give
 * two modes: the profile-screen one loads cached provinces and the profile, and the picker one
 * sets cityListMode. The province list is cached under "city_cache" and turns province and city
 * codes into names.
 */
package com.elveza.moduleme.presenter.impl;

import android.os.Handler;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.account.AccountBase;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.GetProvinceResponse;
import com.elveza.emlive.sdk.account.model.UpdateProfileResponse;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.RoomPresenter;
import com.elveza.moduleme.view.ProfileFieldView;
import com.elveza.moduleme.view.ProvinceView;
import com.vellebex.android.socialsdk.utils.StringUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人资料2级页面
 */
public class ProfileEditPresenter2 implements RoomPresenter{

	/**
	 * Set only by the profile-screen constructor; null in picker mode.
	 */
	private ProfileFieldView profileView;
	/**
	 * Set only by the picker constructor; null in profile mode.
	 */
	private ProvinceView pickerView;

	private int gender;
	private int affectiveState;
	private int weight;
	private int height;
	private String birthday;
	private String province;
	private String city;
	private String college;
	/**
	 * loadProvinces uses this to choose which view receives the list.
	 */
	private boolean cityListMode =false;

	/**
	 * Null until the cache or a successful type-19 reply fills it. loadProfile and formatLocation
	 * depend on it.
	 */
	private ArrayList<GetProvinceResponse.Data.Province> provinceList;
	private CacheManager cache;
	private Handler handler = new Handler();

	public ProfileEditPresenter2(ProfileFieldView profileView) {
		cache = CacheManager.getInstance(AppContext.getAppContext());
		GetProvinceResponse response = cache.get("city_cache", GetProvinceResponse.class);
		if (response != null){
			// With a cached response no fetch is made here. The cache entry is rewritten only by a
			// successful type-19 reply.
			provinceList = response.getData().getProvinceList();
		}else {
			ApiLocator.getAccountApi().fetchProvinces();
		}
		this.profileView = profileView;
		// unregister happens in release(). Until then this presenter receives every user and account
		// event.
		EventBus.getDefault().register(this);
		// loadProfile needs profileView, so it runs after the field is set.
		loadProfile();
	}

	/**
	 * This picker constructor skips the cache. provinceList stays null until loadProvinces() starts a
	 * fetch and event 19 returns.
	 */
	public ProfileEditPresenter2(ProvinceView pickerView) {
		cityListMode = true;
		cache = CacheManager.getInstance(AppContext.getAppContext());
		this.pickerView = pickerView;
		EventBus.getDefault().register(this);
	}

	/**
	 * 加载个人资料2级页面
	 */
	public void loadProfile() {
		User user = UserManager.getUser2();
		gender = user.getGender();
		profileView.loadNickName(RelatedUserNames.getInstance().getNameOrDefault(user.getId(), user.getNickname()));
		profileView.loadGender(gender);
		profileView.loadIntroduction(user.getIdentify(),user.getIntroduce());

		// These locals shadow the fields, so the account's saved codes are used rather than values
		// from a pending update.
		String province = AccountManager.getAccount2().getProvince();
		String city = AccountManager.getAccount2().getCity();
		// The location is shown only when the list is loaded and both codes are non-empty.
		// Otherwise the type-19 reply shows it once the list arrives.
		if(provinceList != null && provinceList.size() > 0){
			if (!TextUtils.isEmpty(province)  && !TextUtils.isEmpty(city)){
				profileView.loadLocation(formatLocation(province,city));
			}
		}
	}

	/**
	 * 设置性别
	 */
	@Override
	public void updateGender(int gender){
		this.gender = gender;
		ApiLocator.getAccountApi().updateGender(gender);
	}

	/**
	 * 设置情感状态
	 */
	@Override
	public void updateAffectiveState(int id) {
		affectiveState = id;
		ApiLocator.getUserApi().updateInfoLabel(3, String.valueOf(id), null, 0);
	}

	/**
	 * 加载省市列表
	 */
	@Override
	public void loadProvinces() {
		// With no list yet, a fetch starts and a tip is shown. The type-19 handler only stores the
		// list and does not pass it to either view, so the caller must call again later.
		if (provinceList == null){
			ApiLocator.getAccountApi().fetchProvinces();
			ToastUtil.showToast(R.string.pro_city_tip);
		}else {
			if (cityListMode){
				pickerView.showProvinces(provinceList);
			}else {
				profileView.loadCity(provinceList);
			}
		}
	}

	/**
	 * 提交城市信息
	 */
	@Override
	public void updateLocation(String code, String city) {
		// The code parameter is kept as the province. The type-16 reply writes both to the account
		// and builds the user's location text with formatLocation.
		province = code;
		this.city = city;
		ApiLocator.getAccountApi().updateLocation(code,city);
	}

	/**
	 * 设置身高
	 */
	@Override
	public void updateHeight(int id) {
		height = id;
		// Height goes as the numeric argument with a null label id. Affective state instead sends
		// its id as a string.
		ApiLocator.getUserApi().updateInfoLabel(5, null, null, id);
	}

	/**
	 * 设置体重
	 */
	@Override
	public void updateWeight(int id) {
		weight = id;
		ApiLocator.getUserApi().updateInfoLabel(6, null, null, id);
	}

	/**
	 * 提交生日、省份、城市信息
	 */
	@Override
	public void updateBirthdayAndLocation(String birthday, String province, String city) {
		this.birthday = birthday;
		this.province = province;
		this.city = city;
		ApiLocator.getAccountApi().updateBirthdayAndLocation(birthday, province, city);
	}

	/**
	 * 提交学校、身高、体重信息
	 */
	@Override
	public void updateCollege(String college, String collegeId, int height, int weight) {
		this.college = college;
		// A height or weight of 0 or less leaves the stored field unchanged, but the raw values
		// are still sent to batchSetUserInfo.
		if (height > 0 ){
			this.height = height;
		}
		if (weight >0){
			this.weight = weight;
		}
		ApiLocator.getUserApi().batchSetUserInfo(collegeId, height, weight);
	}

	/**
	 * 用户接口回调
	 * @param event 数据部分
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onUserEvent(UserBase event) {

		switch (event.type){
			// 单项资料更新，ext 为更新类型：3 情感状态，5 身高，6 体重
			case 21:
				if ((Integer)event.ext == 3){
					if (event.success){
						Response response = (Response) event.data;
						if (response.getResult() == 1){
							// affectiveState holds the last id sent, and
							// ImageUrlUtil.getEmotionUrl turns it into the value stored and shown.
							UserManager.getUser2().setAffectiveState(ImageUrlUtil.getEmotionUrl(affectiveState));
							UserManager.updateUser();
							profileView.loadEmotion(ImageUrlUtil.getEmotionUrl(affectiveState));
							ToastUtil.showToast(R.string.profile_set_success);
						} else {
							ToastUtil.showToast(response.getMessage());
						}
					}else {
						ToastUtil.showNetworkError();
					}
				}else if ((Integer)event.ext == 5){
					if (event.success){
						Response response = (Response) event.data;
						if (response.getResult() == 1){
							// This uses the height field as it is now. A later updateHeight before
							// the reply would store the newer value.
							UserManager.getUser2().setHeight(height);
							UserManager.updateUser();
							profileView.loadHeight(height);
							ToastUtil.showToast(R.string.profile_set_success);
						} else {
							ToastUtil.showToast(response.getMessage());
						}
					}else {
						ToastUtil.showNetworkError();
					}
				}else if ((Integer)event.ext == 6){
					if (event.success){
						Response response = (Response) event.data;
						if (response.getResult() == 1){
							UserManager.getUser2().setWeight(weight);
							UserManager.updateUser();
							profileView.loadWeight(weight);
							ToastUtil.showToast(R.string.profile_set_success);
						} else {
							ToastUtil.showToast(response.getMessage());
						}
					}else {
						ToastUtil.showNetworkError();
					}
				}
				break;
			// 学校、身高、体重一并更新
			case 26:
				// showEmpty runs on every type-26 event, success or failure, before the outcome is
				// checked.
				if (pickerView != null){
					pickerView.showEmpty();
				}
				if (event.success){
					Response response = (Response) event.data;
					if (response.getResult() == 1){
						// Each value is written only if set: college non-empty, and height or
						// weight above 0. A field never set stays null or 0 and is skipped.
						// updateUser runs after each write.
						if (StringUtils.isNotEmpty(college)){
							UserManager.getUser2().setCollege(college);
							UserManager.updateUser();
						}
						if (height > 0){
							UserManager.getUser2().setHeight(height);
							UserManager.updateUser();
						}
						if (weight > 0){
							UserManager.getUser2().setWeight(weight);
							UserManager.updateUser();
						}
						ToastUtil.showToast(R.string.profile_set_success);
					}else {
						ToastUtil.showToast(response.getMessage());
					}
				}else {
					ToastUtil.showNetworkError();
				}
				break;
		}
	}

	/**
	 * 账户接口回调
	 * @param event 数据部分
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onAccountEvent(AccountBase event) {
		switch (event.type){
			// 更新性别
			case 13:
				if (event.success){
					UpdateProfileResponse response = (UpdateProfileResponse) event.data;
					// Account replies treat getCode() == 0 as success, while user replies check
					// getResult() == 1.
					if (response.getCode() == 0){
						// Gender is written to both the account and user copies, and each is saved
						// with its own update call.
						AccountManager.getAccount2().setGender(gender);
						AccountManager.updateAccount2();
						UserManager.getUser2().setGender(gender);
						UserManager.updateUser();
						profileView.loadGender(gender);
						ToastUtil.showToast(R.string.profile_set_success);
					}else {
						ToastUtil.showToast(response.getMsg());
					}
				}else {
					ToastUtil.showNetworkError();
				}
				break;
			// 更新所在地
			case 16:
				if (event.success){
					UpdateProfileResponse response = (UpdateProfileResponse) event.data;
					if (response.getCode() == 0){
						Account account = AccountManager.getAccount2();
						account.setProvince(province);
						account.setCity(city);
						AccountManager.updateAccount2();
						String location = formatLocation(province, city);
						UserManager.getUser2().setLocation(location);
						UserManager.updateUser();
						// profileView is null in picker mode, so only a profile screen gets the
						// new location.
						if (profileView != null){
							profileView.loadLocation(location);
						}
						ToastUtil.showToast(R.string.profile_set_success);
					}else {
						ToastUtil.showToast(response.getMsg());
					}
				}else {
					ToastUtil.showNetworkError();
				}
				break;
			// 获取省市列表
			case 19:
				if (event.success){
					GetProvinceResponse response = (GetProvinceResponse) event.data;
					if (response.getCode() == 0){
						// Only a successful reply is cached, so a later profile-screen constructor
						// can skip the fetch.
						cache.put("city_cache", response);
						provinceList = response.getData().getProvinceList();
						// These locals shadow the fields, so the saved account codes are shown,
						// not those of a pending update.
						String province = AccountManager.getAccount2().getProvince();
						String city = AccountManager.getAccount2().getCity();
						if (profileView != null && !TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)){
							profileView.loadLocation(formatLocation(province,city));
						}
					}else {
						ToastUtil.showToast(response.getMsg());
					}
				}else {
					ToastUtil.showNetworkError();
				}
				break;
			// 更新生日及所在地
			case 28:
				// hideLoading runs on every type-28 event before the outcome is checked.
				if (pickerView != null){
					pickerView.hideLoading();
				}
				if (event.success){
					UpdateProfileResponse response = (UpdateProfileResponse) event.data;
					if (response.getCode() == 0){
						if (StringUtils.isNotEmpty(birthday)){
							AccountManager.getAccount2().setAge(birthday);
							AccountManager.updateAccount2();
							UserManager.getUser2().setBirthday(birthday);
							UserManager.updateUser();
						}
						// Province and city reach the account only when both are non-empty. Unlike
						// the type-16 path, the user's location text is not set here.
						if (StringUtils.isNotEmpty(province) && StringUtils.isNotEmpty(city)){
							Account account = AccountManager.getAccount2();
							account.setProvince(province);
							account.setCity(city);
							AccountManager.updateAccount2();
						}
						ToastUtil.showToast(R.string.profile_set_success);
					}else {
						ToastUtil.showToast(response.getMsg());
					}
				}else {
					ToastUtil.showNetworkError();
				}
				break;
		}
	}

	@Override
	public void release() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 省市转换
	 */
	private String formatLocation(String provinceCode, String cityCode) {
		// Returns the two names joined by a space. Only the first province with a matching code is
		// searched for the city. A code not found, or a null list, leaves that name null, and
		// concatenation writes it as "null". For example, a known province with an unknown city
		// gives "Name null".
		String provinceName = null;
		String cityName = null;
		if(provinceList != null) {
			for (GetProvinceResponse.Data.Province province : provinceList) {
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

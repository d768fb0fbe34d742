package com.elveza.emlive.sdk.account.request;

import com.elveza.connect.EMRequest;

/**
 * Each method starts one network call and returns an EMRequest at once. The outcome arrives later
 * as an event tagged with that request's id and an event number, so callers keep the returned
 * request to match results. Calls that share an event number, such as login and
 * loginWithVerifyCode, can be told apart only by request id. The shorter forms (login,
 * requestSms, requestBindSms) pass null for the extra fields of their longer forms.
 * requestAccountInfo is the exception in the implementation: it posts no event and reports through the
 * account manager instead. The captcha image requests yield the image bytes plus a cookie value
 * rather than a parsed response body.
 */
public interface AccountRequests {

    /**
     * 发送短信验证码
     *
     * @param mobile     电话
     * @param code       验证码
     * @param extra    验证码context
     */
    EMRequest sendSms(String mobile, String code, String type, String extra);

    /**
     * 仅发送短信
     */
    EMRequest requestSms(String mobile, String code);

    /**
     * 发送短信验证码(手机号绑定中使用)
     *
     * @param phoneNumber 电话
     * @param code        验证码
     * @param type        验证码类型
     */
    EMRequest sendBindPhoneSms(String phoneNumber, String code, String type, String extra);

    /**
     * 仅发送短信(手机号绑定中使用)
     */
    EMRequest requestBindSms(String phoneNumber, String code);

    /**
     * 手机或邮箱登录接口
     *
     * @param account 账户
     * @param pwd     密码
     */
    EMRequest login(String account, String pwd);

    /**
     * 手机或邮箱登录接口
     *
     * @param account 账户
     * @param pwd     密码
     */
    EMRequest loginWithVerifyCode(String account, String pwd, String vCode, String vCodeContext, String phoneNumber);

    /**
     * 第三方登录接口
     *
     * @param tpId       uid
     * @param type       渠道
     * @param iSms       是否强制验证码
     * @param openId     openid
     * @param nickName   昵称
     */
    EMRequest loginWithThirdParty(int tpId, String type, String iSms, String openId, String nickName);

    /**
     * 获取QQ登录URL
     */
    EMRequest loginWithQq();

    /**
     * QQ登录第二步
     */
    EMRequest openQqLogin(String accessToken);

    /**
     * 自动登录
     */
    EMRequest requestAccountInfo();

    /**
     * Em登录
     */
    EMRequest loginWithTokens(String token, String userId);

    /**
     * 检测账户是否为注册用户
     */
    EMRequest logout(String account, String scenario);

    /**
     * 手机号登录
     * @param mobile 手机号
     * @param code 短信
     * @param pwd 密码
     * @param vCodeContext 验证码
     */
    EMRequest loginByMobile(String mobile, String code, String pwd, String vCodeContext);
    /**
     * 注册接口
     * @param token 验证码
     * @param verifyCode 短信
     * @param pwd 密码
     * @param allow 是否允许推荐
     * @param context 上下文
     */
    EMRequest register(String token, String pwd, String verifyCode, int allow, String context);

    /**
     * 重置密码
     * @param token 验证码
     * @param pwd 密码
     */
    EMRequest authorize(String token, int code, String verifyCode, String pwd);

    /**
     * 修改昵称
     * @param nickName 昵称
     */
    EMRequest updateNickname(String nickName);

    /**
     * 修改简介
     * @param intro 简介
     */
    EMRequest updateIntroduce(String intro);

    /**
     * 修改性别
     * @param gender 性别
     */
    EMRequest updateGender(int gender);

    /**
     * 修改生日
     * @param birthday 生日
     */
    EMRequest updateBirthday(String birthday);

    /**
     * 修改所在地
     * @param province 省份
     * @param city 城市
     */
    EMRequest updateLocation(String province, String city);

    /**
     * 修改生日和所在地
     * @param birthday 生日
     * @param province 省份
     * @param city 城市
     */
    EMRequest updateBirthdayAndLocation(String birthday, String province, String city);

    /**
     * 验证手机号码
     * @param phoneNumber 电话
     * @param token 验证码
     */
    EMRequest verifyPhone(String phoneNumber, String token, int code);

    /**
     * 验证手机号码
     * @param phoneNumber 电话
     * @param mobileCode 验证码
     */
    EMRequest verifyPhoneBind(String phoneNumber, String mobileCode, String verifyCodeContext, String token, int unbindChangeFlag);

    /**
     * 绑定手机号码
     * @param phoneNumber 电话
     * @param mobileCode 验证码
     * @param token 验证码
     */
    EMRequest bindPhone(String phoneNumber, String mobileCode, String verifyCodeContext, String token);

    /**
     * 获取省/直辖市列表
     */
    EMRequest fetchProvinces();

    /**
     * 获取图形验证码
     */
    EMRequest requestVerifyCodeImage(String token);

    /**
     * 获取图形验证码2
     */
    EMRequest fetchCaptcha(String accountOrPhoneNumber);

    /**
     * 获取国家列表
     */
    EMRequest getCountryList();

}

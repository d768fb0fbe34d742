/*
 * Turns login responses into account state and callbacks. The JSON body carried in an
 * ApiResponse's extra field is parsed, then ReturnCode, Data, Msg and ApiContext are read from it.
 * handleLoginResult picks one outcome for each response. Depending on the return code and subCode,
 * it saves credentials, signals success, starts a retry login, or reports failure. The class also
 * builds the shared request parameters and the passport base URL used by LoginApi.
 */
package com.elveza.account.util;

import android.os.Build;

import com.elveza.account.AccountManager;
import com.elveza.account.callback.LoginCallback;
import com.elveza.account.config.AccountConfigLoader;
import com.elveza.account.api.AccountLoginApi;
import com.elveza.account.model.ApiResponse;
import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.PhoneNumberUtil;
import com.elveza.android.util.VersionUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号相关HTTP请求工具
 */
public class AccountHelper
{

	/**
	 * Only JSONException is caught and gives null; an extra that is not a String throws
	 * ClassCastException from the cast.
	 */
	public static JSONObject parseResponseBody(ApiResponse response)
	{
		JSONObject res = null;
		try
		{
			String body = (String) response.getExtra();
			res = new JSONObject(body);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Blank values are kept, because getStringField passes hasBlank true.
	 */
	public static String getReturnCode(JSONObject json)
	{
		return getStringField(json, "ReturnCode");
	}

	/**
	 * Returns null when json is null, Data is absent, or Data is not a JSON object.
	 */
	public static JSONObject getData(JSONObject json)
	{
		JSONObject data = null;
		if (json != null && json.has("Data"))
		{
			try
			{
				data = json.getJSONObject("Data");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		return data;
	}

	public static String getMsg(JSONObject json)
	{
		return getStringField(json, "Msg");
	}

	public static boolean isSuccessCode(String returnCode)
	{
		return returnCode == null ? false : returnCode.equals("0");
	}

	public static boolean isSessionInvalid(String returnCode)
	{
		// 999
		return returnCode == null ? false : returnCode.equals("999");
	}

	/**
	 * Reads ApiContext from whichever object is passed, and only when the return code is exactly
	 * "34"; otherwise it returns null.
	 */
	public static String getApiContext(JSONObject json, String returnCode)
	{
		String ret = null;

		if (json != null && returnCode != null && returnCode.equals("34"))
		{
			ret = getStringField(json, "ApiContext");
		}

		return ret;
	}

	/** 根据登录结果保存用户登录信息，不能登录时尝试重新登录或回调失败 */
	public static void handleLoginResult(ApiResponse response, LoginCallback loginCallback)
	{
		// A null response or null callback makes the method return without calling anything.
		if (response != null && loginCallback != null)
		{
			if (response.isFailed())
			{
				// 请求失败，需要手动登录
				loginCallback.onLoginRequired();
			}
			else
			{
				// Set by the subCode branches that have no retry to run; when set, onFailed is
				// called after the switch.
				boolean loginRequred = false;
				JSONObject json = parseResponseBody(response);
				String returnCode = getReturnCode(json);
				JSONObject data = getData(json);
				// A missing ReturnCode or Data goes to onLoginRequired, even when the code would
				// otherwise be "0".
				if (returnCode == null || data == null)
				{
					loginCallback.onLoginRequired();
				}
				else if (isSuccessCode(returnCode))
				{
					// 登录成功，保存用户信息
					updateAccountState(response);

					// 解析
					if (AccountUtil.loginFromJson(data))
					{
						// The three events are sent only after loginFromJson accepts the Data
						// object.
						LogEventDispatcher.sendLoginResult(BaseActionEvent.groupTwoPrefix, BaseActionEvent.groupTwoEvent004, true);
						LogEventDispatcher.sendLoginResult(BaseActionEvent.groupTwoPrefix, BaseActionEvent.groupTwoEvent006, true);
						LogEventDispatcher.sendLoginResult(BaseActionEvent.groupTwoPrefix, BaseActionEvent.groupTwoEvent003, true);
						loginCallback.onSuccess();
					}
					else
					{
						// Credentials were already saved by updateAccountState above, even though
						// parsing failed here.
						loginCallback.onFailed("解析用户信息失败", null);
					}
				}
				else
				{
					// 非正确状态处理
					// 1. 如果返回码为999，按登录成功处理
					// 2. 用户信息存在时重新登录，否则回调失败
					switch (response.getSubCode())
					{
						// For these four subCodes, return code "999" is reported as success with
						// one event each. Any other code goes to a retry or to failure.
						case 1007:
							if (isSessionInvalid(returnCode))
							{
								LogEventDispatcher.sendLoginResult(BaseActionEvent.groupTwoPrefix, BaseActionEvent.groupTwoEvent004, true);
								loginCallback.onSuccess();
								// Leaves the case early so the retry logic below is skipped.
								break;
							}
							// Prefers the user name, falls back to the nickname, and otherwise
							// uses "". For example, with a blank name and nickname "abc", the
							// account is "abc".
							String userAccount = (PhoneNumberUtil.isNotBlank(AccountManager.currentUser.getUserName())) ? AccountManager.currentUser
									.getUserName()
									: ((PhoneNumberUtil.isNotBlank(AccountManager.currentUser.getNickName())) ? AccountManager.currentUser.getNickName() : "");
							// A retry needs both an account and a stored password; without either,
							// the caller gets onFailed.
							if (PhoneNumberUtil.isNotBlank(userAccount)
									&& !PhoneNumberUtil.isEmpty(AccountManager.currentUser.getUserPswd()))
							{
								// 用户信息存在，进行重新登录
								LogEventDispatcher.sendKeyLog(BaseActionEvent.groupTwoPrefix, BaseActionEvent.groupTwoEvent006);

								// The stored password is decoded according to the isSaveMd5Pswd
								// flag before it is resent.
								String pwd = AccountUtil.decodeString(AccountManager.currentUser.getUserPswd(), AccountManager.currentUser.isSaveMd5Pswd());
								// No callback is called here; the result comes later from this
								// retry request.
								AccountLoginApi.getInstance().autoLoginByUserAccount(userAccount, pwd);
							}
							else
							{
								// 用户信息不存在，需要手动登录
								loginRequred = true;
							}
							break;
						// Uses the same account test as 1007 but retries through the C1C2 login,
						// which takes the current user's name, c1 and c2.
						case 1009:
							if (isSessionInvalid(returnCode))
							{
								LogEventDispatcher.sendLoginResult(BaseActionEvent.groupTwoPrefix, BaseActionEvent.groupTwoEvent003, true);
								loginCallback.onSuccess();
							}
							else
							{
								if (PhoneNumberUtil.isNotBlank((PhoneNumberUtil.isNotBlank(AccountManager.currentUser.getUserName())) ? AccountManager.currentUser
										.getUserName()
										: ((PhoneNumberUtil.isNotBlank(AccountManager.currentUser.getNickName())) ? AccountManager.currentUser.getNickName() : ""))
										&& !PhoneNumberUtil.isEmpty(AccountManager.currentUser.getUserPswd()))
								{
									LogEventDispatcher.sendKeyLog(BaseActionEvent.groupTwoPrefix, BaseActionEvent.groupTwoEvent005);

									String pwd = AccountUtil.decodeString(AccountManager.currentUser.getUserPswd(), AccountManager.currentUser.isSaveMd5Pswd());
									AccountLoginApi.getInstance().autoLoginByC1C2(AccountManager.currentUser.getUserName(), pwd,
											AccountManager.currentUser.getC1(), AccountManager.currentUser.getC2());
								}
								else
								{
									loginRequred = true;
								}
							}
							break;
						// 1008 and 1010 have no retry: any code other than "999" fails.
						case 1008:
							if (isSessionInvalid(returnCode))
							{
								LogEventDispatcher.sendLoginResult(BaseActionEvent.groupTwoPrefix, BaseActionEvent.groupTwoEvent006, true);
								loginCallback.onSuccess();
							}
							else
								loginRequred = true;
							break;
						case 1010:
							if (isSessionInvalid(returnCode))
							{
								LogEventDispatcher.sendLoginResult(BaseActionEvent.groupTwoPrefix, BaseActionEvent.groupTwoEvent005, true);
								loginCallback.onSuccess();
							}
							else
								loginRequred = true;
							break;

						// Any other subCode with a non-success return code fails directly.
						default:
							loginRequred = true;
							break;
					}

					if (loginRequred)
					{
						// ApiContext is looked up in the Data object, not in the top-level JSON.
						String apiContext = getApiContext(data, returnCode);
						loginCallback.onFailed(getMsg(json), apiContext);
					}
				}
			}
		}
	}

	/** 保存新的账号信息 */
	private static void updateAccountState(ApiResponse response)
	{
		// subCodes not listed here leave stored credentials unchanged.
		switch (response.getSubCode())
		{
			case 1001:
			case 1003:
				// Expects name and password at index 0 and 1; a null payload skips saving.
				String[] params = (String[]) response.getPayload();
				if (params != null)
				{
					AccountUtil.setUserCredentials(params[0], params[1], true);// 保存name和password
					AccountUtil.saveLoginType("eastmoney");
				}
				break;
			case 1006:
				// The payload must be an Integer; a null payload throws NullPointerException on
				// unboxing.
				int loginType = ((Integer) response.getPayload()).intValue();

				// 清空上一次登录的密码信息
				AccountUtil.setUserCredentials("", "", false);
				AccountUtil.saveLoginType(getErrorMessage(loginType));
				break;
			case 1013:
				// Keeps the current user name and saves the new password carried in the payload.
				String newPassword = (String) response.getPayload();
				AccountUtil.setUserCredentials(AccountManager.currentUser.getUserName(), newPassword, true);// 保存name和password
				break;
			case 1014:
				// Saves the current name and stored password again, and passes true as the third
				// credential argument.
				AccountUtil.setUserCredentials(AccountManager.currentUser.getUserName(), AccountManager.currentUser.getUserPswd(), true);// 保存name和password
				AccountUtil.saveLoginType("eastmoney");
				break;
		}
	}

	/**
	 * Picks a text for 100, 200 or 500; any other value keeps the starting value.
	 */
	private static String getErrorMessage(int uatValue)
	{
		String text = "";
		if (uatValue == 100)
			text = "";
		else if (uatValue == 200)
			text = "";
		else if (uatValue == 500)
			text = "";
		return text;
	}

	public static String getStringField(JSONObject json, String fieldName)
	{
		return optStringField(json, fieldName, true);
	}

	/**
	 * Returns null when json or fieldName is null, or the field is absent. The text "null" is also
	 * treated as absent. With hasBlank false, whitespace such as "  " becomes null; with true it
	 * is returned unchanged.
	 */
	public static String optStringField(JSONObject json, String fieldName, boolean hasBlank)
	{
		String data = null;
		if (json != null && fieldName != null && json.has(fieldName))
		{
			data = json.optString(fieldName);
			if (data == null || data.equals("null") || (!hasBlank && data.trim().equals("")))
			{
				data = null;
			}
		}

		return data;
	}

	/**
	 * Returns a new map on each call so callers can add their own fields. DeviceType joins
	 * "Android" and the release, e.g. release "13" gives "Android13".
	 */
	public static Map<String, String> buildCommonParams(String uniqueId)
	{
		Map<String, String> params = new HashMap<String, String>();

		String productType = getProductType();
		String versionName = VersionUtil.getVersionName();
		String phoneModel = Build.MODEL;
		String deviceType = "Android"+Build.VERSION.RELEASE;

		params.put("UniqueId", uniqueId);
		params.put("ProductType", productType);
		params.put("Version", versionName);
		params.put("DeviceType", deviceType);
		params.put("DomainName", "EastMoneyApp");
		params.put("DeviceModel", phoneModel);
		return params;
	}
	/**
	 * Adds the CToken and UToken fields to the given map in place.
	 */
	public static void putTokens(Map<String, String> params,String cToken,String uToken){
		if (params == null){
			params = new HashMap<String, String>();
		}
		params.put("CToken", cToken);
		params.put("UToken", uToken);
	}

	/**
	 * Returns blank input unchanged and null as "". Other text is UTF-8 form-encoded, e.g. "a b&c"
	 * becomes "a+b%26c". If encoding throws, the original text is kept.
	 */
	public static String encodeUrlParam(String param)
	{
		String encodeParam = param;
		if (PhoneNumberUtil.isNotBlank(param))
		{
			try
			{
				encodeParam = URLEncoder.encode(param, "UTF-8");
			}
			catch (Exception ex)
			{
				encodeParam = param;
			}

		}
		return (encodeParam != null) ? encodeParam : "";
	}

	/**
	 * 产品ID
	 */
	public static String getProductType()
	{
		// Chosen by the app's package name; other packages keep this starting value.
		String productType = "";
		if (AppContext.getAppContext().getPackageName().equals("com.elveza.android.gubaproj"))
		{
			productType = "";
		}
		else if (AppContext.getAppContext().getPackageName().equals("com.elveza.android.tokyo"))
		{
			productType = "";
		}
		return productType;
	}
	/**
	 * Base passport address; LoginApi appends each endpoint path to it.
	 */
	public static String getConfigValue(){
		return AccountConfigLoader.getInstance().getPassport();
	}
}

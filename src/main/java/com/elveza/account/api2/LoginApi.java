/*
 * Sends the three passport login requests as asynchronous form POSTs through one lazily created
 * LoginService. Each method reads the device key once and uses it both as the UniqueId form field
 * and as the em_clt_uiid header. It then adds its own login fields to the shared base parameters
 * and appends an endpoint path to the configured passport address.
 */
package com.elveza.account.api2;

import com.elveza.account.util.AccountHelper;
import com.elveza.android.util.haitunutil.DeviceIdHelper;
import com.elveza.connect.RequestParams;
import com.elveza.connect.http.connector.HttpClientManager.ClientHolder.ServiceFactory;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 登录请求
 */
public class LoginApi extends RequestParams
{
	/**
	 * Created on the first getService call and reused by every later request.
	 */
	private static LoginService service;

	private static LoginService getService()
	{
		if (service == null)
		{
			service = ServiceFactory.create(LoginService.class);
		}
		return service;
	}
	
	/**
	 * Token login sends the base parameters plus CToken, UToken and UID.
	 */
	public static Call loginByCToken(String uid, String cToken, String uToken, Callback<String> callback)
	{
		// Read once so that the header and the UniqueId field carry the same value.
		String uniqueId = DeviceIdHelper.getDeviceKey();
		Map<String, String> params = AccountHelper.buildCommonParams(uniqueId);
		AccountHelper.putTokens(params, cToken, uToken);
		params.put("UID", uid);
		
		// The full URL is the configured base plus the endpoint path, and the whole string is
		// passed as the path value.
		String url = AccountHelper.getConfigValue();
		url += "/api/MPassport/AutoLoginMobileByCToken";
		
		Call<String> call = getService().postLogin(url, uniqueId, params);
		// enqueue returns at once and the callback runs when the request finishes; the returned
		// Call lets the caller cancel it.
		call.enqueue(callback);
		
		return call;
	}

	/**
	 * Password login sends the base parameters plus the Account and Password fields.
	 */
	public static Call loginByPassword(String account, String pwd, Callback<String> callback)
	{
		String uniqueId = DeviceIdHelper.getDeviceKey();
		Map<String, String> params = AccountHelper.buildCommonParams(uniqueId);
		params.put("Account", account);
		params.put("Password", pwd);
		
		String url = AccountHelper.getConfigValue();
		url += "/api/MPassport/AutoLoginMobile";
		Call<String> call = getService().postLogin(url,uniqueId, params);
		call.enqueue(callback);
		
		return call;
	}

	/**
	 * Sends the same fields as password login, plus the c1 and c2 values.
	 */
	public static Call loginByC1C2(String account, String pwd, String c1, String c2, Callback<String> callback)
	{
		String uniqueId = DeviceIdHelper.getDeviceKey();
		Map<String, String> params = AccountHelper.buildCommonParams(uniqueId);
		params.put("Account", account);
		params.put("Password", pwd);
		params.put("", c1);
		params.put("", c2);
		
		String url = AccountHelper.getConfigValue();
		url += "/api/MPassport/AutoLoginMobileByC1C2";
		
		Call<String> call = getService().postLogin(url, uniqueId, params);
		call.enqueue(callback);
		return call;
	}
}

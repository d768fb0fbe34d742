/*
 * Builds the permission query by encrypting "uid=<uid>" with a configured key and Base64-encoding
 * the result. It appends that text to the configured permission URL and issues an asynchronous
 * GET.
 */
package com.elveza.account.api2;

import android.util.Base64;

import com.elveza.android.util.EncryptUtil;
import com.elveza.config.DkConfig;
import com.elveza.connect.RequestParams;
import com.elveza.connect.http.connector.HttpClientManager.ClientHolder.ServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 权限相关请求
 */
public class PermissionApi extends RequestParams
{
	/**
	 * Created lazily on first use and then shared by all calls.
	 */
	private static PermissionService service;
	
	private static PermissionService getService()
	{
		if (service == null)
		{
			service = ServiceFactory.create(PermissionService.class);
		}
		return service;
	}
	
	public static Call fetchPermission(String uid, Callback<String> callback)
	{
		String sdata = "uid=" + uid + "";
		String encString = EncryptUtil.Encryptor.encrypt(DkConfig.dkPermissionKey.get(), sdata);
		// NO_WRAP leaves out line breaks, so the encoded text stays on one line when appended to
		// the URL.
		String base64Str = Base64.encodeToString(encString.getBytes(), Base64.NO_WRAP);
		String hostUrl = DkConfig.dkPermission.get()+base64Str;
		
		Call<String> call = getService().getPermission(hostUrl);
		// Returns immediately; the callback gets the response body as a String.
		call.enqueue(callback);
		
		return call;
	}
}

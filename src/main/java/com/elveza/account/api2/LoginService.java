/*
 * Retrofit interface for one form-encoded POST to a full URL, carrying a device header.
 */
package com.elveza.account.api2;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LoginService
{
	/**
	 * encoded = true stops the slashes and colons in the full URL from being percent-encoded, and
	 * each map entry becomes one form field.
	 */
	@FormUrlEncoded
	@POST(value = "{host}")
	Call<String> postLogin(@Path(value = "host", encoded = true)String hostUrl, @Header(value = "em_clt_uiid")String uniqueId, @FieldMap Map<String, String> params);
}

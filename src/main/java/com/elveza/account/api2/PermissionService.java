/*
 * Retrofit interface for a GET to a complete, caller-built URL.
 */
package com.elveza.account.api2;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface PermissionService
{
	/**
	 * The whole URL is inserted unescaped as the path.
	 */
	@GET(value = "{host}")
	Call<String> getPermission(@Path(value = "host", encoded = true)String hostUrl);
}

package com.elveza.account.callback;

/**
 * 登录结果回调
 */
public interface LoginCallback
{
	/** 服务器返回结果并且可以登录 */
	void onSuccess();

	/**
	 * 服务器返回结果但是不能登录
	 * 
	 * @param errMsg
	 *            返回信息，服务器返回提示
	 * @param apiContext 返回码为34时的ApiContext
	 */
	void onFailed(String errMsg, String apiContext);

	/** 自动登录不成功需要手动登录 */
	void onLoginRequired();
}

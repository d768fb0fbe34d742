package com.elveza.account.callback;

/**
 * Callback with a start notice and a completion notice that carries a success flag.
 */
public interface StatusCallback
{
	public void onStart();

	public void onComplete(boolean success);
}

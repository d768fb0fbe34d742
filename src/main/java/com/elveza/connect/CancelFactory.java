/*
 * Wraps a Retrofit call or an OkHttp call in the matching EMRequest.Cancel holder, testing for the
 * Retrofit type first, and rejects any other object with a RuntimeException.
 */
package com.elveza.connect;

import retrofit2.Call;

public class CancelFactory {

	static EMRequest.Cancel create(Object call) {
		EMRequest.Cancel c = null;
		if (call instanceof Call) {
			Call retrofitCall = (Call) call;
			c = new RetrofitCancel(retrofitCall);
		} else if (call instanceof okhttp3.Call) {
			okhttp3.Call okhttpCall = (okhttp3.Call) call;
			c = new CallCancel(okhttpCall);
		} else {
			// A null argument fails both instanceof tests and ends here in a NullPointerException
			// from call.getClass(), not the RuntimeException.
			throw new RuntimeException("nonsupport " + call.getClass().getSimpleName() + " to generate EMRequest.Cancel");
		}
		return c;
	}

	static class RetrofitCancel implements EMRequest.Cancel {

		private Call call;

		public RetrofitCancel(Call call) {
			this.call = call;
		}
	}

	static class CallCancel implements EMRequest.Cancel {

		private okhttp3.Call call;

		public CallCancel(okhttp3.Call call) {
			this.call = call;
		}
	}

}

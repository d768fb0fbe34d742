/*
 * Sends an Alipay payment result to the server asynchronously and reports the outcome through the
 * BaseEventPoster posting methods. Results are keyed by the id of the EMRequest that is returned
 * to the caller at once.
 */
package com.elveza.emlive.sdk.pay.notifier;

import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.pay.PayConnection;
import com.elveza.emlive.sdk.pay.model.PayCallBackAliResponse;
import com.elveza.emlive.sdk.pay.service.PayService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayNotifierImpl extends BaseEventPoster implements PayNotifier
{


	@Override
	protected BaseEvent2 buildRequest()
	{
		return createPayConnection();
	}

	@Override
	public EMRequest payCallBackAli(String result, String resultStatus, final String outTradeNo)
	{
		// Created before the call is enqueued so that both callbacks can post under its id, which
		// the caller uses to match the later result.
		final EMRequest request = new EMRequest();

		Call<PayCallBackAliResponse> call = PayService.sendPayCallBackAli(result, resultStatus, outTradeNo);
		call.enqueue(new Callback<PayCallBackAliResponse>()
		{
			@Override
			public void onResponse(Call<PayCallBackAliResponse> call, Response<PayCallBackAliResponse> response)
			{
				// Posts whatever body Retrofit gives, which is null for a non-2xx response,
				// because the HTTP status is not checked here.
				postResult(request.id, 1, 1, null, response.body(), null);

			}

			@Override
			public void onFailure(Call<PayCallBackAliResponse> call, Throwable t)
			{
				// Network and conversion failures both arrive here and are reported as a network
				// error for the same request id.
				postNetworkError(request.id, 1);
			}
		});

		return request.withCall(call);
	}


	/**
	 * Protected factory behind buildRequest, so a subclass can supply a different PayConnection.
	 */
	protected PayConnection createPayConnection()
	{
		return new PayConnection();
	}
}

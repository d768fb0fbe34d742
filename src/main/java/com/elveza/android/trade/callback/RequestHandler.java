/*
 * Callback that handles one request, given an Android Context, the request data, a broadcast id
 * and a request type.
 */
package com.elveza.android.trade.callback;

import android.content.Context;

public interface RequestHandler {

	public void handle(Context context, String requestData, String broadCastId,String requestType
	);
}

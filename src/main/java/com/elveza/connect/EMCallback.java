/*
 * Turns Retrofit's two callback methods into onSuccess and onFail. Only a non-null 2xx response
 * reaches onSuccess; a non-2xx or null response becomes an EMHttpResponseFailureException carrying
 * the status code, and transport errors are passed on unchanged. Anything thrown by the subclass
 * handlers is swallowed.
 */
package com.elveza.connect;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class EMCallback<T> implements Callback<T> {

    /**
     * Gives the HTTP status of a failure built by onResponse, e.g. 404 for a not-found reply, and
     * -1 for null or any other throwable.
     */
    public static int errorCodeOf(Throwable error) {
        if (error != null && error instanceof EMHttpResponseFailureException) {
            return ((EMHttpResponseFailureException) error).getErrorResponseCode();
        }
        return -1;
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        try {
            if (response != null && response.isSuccessful()) {
                onSuccess(call, response);
            } else {
                // A null response is recorded with code -1, the same value errorCodeOf returns for
                // non-HTTP errors.
                onFail(call, new EMHttpResponseFailureException(response != null ? response.code() : -1));
            }
        } catch (Throwable ignore) {
            //防止handle出错导致客户端崩溃
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        try {
            onFail(call, t);
        } catch (Throwable ignore) {
            //防止handle出错导致客户端崩溃
        }
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);
    public abstract void onFail(Call<T> call, Throwable t);

    public static class EMHttpResponseFailureException extends Exception {
        private int errorResponseCode;

        public EMHttpResponseFailureException(int code) {
            this.errorResponseCode = code;
        }

        public int getErrorResponseCode() {
            return errorResponseCode;
        }

        @Override
        public String toString() {
            // Produces e.g. "[Response.code=500]" followed by the default Exception text.
            StringBuffer sb = new StringBuffer();
            return sb.append("[Response.code=").append(getErrorResponseCode()).append("]").append(super.toString()).toString();
        }
    }
}

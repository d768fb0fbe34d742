/*
 * Builds result events through the subclass's buildRequest and posts them to the default EventBus.
 * By code convention, 0 means success, 1 means success served from cache and -1 means failure;
 * only the success paths call success(). Both failure helpers use the same fixed message.
 */
package com.elveza.emlive.sdk;

import com.elveza.connect.BaseEvent2;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseEventPoster <E extends BaseEvent2> {

    protected void postNetworkError(int id, int type) {
        // Posts code -1 without calling success(), so the event is not marked as successful.
        postCodeMessage(id, type, -1, "网络不佳");
    }

    protected void postError(int id, int type, Object ext) {
        postExt(id, type, -1, "网络不佳", ext);
    }

    /**
     * The cached variants use code 1 and setCache(true), while the plain success variants use code
     * 0.
     */
    protected void postSuccessCached(int id, int type, Object data) {
        postFull(id, type, 1, true, null, data, null);
    }

    protected void postSuccessCachedWithExt(int id, int type, Object data, Object extra) {
        postFull(id, type, 1, true, null, data, extra);
    }

    protected void postSuccess(int id, int type, Object data) {
        postResult(id, type, 0, null, data, null);
    }

    protected void postSuccessWithExt(int id, int type, Object data, Object extra) {
        postResult(id, type, 0, null, data, extra);
    }

    protected void postCodeWithData(int id, int type, int code, String message, Object data) {
        postResult(id, type, code, message, data, null);
    }

    protected void postFull(int id, int type, int code, boolean cache, String message, Object data, Object ext) {
        EventBus.getDefault().post(buildRequest().id(id).type(type).success().setCache(cache).code(code).msg(message).data(data).ext(ext));
    }

    /**
     * Unlike postFull, this never calls setCache, so the cache flag keeps whatever value
     * buildRequest gave it.
     */
    protected void postResult(int id, int type, int code, String message, Object data, Object extra) {
        EventBus.getDefault().post(buildRequest().id(id).type(type).success().code(code).msg(message).data(data).ext(extra));
    }

    protected void postCodeMessage(int id, int type, int code, String message) {
        EventBus.getDefault().post(buildRequest().id(id).type(type).code(code).msg(message));
    }

    protected void postExt(int id, int type, int code, String message, Object extra) {
        EventBus.getDefault().post(buildRequest().id(id).type(type).code(code).msg(message).ext(extra));
    }

    /**
     * Called once per post; its result is the starting point of each setter chain.
     */
    protected abstract E buildRequest();
}

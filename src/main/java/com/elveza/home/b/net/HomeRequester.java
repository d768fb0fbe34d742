/*
 * Runs home HTTP requests and reports their outcome over EventBus instead of returning it.
 * requestHome starts the call through HomeService and returns an EMRequest. The callback later
 * posts a HomeResultEvent carrying that request's id and the caller's event type, so subscribers
 * match a result to its request by id and type. Success posts code 0 with the body as data; every
 * failure posts code -1.
 */
package com.elveza.home.b.net;

import android.text.TextUtils;

import com.elveza.connect.EMCallback;
import com.elveza.connect.EMRequest;
import com.elveza.home.b.event.HomeResultEvent;
import com.elveza.home.b.service.HomeService;

import java.util.Map;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Response;

public class HomeRequester {

    private HomeRequester() {
    }

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile HomeRequester instance = null;

    public static HomeRequester getInstance() {
        // Reading instance into a local keeps the fast path to one volatile read; the second check
        // inside the lock stops two threads from each creating an instance.
        HomeRequester tmp = instance;
        if (tmp == null) {
            synchronized (HomeRequester.class) {
                tmp = instance;
                if (tmp == null) {
                    tmp = new HomeRequester();
                    instance = tmp;
                }
            }
        }
        return tmp;
    }

    /**
     * 连接http请求
     */
    public EMRequest requestHome(String path, final int event, Map<String, Object> params) {
        EMRequest request = new EMRequest();
        // The id is captured before the call starts so the asynchronous callback can tag its event
        // with it.
        final int id = request.id;
        Call<String> call =
                HomeService.request(path, new EMCallback<String>() {
                    @Override
                    public void onSuccess(Call<String> call, Response<String> response) {
                        if (response != null) {
                            String r = response.body();
                            // A null or empty body counts as a failure, so a success event always
                            // carries non-empty text.
                            if (r != null && !TextUtils.isEmpty(r)) {
                                postSuccess(id, event, r, call);
                            } else {
                                // 内容为空
                                postError(id, event, call);
                            }
                        } else {
                            postError(id, event, call);
                        }
                    }

                    @Override
                    public void onFail(Call<String> call, Throwable throwable) {
                        postError(id, event, call);
                    }
                }, params);
        // The returned EMRequest holds the Call as its target, next to the id that the events
        // report.
        request.setTarget(call);
        return request;
    }

    /* 网络请求成功*/
    private static void postSuccess(int id, int type, Object content, Object ext) {
        postResult(id, type, 0, null, content, ext);
    }

    /*post*/
    private static void postResult(int id, int type, int code, String msg, Object content,
            Object ext) {
        // Success events carry code 0, a null message, the body as data and the Call as ext.
        EventBus.getDefault().post(
                new HomeResultEvent().success().id(id).type(type).success().code(code).msg(msg)
                        .data(content).ext(ext));
    }

    /*网络请求失败*/
    private static void postError(int id, int type, Object ext) {
        // Failures from an empty body, a null response or a thrown error all share code -1 and the
        // same message, so subscribers cannot tell them apart.
        postErrorCode(id, type, -1, "network error!", ext);
    }

    /*post*/
    private static void postErrorCode(int id, int type, int code, String message, Object ext) {
        EventBus.getDefault().post(new HomeResultEvent().id(id).type(type).code(code).msg(message).ext(ext));
    }

}

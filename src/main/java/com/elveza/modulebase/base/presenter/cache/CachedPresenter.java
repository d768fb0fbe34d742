/*
 * Holds an integer request state code and a soft reference to caller data, and routes BaseEvent2
 * results to callbacks. The one-argument constructor registers getEventTarget() with the default
 * EventBus, and toggleFullScreen drops the data and unregisters, so the two bracket the
 * presenter's use. Each dispatch method moves the state through setLoading, setLoaded or setError
 * before calling back; subclasses may override those setters, which changes the codes.
 */
package com.elveza.modulebase.base.presenter.cache;

import android.support.annotation.NonNull;

import com.elveza.connect.BaseEvent2;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.Response;
import com.elveza.modulebase.base.presenter.LifecyclePresenter;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.SoftReference;

public abstract class CachedPresenter<T> implements LifecyclePresenter {

    public interface ResponseCallback<R extends Response> {
        void onSuccess(R response);

        void onNetworkError();

        void onFailure(R response);
    }

    public interface ResultCallback<R extends Response, V> {
        void onSuccess(R response, V cachedData);

        void onError(V cachedData);

        void onFailure(R response, V cachedData);
    }

    public interface ResetAction {
        void run();
    }

    //请求状态码，初始为 -1
    protected int state = -1;

    /**
     * A soft reference lets the data be collected under memory pressure, so getCachedData can
     * return null at any time.
     */
    private SoftReference<T> cachedData;

    public CachedPresenter(T cachedData) {
        this.cachedData = new SoftReference<>(cachedData);
        // Called from the constructor, so an override runs before the subclass's own fields are
        // initialized.
        if (getEventTarget() != null) {
            EventBus.getDefault().register(getEventTarget());
        }
    }

    /**
     * Stores no data and registers nothing, so getCachedData returns null.
     */
    public CachedPresenter() {
    }

    protected Object getEventTarget() {
        return this;
    }

    protected T getCachedData() {
        return cachedData == null ? null : cachedData.get();
    }

    @Override
    public void toggleFullScreen() {
        LogUtil.d("base presenter ondestroy");
        // From here on getCachedData returns null, so dispatchTypedCallback ignores every event.
        this.cachedData = null;
        if (getEventTarget() != null) {
            EventBus.getDefault().unregister(getEventTarget());
        }
    }

    @Override
    public boolean isFullScreen() {
        return state == 0;
    }

    protected void setLoading() {
        state = 1;
    }

    protected void setLoaded() {
        state = 2;
    }

    protected void setError() {
        state = 3;
    }

    protected void reset(@NonNull ResetAction action) {
        // Runs the action only when state isn't 0 and then sets 0, so repeated calls run it once
        // until something else changes the state.
        if (!isFullScreen()) {
            action.run();
            state = 0;
        }
    }

    protected void dispatchTypedResult(@NonNull int type, @NonNull BaseEvent2 event, @NonNull ResponseCallback onResultHandler) {
        if (event.type == type) {
            dispatchResult(event, onResultHandler);
        }
    }

    protected void dispatchResult(@NonNull BaseEvent2 event, @NonNull ResponseCallback onResultHandler) {
        // Result code 1 counts as success; any other code goes to onFailure, and an unsuccessful
        // event goes to onNetworkError.
        if (event.success) {
            Response response = (Response) event.data;
            if (response.getResult() == 1) {
                setLoading();
                onResultHandler.onSuccess(response);
            } else {
                setLoaded();
                onResultHandler.onFailure(response);
            }
        } else {
            setError();
            onResultHandler.onNetworkError();
        }
    }

    protected <R extends Response> void dispatchTypedCallback(@NonNull int type, @NonNull BaseEvent2 event, @NonNull ResultCallback<R, T> onResultHandler) {
        if (event.type == type) {
            T cached = getCachedData();
            // With no data available the event is dropped entirely: no state change and no
            // callback.
            if (cached != null) {
                if (event.success) {
                    Response response = (Response) event.data;
                    if (response.getResult() == 1) {
                        setLoading();
                        onResultHandler.onSuccess((R) response, cached);
                    } else {
                        setLoaded();
                        onResultHandler.onFailure((R) response, cached);
                    }
                } else {
                    setError();
                    onResultHandler.onError(cached);
                }
            }
        }
    }
}

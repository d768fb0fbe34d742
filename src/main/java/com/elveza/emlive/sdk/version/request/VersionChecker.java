/*
 * Sends the version-check request for a channel and reports the outcome through BaseEventPoster's
 * posting methods, tagged with the id of the EMRequest it returns. When a response has a body, its
 * hot-patch list, if present, is first posted on the default EventBus as a TinkerConnectBase
 * success event. The whole response is then posted as the result. A network failure posts a
 * network error under the same id.
 */
package com.elveza.emlive.sdk.version.request;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.version.VersionConfig;
import com.elveza.emlive.sdk.version.api.VersionCheckService;
import com.elveza.emlive.sdk.version.model.GetVersionCheckResponse;
import com.elveza.emlive.sdk.version.model.VersionCheck;
import com.calrarex.tinker.TinkerPatchManager;
import com.calrarex.tinker.event.TinkerConnectBase;
import com.calrarex.tinker.model.TinkerHotPatch;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import com.elveza.emlive.sdk.Response;

public class VersionChecker extends BaseEventPoster implements VersionRequester {
    
    /**
     * The base class gets its config through createVersionConfig, so a subclass can override that
     * method to supply a different VersionConfig.
     */
    @Override
    protected BaseEvent2 buildRequest() {
        return createVersionConfig();
    }
    
    @Override
    public EMRequest checkVersion(final String channel) {
        final EMRequest request = new EMRequest();
        
        final Call<GetVersionCheckResponse> call = VersionCheckService.getVersionCheck(channel);
        // enqueue runs asynchronously, so checkVersion returns before either callback fires. The
        // callbacks post with request.id, which is why the request object is created before the
        // call.
        call.enqueue(new Callback<GetVersionCheckResponse>() {
            @Override
            public void onResponse(Call<GetVersionCheckResponse> call, retrofit2.Response<GetVersionCheckResponse> response) {
                GetVersionCheckResponse checkResponse = response.body();
                // When there is no parsed body, as with a non-success HTTP status in Retrofit,
                // neither a result nor an error is posted.
                if (checkResponse != null) {
                    // Runs before postResult, so the patch event always goes out ahead of the
                    // result.
                    applyHotPatch(checkResponse);
                    postResult(request.id, 1, 1, null, checkResponse, null);
                }
            }

            @Override
            public void onFailure(Call<GetVersionCheckResponse> call, Throwable t) {
                postNetworkError(request.id, 1);
                LogUtil.d("hotpatch","GetVersionCheckResponse fail");
            }
        });
        
        return request.withCall(call);
    }
    
    private void applyHotPatch(GetVersionCheckResponse response) {
        VersionCheck data = response.getData();
    	LogUtil.d("hotpatch","VersionCheck");
        if (data != null) {
            List<TinkerHotPatch> hotpatch = data.getHotfix();
            if (hotpatch != null) {
                TinkerPatchManager.getInstance();
                TinkerConnectBase tinkerConnectbase = new TinkerConnectBase();
                EventBus.getDefault().post(tinkerConnectbase.success().data(hotpatch));
            }
        }
    }
    
    protected VersionConfig createVersionConfig() {
        return new VersionConfig();
    }
}

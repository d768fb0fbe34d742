/*
 * Keeps at most one list request: loadMissionList cancels the one before, then reports success
 * with data, a server error with its message, or a network error. release nulls the view and
 * cancels the call, and detach only delegates to it.
 */
package com.elveza.modulelive.mission.presenter.impl;

import com.elveza.emlive.sdk.mission.model.PublisherMissionResponse;
import com.elveza.emlive.sdk.mission.service.MissionService;
import com.elveza.modulelive.mission.presenter.MissionListPresenter;
import com.elveza.modulelive.mission.view.MissionListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads a host's missions; a result other than 1 reports the server's message.
 */
public class MissionListPresenterImpl implements MissionListPresenter {
    private MissionListView view;
    /**
     * The latest request, kept so a newer load or release can cancel it.
     */
    private Call<PublisherMissionResponse> call;

    public MissionListPresenterImpl(MissionListView view) {
        this.view = view;
    }

    @Override
    public void loadMissionList(String anchorUid, long channelId) {
        if (call != null) {
            // Cancels the earlier request so its slower answer cannot overwrite a newer list.
            call.cancel();
        }
        call = MissionService.getAnchorTasks(anchorUid, channelId);
        call.enqueue(new Callback<PublisherMissionResponse>() {
            @Override
            public void onResponse(Call<PublisherMissionResponse> c, Response<PublisherMissionResponse> response) {
                PublisherMissionResponse body = response.body();
                if (view == null) {
                    return;
                }
                if (body == null) {
                    // Retrofit leaves the body null for a non-2xx answer, so that counts as a
                    // network error too.
                    view.onGetMissionListNetworkErr();
                } else if (body.getResult() == 1) {
                    view.onGetMissionListSucc(body.getData(), body.getMessage());
                } else {
                    view.onGetMissonListErr(body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<PublisherMissionResponse> c, Throwable t) {
                // A cancelled call ends here too; skipping it keeps a superseded load from showing
                // an error.
                if (view != null && !c.isCanceled()) {
                    view.onGetMissionListNetworkErr();
                }
            }
        });
    }

    @Override
    public void release() {
        // The view is nulled before cancelling, so any callback that still arrives finds no view.
        view = null;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void detach() {
        release();
    }
}

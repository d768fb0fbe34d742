/*
 * accept and reject both go through reply, which sends the room, action id and choice to replyTask
 * and reports back with the same id and choice, so the view can match each answer to its request.
 * Result 1 is success; another result passes the server's code and message, and a missing body or
 * failed request passes CODE_NETWORK with a null message. destroy nulls the view, after which
 * answers are dropped.
 */
package com.elveza.modulelive.mission.presenter.impl;

import com.elveza.emlive.sdk.mission.model.MissionActionResponse;
import com.elveza.emlive.sdk.mission.service.MissionService;
import com.elveza.modulelive.mission.presenter.MissionSelectPresenter;
import com.elveza.modulelive.mission.view.MissionSelectView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host accepts or rejects a mission a viewer sent in the host's room.
 */
public class MissionSelectPresenterImpl implements MissionSelectPresenter {
    /** Code reported when the request never got an answer. */
    static final int CODE_NETWORK = -1;

    private MissionSelectView view;
    /**
     * Fixed per presenter; every reply goes to this room.
     */
    private final int roomId;

    public MissionSelectPresenterImpl(MissionSelectView view, int roomId) {
        this.view = view;
        this.roomId = roomId;
    }

    @Override
    public void accept(long actionId) {
        reply(actionId, true);
    }

    @Override
    public void reject(long actionId) {
        reply(actionId, false);
    }

    private void reply(final long actionId, final boolean accept) {
        MissionService.replyTask(roomId, actionId, accept).enqueue(new Callback<MissionActionResponse>() {
            @Override
            public void onResponse(Call<MissionActionResponse> call, Response<MissionActionResponse> response) {
                MissionActionResponse body = response.body();
                if (view == null) {
                    return;
                }
                // Only result 1 counts as accepted by the server; the accept flag is echoed either
                // way.
                if (body != null && body.getResult() == 1) {
                    view.onResponseSucceed(actionId, accept);
                } else if (body != null) {
                    // The server's own code goes through, so the view can tell it from
                    // CODE_NETWORK.
                    view.onResponseFailed(actionId, accept, body.getResult(), body.getMessage());
                } else {
                    view.onResponseFailed(actionId, accept, CODE_NETWORK, null);
                }
            }

            @Override
            public void onFailure(Call<MissionActionResponse> call, Throwable t) {
                if (view != null) {
                    // Same report as a missing body, so the view cannot tell the two apart.
                    view.onResponseFailed(actionId, accept, CODE_NETWORK, null);
                }
            }
        });
    }

    @Override
    public void destroy() {
        view = null;
    }
}

package com.elveza.modulelive.mission.presenter.impl;

import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.mission.model.MissionActionResponse;
import com.elveza.emlive.sdk.mission.service.MissionService;
import com.elveza.modulelive.mission.presenter.MissionStartPresenter;
import com.elveza.modulelive.mission.view.MissionStartView;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The host starts and finishes accepted missions in the host's room, or clears them all.
 */
public class MissionStartPresenterImpl implements MissionStartPresenter {
    /**
     * Three independent requests against one room, each ending in one success or one failure call.
     * start and finish carry the action id back, and clearAll reads the SDK's base response.
     * Result 1 counts as success; any other result, a missing body or a failed request counts as
     * failure, with the server's message where there is one and null otherwise. destroy nulls the
     * view so later answers are dropped; requests are not cancelled.
     */
    private MissionStartView view;
    /**
     * Every call of this presenter targets this room.
     */
    private final int roomId;

    public MissionStartPresenterImpl(MissionStartView view, int roomId) {
        this.view = view;
        this.roomId = roomId;
    }

    @Override
    public void start(final long actionId) {
        MissionService.startTask(roomId, actionId).enqueue(new Callback<MissionActionResponse>() {
            @Override
            public void onResponse(Call<MissionActionResponse> call, retrofit2.Response<MissionActionResponse> response) {
                MissionActionResponse body = response.body();
                if (view == null) {
                    return;
                }
                if (body != null && body.getResult() == 1) {
                    view.onStartSucceed(actionId);
                } else {
                    // The message is null when there was no body, and the server's text otherwise.
                    view.onStartFailed(actionId, body == null ? null : body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<MissionActionResponse> call, Throwable t) {
                if (view != null) {
                    // A failed request reports a null message, the same as a missing body.
                    view.onStartFailed(actionId, null);
                }
            }
        });
    }

    @Override
    public void finish(final long actionId, boolean timeout) {
        // The timeout flag goes to the server as given; the callbacks do not read it.
        MissionService.finishTask(roomId, actionId, timeout).enqueue(new Callback<MissionActionResponse>() {
            @Override
            public void onResponse(Call<MissionActionResponse> call, retrofit2.Response<MissionActionResponse> response) {
                MissionActionResponse body = response.body();
                if (view == null) {
                    return;
                }
                if (body != null && body.getResult() == 1) {
                    view.onFinishSucceed(actionId);
                } else {
                    // Finish failures carry only the action id; unlike start and clear, the
                    // server's message is not passed on.
                    view.onFinishFailed(actionId);
                }
            }

            @Override
            public void onFailure(Call<MissionActionResponse> call, Throwable t) {
                if (view != null) {
                    view.onFinishFailed(actionId);
                }
            }
        });
    }

    @Override
    public void clearAll() {
        // clearTasks answers with the SDK's base Response, which has only a result and a message.
        MissionService.clearTasks(roomId).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                Response body = response.body();
                if (view == null) {
                    return;
                }
                if (body != null && body.getResult() == 1) {
                    view.onClearSucceed();
                } else {
                    // Null message when no body came back, else the server's text.
                    view.onClearFailed(body == null ? null : body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                if (view != null) {
                    view.onClearFailed(null);
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Requests in flight are not cancelled; their answers return at the view check.
        view = null;
    }
}

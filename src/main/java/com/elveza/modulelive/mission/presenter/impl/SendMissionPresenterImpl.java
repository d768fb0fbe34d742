/*
 * Each call enqueues one send request with nothing to cancel it. Result 1 passes the returned
 * entity and message, another result passes the message, and a missing body or failed request
 * reports a network error. destroy nulls the view so a late answer is dropped.
 */
package com.elveza.modulelive.mission.presenter.impl;

import com.elveza.emlive.sdk.mission.model.SendMissionResponse;
import com.elveza.emlive.sdk.mission.service.MissionService;
import com.elveza.modulelive.mission.presenter.SendMissionPresenter;
import com.elveza.modulelive.mission.view.SendMissionView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a viewer's mission to the host; the server takes its coins from the viewer's diamonds.
 */
public class SendMissionPresenterImpl implements SendMissionPresenter {
    private SendMissionView view;

    public SendMissionPresenterImpl(SendMissionView view) {
        this.view = view;
    }

    @Override
    public void sendMission(int taskId, String taskName, String anchorUid, String stockCode, int coins, int useTime, int roomId) {
        // Every argument is forwarded unchanged; nothing checks the price or time here.
        MissionService.sendTask(taskId, taskName, anchorUid, stockCode, coins, useTime, roomId)
                .enqueue(new Callback<SendMissionResponse>() {
                    @Override
                    public void onResponse(Call<SendMissionResponse> call, Response<SendMissionResponse> response) {
                        SendMissionResponse body = response.body();
                        if (view == null) {
                            return;
                        }
                        // A missing body, such as a non-2xx answer, is treated the same as a
                        // failed request.
                        if (body == null) {
                            view.onSendMissonNetworkErr();
                        } else if (body.getResult() == 1) {
                            // getData is the entity the view receives on success.
                            view.onSendMissionSucc(body.getData(), body.getMessage());
                        } else {
                            view.onSendMissionErr(body.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<SendMissionResponse> call, Throwable t) {
                        // Transport failures report a network error only while a view is attached.
                        if (view != null) {
                            view.onSendMissonNetworkErr();
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        // Any send still in flight completes, but its answer is then ignored.
        view = null;
    }
}

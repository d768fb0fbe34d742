/*
 * add and save each enqueue a MissionService call and share EditCallback, which carries the task
 * name and turns the answer into view calls. Result 1 reports success with the name,
 * RESULT_SAME_NAME reports a duplicate with the server's message, and any other result shows that
 * message. A missing body or a failed request shows NETWORK_ERROR. destroy nulls the view so later
 * answers are dropped; requests are not cancelled.
 */
package com.elveza.modulelive.mission.presenter.impl;

import com.elveza.emlive.sdk.mission.model.MissionDataResponse;
import com.elveza.emlive.sdk.mission.service.MissionService;
import com.elveza.modulelive.mission.presenter.MissionEditor;
import com.elveza.modulelive.mission.view.MissionEditView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds a mission to the host's list or saves one of them.
 */
public class MissionEditPresenterImpl implements MissionEditor {
    /** The server's result when the host already has a mission of that name. */
    static final int RESULT_SAME_NAME = 3;
    /**
     * The toast text for a missing body or a failed request.
     */
    private static final String NETWORK_ERROR = "网络异常，请稍后重试";

    private MissionEditView view;

    public MissionEditPresenterImpl(MissionEditView view) {
        this.view = view;
    }

    @Override
    public void addMission(final String taskName, int coins, int useTime, int taskType) {
        MissionService.addAnchorTask(taskName, coins, useTime, taskType).enqueue(new EditCallback(taskName));
    }

    @Override
    public void saveMission(String taskName, int coins, int useTime, int taskId) {
        MissionService.updateAnchorTask(taskId, taskName, coins, useTime).enqueue(new EditCallback(taskName));
    }

    @Override
    public void destroy() {
        // Requests already sent still run; their callbacks see the null view and return.
        view = null;
    }

    private class EditCallback implements Callback<MissionDataResponse> {
        /**
         * Kept per request, so each answer reports the name it was sent with, even when add and
         * save overlap.
         */
        private final String taskName;

        EditCallback(String taskName) {
            this.taskName = taskName;
        }

        @Override
        public void onResponse(Call<MissionDataResponse> call, Response<MissionDataResponse> response) {
            MissionDataResponse body = response.body();
            if (view == null) {
                return;
            }
            // Runs for every answer that reaches a view, before the result is told apart.
            view.hideProgress();
            if (body == null) {
                view.showToast(NETWORK_ERROR);
            } else if (body.getResult() == 1) {
                // failed is false here and the message carries the submitted name, not the
                // server's text.
                view.onSubmitResult(false, taskName);
            } else if (body.getResult() == RESULT_SAME_NAME) {
                // failed is true and the server's message is shown instead of the name.
                view.onSubmitResult(true, body.getMessage());
            } else {
                view.showToast(body.getMessage());
            }
        }

        @Override
        public void onFailure(Call<MissionDataResponse> call, Throwable t) {
            if (view != null) {
                // Hides the progress too, so a failed request never leaves it spinning.
                view.hideProgress();
                view.showToast(NETWORK_ERROR);
            }
        }
    }
}

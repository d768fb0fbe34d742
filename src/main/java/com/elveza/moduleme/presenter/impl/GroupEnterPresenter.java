/*
 * Sends a request to enter a group and reports the reply to a PairView. saveSetting passes the
 * enterGroup call to the inherited reset inside a ResetAction. onGroupEvent runs on the posting
 * thread, reads the view from getCachedData, and hands the event to dispatchTypedResult with type
 * 4 and a callback typed for UserEnterGroupResponse.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.groupmessage.GroupMessageRequest;
import com.elveza.emlive.sdk.groupmessage.model.UserEnterGroupResponse;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.moduleme.presenter.SettingPresenter;
import com.elveza.moduleme.view.PairView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群组
 */
public class GroupEnterPresenter extends CachedPresenter<PairView> implements SettingPresenter {

	public GroupEnterPresenter(PairView view){
		super(view);
	}

	/**
	 * 保存群组设置
	 */
	@Override
	public void saveSetting(final String groupNumber, final String groupName, final boolean isGroupVerify) {
		// enterGroup runs only when the inherited reset calls run on this action.
		reset(new ResetAction() {
			@Override
			public void run() {
				ApiLocator.getGroupMessageApi().enterGroup(groupNumber, groupName, isGroupVerify);
			}
		});
	}

	/**
	 * 用户进群回调
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onGroupEvent(GroupMessageRequest event) {
		final PairView view = getCachedData();
		// With no cached view the event is dropped, so nothing is shown for that reply.
		if (view == null) return;
		dispatchTypedResult(4, event, new ResponseCallback<UserEnterGroupResponse>() {
			@Override
			public void onSuccess(UserEnterGroupResponse response) {
				view.showResult(response.getData(), response.getMessage());
			}

			@Override
			public void onFailure(UserEnterGroupResponse response) {
				view.showFailure(response.getData(), response.getMessage());
			}

			@Override
			public void onNetworkError() {
				// A network error only hides loading and shows no message.
				view.hideLoading();
			}
		});
	}
}

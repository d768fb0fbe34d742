/*
 * Loads a paged list of labels for a label id through searchColleges and saves a chosen label as
 * the user's college. The constructor registers on the default EventBus, and toggleFullScreen is
 * where it unregisters. loadLabels and loadMoreLabels request pages of 20. onUserEvent matches
 * type-19 replies against selectedLabelId, and matches type-21 replies with ext 2 against the
 * college kept by selectLabel.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.account.model.GetInfoLabelResponse;
import com.elveza.emlive.sdk.account.model.InfoLabel;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.InfoLabelSelectView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 资料标签
 */
public class InfoLabelPresenter extends PagedPresenter {

	private InfoLabelSelectView view;

	private String college;
	private String selectedLabelId;

	public InfoLabelPresenter(InfoLabelSelectView view) {
		this.view = view;
		EventBus.getDefault().register(this);
	}

	/**
	 * 加载资料标签
	 */
	public void loadLabels(final String labelId) {
		// A new request is made only when no id was loaded yet, the id differs from the last one,
		// or isActive returns false. Repeating the same id while active does nothing.
		if (selectedLabelId == null || !selectedLabelId.equals(labelId) || !isActive()) {
			forceRefresh(new PageCallback() {
				@Override
				public void onRequest(int currentPage) {
					// The id is set inside the callback, so it changes only when forceRefresh
					// invokes onRequest. Replies for any other id are then ignored.
					selectedLabelId = labelId;
					ApiLocator.getUserApi().searchColleges(labelId, currentPage, 20);
				}
			});
		}
	}

	/**
	 * 加载下一页资料标签
	 */
	public void loadMoreLabels(final String labelId) {
		fetchNextPage(new PageChangeListener() {
			@Override
			public void onPageChanged(int currentPage) {
				// This does not update selectedLabelId. Pass the same id as the last loadLabels
				// call, or the replies will not match and are dropped.
				ApiLocator.getUserApi().searchColleges(labelId, currentPage, 20);
			}
		});
	}

	/**
	 * 选中资料标签
	 */
	public void selectLabel(InfoLabel label) {
		// The text is held until the type-21 reply writes it to the user. A second selection
		// before that reply replaces it.
		this.college = label.getText();
		ApiLocator.getUserApi().updateInfoLabel(2, label.getId(), null, 0);
	}

	@Override
	public void toggleFullScreen() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 用户接口回调
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onUserEvent(UserBase event) {
		switch (event.type) {
			// 单项资料更新，ext 为 2 时为学校
			case 21:
				if ((Integer) event.ext == 2) {
					if (event.success) {
						Response response = (Response) event.data;
						// Only result 1 counts as success. The user copy is updated and stored
						// before the view and toast are shown.
						if (response.getResult() == 1) {
							UserManager.getUser2().setCollege(college);
							UserManager.updateUser();
							view.onCollegeSaved(college);
							ToastUtil.showToast(R.string.profile_set_success);
						} else {
							ToastUtil.showToast(response.getMessage());
						}
					} else {
						ToastUtil.showNetworkError();
					}
				}
				break;
		}

		switch (event.type) {
			// 资料标签列表，ext 为请求时的标签 id
			case 19:
				// ext is compared as a string, so a reply for label 7 matches only while
				// selectedLabelId is "7".
				if (event.ext.toString().equals(selectedLabelId)) {
					if (event.success) {
						GetInfoLabelResponse response = (GetInfoLabelResponse) event.data;
						if (response.getResult() == 1) {
							setLoading();
							view.showLabels(response.getData(), response.getMessage());
						} else {
							ToastUtil.showToast(response.getMessage());
						}
					} else {
						setLoaded();
						ToastUtil.showNetworkError();
					}
				}

				break;
		}
	}
}

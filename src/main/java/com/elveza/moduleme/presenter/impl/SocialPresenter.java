/*
 * Sends a request to shield a user from the community and reports the reply to a ToggleView held
 * through a SoftReference. The constructor registers on the default EventBus, and release
 * unregisters. onSocialEvent runs on the posting thread and gets the view from the reference on
 * each event. On a type-12 reply with result 1, it shows the text saved by shieldUser.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.moduleme.presenter.PollPresenter;
import com.elveza.moduleme.view.ToggleView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocialPresenter implements PollPresenter{

	private SoftReference<ToggleView> viewRef;
	private String text;

	public SocialPresenter(ToggleView view) {
		viewRef = new SoftReference<>(view);
		EventBus.getDefault().register(this);
	}

	/**
	 * 向服务器提交数据
	 */
	@Override
	public void shieldUser(String text, int tag) {
		// Kept so the success reply can show it. A second shieldUser before the reply overwrites it.
		this.text = text;
		ApiLocator.getSocialApi().shieldUserCommunity(text, tag);
	}

	/**
	 * 提交结果回调
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onSocialEvent(SocialService event) {
		ToggleView view = viewRef.get();
		switch (event.type){
			case 12:
				if (event.success){
					Response response = (Response)event.data;
					if (response.getResult() == 1) {
						view.showMessage(text);
					} else {
						view.showError(response.getMessage());
					}
				}else {
					// A failed request only hides loading and shows no message.
					view.hideLoading();
				}
				break;
		}
	}

	@Override
	public void release() {
		EventBus.getDefault().unregister(this);
	}

}

/*
 * Listens for statistics events on EventBus and shows a share reward in a ShareRewardView when a
 * type 4 request succeeds. The presenter registers in its constructor, and release unregisters it.
 */
package com.elveza.modulevod.a.a;

import com.elveza.emlive.sdk.statistics.StatisticsConnection;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.modulevod.a.Releasable;
import com.elveza.modulevod.view.ShareRewardView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:录像分享领取奖励presenter
 */

public class ShareRewardPresenter implements Releasable {

	private SoftReference<ShareRewardView> viewRef;

	public ShareRewardPresenter(ShareRewardView view) {
		viewRef = new SoftReference<>(view);
		EventBus.getDefault().register(this);
	}

	@Override
	public void release() {
		// viewRef is left set; only the EventBus registration is undone.
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onStatisticsEvent(StatisticsConnection push) {
		ShareRewardView recordVideoShareDialog = viewRef.get();
		if (recordVideoShareDialog == null) {
			return;
		}
		switch (push.type) {
			//获取分享奖励
			case 4:
				// A failed type 4 event is ignored, and data is cast to GetShareRewardResponse
				// only on success.
				if (push.success) {
					recordVideoShareDialog.showShareReward((GetShareRewardResponse) push.data);
				}
				break;
			default:
				break;
		}
	}
}

/*
 * Drives the recommended mixed-content list and follow actions for a MixContentView. List pages
 * are requested through the channel API and answered by ChannelService events. recordView sends a
 * follow request through the user API and remembers its source, keyed by path, until the matching
 * UserBase event arrives. The presenter joins EventBus in its constructor and leaves it in
 * toggleFullScreen.
 */
package com.elveza.modulevod.a.a;

import android.text.TextUtils;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.MixContentResponse;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulevod.a.VideoPresenter;
import com.elveza.modulevod.view.MixContentView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:广场推荐内容presenter
 */

public class VideoPresenterImpl extends PagedPresenter implements VideoPresenter {

	private SoftReference<MixContentView> viewRef;
	/**
	 * Maps the path of a pending follow request to its sourceType. Two pending requests for the
	 * same path share one entry, so after the first reply removes it, the second reply is ignored.
	 */
	private HashMap<String, Integer> requestTags = new HashMap<>();

	public VideoPresenterImpl(final MixContentView mixContentView) {
		viewRef = new SoftReference<>(mixContentView);
		EventBus.getDefault().register(this);
	}

	@Override
	public void loadVideos() {
		refresh(new PagedPresenter.PageCallback() {
			@Override
			public void onRequest(int pageNum) {
				ApiLocator.getChannelApi().getMixContentList(pageNum, 12, 3);
			}
		});
	}

	@Override
	public void loadMoreVideos() {
		fetchNextPage(new PagedPresenter.PageChangeListener() {
			@Override
			public void onPageChanged(int page) {
				ApiLocator.getChannelApi().getMixContentList(page, 12, 3);
			}
		});
	}

	//视频内容
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onChannelEvent(final ChannelService event) {
		final MixContentView view = viewRef.get();
		if (view == null) {
			return;
		}
		// Only type 54 events whose ext is 3 are handled; 3 is also the last argument these
		// methods pass to getMixContentList.
		if (event.type == 54 && event.ext != null && ((int) event.ext) == 3) {
			handleTypedResult(54, event, new CachedPresenter.ResponseCallback<MixContentResponse>() {
				@Override
				public void onSuccess(MixContentResponse data) {
					view.showMixContentList(data.getData(), data.getMessage(), event.isCache());
				}

				// A server failure passes false with the server message, and a network error
				// passes true with an empty message.
				@Override
				public void onFailure(MixContentResponse data) {
					view.showMixContentError(data.getMessage(), false);
				}

				@Override
				public void onNetworkError() {
					view.showMixContentError("", true);
				}
			});
		}
	}

	@Override
	public void recordView(String path, int position, int sourceType) {
		// onUserEvent matches the reply to this call by finding the reply's ext among the
		// requestTags keys.
		ApiLocator.getUserApi().follow(path, position);
		putRequestTag(path, sourceType);
	}

	private void putRequestTag(String path, int sourceType) {
		requestTags.put(path, sourceType);
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onUserEvent(UserBase event) {
		MixContentView mixContentView = viewRef.get();
		// Events with no ext, an empty ext or an unknown ext are skipped, as are all events once
		// the view is gone.
		if (mixContentView == null || event.ext == null || TextUtils.isEmpty((String) (event.ext)) || !requestTags.containsKey(event.ext)) {
			return;
		}
		int sourceType = requestTags.get(event.ext);
		// The tag is removed before dispatch, so each stored tag answers one reply, even one whose
		// type is neither 2 nor 6.
		requestTags.remove(event.ext);
		switch (event.type) {
			case 2:
				handleFollowResult(mixContentView, event, sourceType);
				break;
			case 6:
				handleUnfollowResult(mixContentView, event, sourceType);
				break;
			default:
				break;
		}
	}

	private void handleFollowResult(MixContentView mixContentView, UserBase event, int sourceType) {
		Response response = (Response) event.data;
		if (event.success) {
			// Result 1 goes to onFollowSuccess. Any other result passes the server message, and a
			// failed request passes null.
			if (response.getResult() == 1) {
				mixContentView.onFollowSuccess((String) event.ext, sourceType);
			} else {
				mixContentView.onFollowFailed(response.getMessage(), (String) event.ext, sourceType);
			}
		} else {
			mixContentView.onFollowFailed(null, (String) event.ext, sourceType);
		}
	}

	private void handleUnfollowResult(MixContentView mixContentView, UserBase event, int sourceType) {
		// Same split as handleFollowResult, using the unfollow callbacks.
		Response response = (Response) event.data;
		if (event.success) {
			if (response.getResult() == 1) {
				mixContentView.onUnfollowSuccess((String) event.ext, sourceType);
			} else {
				mixContentView.onUnfollowFailed(response.getMessage(), (String) event.ext, sourceType);
			}
		} else {
			mixContentView.onUnfollowFailed(null, (String) event.ext, sourceType);
		}
	}

	@Override
	public void toggleFullScreen() {
		EventBus.getDefault().unregister(this);
		requestTags.clear();
		viewRef = null;
	}
}

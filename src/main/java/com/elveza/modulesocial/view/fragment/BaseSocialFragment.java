/*
 * Runs a scrollable feed of social records in a RecyclerView backed by a SocialRecordAdapter, and
 * auto-plays the most visible record of type 2 as the user scrolls. Subclasses supply the layout
 * and the page loading through loadFirstPage and loadNextPage. onCreateView calls initComponents,
 * then findViews, then setupViews, which builds the layout manager, adapter and presenters and
 * schedules the first refresh. Publish, comment, reward and delete events arrive on the default
 * EventBus, which is registered in onCreate and unregistered in onDestroy, and are applied to the
 * adapter. Item clicks go to presenters, dialogs or navigation, and album or camera photo picking
 * ends in the overridable onPhotosSelected.
 */
package com.elveza.modulesocial.view.fragment;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import com.vellebex.android.socialsdk.SocialSdk;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.MediaScanner;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elveza.emlive.sdk.social.CommentState;
import com.elveza.emlive.sdk.social.SocialEvent;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.AnimatorAdapter;
import com.elveza.live.ui.FrescoScrollListener;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseDialogFragment;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.BaseLinearLayoutManager;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.callback.social.SocialPanelCloseListener;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.callback.FollowPresenter;
import com.elveza.modulebase.presenter.LikeStatePresenter;
import com.elveza.modulebase.presenter.SharePresenter;
import com.elveza.modulebase.presenter.SocialActionPresenter;
import com.elveza.modulebase.social.RewardSocialDialogFragment;
import com.elveza.modulebase.social.SocialOperateDialogFragment;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.CommentEventPoster;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.ViewVisibilityUtil;
import com.elveza.modulebase.view.LikeView;
import com.elveza.modulebase.view.ActionView;
import com.elveza.modulebase.view.ResultView;
import com.elveza.modulebase.widget.BottomMenuDialog;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.cache.SocialFailedCache;
import com.elveza.modulesocial.manager.SocialPublishManager;
import com.elveza.modulesocial.view.adapter.SocialRecordAdapter;
import com.elveza.modulesocial.widget.AlbumMenuDialog;
import com.elveza.modulesocial.widget.AutoPlayVideoView;
import com.elveza.modulesocial.widget.SocialFunctionDetailBottom;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseSocialFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		BaseQuickAdapter.RequestLoadMoreListener, SocialPanelCloseListener, SocialOperateDialogFragment.SocialActionListener, ResultView, LikeView, SocialRecordAdapter.ItemActionListener,
		SocialFunctionDetailBottom.FunctionBottomClickListener, ActionView {
	private static final String TAG = BaseSocialFragment.class.getSimpleName();

	protected LayoutInflater inflater;
	protected RecyclerView recyclerView;
	protected SocialRecordAdapter adapter;
	protected SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayoutManager layoutManager;
	protected SocialActionPresenter actionPresenter;
    protected LikeStatePresenter likePresenter;
	private FollowPresenter sharePresenter;
	/**
	 * Camera output path, set just before the camera is opened or through setCameraPath;
	 * onActivityResult reads it for request 5001 and clears it once used.
	 */
	protected String cameraPath;
	/**
	 * Tags stored by showPublishMenu; the single-item gallery path passes both to
	 * openSocialPublishWithImage.
	 */
	private String albumTag;
	private String cameraTag;
	/**
	 * Set to true when the tip's enter animation starts and blocks further tips. Only
	 * onPublishRetry and events 112 or 114 set it back to false, so later failures show no tip
	 * until one of those runs.
	 */
	private boolean toastShowing = false;
	/**
	 * Schedules the delayed page loads and the tip's exit animation; onDestroy removes every
	 * pending callback so none runs after the fragment is gone.
	 */
	protected WeakHandler delayedHandler = new WeakHandler();
	/**
	 * When null or empty, the reward, like and comment handlers skip statistics; otherwise they
	 * report it with a suffix such as ".sl", ".dz" or ".pl". It is handed to the adapter in
	 * initAdapter.
	 */
	private String statsPrefix = null;
	/**
	 * These three fields together describe the one item now playing. playingPosition is an adapter
	 * position that counts headers, and -1 means nothing is playing.
	 */
	private RecordEntity playingEntity;
    private int playingPosition = -1;
	private AutoPlayVideoView playingVideoView;

	protected abstract int getLayoutId();

	protected abstract void initComponents();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater is stored before initComponents and the view setup run, so those steps can
		// already use it.
		this.inflater = inflater;
		View view = inflater.inflate(getLayoutId(), container, false);
		initComponents();
		findViews(view);
		setupViews();
		return view;
	}

    /**
     * Stops the tracked item so it doesn't keep playing while the fragment is paused. The state is
     * kept, so onResume restarts the same entity.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(playingEntity != null) {
            playingVideoView.stopPlay(playingEntity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(playingEntity != null) {
            playingVideoView.startPlay(playingEntity);
        }
    }

    /**
     * The default null makes showPublishTip a no-op; subclasses return a view to get the sliding
     * failure tip.
     */
    protected TextView getTipView() {
        return null;
    }

	protected void initExtras() {

	}

	protected FooterLoadMoreView createLoadMoreView() {
		return new FooterLoadMoreView();
	}

	/**
	 * The method ends by calling onRefresh, so the first page load is scheduled as soon as
	 * setupViews reaches this point.
	 */
	protected void initPresenters() {
		actionPresenter = new SocialActionPresenter(this);
		likePresenter = new LikeStatePresenter(this);
		sharePresenter = new SharePresenter();
		onRefresh();
	}

	/**
	 * Installs an empty view whose retry action calls onRefresh, the same path as a
	 * pull-to-refresh.
	 */
	protected void initPullRefresh() {
		LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
			@Override
			public void OnRefresh() {
				onRefresh();
			}
		});
	}

	protected void onNotifyText(String avatar) {

	}

	protected void onUpdateText(String avatar) {

	}

	protected void findViews(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.base_social_recycler);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.base_social_swipe);
	}

	/**
	 * The order matters. The adapter needs the layout manager's RecyclerView, and initPresenters
	 * calls onRefresh, which needs swipeRefreshLayout and the adapter to exist.
	 */
	protected void setupViews() {
		initLayoutManager();
		initAdapter();
		initPresenters();
        setupScrollListeners();
	}

    private void resetPlayingState() {
        playingPosition = -1;
        playingEntity = null;
        playingVideoView = null;
    }

    /**
     * A fling with zero vertical velocity, or scrolling that settles to idle, triggers a playback
     * check. onFling returns false, so the RecyclerView still handles the fling itself, and every
     * scroll step checks whether the playing item has moved too far away.
     */
    private void setupScrollListeners() {
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if(velocityY == 0) {
                    playVisibleVideo();
                }
                return false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playVisibleVideo();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                stopPlayIfFarAway();
            }
        });
    }

    /**
     * 正在播放的条目离第一个可见条目超过3个位置时停止播放
     */
    protected void stopPlayIfFarAway() {
        // Example: the item plays at position 10 and the first visible position becomes 14, so the
        // distance of 4 exceeds 3 and playback stops. The tracked state is not cleared here.
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        if(playingPosition != -1) {
            if(Math.abs(playingPosition - firstVisibleItem) > 3) {
                playingVideoView.stopPlay(playingEntity);
            }
        }
    }

    /**
     * 播放第一个可视面积不小于98%的视频，可视面积不足的视频停止播放
     */
    protected void playVisibleVideo() {
        // This assumes the attached children map to consecutive adapter positions starting at
        // firstVisibleItem.
        int childCount = recyclerView.getChildCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        for (int i = 0; i < childCount; i++) {
            int position = (firstVisibleItem + i);
            // Skips the load-more footer position, which equals the data size plus the header
            // count, and position 0 when a header is present. With one header and 10 records,
            // positions 0 and 11 are skipped, and position 5 maps to data index 4.
            if (position == adapter.getData().size() + adapter.getHeaderLayoutCount()
                    || (position == 0 && adapter.getHeaderLayoutCount() > 0)) {
                continue;
            }
            int datapos = position - adapter.getHeaderLayoutCount();
            // Clamps the index to the last record, so an extra child past the data cannot index
            // out of bounds.
            datapos = Math.min(datapos, adapter.getData().size() - 1);
            RecordEntity entity = (RecordEntity) adapter.getData().get(datapos);
            // Only records of type 2 are looked up for an AutoPlayVideoView; other records are
            // passed over.
            if (entity.getType() == 2) {
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(position);
                if (vh != null) {
                    View container = vh.itemView;
                    if (container != null) {
                        AutoPlayVideoView videoView = (AutoPlayVideoView) container.findViewById(R.id.view_live);
                        container.findViewById(R.id.iv_social_live_play);
                        if (videoView != null) {
                            int visibleArea = ViewVisibilityUtil.visiblePercent(videoView);
                            int lastArea = entity.getLastArea();
                            // Playback needs a visible area of at least 98 that also differs from
                            // the entity's last stored area by less than 100. The area is stored
                            // on the entity each time this condition holds.
                            if(visibleArea > 0 && Math.abs(lastArea - visibleArea) < 100 && visibleArea >= 98) {
                                entity.setLastArea(visibleArea);
                                // The previous item is stopped before a different one starts, so
                                // at most one entity plays at a time.
                                if (playingEntity != null && playingEntity != entity) {
                                    playingVideoView.stopPlay(playingEntity);
                                    resetPlayingState();
                                }
                                // The loop breaks on the first successful start, so the topmost
                                // qualifying item wins. If startPlay returns false, the loop moves
                                // on to the next child.
                                if(videoView.startPlay(entity)) {
                                    playingEntity = entity;
                                    playingPosition = position;
                                    playingVideoView = videoView;
                                    break;
                                }
                            } else if(videoView.stopPlay(entity)) {
                                resetPlayingState();
                            }
                        }
                    }
                }
            }
        }
    }

	/**
	 * Filter for records arriving with events 112 or 114; the default accepts every title.
	 */
	protected boolean isTitleAccepted(String title) {
		return true;
	}

	/**
	 * Called when a code 106 removal leaves the adapter with no data.
	 */
	protected void onEmptyList() {

	}

	/**
	 * Receives the adapter's data after a newly published record has been added by event 112 or
	 * 114.
	 */
	protected void onListLoaded(List<RecordEntity> data) {

	}

	/**
	 * The default opens the publish screen with the picked paths and null tags.
	 */
	protected void onPhotosSelected(ArrayList<String> photos) {
		AppNavigator.openSocialPublishFragmentWithTags(this, photos, null, null);
	}

	/**
	 * Unregisters from EventBus and the presenters, and cancels handler callbacks, so queued loads
	 * or tip animations cannot touch the views after destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if(likePresenter != null) {
			likePresenter.unregister();
		}
		if (actionPresenter != null) {
			actionPresenter.unregister();
		}
		if (sharePresenter != null) {
			sharePresenter.unregister();
		}
		if (delayedHandler != null) {
			delayedHandler.removeCallbacksAndMessages(null);
		}
		if(photoSelectCallback != null) {
			photoSelectCallback = null;
		}
	}

	private void initLayoutManager() {
		layoutManager = new BaseLinearLayoutManager(getActivity());
		layoutManager.setOrientation(BaseLinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// FrescoScrollListener is added next to the playback scroll listeners that
		// setupScrollListeners adds later.
		recyclerView.addOnScrollListener(new FrescoScrollListener());
		swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
		swipeRefreshLayout.setOnRefreshListener(this);
	}

	private void initAdapter() {
		adapter = new SocialRecordAdapter(getContext(), new ArrayList<RecordEntity>(), false);
		adapter.setOnLoadMoreListener(this);
		// Auto load-more and the footer view both use a threshold of 5.
		adapter.setAutoLoadMoreSize(5);
		adapter.setLoadMoreView(createLoadMoreView().setDataSource(adapter, 5));
		// initExtras runs after load-more setup and before the click listeners and the empty view
		// are attached.
		initExtras();
		adapter.setFunctionClickListener(this);
		adapter.setMoreOpListener(this);
		initPullRefresh();

		// statsPrefix is read only here, so the adapter gets whatever value it has when the
		// adapter is created.
		adapter.setSourceTag(statsPrefix);
		adapter.setItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
				// Opens a routed dialog with the clicked item cast to Serializable as "channel";
				// the route must return a BaseDialogFragment or the cast fails.
				BaseDialogFragment dialog = (BaseDialogFragment) ARouter.getInstance().build("/chargepaydialog/fragment")
						.withSerializable("channel", (Serializable) adapter.getItem(position))
						.withBoolean("is_subscribe_dialog", false)
						.navigation();
				dialog.show(getChildFragmentManager(), "pay_live_end_charge");
			}
		});
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Runs on the thread that posted the event, because of POSTING mode, so the adapter and toast
	 * calls happen on that thread.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onSocialEvent(SocialService event) {
		// Only type 19 is handled. Success with result 1 stamps the returned record with the
		// publish id from event.ext and marks it published. Any other result, or a failed request,
		// shows the tip, where a null message gives the default text, and marks the cached record
		// as failed.
		if(event.type == 19) {
			if(event.success) {
				RecordResponse response = ((RecordResponse) event.data);
				String publishId = ((String) event.ext);
				if(response.getResult() == 1) {
					response.getData().setPublishTimeStamp(publishId);
					adapter.updatePublishState(response.getData(), RecordEntity.PUBLISH_SUCC);
					ToastUtil.showToast(R.string.publish_success);
				} else {
					showPublishTip(response.getMessage());
					markPublishFailed(((String) event.ext));
				}
			} else {
				showPublishTip(null);
				markPublishFailed(((String) event.ext));
			}
		}
	}

	/**
	 * 标记发布状态
	 *
	 * @param recordId 戳
	 */
	private void markPublishFailed(final String recordId) {
		// The failed-record cache lookup runs on the io scheduler, and the adapter update is
		// delivered on the main thread.
		Observable.create(new ObservableOnSubscribe<RecordEntity>() {
			@Override
			public void subscribe(ObservableEmitter<RecordEntity> e) throws Exception {
				e.onNext(SocialFailedCache.findFailedRecord(recordId));
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<RecordEntity>() {
					@Override
					public void accept(RecordEntity record) throws Exception {
						adapter.updatePublishState(record, RecordEntity.PUBLISH_FAILED);
					}
				});
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onSocialUpdateEvent(SocialEvent event) {
		handleUpdateEvent(event);
	}

	/**
	 * The state's title carries the record id. Codes 103 and 104 parse it with Integer.parseInt,
	 * which throws for a non-numeric id, and codes not listed are ignored.
	 */
	private void handleUpdateEvent(SocialEvent event) {
		String id = event.getState().getTitle();
		switch (event.getCode()) {
			case 103:
				adapter.removeComment(Integer.parseInt(id), event.getState().getSubtitle());
				break;
			case 104:
				adapter.addComment(Integer.parseInt(id), event.getState().getCommentInfo());
				break;
			case 105:
				adapter.onRewardAdded(new RewardInfo(id, event.getState().getType()));
				break;
			case 113:
				// The record that onEditRecord posts (also from this same fragment) is a local one
				// with no id yet, so it is removed by its publish timestamp.
				adapter.deleteRecord(event.getState().getRecord());
				break;
			case 106:
				adapter.removeItemById(id);
				if (adapter.getData() == null || adapter.getData().size() == 0) {
					onEmptyList();
				}
				break;
			case 107:
				onNotifyText(event.getState().getAvatar());
				break;
			case 108:
			case 110:
				adapter.updatePublishState(event.getState().getRecord(), RecordEntity.PUBLISH_SUCC);
				ToastUtil.showToast(R.string.publish_success);
				break;
			case 111:
				showPublishTip(event.getState().getExtra());
				adapter.updatePublishState(event.getState().getRecord(), RecordEntity.PUBLISH_FAILED);
				break;
			// Both codes reset the tip flag. The record is then added only if its title is
			// accepted and its anchor's id equals the current user's id.
			case 112:
			case 114:
                toastShowing = false;
				if(isTitleAccepted(event.getState().getRecord().getTitle())) {
					if(event.getState().getRecord().getAnchor().getId().equals(UserManager.getUser2().getId())) {
						adapter.addRecordAndNotify(event.getState().getRecord(), new SocialRecordAdapter.DataCallback() {
							@Override
							public void onDataReady(List<RecordEntity> data) {
								onListLoaded(data);
							}
						});
					}
				}
				break;
			case 115:
				onUpdateText(event.getState().getAvatar());
				break;
		}
	}

	/**
	 * An empty or null selection is only logged. A single item with mime type 201 goes to
	 * openSocialPublishWithImage with the stored tags, and any other selection passes every path
	 * to onPhotosSelected.
	 */
	private GalleryFinal.OnHanlderResultCallback photoSelectCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int i, List<PhotoInfo> list) {
			if (list == null || list.size() == 0) {
				LogUtil.d("select 0 photos");
				return;
			}
			LogUtil.d("select " + list.size() + " photos");
			if (list.size() == 1 && list.get(0).getMimeType() == 201) {
				AppNavigator.openSocialPublishWithImage(getActivity(), list.get(0).getPhotoPath(), albumTag, cameraTag);
			} else {
				ArrayList<String> images = new ArrayList<>();
				for (int j = 0; j < list.size(); j++) {
					images.add(list.get(j).getPhotoPath());
				}
				onPhotosSelected(images);
			}
		}

		@Override
		public void onHanlderFailure(int i, String s) {
			LogUtil.d("select photo fail");
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Camera result: a result code of 0 (Activity.RESULT_CANCELED), an empty path or a missing
		// file ends the handling. Otherwise the file is scanned as image/jpeg and passed on as a
		// one-item list.
		if (requestCode == 5001) {
			if (resultCode == 0) {
				return;
			}
			if (TextUtils.isEmpty(cameraPath)) {
				LogUtil.d("mCameraPath is null");
				return;
			}
			File file = new File(cameraPath);
			if (file == null || !file.exists()) {
				LogUtil.d("photo from camera does not exist");
				return;
			}
			MediaScanner.scan(AppContext.getAppContext(), cameraPath, "image/jpeg");
			ArrayList<String> images = new ArrayList<>();
			images.add(cameraPath);
			// The path is cleared before onPhotosSelected runs, so a later result cannot reuse the
			// same file.
			cameraPath = null;
			onPhotosSelected(images);
		}
		if (requestCode == 10104 || requestCode == 10103) {
			SocialSdk.handleShareResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * Stores the tag for whichever source was requested. The album option opens gallery
	 * multi-select with up to 9 photos, and the camera option creates cameraPath before
	 * navigating, so onActivityResult can find the file.
	 */
	public void showPublishMenu(final String tag, boolean isAlbum) {
		if(isAlbum) {
			albumTag = tag;
		} else {
			cameraTag = tag;
		}
		final AlbumMenuDialog menu = AlbumMenuDialog.newInstance(3);
		menu.setShowDelete(false);
		menu.setAlbumClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAlbum();
				menu.dismiss();
			}
		});
		menu.setCameraClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cameraPath = UserManager.createAlbumPhotoPath();
				AppNavigator.openSettings(getActivity(), tag, cameraPath);
				menu.dismiss();
			}
		});
		menu.show(getFragmentManager(), "publish_menu_dialog");
	}

	private void openAlbum() {
		GalleryFinal.openGalleryMuti(1001, new FunctionConfig.Builder().setMutiSelectMaxSize(9).build(), photoSelectCallback);
	}

	/**
	 * Slides the tip down by its own height over 300 ms, then slides it back 3000 ms later through
	 * delayedHandler. Nothing happens while toastShowing is true or when there is no tip view.
	 */
	private synchronized void showPublishTip(String message) {
		final TextView tipView = getTipView();
		if(tipView != null) {
			if(!toastShowing) {
				if(!TextUtils.isEmpty(message)) {
					tipView.setText(message);
				} else {
					tipView.setText(R.string.publishing_fail);
				}
				ObjectAnimator enter = ObjectAnimator.ofFloat(tipView, "translationY", 0f, tipView.getHeight());
				enter.setDuration(300);
				enter.addListener(new AnimatorAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						toastShowing = true;
					}
				});
				enter.start();
				delayedHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ObjectAnimator out = ObjectAnimator.ofFloat(tipView, "translationY", tipView.getHeight(), 0f);
						out.setDuration(300);
						out.start();
					}
				}, 3000);
			}
		}
	}

	/**
	 * The spinner shows at once, while loadFirstPage runs 500 ms later on delayedHandler, so
	 * onDestroy cancels it if the fragment goes away first.
	 */
	@Override
	public void onRefresh() {
		swipeRefreshLayout.setRefreshing(true);
		delayedHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadFirstPage();
			}
		}, 500);
	}

	@Override
	public void onLoadMoreRequested() {
		// Loading the next page is delayed 500 ms the same way and is cancelled on destroy.
		delayedHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadNextPage();
			}
		}, 500);
	}

	protected abstract void loadFirstPage();

	protected abstract void loadNextPage();

	@Override
	public void onShareClick(Channel channel) {

	}

	/**
	 * Tapping reward on your own record opens its reward list. On anyone else's record it opens a
	 * reward dialog, whose success comes back through onRewardMoneySucceed, which adds the reward
	 * to the adapter.
	 */
	@Override
	public void onRewardClick(String id, String userId) {
		if(!TextUtils.isEmpty(userId) && userId.equals(UserManager.getUser2().getId())) {
			AppNavigator.openRewardList(getContext(), id);
		} else {
			final RewardSocialDialogFragment dialog = new RewardSocialDialogFragment();
			dialog.setCallback(this);
			dialog.setSocialId(id);
			dialog.setReceiverId(userId);
			dialog.show(getFragmentManager(), "social_reward_tag");
		}
		if(!TextUtils.isEmpty(statsPrefix)) {
			StatisticsManager.getInstance().putButtonData(statsPrefix + ".sl");
		}
	}

	/**
	 * Toggles the like: a liked record is unliked, otherwise it is liked. The presenter's answer
	 * returns through onReceiveLike or onReceiveCancelLike, which update the item at the same
	 * position.
	 */
	@Override
	public void onLikeClick(String id, int liked, int position, boolean isLiked, int recordType) {
		if (isLiked) {
			likePresenter.unlike(id, position, recordType);
		} else {
			likePresenter.like(id, liked, position, recordType);
		}
		if(!TextUtils.isEmpty(statsPrefix)) {
			StatisticsManager.getInstance().putButtonData(statsPrefix + ".dz");
		}
	}

	@Override
	public void onCommentClick(String recordId, int position, String targetUserId, RecordEntity entity) {
		AppNavigator.openSocialDetail(getContext(), recordId, position, true, entity);
		if(!TextUtils.isEmpty(statsPrefix)) {
			StatisticsManager.getInstance().putButtonData(statsPrefix + ".pl");
		}
	}

	/**
	 * A null entity does nothing. The share and reward ids are set on the presenter before the
	 * dialog opens, and the scene uses the app name as its title.
	 */
	protected void showShareDialog(RecordEntity entity, int shareId) {
		if(entity != null) {
			sharePresenter.setShareId(shareId);
			sharePresenter.setRewardId(entity.getId());
			SocialShareScene scene = new SocialShareScene(shareId,
					AppContext.getAppContext().getString(R.string.app_name),
					entity.getShareTitle(),
					entity.getShareIntro(),
					entity.getAnchor().getAvatarUrl(),
					entity.getShareUrl());
			SocialOperateDialogFragment dialog = new SocialOperateDialogFragment();
			dialog.setRecordData(entity, scene);
			dialog.setListener(this);
			dialog.show(getFragmentManager(), "social_more_tag");
		}
	}

	@Override
	public void showResult(int type, int result, int position, String msg) {

	}

	@Override
	public void onReceiveLike(int position) {
		adapter.updateLikeState(position, true);
	}

	@Override
	public void onReceiveCancelLike(int position) {
		adapter.updateLikeState(position, false);
	}

	@Override
	public void onMoreOp(View anchor, RecordEntity entity) {

	}

	/**
	 * Clears the tip flag so the next publish failure can show its tip again.
	 */
	@Override
	public void onPublishRetry(RecordEntity entity) {
		toastShowing = false;
	}

	@Override
	public void onFollowAction(String message, String event) {
		CommentEventPoster.postStatusEvent(event);
		ToastUtil.showToast(message);
	}

	@Override
	public void onBlockAction(String message, String targetId) {
		CommentEventPoster.postFollowEvent(targetId);
		ToastUtil.showToast(message);
	}

	@Override
	public void onDeleteAction(String message) {
		ToastUtil.showToast(message);
	}

	@Override
	public void onReportAction(String message, String targetId) {
		CommentEventPoster.postCancelEvent(targetId);
		ToastUtil.showToast(message);
	}

	@Override
	public void onEditAction(String message) {
		ToastUtil.showToast(message);
	}

	@Override
	public void onShareAction(String message) {
		ToastUtil.showToast(message);
	}

	@Override
	public void onCopyAction(String message) {
		ToastUtil.showToast(message);
	}

	@Override
	public void onTopAction(String message) {
		ToastUtil.showToast(message);
	}

	@Override
	public void onRefreshAll() {
		ToastUtil.cancelToast();
	}

	@Override
	public void onDeleteRecordById(String recordId) {
		actionPresenter.requestDetail(recordId);
	}

	@Override
	public void onFollow(String targetUserId) {
		actionPresenter.requestList(targetUserId);
	}

	@Override
	public void onCollect(String targetId, String targetUserId) {
		showReportMenu(targetId, targetUserId);
	}

	@Override
	public void onReportAnchor(String targetUserId) {

	}

	@Override
	public void onUnfollow(String targetUserId) {
		actionPresenter.requestCancel(targetUserId);
	}

	@Override
	public void onShareToFriends(RecordEntity record) {

	}

	/**
	 * Cancels the upload task keyed by the record's publish timestamp and removes the record
	 * locally before posting code 113. Because the post uses the default EventBus, every
	 * registered subscriber receives it.
	 */
	@Override
	public void onEditRecord(RecordEntity record) {
		SocialPublishManager.removeUploadTask(record.getPublishTimeStamp());
		adapter.deleteRecord(record);
		CommentState state = new CommentState();
		state.setRecord(record);
		EventBus.getDefault().post(new SocialEvent(state, 113));
	}

	/**
	 * The report_types and report_ids arrays are used in parallel: the tapped position is turned
	 * into its report id before being sent with the record and user ids.
	 */
	private void showReportMenu(final String recordId, final String userId) {
		final BottomMenuDialog menu = new BottomMenuDialog();
		menu.setItems(R.array.report_types);
		menu.setItemsIds(R.array.report_ids);
		menu.setTitle(getString(R.string.report_choose_type));
		menu.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
			@Override
			public void onItemClick(int position) {
				actionPresenter.requestStatus(recordId, userId, menu.getId(position));
				menu.dismiss();
			}
		});
		menu.show(getFragmentManager(), "report_menu_dialog");
	}

	@Override
	public void onRewardMoneySucceed(RewardInfo reward) {
		adapter.onRewardAdded(reward);
	}

	/**
	 * Lets callers set the file that onActivityResult reads for request 5001.
	 */
	public void setCameraPath(final String path) {
		this.cameraPath = path;
	}

    /**
     * Lets the host pause and resume playback outside the lifecycle. The tracked state is kept, so
     * resumeVideo restarts the same entity.
     */
    public void pauseVideo() {
        if(playingVideoView != null && playingEntity != null) {
            playingVideoView.stopPlay(playingEntity);
        }
    }

    public void resumeVideo() {
        if(playingVideoView != null && playingEntity != null) {
            playingVideoView.startPlay(playingEntity);
        }
    }
}

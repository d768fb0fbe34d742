/*
 * Shows the feed of posts from followed users in a swipe-to-refresh RecyclerView, and switches to
 * a recommendation layout when the server marks the response as a recommendation.
 * CommunityPresenter loads pages and reports back through onSocialInfoLoaded, onLoadFailed or
 * onNetworkError, and those callbacks fill SocialListAdapter and two headers: a recommended-users
 * header and a new-history-messages tip. EventBus events (ResultEvent, PublishEvent) arrive from
 * other screens and from the publish pipeline and are mirrored into the adapter on the main
 * handler. A 10-minute timer on its own handler refreshes the list; onPause stops it, and onResume
 * either refreshes at once or reschedules it. Setup order matters: onCreate builds
 * relationshipPresenter and registers with EventBus, and onCreateView then finds views, wires
 * them, builds the adapter, and creates the presenters, which starts the first refresh.
 */
package com.elveza.emlive.social.view.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FrescoImageLoader;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.im.bean.SocialMessage;
import com.elveza.android.im.event.SocialMessageEvent;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.MediaScanUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.haitunutil.CameraUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.animator.RecyclerItemAnimator;
import com.elveza.emlive.common.tracker.EventTracker;
import com.elveza.emlive.common.util.AdapterHelper;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.BottomMenuDialog;
import com.elveza.emlive.common.widget.PopupMenu;
import com.elveza.emlive.live.widget.linkmic.DrawableCenterTextView;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elveza.emlive.sdk.social.PublishEvent;
import com.elveza.emlive.sdk.social.ResultEvent;
import com.elveza.emlive.sdk.social.SocialPublishRequest;
import com.elveza.emlive.sdk.social.model.FollowUserSocialInfo;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.social.helper.PublishRecordHelper;
import com.elveza.emlive.social.presenter.impl.CommunityPresenter;
import com.elveza.emlive.social.presenter.impl.LikePresenter;
import com.elveza.emlive.social.presenter.impl.OperatePresenter;
import com.elveza.emlive.social.publish.SocialPublishManager;
import com.elveza.emlive.social.view.AutoRefreshable;
import com.elveza.emlive.social.view.ListRefreshable;
import com.elveza.emlive.social.view.SocialActionListener;
import com.elveza.emlive.social.view.adapter.SocialListAdapter;
import com.elveza.emlive.social.widget.SocialRecommendHeaderView;
import com.elveza.emlive.user.presenter.impl.RelationshipPresenter;
import com.elveza.emlive.user.view.UserActionListener;
import com.elveza.emlive.user.widget.AlbumMenuDialog;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.SimpleAnimatorListener;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.SocialShare;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as listener for the adapter, popup menu, reward dialog, presenters and recommend header;
 * the callbacks with empty bodies do nothing in this screen.
 */
public class ConcernSocialFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, PopupMenu.OperateSocialListener,
        SocialListAdapter.OnLoadListener, SocialListAdapter.OnItemListener, SocialActionListener, ListRefreshable,
        RewardSocialDialogFragment.OnRewardListener, AutoRefreshable, UserActionListener {


    private static final String TAG = ConcernSocialFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView leftMenuIcon;
    private ImageView rightMenuIcon;
    /**
     * Sits above the list at translationY 0, and showPublishFailAlert slides it down by its own
     * height when a publish fails.
     */
    private DrawableCenterTextView publishFailAlert;

    private TextView historyInfoTip;//历史微博信息提示
    private AvatarLevelViewFresco historyInfoAvatar;//历史微博用户头像
    private View statusBar;
    private View historyTipHeader;//历史微博信息提示header

    /**
     * Added as adapter header 0 and built in code rather than from the layout; this class only
     * ever hides it, and setUserList is the only call here that fills it.
     */
    private SocialRecommendHeaderView recommendHeader;
    private DefaultLoadMoreView footerLoader;

    private PopupMenu popupMenu;
    /**
     * Used for delayed refresh and load-more posts, for moving EventBus work onto its looper
     * thread, and for the alert's slide-back.
     */
    private Handler mainHandler = new Handler();
    /**
     * Used only by the auto-refresh timer, so clearing it with removeCallbacksAndMessages(null)
     * never drops a pending refresh or event runnable on mainHandler.
     */
    private Handler timerHandler = new Handler();

    private RelationshipPresenter relationshipPresenter;
    private LikePresenter likePresenter;
    private CommunityPresenter communityPresenter;
    private OperatePresenter operatePresenter;

    private SocialListAdapter adapter;

    /**
     * Drives the history tip header through updateHistoryTipVisibility; set from the stored unread
     * count or from updateNewMessageCount.
     */
    private boolean hasNewMessage;
    /**
     * Time of the last successful first-page load, set in startAutoRefresh; -1 means no load has
     * finished yet, and isRefreshExpired then answers false.
     */
    private long lastRefreshTime = -1;
    /**
     * Set only during the slide-back animation of the fail alert; tryShowPublishFailAlert skips a
     * new alert while it is true.
     */
    private boolean alertAnimating = false;
    /**
     * Checked by the repeating auto-refresh runnable so that a run that fires after pausing stops
     * the chain instead of re-posting.
     */
    private boolean paused = false;

    /**
     * Written just before the camera is launched and read back in onActivityResult; cleared once
     * used so an old path is not published twice.
     */
    private String cameraPath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because setupViews hands it to recommendHeader.
        relationshipPresenter = new RelationshipPresenter(this, true);
        // Registration makes both onEvent overloads receive events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_concern_social, container, false);
        // Inflated without attaching so it can be added later as adapter header 1; it must exist
        // before initViews, which looks up its children.
        historyTipHeader = inflater.inflate(R.layout.header_history_msg_tip, container, false);
        // initViews must come first because setupViews and setupAdapter use the views it finds,
        // and initPresenters comes last because it calls onRefresh, whose delayed runnable needs
        // communityPresenter.
        initViews(rootView);
        setupViews();
        setupAdapter();
        initPresenters();
        // sessionData is inherited from BaseFragment.
        sessionData.setSessionOrder("page.lkq");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Rereads the stored unread count so the tip reflects messages that arrived while the
        // fragment was away.
        refreshHistoryTip();
        // Either refreshes now, if 10 minutes have passed since the last load, or re-arms the
        // timer that onPause cleared.
        refreshIfStale();
        MobclickAgent.a("page_lkq");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer so no refresh runs while the fragment is not visible.
        pauseAutoRefresh();
        MobclickAgent.b("page_lkq");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从用户界面进入 关注/取消关注 用户
        if (requestCode == 25) {
            if (data != null) {
                String userId = data.getStringExtra("user_id");
                boolean isFollow = data.getBooleanExtra("is_follow", false);
                recommendHeader.setFollowBtn(isFollow, userId);
            }
        } else if (requestCode == 5001) {
            // A result code of 0 is Activity.RESULT_CANCELED, so the camera was closed without a
            // photo.
            if (resultCode == 0) {
                return;
            }
            // Without the path recorded in the camera click handler, there is no file to publish.
            if (TextUtils.isEmpty(cameraPath)) {
                LogUtil.d("mCameraPath is null");
                return;
            }

            File file = new File(cameraPath);
            // The camera can return without having written the file, so the path is checked on
            // disk before it is used.
            if (file == null || !file.exists()) {
                LogUtil.d("photo from camera does not exist");
                return;
            }

            // Scans the photo as image/jpeg before it is handed to the publish screen.
            MediaScanUtil.scanFile(AppContextHolder.getContext(), cameraPath, "image/jpeg");

            ArrayList<String> paths = new ArrayList<>();
            paths.add(cameraPath);
            // Cleared before navigation so a later result cannot reuse this path.
            cameraPath = null;

            openPublishWithImages(paths);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }

        if (communityPresenter != null) {
            communityPresenter.destroy();
        }

        if (likePresenter != null) {
            likePresenter.destroy();
        }

        if (relationshipPresenter != null) {
            relationshipPresenter.destroy();
        }

        if (operatePresenter != null) {
            operatePresenter.destroy();
        }
    }

    @Override
    public void onRefresh() {
        // Shows the spinner at once, even when called from code rather than by a swipe, so the
        // user sees that a reload is pending.
        swipeRefreshLayout.setRefreshing(true);
        // Waits 500 ms and then asks for the first 20 records; 20 matches the adapter page size
        // and the size given to AdapterHelper.showList.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                communityPresenter.refresh(20);
            }
        }, 500);
    }


    /**
     * Events can be delivered off the main thread, so each case posts its adapter change to
     * mainHandler. Cases 101–104 parse socialId as an int for the adapter, which throws
     * NumberFormatException if the id is not numeric.
     */
    public void onEvent(final ResultEvent resultEvent) {
        // Read once here and captured by the runnables below; only case 107 ignores it and uses
        // the shield id instead.
        final String socialId = resultEvent.getData().getSocialId();
        switch (resultEvent.getType()) {
            case 101:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setLiked(Integer.parseInt(socialId), true);
                    }
                });
                break;
            case 102:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setLiked(Integer.parseInt(socialId), false);
                    }
                });
                break;
            case 103:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addComment(Integer.parseInt(socialId), resultEvent.getData().getComment());
                    }
                });
                break;
            case 104:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.removeComment(Integer.parseInt(socialId), resultEvent.getData().getCommentId());
                    }
                });
                break;
            case 105:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addReward(new RewardInfo(socialId, resultEvent.getData().getRewardCount()));
                    }
                });
                break;
            case 106:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If removing the post empties the list, the tip is hidden and a reload is
                        // started so the screen does not stay blank.
                        adapter.removeSocial(socialId);
                        if (adapter.getData() == null || adapter.getData().size() <= 0) {
                            hideHistoryTip();
                            onRefresh();
                        }
                    }
                });
                break;
            case 107:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.removeShielded(resultEvent.getData().getShieldId());
                        if (adapter.getData() == null || adapter.getData().size() <= 0) {
                            hideHistoryTip();
                            onRefresh();
                        }
                    }
                });
                break;
            case 108:
            // Both event types mark the carried record as published.
            case 110:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.updatePublishState(resultEvent.getData().getRecord(), RecordEntity.PUBLISH_SUCC);
                    }
                });
                break;
            case 111:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i(TAG, "publish fail");
                        // The alert is shown before the row is marked failed; it is skipped while
                        // an earlier alert is sliding back.
                        tryShowPublishFailAlert();
                        adapter.updatePublishState(resultEvent.getData().getRecord(), RecordEntity.PUBLISH_FAILED);
                    }
                });
                break;
            case 112:
            case 114:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i(TAG, "publish local");
                        // The adapter adds the local record and hands back the full record list,
                        // which is then shown as a first page (append true, loadMore false), and
                        // the header flag is updated.
                        adapter.addLocalRecord(resultEvent.getData().getRecord(), new SocialListAdapter.OnRecordsLoadedListener() {
                            @Override
                            public void onRecordsLoaded(List<RecordEntity> records) {
                                showCommunityList(records, getString(R.string.empty_concern), false, true);
                                updateHeaderVisibility();
                            }
                        });
                    }
                });
                break;
            case 113:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.removeRecord(resultEvent.getData().getRecord());
                    }
                });
                break;
            default:
        }
    }

    public void onEvent(PublishEvent publishEvent) {
        // Only type 19 is handled; other publish event types are ignored here.
        if (publishEvent.type == 19) {
            if (publishEvent.success) {
                RecordResponse recordResponse = (RecordResponse) publishEvent.data;
                // ext carries the publish timestamp, which is also the key
                // PublishRecordHelper.getRecord uses in the failure branches.
                String publishTimeStamp = (String) publishEvent.ext;
                // A result of 1 counts as success: the server's record gets the local timestamp so
                // the adapter can find the local row it replaces.
                if (recordResponse.getResult() == 1) {
                    recordResponse.getData().setPublishTimeStamp(publishTimeStamp);
                    adapter.updatePublishState(recordResponse.getData(), RecordEntity.PUBLISH_SUCC);
                } else {
                    LogUtil.i(TAG, " onEvent publish fail");
                    tryShowPublishFailAlert();
                    // On a rejected result, the local record is looked up by timestamp and marked
                    // failed.
                    RecordEntity recordEntity = PublishRecordHelper.getRecord((String) publishEvent.ext);
                    adapter.updatePublishState(recordEntity, RecordEntity.PUBLISH_FAILED);
                }
            } else {
                // The request itself failed; the row is handled the same way as a rejected result.
                LogUtil.i(TAG, " onEvent publish error");
                tryShowPublishFailAlert();
                RecordEntity recordEntity = PublishRecordHelper.getRecord((String) publishEvent.ext);
                adapter.updatePublishState(recordEntity, RecordEntity.PUBLISH_FAILED);
            }
        }
    }

    public void refreshAndScrollToTop() {
        // Skipped while a refresh is running so repeated taps do not queue extra requests.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            onRefresh();
            // Scrolls only when there are rows; stopScroll first halts any fling that would
            // otherwise continue past position 0.
            if (recyclerView != null && adapter != null
                    && adapter.getData() != null && adapter.getData().size() > 0) {
                recyclerView.stopScroll();
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * 清空新消息未读标志,会红点标志等.
     */
    private void clearHistoryNewFlag() {
        SocialMessage message = new SocialMessage();
        message.setHasNew(false);
        // Type 1 carries the has-new flag and type 2 carries the count; both go out on EventBus as
        // SocialMessageEvent.
        message.setType(1);
        EventBus.getDefault().post(new SocialMessageEvent(message));
    }

    /***
     * 清除微博新消息数字
     */
    private void clearHistoryCount() {
        SocialMessage message = new SocialMessage();
        message.setCount(0);
        message.setType(2);
        EventBus.getDefault().post(new SocialMessageEvent(message));
    }

    private void initViews(View rootView) {
        publishFailAlert = (DrawableCenterTextView) rootView.findViewById(R.id.social_publish_fail_alert);
        historyInfoTip = (TextView) historyTipHeader.findViewById(R.id.history_info_tip);
        historyInfoAvatar = (AvatarLevelViewFresco) historyTipHeader.findViewById(R.id.img_history_info_avatar);
        statusBar = rootView.findViewById(R.id.status_bar);
        // contentView is a field inherited from BaseFragment.
        contentView = rootView.findViewById(R.id.layout_title);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.concern_social_recycler);
        recyclerView.setItemAnimator(new RecyclerItemAnimator());
        recommendHeader = new SocialRecommendHeaderView(getContext());
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.concern_social_swipe);
        leftMenuIcon = (ImageView) rootView.findViewById(R.id.iv_left_menu);
        rightMenuIcon = (ImageView) rootView.findViewById(R.id.iv_right_menu);

    }

    private void setupViews() {
        if (statusBar != null) {
            // Only done when the layout has a status bar placeholder view.
            StatusBarUtil.fitStatusBar(getActivity(), statusBar);
        }
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(this);
        leftMenuIcon.setOnClickListener(this);
        rightMenuIcon.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The list size does not change the RecyclerView's own size, so adapter changes do not
        // force a relayout of the RecyclerView itself.
        recyclerView.setHasFixedSize(true);

        //response user click event
        recommendHeader.setRelationshipPresenter(relationshipPresenter);
        recommendHeader.setOnUserClickListener(new SocialRecommendHeaderView.OnUserClickListener() {
            @Override
            public void onUserClick(String userId, String userImg) {
                // Passes the fragment rather than the activity, with -1 and the avatar url as
                // extra arguments.
                Navigator.openUserHome(ConcernSocialFragment.this, userId, -1, userImg);
            }
        });

        historyTipHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openHistoryMessages(getContext());
                // The count is cleared 500 ms after navigation starts instead of at the same
                // moment.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearHistoryCount();
                    }
                }, 500);
            }
        });


        // Stays hidden until refreshHistoryTip or updateNewMessageCount finds a count above zero.
        historyTipHeader.setVisibility(View.GONE);

    }

    private void setupAdapter() {
        // Starts with an empty list; rows arrive through onSocialInfoLoaded.
        adapter = new SocialListAdapter(getContext(), new ArrayList<RecordEntity>(), false);
        adapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) this);
        adapter.setPageSize(20);
        footerLoader = new DefaultLoadMoreView();
        // The footer's end text is clickable, but it only acts when the text is the recommend-end
        // string, which is set in recommend mode; that click opens the hot live list.
        footerLoader.setOnEndTextClickListener(new DefaultLoadMoreView.OnEndTextClickListener() {
            @Override
            public void onEndTextClick(String text) {
                if (TextUtils.equals(text, getString(R.string.social_recommend_loading_end))) {
                    Navigator.openLiveList(getActivity(), "home_live_hot", "hot");
                }
            }
        });
        adapter.setLoadMoreView(footerLoader);
        // Header order is fixed: recommendations at index 0, history tip at index 1.
        adapter.addHeaderView((View) recommendHeader, 0);
        adapter.addHeaderView(historyTipHeader, 1);
        adapter.setLoadMoreEnabled(true);

        adapter.setOnItemListener((SocialListAdapter.OnItemListener) this);
        adapter.setOnLoadListener((SocialListAdapter.OnLoadListener) this);

        // Load-more wiring is done before the adapter is attached to the RecyclerView.
        setupLoadMore();

        recyclerView.setAdapter(adapter);

        recommendHeader.setVisibility(View.GONE);
    }

    private void setupLoadMore() {
        // The callback lets AdapterHelper trigger a full reload through onRefresh.
        AdapterHelper.initLoadMore(adapter, getContext(), recyclerView, new AdapterHelper.ListRefreshCallback() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    private void initPresenters() {
        operatePresenter = new OperatePresenter(this);
        communityPresenter = new CommunityPresenter(this);
        likePresenter = new LikePresenter(this);
        // Kicks off the first load; the delayed runnable inside onRefresh uses communityPresenter,
        // which is created just above.
        onRefresh();
    }

    private void refreshHistoryTip() {
        // The count key ends with the account uid, so each account keeps its own unread count; a
        // missing key reads as 0.
        int newCount = PreferenceUtil.getInt("history_msg_new_count" + AccountManager.getAccount().getUid(), 0);
        if (newCount > 0) {
            showHistoryTip(newCount);
            hasNewMessage = true;
        } else {
            hasNewMessage = false;
        }
        updateHistoryTipVisibility();
        updateHeaderVisibility();
        // Rebinds rows only when there is data, so a header change shows without disturbing an
        // empty or error view.
        if(adapter!=null && (adapter.getData() != null && adapter.getData().size() !=0)) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示历史微博提示
     *
     * @param infoCount 新微博数量
     */
    public void showHistoryTip(int infoCount) {
        // Counts above 99 use a fixed string: 5 is formatted into social_new_info, while 150 shows
        // social_new_info_more.
        String tip = infoCount > 99 ? getString(R.string.social_new_info_more) : String.format(
                getString(R.string.social_new_info), infoCount);
        // The avatar of the latest sender is stored per account as well; when none is stored, the
        // previous avatar is kept.
        String userImg = PreferenceUtil.getString("history_msg_new_uid" + AccountManager.getAccount().getUid(),
                null);
        if (!TextUtils.isEmpty(userImg)) {
            historyInfoAvatar.setAvatarUrl(ImageUrlUtil.getSizedUrl(userImg, "180"));
        }
        historyInfoTip.setText(tip);
        LogUtil.d(TAG, "social message userImg:" + ImageUrlUtil.getSizedUrl(userImg, "180"));
    }

    /**
     * 更新 新消息数量
     *
     * @param count 新消息数量
     */
    public void updateNewMessageCount(int count) {
        // Same steps as refreshHistoryTip, but the count comes from the caller and the adapter is
        // always notified, which needs setupAdapter to have run.
        if (count > 0) {
            showHistoryTip(count);
            hasNewMessage = true;
        } else {
            hasNewMessage = false;
        }
        updateHistoryTipVisibility();
        updateHeaderVisibility();
        adapter.notifyDataSetChanged();
    }

    private void updateHeaderVisibility() {
        if (adapter != null) {
            // The adapter is told whether at least one of the two headers is visible.
            adapter.setHasHeader(recommendHeader.getVisibility() == View.VISIBLE ||
                    historyTipHeader.getVisibility() == View.VISIBLE);
        }
    }

    private void showPublishFailAlert() {
        // Slides the alert down over 300 ms, and mainHandler slides it back 3 seconds later.
        ObjectAnimator translationYIn = ObjectAnimator.ofFloat(publishFailAlert, "translationY", 0, publishFailAlert.getHeight());
        translationYIn.setDuration(300);
        translationYIn.start();

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator translationYOut = ObjectAnimator.ofFloat(publishFailAlert, "translationY", publishFailAlert.getHeight(), 0);
                translationYOut.setDuration(300);
                translationYOut.start();
                // The listener is the only place alertAnimating changes, so the flag covers the
                // slide-back, not the slide-in or the 3-second display.
                translationYOut.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        alertAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        alertAnimating = false;
                    }
                });

            }
        }, 3000);
    }

    private void tryShowPublishFailAlert() {
        // A failure that arrives during the slide-back gets no new alert; its row is still marked
        // failed by the caller.
        if (!alertAnimating) {
            showPublishFailAlert();
        }
    }

    @Override
    public void onClick(View v) {
        // The left icon opens the user's own posts; the right icon opens a chooser for a camera or
        // album photo to publish.
        if (v.getId() == R.id.iv_left_menu) {
            EventTracker.getInstance().track("lkq.wdlkq");
            Navigator.openMySocial(this, UserManager.getUser().getId());
        } else if (v.getId() == R.id.iv_right_menu) {
            EventTracker.getInstance().track("lkq.fbxx");
            final AlbumMenuDialog dialog = AlbumMenuDialog.newInstance(3);
            dialog.setShowDelete(false);
            dialog.setShowVideo(false);
            dialog.setCameraClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path is created before launching the camera so onActivityResult can find
                    // the photo where the camera wrote it.
                    cameraPath = UserManager.createCameraPhotoPath();
                    CameraUtil.takePhoto(ConcernSocialFragment.this, cameraPath);
                    dialog.dismiss();
                }
            });
            dialog.setAlbumClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGalleryPicker();
                    dialog.dismiss();
                }
            });
            dialog.show(getFragmentManager(), "publish_menu_dialog");
        }
    }

    @Override
    public void onSocialInfoLoaded(FollowUserSocialInfo followUserSocialInfo, String lastId, boolean loadMore) {
        // Called for first pages and for load-more pages alike.
        swipeRefreshLayout.setRefreshing(false);

        // Normal feed: the first page replaces the records and merges in local unpublished records
        // so pending posts stay visible, then shows the whole adapter list; later pages pass only
        // the new records.
        if (!followUserSocialInfo.isRecommend()) {
            if (communityPresenter.isFirstPage()) {
                adapter.setRecords(followUserSocialInfo.getCommunities());
                adapter.mergeLocalRecords();
                showCommunityList(adapter.getData(), lastId, loadMore, communityPresenter.isFirstPage());
            } else {
                showCommunityList(followUserSocialInfo.getCommunities(), lastId, loadMore, communityPresenter.isFirstPage());
            }
        } else {
            // Recommend mode is entered on every recommend response, but header and list are only
            // rebuilt when this is not a load-more.
            adapter.setRecommendMode(true);
            if (!loadMore) {
                // The last argument is true only when at least one recommended post came back.
                recommendHeader.setUserList(false, followUserSocialInfo.getHotUser(),
                        followUserSocialInfo.getCommunities() == null
                                || followUserSocialInfo.getCommunities().size() == 0
                                ? false : true);
                footerLoader.setNoMoreView(getString(R.string.social_recommend_loading_end));
                List<RecordEntity> hotSocials = new ArrayList<>();
                if (followUserSocialInfo.getCommunities() != null
                        && followUserSocialInfo.getCommunities().size() != 0) {
                    // Shows at most the first 10 posts: 25 returned gives 10, 4 gives 4, and null
                    // or empty gives an empty list. subList is a view on the returned list.
                    hotSocials = followUserSocialInfo.getCommunities().subList(0,
                            Math.min(10, followUserSocialInfo.getCommunities().size()));
                }
                AdapterHelper.showRecommendList(adapter, hotSocials);
            }
        }
        // Only a fresh load re-evaluates the tip, clears the new flag, and restarts the 10-minute
        // timer; load-more pages leave the timer alone.
        if (!loadMore) {
            updateHistoryTipVisibility();
        }
        updateHeaderVisibility();
        if (!loadMore) {
            clearHistoryNewFlag();
            startAutoRefresh();
        }
    }

    private void showCommunityList(List<RecordEntity> list, String lastId, boolean loadMore, boolean append) {
        // Leaves recommend mode, hides the recommend header and clears the recommend end text
        // before the rows are shown.
        adapter.setRecommendMode(false);

        //隐藏推荐头部
        recommendHeader.setVisibility(View.GONE);
        footerLoader.setNoMoreView(null);

        // Page size 20 matches the presenter requests; append decides whether the list replaces or
        // extends the current rows.
        AdapterHelper.showList(loadMore, append, list, 20,
                adapter, lastId, R.drawable.img_content_default, false, null, null);
    }

    private void updateHistoryTipVisibility() {
        if (hasNewMessage) {
            historyTipHeader.setVisibility(View.VISIBLE);
        } else {
            historyTipHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShare(Channel channel) {
        shareChannel(channel);
    }

    private void shareChannel(Channel channel) {
        // The tap is tracked even when sharing then fails.
        EventTracker.getInstance().track("lkq.lbfx");
        // With no channel there is nothing to share, so a fixed toast is shown and the method
        // returns.
        if (channel == null) {
            ToastUtil.show("\u5206\u4eab\u5931\u8d25");
            return;
        }
        // Title, intro, anchor avatar and url come from the channel, so getAnchor must not return
        // null here.
        SocialShareScene scene = new SocialShareScene(8,
                AppContextHolder.getContext().getString(R.string.app_name),
                channel.getShareTitle(),
                channel.getShareIntro(),
                channel.getAnchor().getAvatarUrl(),
                channel.getShareUrl());
        scene.setMergeTitleDesc(true);
        SocialShare.share(getActivity(), scene, null, channel.getSharedDescribe());
    }

    ///////////////////////////////////////
    //adapter listener
    private void showPopupMenu(View v, RecordEntity record) {
        // A new popup is built for each tap and kept in popupMenu so the item callbacks can
        // dismiss it.
        popupMenu = new PopupMenu(getActivity(), v, record);
        popupMenu.setOnItemClickListener(this);
        popupMenu.showLocation(DensityUtil.dp2px(-96.0F), DensityUtil.dp2px(0.0F));
    }

    private void showReportDialog(final String socialId, final String requestId) {
        final BottomMenuDialog dialog = new BottomMenuDialog();
        // The two arrays are parallel: the position of the tapped label maps to its id through
        // dialog.getId.
        dialog.setItems(R.array.report_types);
        dialog.setItemsIds(R.array.report_ids);
        dialog.setTitle(getString(R.string.report_choose_type));
        dialog.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                operatePresenter.report(socialId, requestId, dialog.getId(position));
                dialog.dismiss();
            }
        });
        dialog.show(getFragmentManager(), "report_menu_dialog");
    }

    /**
     * Only hides the view; hasNewMessage is unchanged, so the next refreshHistoryTip can show the
     * tip again.
     */
    private void hideHistoryTip() {
        historyTipHeader.setVisibility(View.GONE);
        updateHeaderVisibility();
    }

    /**
     * 判断刷新数据是否过期
     */
    private void refreshIfStale() {
        // Called from onResume and resumeRefresh; the list is only reloaded if 10 minutes have
        // passed.
        if (isRefreshExpired()) {
            onRefresh();
        } else {
            scheduleRefresh();
        }
    }

    /**
     * 判断刷新数据是否过期
     */
    private boolean isRefreshExpired() {
        // With a last load at time t: at t plus 11 minutes the data is stale, at t plus 4 minutes
        // it is not, and -1 is never stale.
        return lastRefreshTime != -1 && System.currentTimeMillis() - lastRefreshTime >= 10 * 60 * 1000;
    }

    /**
     * 安排刷新任务
     */
    private void scheduleRefresh() {
        // Replaces any pending timer with a single refresh for the remaining time: 4 minutes after
        // a load, the delay is 6 minutes. The repeating chain starts again when that refresh
        // succeeds and calls startAutoRefresh.
        timerHandler.removeCallbacksAndMessages(null);
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 10 * 60 * 1000 - (System.currentTimeMillis() - lastRefreshTime)); // 下次刷新
    }

    /**
     * 暂停自动刷新
     */
    private void pauseAutoRefresh() {
        // The flag stops a runnable that is already running; clearing the queue drops the ones not
        // yet due.
        paused = true;
        timerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 开始自动刷新
     */
    private void startAutoRefresh() {
        // Records the time of this successful load, which isRefreshExpired and scheduleRefresh
        // measure from.
        lastRefreshTime = System.currentTimeMillis();

        timerHandler.removeCallbacksAndMessages(null);
        // 自动刷新
        Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    timerHandler.removeCallbacksAndMessages(null);
                } else {
                    // The next run is posted before refreshing, so the chain continues even if
                    // this refresh fails and startAutoRefresh is not called again.
                    timerHandler.postDelayed(this, 10 * 60 * 1000);
                    onRefresh();
                }
            }
        };
        timerHandler.postDelayed(refreshRunnable, 10 * 60 * 1000);
    }

    /**
     * Public entry points so the host can stop and resume the timer without going through the
     * fragment's own onPause and onResume.
     */
    public void pauseRefresh() {
        pauseAutoRefresh();
    }

    public void resumeRefresh() {
        refreshIfStale(); // 判断数据是否过期，决定是否需要刷新数据
    }

    @Override
    public void onLoadFailed(String reason) {
        swipeRefreshLayout.setRefreshing(false);
        // In recommend mode the recommend end text is kept; otherwise the recommend header and end
        // text are cleared, as in showCommunityList.
        if (adapter.isRecommendMode()) {
            footerLoader.setNoMoreView(getString(R.string.social_recommend_loading_end));
        } else {
            recommendHeader.setVisibility(View.GONE);
            footerLoader.setNoMoreView(null);
        }
        updateHeaderVisibility();
        // Whether the error replaces the list or only the footer depends on whether the failed
        // request was for the first page.
        AdapterHelper.showError(adapter, communityPresenter.isFirstPage(), reason, R.drawable.img_content_default);
    }

    @Override
    public void onNetworkError() {
        swipeRefreshLayout.setRefreshing(false);
        // The recommend header is hidden in both modes; in recommend mode the tip and the records
        // are cleared as well, leaving only the error view.
        recommendHeader.setVisibility(View.GONE);
        if (adapter.isRecommendMode()) { // 推荐时，不显示历史微博更新的头
            historyTipHeader.setVisibility(View.GONE);
            adapter.setRecords((List<RecordEntity>) null);
        }
        updateHeaderVisibility();
        footerLoader.setNoMoreView(null);
        AdapterHelper.showError(adapter, communityPresenter.isFirstPage(), getString(R.string.network_error), R.drawable.img_signal_default);

        ToastUtil.showNetworkError();
    }

    @Override
    public void onLoadMoreRequested() {
        // Waits 500 ms like onRefresh, then asks for the next 20 records.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                communityPresenter.loadMore(20);
            }
        }, 500);
    }

    // recommend header item click
    @Override
    public void onFollowed(String userId, int index) {
        // Keeps the recommend header's follow button in step after relationshipPresenter follows
        // or unfollows a user.
        recommendHeader.setFollowBtn(true, userId);
    }

    @Override
    public void onUnfollowed(String userId, String userName, int index) {
        recommendHeader.setFollowBtn(false, userId);
    }

    // Adapter 事件
    @Override
    public void onRewardClick(String socialId, String creatorId) {
        EventTracker.getInstance().track("lkq.lbds");
        // Tapping reward on one's own post opens the list of rewards; anything else, including an
        // empty creator id, opens the reward dialog.
        if (!TextUtils.isEmpty(creatorId) && creatorId.equals(UserManager.getUser().getId())) {
            Navigator.openRewardList(getContext(), socialId);
        } else {
            RewardSocialDialogFragment dialog = new RewardSocialDialogFragment();
            // The dialog reports back through onRewardInfoReady.
            dialog.setOnRewardListener(this);
            dialog.setSocialId(socialId);
            dialog.setReceiverId(creatorId);
            dialog.show(getFragmentManager(), "social_reward_tag");
        }
    }

    @Override
    public void onLikeStateChanged(String id, int type) {

    }

    @Override
    public void onLikeClick(String socialId, int likeCount, int relevanceType, boolean isLike, int index) {
        EventTracker.getInstance().track("lkq.lbz");
        // The row is toggled before the request so the tap shows at once; the presenter then sends
        // the matching like or cancel.
        if (isLike) {
            adapter.setLiked(index, false);
            likePresenter.cancelLike(socialId, relevanceType, index);
        } else {
            adapter.setLiked(index, true);
            likePresenter.like(socialId, likeCount, relevanceType, index);
        }
    }

    @Override
    public void onCommentClick(String socialId, int index, String userId, RecordEntity record) {
        EventTracker.getInstance().track("lkq.lbpl");
        Navigator.openSocialDetail(getContext(), socialId, index, true, record);
    }

    @Override
    public void onFollowStateChanged(String userId, int index) {

    }

    @Override
    public void onMoreClick(View v, RecordEntity record) {
        showPopupMenu(v, record);
    }

    @Override
    public void onRetryPublish(RecordEntity recordEntity) {
        // Marks the row as publishing before sending again; type 3 records go through
        // SocialPublishManager, others are sent again with their stored task id, text, location,
        // video id and timestamp.
        adapter.updatePublishState(recordEntity, RecordEntity.PUBLISHING);
        if (recordEntity.getType() == 3) {
            SocialPublishManager.getInstance().publish(recordEntity);
        } else {
            DirectMessageManager.getPublishApi().publishSocial(recordEntity.getTaskId(), recordEntity.getSocialText(),
                    recordEntity.getLocation(), recordEntity.getSocialVideoFileId(), recordEntity.getPublishTimeStamp());
        }
    }

    @Override
    public void onUserUpdated(String userId) {

    }

    // item listener
    @Override
    public void onHeaderChanged(int size) {

    }

    @Override
    public void onTagClick(String tagName) {

    }

    @Override
    public void onTopicClick(String topicId) {

    }

    @Override
    public void onDeleteSocial(String prompt, String socialId) {
        // Same handling as the delete event: if the list ends up empty, hide the tip and reload.
        adapter.removeSocial(socialId);
        if (adapter.getData() == null || adapter.getData().size() <= 0) {
            hideHistoryTip();
            onRefresh();
        }
        ToastUtil.show(prompt);
    }

    @Override
    public void onShieldSocial(String prompt, String socialId) {
        adapter.removeShielded(socialId);
        if (adapter.getData() == null || adapter.getData().size() <= 0) {
            hideHistoryTip();
            onRefresh();
        }
        ToastUtil.show(prompt);
    }

    @Override
    public void onCountChanged(int count) {

    }

    @Override
    public void onUserLoaded(User user, String requestId) {

    }

    @Override
    public void onToast(String toast) {
        ToastUtil.show(toast);
    }

    // popup menu listener
    @Override
    public void onStatusChanged(String socialId, int index) {

    }

    @Override
    public void onDelSocialClick(String socialId) {
        // The popup was stored by showPopupMenu when the more button was tapped.
        operatePresenter.deleteSocial(socialId);
        popupMenu.dismiss();
    }

    @Override
    public void onShieldClick(String requestId) {
        operatePresenter.shieldSocial(requestId);
        popupMenu.dismiss();
    }

    @Override
    public void onReportClick(String socialId, String requestId) {
        showReportDialog(socialId, requestId);
        popupMenu.dismiss();
    }

    @Override
    public void onVoteChanged(String id, int type) {

    }

    @Override
    public void onListEmpty() {

    }

    @Override
    public void onPlayChanged(String socialId, int playTimes) {

    }

    @Override
    public void onShareChanged(String socialId, int shareTimes) {

    }

    @Override
    public void onCancelPublish(RecordEntity recordEntity) {
        // The pending publish is cancelled by its timestamp before its row is removed.
        SocialPublishManager.cancelPublish(recordEntity.getPublishTimeStamp());
        adapter.removeRecord(recordEntity);
    }

    /**
     * 打赏数据回调
     *
     * @param rewardInfo 打赏info
     */
    @Override
    public void onRewardInfoReady(RewardInfo rewardInfo) {
        // Deducts the reward from the cached coins and saves: 100 coins with a reward of 10 leaves
        // 90.
        User user = UserManager.getUser();
        user.setCoin(user.getCoin() - rewardInfo.getRewardCnt());
        UserManager.saveUser();
        SocialPublishRequest socialPublishRequest = new SocialPublishRequest();
        socialPublishRequest.setCoin(user.getCoin());
        // Broadcasts the new balance as a type 109 ResultEvent; this fragment's own onEvent has no
        // case for 109.
        EventBus.getDefault().post(new ResultEvent(socialPublishRequest, 109));
        adapter.addReward(rewardInfo);
    }

    @Override
    public void onDataReset() {

    }

    /**
     * photo selection callback
     */
    private cn.finalteam.galleryfinal.c_2.a_2 photoSelectCallback = new cn.finalteam.galleryfinal.c_2.a_2() {
        @Override
        public void a(int reqeustCode, List<PhotoInfo> photoInfos) {
            if (photoInfos != null && photoInfos.size() != 0) {
                LogUtil.d("select " + photoInfos.size() + " photos");
                ArrayList<String> paths = new ArrayList<String>();
                for (int i = 0; i < photoInfos.size(); i++) {
                    paths.add(photoInfos.get(i).getPhotoPath());
                }
                openPublishWithImages(paths);
            } else {
                LogUtil.d("select 0 photos");
            }
        }

        @Override
        public void a(int reqeustCode, String errMsg) {
            LogUtil.d("select photo fail");
        }
    };

    /**
     * Builds a Fresco-backed picker setup and hands photoSelectCallback to it; the selected photos
     * then reach openPublishWithImages.
     */
    private void openGalleryPicker() {
        FrescoImageLoader imageLoader = new FrescoImageLoader(getContext());
        cn.finalteam.galleryfinal.b_2 functionConfig = new cn.finalteam.galleryfinal.b_2.a_2().a(9).a();
        cn.finalteam.galleryfinal.a_2 config = new cn.finalteam.galleryfinal.a_2.a_3(getContext(), imageLoader).a(functionConfig).a(true).a();
        cn.finalteam.galleryfinal.c_2.a(config);
        cn.finalteam.galleryfinal.c_2.b(1001, functionConfig, photoSelectCallback);
    }

    /**
     * Camera results and gallery picks both end here with a list of local file paths.
     */
    private void openPublishWithImages(ArrayList<String> paths) {
        Navigator.openPublish(this, paths);
    }
}

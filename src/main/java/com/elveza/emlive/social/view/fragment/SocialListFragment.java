/*
 * Shows one user's social posts, either the signed-in user's own or another user's, in a
 * pull-to-refresh RecyclerView that pages in blocks of 20. The user_id argument decides which feed
 * is shown and whether tracking runs. Refresh and load-more requests go to SocialListPresenter
 * after a 500 ms delay, and its callbacks fill the shared adapter through AdapterHelper and show
 * or hide the recommendation header. EventBus events from elsewhere update likes, comments,
 * rewards, deletions and publish states, and this fragment posts its own events for deletes,
 * shields, cancelled publishes and coin changes. The presenters, the EventBus registration and any
 * pending handler callbacks are all released in onDestroy.
 */
package com.elveza.emlive.social.view.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.base.DefaultLoadMoreView;
import com.elveza.emlive.common.anim.RecyclerItemAnimator;
import com.elveza.emlive.common.helper.AdapterHelper;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.track.EventTracker;
import com.elveza.emlive.common.widget.BottomMenuDialog;
import com.elveza.emlive.common.widget.PopupMenu;
import com.elveza.emlive.live.widget.linkmic.DrawableCenterTextView;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elveza.emlive.sdk.social.ResultEvent;
import com.elveza.emlive.sdk.social.SocialEvent;
import com.elveza.emlive.sdk.social.SocialPublishRequest;
import com.elveza.emlive.sdk.social.model.FollowUserSocialInfo;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.social.cache.PublishRecordCache;
import com.elveza.emlive.social.presenter.impl.SocialLikePresenter;
import com.elveza.emlive.social.presenter.impl.SocialListPresenter;
import com.elveza.emlive.social.presenter.impl.SocialOperatePresenter;
import com.elveza.emlive.social.publish.SocialPublishManager;
import com.elveza.emlive.social.view.SocialLikeView;
import com.elveza.emlive.social.view.SocialListView;
import com.elveza.emlive.social.view.SocialOperateView;
import com.elveza.emlive.social.view.adapter.SocialListAdapter;
import com.elveza.emlive.social.widget.SocialRecommendHeaderView;
import com.elveza.emlive.user.presenter.impl.RelationshipPresenterImpl;
import com.elveza.emlive.user.view.RelationshipView;
import com.elveza.live.ui.SimpleAnimatorListener;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the adapter, the popup menu and the reward dialog, and as the view for
 * four presenters, so every callback below ends up changing the same adapter or recommendation
 * header.
 */
public class SocialListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, PopupMenu.OperateSocialListener,
        SocialListAdapter.OnSocialActionListener, SocialListAdapter.OnPublishActionListener, SocialListView,
        RewardSocialDialogFragment.OnRewardListener, SocialLikeView, SocialOperateView, RelationshipView {

    private static final String TAG = SocialListFragment.class.getSimpleName();

    /**
     * The id is stored under "user_id", which resolveUserId reads back; null or empty opens the
     * signed-in user's own feed.
     */
    public static SocialListFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        SocialListFragment fragment = new SocialListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private SocialListAdapter adapter;
    private SocialListPresenter listPresenter;
    private SocialLikePresenter socialDataPresenter;
    private SocialOperatePresenter moderationPresenter;
    private RelationshipPresenterImpl relationshipPresenter;

    private SocialRecommendHeaderView recommendHeader;
    private DefaultLoadMoreView loadingTip;
    private PopupMenu popupMenu;
    private DrawableCenterTextView publishFailView;

    /**
     * Once resolveUserId has run, this holds the signed-in user's id whenever the argument was
     * empty or equal to it.
     */
    private String userId;
    private boolean isOtherUser; // 是否查看其他用户
    /**
     * Set only when a result for request 24 asks for a refresh; setRefreshResult passes it on to
     * the host activity's result.
     */
    private boolean needRefresh;

    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructs the
     * fragment; the EventBus handlers post through it before touching the adapter.
     */
    private Handler handler = new Handler();

    /**
     * Checked by showPublishFailTip; only the listener on the slide-back animation sets or clears
     * it.
     */
    private boolean isTipAnimating = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before onCreateView, because setupListLayout hands this presenter to the
        // recommendation header.
        relationshipPresenter = new RelationshipPresenterImpl(this, true);

        // Paired with the unregister in onDestroy, so both onEvent methods receive events for the
        // whole life of the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_list, null, false);

        // Order matters: resolveUserId must set isOtherUser before setupAdapter builds the adapter
        // with it, and initViews must create recyclerView and recommendHeader before the next two
        // steps use them.
        resolveUserId();

        initViews(view);

        setupListLayout();

        setupAdapter();

        // Runs last because it calls onRefresh, which needs refreshLayout and the list presenter
        // to exist.
        initPresenters();

        if (!isOtherUser) {
            sessionData.setSessionOrder("page.wdlkq");
        }
        return view;
    }

    /**
     * Public so the host can report needRefresh as its result under the same extra key that
     * request 24 reads; it needs the fragment to be attached, because getActivity() returns null
     * otherwise.
     */
    public void setRefreshResult() {
        Intent intent = new Intent();
        intent.putExtra("extra_is_need_refresh", needRefresh);
        getActivity().setResult(Activity.RESULT_OK, intent);

    }
    @Override
    public void onResume() {
        super.onResume();
        if (!isOtherUser) {
            MobclickAgent.a("page_wdlkq");
        }
    }

    @Override
    public void onDestroy() {
        // Each release is null-checked because only the relationship presenter is created in
        // onCreate; the others exist only if onCreateView has run.
        super.onDestroy();
        if (!isOtherUser) {
            MobclickAgent.b("page_wdlkq");
        }

        EventBus.getDefault().unregister(this);

        if (listPresenter != null) {
            listPresenter.release();
        }

        if (socialDataPresenter != null) {
            socialDataPresenter.release();
        }

        if (relationshipPresenter != null) {
            relationshipPresenter.release();
        }

        if (moderationPresenter != null) {
            moderationPresenter.release();
        }

        // Drops pending refresh, load-more, tip and EventBus runnables so none of them runs
        // against this fragment after it is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request 24 reloads the list only when it carries extra_is_need_refresh set
        // to true. A result for request 25 syncs the header's follow button for the returned
        // user_id.
        if (requestCode == 24) {
            if (data != null && data.getBooleanExtra("extra_is_need_refresh", false)) {
                needRefresh = true;
                onRefresh();
            }
        } else if (requestCode == 25) {
            if (data != null) {
                String userId = data.getStringExtra("user_id");
                boolean follow = data.getBooleanExtra("is_follow", false);
                recommendHeader.setFollowBtn(follow, userId);
            }
        }
    }

    /**
     * Assumes the arguments Bundle exists, as newInstance guarantees. Example: an argument of ""
     * or of the current user's id gives the own feed with isOtherUser false; any other id gives
     * isOtherUser true.
     */
    private void resolveUserId() {
        Bundle bundle = getArguments();
        userId = bundle.getString("user_id");

        // TextUtils.isEmpty also treats null as empty, so a missing argument falls back to the
        // current user.
        if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, UserManager.getUser().getId())) {
            userId = UserManager.getUser().getId();
            isOtherUser = false;
        } else {
            // 另一个用户
            isOtherUser = true;
        }
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.user_social_recycler);
        recyclerView.setItemAnimator(new RecyclerItemAnimator());

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.user_social_swipe);
        // The header is built in code rather than taken from the layout; setupAdapter attaches it
        // to the adapter.
        recommendHeader = new SocialRecommendHeaderView(getContext());
        publishFailView = (DrawableCenterTextView) view.findViewById(R.id.social_publish_fail);

    }

    private void setupListLayout() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        refreshLayout.setOnRefreshListener(this);

        recommendHeader.setRelationshipPresenter(relationshipPresenter);
        recommendHeader.setOnUserClickListener(new SocialRecommendHeaderView.OnUserClickListener() {
            @Override
            public void onUserClick(String userId, String nickName) {
                // Opens the tapped recommended user's home, passing -1 and the nickname.
                Navigator.openUserHome(SocialListFragment.this, userId, -1, nickName);
            }
        });
    }

    /**
     * The adapter starts with an empty list and is told whether this is another user's feed. The
     * load-end footer only navigates when its key equals the recommendation end text, which the
     * list callbacks set in recommendation mode; in that case it opens the hot tab of the live
     * home.
     */
    private void setupAdapter() {
        adapter = new SocialListAdapter(getContext(), new ArrayList<RecordEntity>(), isOtherUser);
        adapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) this);
        adapter.c(5);
        loadingTip = new DefaultLoadMoreView();
        loadingTip.setOnLoadEndClickListener(new DefaultLoadMoreView.OnLoadEndClickListener() {
            @Override
            public void onLoadEndClick(String key) {
                if (TextUtils.equals(key, getString(R.string.social_recommend_loading_end))) {
                    Navigator.openHomeTab(getActivity(), "home_live_hot", "hot");
                }
            }
        });
        adapter.a(loadingTip);
        adapter.b(recommendHeader);
        adapter.c(true);

        adapter.setOnPublishActionListener(this);
        adapter.setOnSocialActionListener(this);

        // The empty view is set up before the adapter is attached to the list, and its action
        // button is restyled right after AdapterHelper creates it.
        setupEmptyView();
        recyclerView.setAdapter(adapter);

        // Stays hidden until a recommendation response for another user's feed fills it.
        recommendHeader.setVisibility(View.GONE);
    }

    private void initPresenters() {
        moderationPresenter = new SocialOperatePresenter(this);
        listPresenter = new SocialListPresenter(this);
        socialDataPresenter = new SocialLikePresenter(this);
        onRefresh();
    }

    /**
     * Slides publishFailView down by its own height over 300 ms, then 3000 ms later slides it back
     * over another 300 ms. For a view 40 px tall, translationY goes 0 to 40, waits, then 40 to 0.
     * A view that has not been laid out yet has height 0 and so does not move. A call is skipped
     * while isTipAnimating is true.
     */
    private void showPublishFailTip() {
        if (!isTipAnimating) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(publishFailView, "translationY", new float[]{0, publishFailView.getHeight()});

            animator.setDuration(300);
            animator.start();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The height is read again when the runnable runs, so the slide back uses the
                    // view's size at that moment.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(publishFailView, "translationY",
                            new float[]{publishFailView.getHeight(), 0});
                    animator.setDuration(300);
                    animator.start();

                    animator.addListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            isTipAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isTipAnimating = false;
                        }
                    });
                }
            }, 3000);
        }
    }

    /**
     * The retry callback from AdapterHelper reruns onRefresh. The action button opens the publish
     * screen, with dp2px(10) as the unit: 10 dp top and bottom and 30 dp left and right.
     */
    private void setupEmptyView() {
        AdapterHelper.initEmptyView(adapter, getContext(), recyclerView, new AdapterHelper.ListRefreshCallback() {
            @Override
            public void OnRefresh() {
                SocialListFragment.this.onRefresh();
            }
        });

        TextView textView = (TextView) adapter.n().findViewById(R.id.tv_action);
        int paddingV = DensityUtil.dp2px(10);
        textView.setPadding(paddingV * 3, paddingV, paddingV * 3, paddingV);
        textView.setBackgroundResource(R.drawable.trans_btn_with_border_gray);
        textView.setText(getString(R.string.social_add_action));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openPublishSocial(SocialListFragment.this);
            }
        });
    }

    /**
     * EventBus calls this because of the onEvent name, on the posting thread. Only type 19 is
     * handled, and event.ext carries the publish timestamp that keys PublishRecordCache. A
     * successful request whose result is 1 marks the returned record as succeeded. Any other
     * result, or a failed request, shows the tip and marks the cached record as failed.
     */
    public void onEvent(SocialEvent event) {
        if (event.type == 19) {
            if (event.success) { // 请求成功
                RecordResponse response = (RecordResponse) event.data;
                String timeStamp = (String) event.ext;
                if (response.getResult() == 1) {
                    // Gives the returned record the same timestamp as the locally cached pending
                    // one before its state is updated.
                    response.getData().setPublishTimeStamp(timeStamp);
                    adapter.updatePublishState(response.getData(), RecordEntity.PUBLISH_SUCC);
                } else {
                    showPublishFailTip();
                    RecordEntity entity = PublishRecordCache.getRecord((String) event.ext);
                    adapter.updatePublishState(entity, RecordEntity.PUBLISH_FAILED);
                }
            } else { // 请求失败
                showPublishFailTip();
                RecordEntity entity = PublishRecordCache.getRecord((String) event.ext);
                adapter.updatePublishState(entity, RecordEntity.PUBLISH_FAILED);
            }
        }
    }

    /**
     * Every branch posts its work through the handler, so adapter changes run on the handler's
     * thread whatever thread posted the event. Types 107, 109 and 113, which this fragment posts
     * itself, and any other type not listed here are ignored.
     */
    public void onEvent(final ResultEvent event) {
        // Read for every type, including publish events that only use the record.
        final String id = event.getRequest().getSocialId();
        switch (event.getType()) {
            case 101:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Integer.parseInt throws NumberFormatException if the social id is not
                        // numeric; the same holds for the comment and count branches below.
                        adapter.updateLike(Integer.parseInt(id), true);
                    }
                });
                break;
            case 102:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.updateLike(Integer.parseInt(id), false);
                    }
                });
                break;
            case 103:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.updateComment(Integer.parseInt(id), event.getRequest().getComment());
                    }
                });
                break;
            case 104:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.updateCommentCount(Integer.parseInt(id), event.getRequest().getCommentCount());
                    }
                });
                break;
            case 105:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.updateReward(new RewardInfo(id, event.getRequest().getRewardCount()));
                    }
                });
                break;
            case 106:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Type 106 also arrives from this fragment's own postDeleteEvent, so a
                        // delete made here reaches removeSocial a second time through this path.
                        adapter.removeSocial(id);
                        // Shows the empty state once the list is null or has no items left.
                        if (adapter.d() == null || adapter.d().size() == 0) {
                            AdapterHelper.showEmpty(adapter, getString(R.string.empty_social_list), R.drawable.img_content_default, true);
                        }
                    }
                });
                break;
            // Types 108 and 110 both mark the event's record as published.
            case 108:
            case 110:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.updatePublishState(event.getRequest().getRecord(), RecordEntity.PUBLISH_SUCC);
                    }
                });
                break;
            case 111:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showPublishFailTip();
                        adapter.updatePublishState(event.getRequest().getRecord(), RecordEntity.PUBLISH_FAILED);
                    }
                });
                break;
            case 112: // 只处理自己发布的动态
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the current user's own new records are inserted; the list is then
                        // applied again through setListData with the same page size of 20.
                        if (event.getRequest().getRecord().getAnchor().getId().equals(UserManager.getUser().getId())) {
                            adapter.insertRecord(event.getRequest().getRecord(), new SocialListAdapter.OnListChangedListener() {
                                @Override
                                public void onListChanged(List<RecordEntity> list) {
                                    AdapterHelper.setListData(listPresenter.isRefresh(), list, 20, adapter,
                                            getString(R.string.empty_social_list), R.drawable.img_content_default, false, null, null, null, true, false);
                                }
                            });
                        }
                    }
                });
                break;
        }
    }

    /**
     * Shows the spinner at once and sends the request 500 ms later with a page size of 20. This
     * path runs from the initial load, a swipe, the empty-view retry and request 24.
     */
    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listPresenter.refreshSocialList(userId, 20);
            }
        }, 500);
    }

    /**
     * Asks for the next page of 20 for the same userId after the same 500 ms delay.
     */
    @Override
    public void onLoadMoreRequested() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listPresenter.loadMoreSocialList(userId, 20);
            }
        }, 500);
    }

    /**
     * Branches first on isOtherUser, then on socialInfo.isRecommend(). For another user's feed in
     * recommendation mode, the header is filled only on non-pull-up responses, and at most the
     * first 10 posts are shown. For example, 25 posts become subList(0, 10), 3 posts stay 3, and
     * null or empty becomes an empty list. Pull-up responses leave that list as it is. For the own
     * feed, a recommendation response only stops the spinner and calls adapter.e(false).
     */
    @Override
    public void onGetSocialListSucceed(FollowUserSocialInfo socialInfo, String message, boolean isPullUp) {
        refreshLayout.setRefreshing(false);
        if (isOtherUser) { // 查看其他用户
            if (!socialInfo.isRecommend()) {
                adapter.d(false);
                recommendHeader.setVisibility(View.GONE);
                loadingTip.setLoadEndText(null);
                AdapterHelper.setListData(listPresenter.isRefresh(), socialInfo.getCommunities(), 20, adapter,
                        message, R.drawable.img_content_default, false, null, null, null, true, false);
            } else {
                adapter.d(true);
                if (!isPullUp) {
                    recommendHeader.setUserList(true, socialInfo.getHotUser(),
                            socialInfo.getCommunities() != null && socialInfo.getCommunities().size() != 0);
                    loadingTip.setLoadEndText(getString(R.string.social_recommend_loading_end));

                    List<RecordEntity> entities = new ArrayList<>();
                    if (socialInfo.getCommunities() != null && socialInfo.getCommunities().size() != 0) {
                        // subList gives a view backed by the response's list, not a copy.
                        entities = socialInfo.getCommunities().subList(0, Math.min(10, socialInfo.getCommunities().size()));
                    }
                    AdapterHelper.setData(adapter, entities);
                }
            }
            adapter.e(recommendHeader.getVisibility() == View.VISIBLE ? true : false);
        } else { // 查看自己的动态
            if (!socialInfo.isRecommend()) {
                adapter.d(false);
                recommendHeader.setVisibility(View.GONE);
                loadingTip.setLoadEndText(null);
                // On a refresh, the adapter receives the new page first, and setListData then gets
                // adapter.d() instead of the raw page; later loads pass the page straight through.
                if (listPresenter.isRefresh()) {
                    adapter.a(socialInfo.getCommunities());
                    LogUtil.i(TAG, "museid" + userId + "my id = " + UserManager.getUser().getId());
                    adapter.o();
                    AdapterHelper.setListData(listPresenter.isRefresh(), adapter.d(), 20, adapter, message, R.drawable.img_content_default, false, null, null, null, true, false);
                } else {
                    AdapterHelper.setListData(listPresenter.isRefresh(), socialInfo.getCommunities(), 20, adapter, message, R.drawable.img_content_default, false, null, null, null, true, false);
                }
            }
            adapter.e(false);
        }
    }

    /**
     * Stops the spinner. When adapter.p() is true, the recommendation end text is kept; otherwise
     * the header is hidden and the end text cleared. showError is told whether the failed call was
     * a refresh.
     */
    @Override
    public void onGetSocialListFailed(String errorMsg) {
        refreshLayout.setRefreshing(false);
        if (adapter.p()) {
            loadingTip.setLoadEndText(getString(R.string.social_recommend_loading_end));
        } else {
            recommendHeader.setVisibility(View.GONE);
            loadingTip.setLoadEndText(null);
        }
        adapter.e(recommendHeader.getVisibility() == View.VISIBLE ? true : false);
        AdapterHelper.showError(adapter, listPresenter.isRefresh(), errorMsg, R.drawable.img_content_default);
    }

    /**
     * Always hides the header, so adapter.e receives false here, and the error is shown with the
     * signal drawable instead of the content one.
     */
    @Override
    public void onNetworkError() {
        refreshLayout.setRefreshing(false);
        recommendHeader.setVisibility(View.GONE);
        loadingTip.setLoadEndText(null);
        if (adapter.p()) {
            adapter.a((List<RecordEntity>) null);
        }
        adapter.e(recommendHeader.getVisibility() == View.VISIBLE ? true : false);
        AdapterHelper.showError(adapter, listPresenter.isRefresh(), getString(R.string.network_error), R.drawable.img_signal_default);
    }

    @Override
    public void onShareClick(Channel channel) {
        if (!isOtherUser) {
            EventTracker.getInstance().track("wdlkq.lbfx");
        }
        shareChannel(channel);
    }

    @Override
    public void onRewardClick(String channelId, String id) {
        if (!isOtherUser) {
            EventTracker.getInstance().track("wdlkq.lbds");
        }
        // For another user's feed, this opens the reward dialog for that record; for the own feed,
        // it opens the reward list of the channel.
        if (TextUtils.isEmpty(userId) || !userId.equals(UserManager.getUser().getId())) {
            RewardSocialDialogFragment dialogFragment = new RewardSocialDialogFragment();
            dialogFragment.setOnRewardListener(this);
            dialogFragment.setChannelId(channelId);
            dialogFragment.setRecordId(id);
            dialogFragment.show(getFragmentManager(), "social_reward_tag");
        } else {
            Navigator.openRewardList(getContext(), channelId);
        }
    }

    @Override
    public void onLikeClick(String socialId, int channelId, int location, boolean isIsFromLongVideo, int recordId) {
        if (!isOtherUser) {
            EventTracker.getInstance().track("wdlkq.lbz");
        }
        // The flag picks the call: true cancels the like using socialId, location and recordId,
        // false likes it with the channel id as well.
        if (isIsFromLongVideo) {
            socialDataPresenter.cancelLike(socialId, location, recordId);
        } else {
            socialDataPresenter.like(socialId, channelId, location, recordId);
        }
    }

    @Override
    public void onCommentClick(String userId, int channelId, String location, RecordEntity entity) {
        if (!isOtherUser) {
            EventTracker.getInstance().track("lkq.lbpl");
        }
        Navigator.openSocialDetail(getContext(), userId, channelId, true, entity);
    }

    /**
     * A null channel shows a toast and returns before anything is built; otherwise the scene takes
     * its title, intro, avatar and link from the channel and its anchor.
     */
    private void shareChannel(Channel channel) {
        if (channel == null) {
            ToastUtil.show("\u5206\u4eab\u5931\u8d25");
            return;
        }

        SocialShareScene scene = new SocialShareScene(8,
                AppContextHolder.getContext().getString(R.string.app_name),
                channel.getShareTitle(),
                channel.getShareIntro(),
                channel.getAnchor().getAvatarUrl(),
                channel.getShareUrl());

        scene.setMergeTitleDesc(true);

        com.vellebex.android.socialsdk.a_2.a(getActivity(), scene, null, channel.getSharedDescribe());
    }

    /**
     * Each call replaces popupMenu, so the dismiss calls in the delete, shield and report handlers
     * close the most recently shown menu. The menu is offset 96 dp to the left.
     */
    private void showPopupMenu(View view, RecordEntity entity) {
        popupMenu = new PopupMenu(getActivity(), view, entity);
        popupMenu.setOnItemClickListener(this);
        popupMenu.showLocation(DensityUtil.dp2px(-96), DensityUtil.dp2px(0));
    }

    @Override
    public void onLikeSucceed(String message, int channelId) {
        // The adapter row is found by the integer channel id that the presenter returns.
        adapter.updateLike(channelId, true);
        ToastUtil.show(message);
    }

    @Override
    public void onGetUserInfoFailed(String errorMessage) {

    }

    @Override
    public void onLikeFailed(String message, int channelId) {
        ToastUtil.show(message);
    }

    @Override
    public void onLikeNetworkError() {

    }

    @Override
    public void onCancelLikeSucceed(String message, int channelId) {
        adapter.updateLike(channelId, false);
        ToastUtil.show(message);
    }

    @Override
    public void onFollowError(String errorMessage) {

    }

    @Override
    public void onCancelLikeFailed(String message, int channelId) {
        ToastUtil.show(message);
    }

    @Override
    public void onUnfollowError(String errorMessage) {

    }

    @Override
    public void onCancelLikeNetworkError() {

    }

    @Override
    public void onGetUserInfo(User user, String errorMessage) {

    }

    @Override
    public void onMoreClick(View view, RecordEntity entity) {
        showPopupMenu(view, entity);
    }

    /**
     * The row is marked as publishing before the request goes out. Type 3 records go through
     * SocialPublishManager; all others send their text, location, video file id and original
     * timestamp again, and that timestamp is the key the type 19 handler uses to find the cached
     * record.
     */
    @Override
    public void onRepublishClick(RecordEntity entity) {
        adapter.updatePublishState(entity, RecordEntity.PUBLISHING);
        if (entity.getType() == 3) {
            SocialPublishManager.getInstance().publish(entity);
        } else {
            DirectMessageManager.getSocialService().publishSocial(entity.getTaskId(), entity.getSocialText(),
                    entity.getLocation(), entity.getSocialVideoFileId(), entity.getPublishTimeStamp());
        }
    }

    /**
     * Broadcasts deletion type 106 before removing the row here. The empty state appears once the
     * list is null or has no items left.
     */
    @Override
    public void onDeleteSucceed(String message, String socialId) {
        postDeleteEvent(socialId);
        adapter.removeSocial(socialId);
        if (adapter.d() == null || adapter.d().size() <= 0) {
            AdapterHelper.showEmpty(adapter, AppContextHolder.getContext().getString(R.string.empty_social_list), R.drawable.img_content_default, true);
        }
        ToastUtil.show(message);
    }

    @Override
    public void onShieldSucceed(String message, String socialId) {
        // Only notifies other subscribers with type 107; this fragment's own list is not changed
        // here.
        postShieldEvent(socialId);
        ToastUtil.show(message);
    }

    @Override
    public void onOperateFailed(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onDelSocialClick(final String socialId) {
        moderationPresenter.deleteSocial(socialId);
        popupMenu.dismiss();
    }

    @Override
    public void onShieldClick(final String socialId) {
        moderationPresenter.shieldSocial(socialId);
        popupMenu.dismiss();
    }

    @Override
    public void onReportClick(final String channelId, final String socialId) {
        showReportDialog(channelId, socialId);
        popupMenu.dismiss();
    }

    /**
     * Cancels the pending upload by its timestamp, removes the row and broadcasts type 113 with
     * the record; this fragment's own ResultEvent handler ignores 113.
     */
    @Override
    public void onCancelPublish(RecordEntity entity) {
        SocialPublishManager.cancelPublish(entity.getPublishTimeStamp());
        adapter.removeRecord(entity);
        SocialPublishRequest socialPublishRequest = new SocialPublishRequest();
        socialPublishRequest.setRecord(entity);
        EventBus.getDefault().post(new ResultEvent(socialPublishRequest, 113));
    }

    /**
     * report_types and report_ids are parallel arrays, so dialog.getId turns the tapped position
     * into the id sent with the report, then the dialog closes.
     */
    private void showReportDialog(final String channelId, final String socialId) {
        final BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setItems(R.array.report_types);
        dialog.setItemsIds(R.array.report_ids);
        dialog.setTitle(getString(R.string.report_choose_type));
        dialog.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                moderationPresenter.reportSocial(channelId, socialId,
                        dialog.getId(position));
                dialog.dismiss();
            }
        });
        dialog.show(getFragmentManager(), "report_menu_dialog");
    }

    @Override
    public void onRewardInfoReady(RewardInfo rewardInfo) {
        // The coins are deducted locally before the reward count on the row is updated.
        deductCoins(rewardInfo.getRewardCnt());
        adapter.updateReward(rewardInfo);
    }

    /**
     * Changes the cached user and saves it, then broadcasts the new balance as type 109. Example:
     * 100 coins and a reward of 30 leaves 70 saved and posted.
     */
    private void deductCoins(int rewardCnt) {
        User user = UserManager.getUser();
        user.setCoin(user.getCoin() - rewardCnt);
        UserManager.saveUser();
        SocialPublishRequest request = new SocialPublishRequest();
        request.setCoin(user.getCoin());
        EventBus.getDefault().post(new ResultEvent(request, 109));
    }

    /**
     * Tells other subscribers that a post was deleted; this fragment's own handler also receives
     * it.
     */
    private void postDeleteEvent(String id) {
        SocialPublishRequest request = new SocialPublishRequest();
        request.setDeleteId(id);
        EventBus.getDefault().post(new ResultEvent(request, 106));
    }

    private void postShieldEvent(String id) {
        SocialPublishRequest request = new SocialPublishRequest();
        request.setShieldId(id);
        EventBus.getDefault().post(new ResultEvent(request, 107));
    }

    @Override
    public void onFollowSucceed(String userId, int followStatus) {
        // Follow and unfollow results only update the recommendation header's button for that
        // user.
        recommendHeader.setFollowBtn(true, userId);
    }

    @Override
    public void onFollowFailed(String errorMsg, int followStatus) {
    }

    @Override
    public void onUnfollowSucceed(String nickName, String userId, int interStatus) {
        recommendHeader.setFollowBtn(false, userId);
    }

    @Override
    public void onUnfollowFailed(String errorMsg, int interStatus) {
    }

    @Override
    public void onFollowNetworkError(int followStatus) { }

    @Override
    public void onUnfollowNetworkError(int interStatus) { }
}

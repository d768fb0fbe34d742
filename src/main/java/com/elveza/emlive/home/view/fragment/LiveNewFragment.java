package com.elveza.emlive.home.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.tracking.EventTracker;
import com.elveza.emlive.common.utils.StatusBarUtil;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.home.event.FeedTabEvent;
import com.elveza.emlive.home.presenter.impl.FeedPresenter;
import com.elveza.emlive.home.presenter.impl.LiveListPresenter2;
import com.elveza.emlive.home.presenter.impl.RecordPresenter2;
import com.elveza.emlive.home.view.adapter.FinishRecommendAdapter;
import com.elveza.emlive.home.view.HotLoadView;
import com.elveza.emlive.home.view.LiveListView2;
import com.elveza.emlive.home.view.TopicView;
import com.elveza.emlive.privatemsg.presenter.MessagePresenter;
import com.elveza.emlive.privatemsg.presenter.impl.MessagePresenterImpl;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Discovery list screen: a grid of records under a header holding up to five topics and three
 * nearby avatars. The empty or error view is shown when no records are available.
 */
public class LiveNewFragment extends BaseLiveListFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, LiveListView2, HotLoadView, TopicView {

    private String userId;
    private ImageView emptyImage;
    private TextView emptyText;
    private SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    private ImageView leftMenu;
    protected FinishRecommendAdapter adapter;
    private MessagePresenter unreadManager;

    private LiveListPresenter2 liveListPresenter;
    private RecordPresenter2 recordPresenter;

    private TextView topic1, topic2, topic3, topic4, topic5, topicMore;
    private List<TopicEntity> topics;

    private FeedPresenter nearPersonPresenter;
    private View nearPersonList;
    private AvatarLevelViewFresco rank1, rank2, rank3;

    private View statusBar;
    private View topicHeader;
    private View topicBlock;
    private View layout2, layout3, line1, line2;

    /**
     * Used both as the adapter's page size and as the count passed to loadRecords, so both stay in
     * step.
     */
    private final int pageSize = 5;
    private boolean hasTopics = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no account, userId stays null. Every click is then ignored and the live list is not
        // refreshed on swipe.
        Account user = AccountManager.getAccount();
        if (user != null) {
            userId = user.getUid();
        }

        liveListPresenter = new LiveListPresenter2(this);
        recordPresenter = new RecordPresenter2(this, RecordPresenter2.TYPE_NEW);
        nearPersonPresenter = new FeedPresenter(this);

        // Needed for onEventMainThread and onEvent to be called; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        unreadManager = new MessagePresenterImpl();

        sessionData.setSessionOrder("page.fx");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_new, null, false);
        // Order matters: bindViews sets refreshLayout and recyclerView, which setupRecyclerView
        // and onBecomeVisible both use.
        bindViews(view);
        setupRecyclerView();
        onBecomeVisible();
        return view;
    }

    private void onBecomeVisible() {
        // A new, empty adapter is built each time the view is created, so records from an earlier
        // view are not kept.
        adapter = new FinishRecommendAdapter(getActivity(), R.layout.live_video_new, new ArrayList<>(), pageSize);
        // The header is added before the empty view is set, and both are set before the adapter is
        // attached.
        addTopicHeader();
        setupEmptyView();
        recyclerView.setAdapter(adapter);
    }

    private void addTopicHeader() {
        findHeaderViews();

        ((TextView) nearPersonList.findViewById(R.id.title_name)).setText(R.string.near);
        nearPersonList.setOnClickListener(this);

        resetTopicBlock();

        // The header starts hidden; showHeaderView or hideEmpty makes it visible once records or
        // topics arrive.
        topicHeader.setVisibility(View.GONE);
        adapter.addHeaderView(topicHeader);
        adapter.setHeaderAndEmpty(true);
        recyclerView.setAdapter(adapter);
    }

    private void findHeaderViews() {
        topicHeader = LayoutInflater.from(getActivity()).inflate(R.layout.partial_discover_topic_header,
                (ViewGroup) recyclerView.getParent(),
                false);
        topicBlock = topicHeader.findViewById(R.id.hide_or_show_block);
        topic1 = (TextView) topicHeader.findViewById(R.id.topic_1);
        topic2 = (TextView) topicHeader.findViewById(R.id.topic_2);
        topic3 = (TextView) topicHeader.findViewById(R.id.topic_3);
        topic4 = (TextView) topicHeader.findViewById(R.id.topic_4);
        topic5 = (TextView) topicHeader.findViewById(R.id.topic_5);
        topicMore = (TextView) topicHeader.findViewById(R.id.topic_more);
        line1 = topicHeader.findViewById(R.id.line1);
        line2 = topicHeader.findViewById(R.id.line2);
        layout2 = topicHeader.findViewById(R.id.layout_2);
        layout3 = topicHeader.findViewById(R.id.layout_3);

        nearPersonList = topicHeader.findViewById(R.id.near_person_list);
        rank1 = (AvatarLevelViewFresco) nearPersonList.findViewById(R.id.rank_1);
        rank2 = (AvatarLevelViewFresco) nearPersonList.findViewById(R.id.rank_2);
        rank3 = (AvatarLevelViewFresco) nearPersonList.findViewById(R.id.rank_3);
    }

    /**
     * Puts back the rows and click listeners that showTopics may have changed for a short topic
     * list. The block is hidden only if the previous list was null or empty, and the list is then
     * replaced by a new empty one.
     */
    private void resetTopicBlock() {
        layout2.setVisibility(View.VISIBLE);
        layout3.setVisibility(View.VISIBLE);
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);

        bindTopicClicks();
        if (topics == null || topics.size() == 0) {
            hideTopicBlock();
        }
        topics = new ArrayList<>();
    }

    private void showHeaderView() {
        // Headers are cleared first so the same header is never added twice.
        adapter.removeAllHeaderViews();
        adapter.addHeaderView(topicHeader);
        topicHeader.setVisibility(View.VISIBLE);
        adapter.setHeaderAndEmpty(true);
        // The empty view is white while the header is shown and home_back while it is hidden.
        adapter.getEmptyView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_white));
    }

    private void hideHeaderView() {
        LogUtil.i("@Jiao hideHeaderView");
        adapter.removeAllHeaderViews();
        topicHeader.setVisibility(View.GONE);
        adapter.setHeaderAndEmpty(false);
        adapter.getEmptyView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_back));
    }

    private void bindTopicClicks() {
        topic1.setOnClickListener(this);
        topic2.setOnClickListener(this);
        topic3.setOnClickListener(this);
        topic4.setOnClickListener(this);
        topic5.setOnClickListener(this);
        topicMore.setOnClickListener(this);
    }

    private void setupRecyclerView() {
        if (statusBar != null) {
            StatusBarUtil.adjustStatusBar(getActivity(), statusBar);
        }
        onDataRefresh();

        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int headerCount = adapter.getHeaderLayoutCount();
                if (position < headerCount || position >= headerCount + adapter.getData().size()) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    private void bindViews(View root) {
        statusBar = root.findViewById(R.id.status_bar);
        contentView = root.findViewById(R.id.layout_title);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.live_new_swipe_refresh_layout);
        recyclerView = (RecyclerView) root.findViewById(R.id.live_new_list);
        leftMenu = (ImageView) root.findViewById(R.id.iv_left_menu);
        leftMenu.setOnClickListener(this);
        root.findViewById(R.id.iv_right_menu).setOnClickListener(this);
    }

    private void showFooterEnd() {
        // Footers are cleared first so only one footer, end or padding, is attached at a time.
        adapter.removeAllFooterViews();
        View end = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_end, recyclerView, false);
        adapter.addFooterView(end);
    }

    private void showRecyclePadding() {
        adapter.removeAllFooterViews();
        View padding = LayoutInflater.from(getActivity()).inflate(R.layout.item_recycle_padding, recyclerView, false);
        padding.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_white));
        adapter.addFooterView(padding);
    }

    @Override
    public void onResume() {
        super.onResume();
        unreadManager.refreshUnreadCount();
        // Paired with onPageEnd in onPause under the same page name, so each visible period is
        // counted once.
        MobclickAgent.onPageStart("page_fx");
    }

    private void setMessageBadge(boolean show) {
        if (show) {
            leftMenu.setImageResource(R.drawable.btn_home_message_badge);
        } else {
            leftMenu.setImageResource(R.drawable.btn_home_message_normal);
        }
    }

    /**
     * Type 12 must carry a Boolean in data, or the cast and unboxing throw. Type 100 only asks for
     * a new unread count.
     */
    public void onEventMainThread(DirectMessageEvent event) {
        switch (event.type) {
            case 12: // 消息小红点
                boolean hasUnread = (Boolean) event.data;
                setMessageBadge(hasUnread);
                break;
            case 100:
                unreadManager.refreshUnreadCount();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_fx");
    }

    private void setupEmptyView() {
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
        adapter.getEmptyView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_white));
        emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
    }

    @Override
    public void onDestroy() {
        // Presenters are released and the bus is unregistered here, so no callback or event
        // reaches this fragment after it is destroyed.
        super.onDestroy();
        liveListPresenter.destroy();
        recordPresenter.destroy();
        if (nearPersonPresenter != null) {
            nearPersonPresenter.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Every click handled here, including menus and topics, does nothing while no user id is
        // known.
        if (userId == null) {
            return;
        }
        final int viewId = v.getId();
        switch (viewId) {
            case R.id.refresh_tip:
                liveListPresenter.refreshForUser(userId);
                break;
            case R.id.emptyview:
                refreshLayout.setRefreshing(true);
                liveListPresenter.refresh();
                break;
            default:
                break;
        }
        // These checks run after the switch on their own, so a menu click still reaches them.
        if(viewId == R.id.iv_left_menu){
            Navigator.openMessages(getContext());
            EventTracker.getInstance().track("sy.xx");
        }else if(viewId == R.id.iv_right_menu){
            Navigator.openSearch(getContext());
            EventTracker.getInstance().track("sy.ss");
        }
        if(viewId == R.id.near_person_list){
            Navigator.openNearby(getActivity());
            EventTracker.getInstance().track("fx.fj");
        }

        // topic_N opens entry N-1, only while the list holds at least N entries.
        if (topics != null) {
            if (viewId == R.id.topic_1 && topics.size() >= 1) {
                Navigator.openTopic(getContext(), 1, topics.get(0));
                EventTracker.getInstance().track("ht.ht1");
            } else if (viewId == R.id.topic_2 && topics.size() >= 2) {
                Navigator.openTopic(getContext(), 1, topics.get(1));
                EventTracker.getInstance().track("ht.ht2");
            } else if (viewId == R.id.topic_3 && topics.size() >= 3) {
                Navigator.openTopic(getContext(), 1, topics.get(2));
                EventTracker.getInstance().track("ht.ht3");
            } else if (viewId == R.id.topic_4 && topics.size() >= 4) {
                Navigator.openTopic(getContext(), 1, topics.get(3));
                EventTracker.getInstance().track("ht.ht4");
            } else if (viewId == R.id.topic_5 && topics.size() >= 5) {
                Navigator.openTopic(getContext(), 1, topics.get(4));
                EventTracker.getInstance().track("ht.ht5");
            } else if (viewId == R.id.topic_more) {
                Navigator.openTopicList(getContext());
                EventTracker.getInstance().track("ht.gdht");
            }
        }
    }

    @Override
    public void onRefresh() {
        // Each load starts only if its presenter is not already loading. The spinner and the load
        // are posted to run 50 ms later on this thread's looper.
        if (this.recordPresenter != null && !this.recordPresenter.isLoading()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    recordPresenter.loadRecords(pageSize);
                }
            }, 50);

        }
        if (!liveListPresenter.isLoading() && userId != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    liveListPresenter.refresh();
                }
            }, 50);
        }
        if (nearPersonPresenter != null) {
            // the nearby list is only reloaded when a cached location with two parts exists
            String cache = PreferenceUtil.getString
                    ("location_cache", null);
            if (TextUtils.isEmpty(cache)) {
                return;
            } else {
                // The cache must split into exactly two non-empty parts. "a;b" gives 2 parts and
                // loads. "a;" gives 1 part, because split drops trailing empty strings, so nothing
                // loads.
                String[] strings = cache.split(";");
                if (strings.length == 2 && !TextUtils.isEmpty(strings[0]) && !TextUtils.isEmpty(strings[1])) {
                    nearPersonPresenter.loadNearby();
                }
            }
        }
    }

    @Override
    public void onRecordsLoaded(List<RecordEntity> records, boolean hasMoreData) {
        LogUtil.i("@Jiao new refersh success");
        refreshLayout.setRefreshing(false);
        if (hasMoreData) {
            if (records != null && records.size() > 0) {
                hideEmpty();
                adapter.setNewData(records);
                // More than 12 records gets the end footer, so 13 shows it and 12 gets the padding
                // footer instead.
                if (records.size() > 12) {
                    showFooterEnd();
                } else {
                    showRecyclePadding();
                }
            }
        } else {
            markRefreshed();
            if (records != null && records.size() > 0) {
                hideEmpty();
                adapter.setNewData(records);
                if (records.size() > 12) {
                    showFooterEnd();
                } else {
                    showRecyclePadding();
                }
            } else {
                showEmpty();
            }
        }
    }

    @Override
    public void onLoadFailed(String msg) {
        if (isVisibleToUser()) {
            ToastUtil.show(msg);
        }
        refreshLayout.setRefreshing(false);
        if (adapter.getData().size() == 0) {
            showError();
        }
    }

    @Override
    public void onLoadFailedDefault() {
        if (isVisibleToUser()) {
            ToastUtil.showDefault();
        }
        refreshLayout.setRefreshing(false);
        if (adapter.getData().size() == 0) {
            showError();
        }
    }

    /**
     * The header stays only when topics have loaded; otherwise it is removed so the empty view
     * stands alone.
     */
    private void showEmpty() {
        LogUtil.i("@Jiao showEmpty");
        emptyText.setText(R.string.no_live_hint);
        emptyImage.setImageResource(R.drawable.img_video_default);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        if (!hasTopics) {
            hideHeaderView();
        } else {
            showHeaderView();
        }
    }

    /**
     * Same header rule as showEmpty, but with the network error text and image.
     */
    private void showError() {
        LogUtil.i("@Jiao showErr");
        emptyText.setText(R.string.network_error);
        emptyImage.setImageResource(R.drawable.img_signal_default);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        if (!hasTopics) {
            hideHeaderView();
        } else {
            showHeaderView();
        }
    }

    private void hideEmpty() {
        LogUtil.i("@Jiao hideEmpty");
        if (hasTopics) {
            showHeaderView();
            showTopicBlock();
        }

        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        topicHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTopicsLoaded(List<TopicEntity> entities, String msg, boolean isSucc) {
        refreshLayout.setRefreshing(false);
        hasTopics = entities != null && !entities.isEmpty();
        LogUtil.i("@Jiao getnew List?");
        resetTopicBlock();
        if (!hasTopics) {
            hideTopicBlock();
            return;
        }
        showTopics(entities);
        showTopicBlock();
    }

    @Override
    public void onTopicsFailed(String error) {
        hasTopics = false;
    }

    private void hideTopicBlock() {
        topicBlock.setVisibility(View.GONE);
    }

    private void showTopicBlock() {
        topicBlock.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTopicsReset() {
        hasTopics = false;
    }

    @Override
    public void onNearPersonsLoaded(List<NearPersonEntity> list, String msg, boolean isSucc) {

    }

    @Override
    public void onNearPersonsFailed(String error) {

    }

    @Override
    public void init() {

    }

    @Override
    public void onNearRecordsLoaded(List<RecordEntity> records, String msg, boolean ret, boolean isApp) {
        if (isApp && records != null) {
            if (records.size() > 3) {
                records = records.subList(0, 3);
            }
            // falls through so every available avatar slot is filled
            switch (records.size()) {
                case 3:
                    bindAvatar(rank3, records.get(2));
                case 2:
                    bindAvatar(rank2, records.get(1));
                case 1:
                    bindAvatar(rank1, records.get(0));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNearRecordsFailed(String msg) {

    }

    @Override
    public void scheduleRefresh() {

    }

    @Override
    public void cancelScheduledRefresh() {

    }

    @Override
    public void isCurrentTab() {

    }

    /**
     * Fills up to five topic slots in order and ignores entries past the fifth. With 2 or fewer
     * topics, topic2 becomes a "more" link and rows 2 and 3 are hidden. With 3 or 4, topic4
     * becomes the link and row 3 is hidden. For example, 3 topics show names in slots 1–3 and the
     * link in slot 4.
     */
    public void showTopics(List<TopicEntity> topics) {
        this.topics = topics;
        for (int i = 0; i < this.topics.size(); i++) {
            switch (i) {
                case 0:
                    topic1.setText(this.topics.get(i).getName());
                    break;
                case 1:
                    topic2.setText(this.topics.get(i).getName());
                    break;
                case 2:
                    topic3.setText(this.topics.get(i).getName());
                    break;
                case 3:
                    topic4.setText(this.topics.get(i).getName());
                    break;
                case 4:
                    topic5.setText(this.topics.get(i).getName());
                    break;
                default:
                    break;
            }
        }
        if (this.topics.size() <= 2) {
            topic2.setText(getString(R.string.more_hot_topic));
            topic2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.disclosure_arrow_grey, 0);
            // This listener replaces the fragment-wide one, so a click here opens the topic list,
            // not topic index 1. resetTopicBlock restores the original listener.
            topic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openTopicList(getContext());
                }
            });
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else if (this.topics.size() <= 4) {
            topic4.setText(getString(R.string.more_hot_topic));
            topic4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.disclosure_arrow_grey, 0);
            topic4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openTopicList(getContext());
                }
            });
            layout3.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        topicHeader.invalidate();
    }

    private void bindAvatar(AvatarLevelViewFresco view, RecordEntity record) {
        // The record's anchor must be non-null, since both calls dereference it.
        view.setAvatarUrl(record.getAnchor().getAvatarUrl());
        view.setIdentify(record.getAnchor().getIdentify());
        view.setVisibility(View.VISIBLE);
    }

    public void onEvent(FeedTabEvent event) {
        // Type 2 cancels the pending nearby request; other types are ignored.
        switch (event.getType()) {
            case 2:
                nearPersonPresenter.cancel();
                break;
            default:
                break;
        }
    }
}

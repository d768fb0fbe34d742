/*
 * Shows a live-stream discovery feed: a three-column grid of records from LiveListPresenter,
 * topped by a header that holds up to five topic links and a row of up to three nearby avatars. A
 * pull to refresh, or fetchData, asks the topic presenter for topics and the list presenter for
 * records. It also asks the hot-topic presenter to refresh when a cached location exists. The
 * presenters report back through the view callbacks implemented here. The showHeader flag is set
 * when topics load and cleared when they fail or pauseRefresh runs; the empty and error states
 * read it to decide whether the header stays in the adapter. onDestroy releases the presenters and
 * the EventBus registration that onCreate set up.
 */
package com.elveza.emlive.view.fragment;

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
import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.presenter.impl.HotTopicPresenter;
import com.elveza.emlive.presenter.impl.LiveListPresenter;
import com.elveza.emlive.presenter.impl.TopicPresenter2;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.near.model.NearChannelEntity;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.emlive.view.adapter.LiveListAdapter;
import com.elveza.emlive.view.contract.TopicView2;
import com.elveza.emlive.view.contract.NearPersonView;
import com.elveza.emlive.view.contract.BannerView;
import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.navigation.IntentRouter;
import com.elveza.emlive.event.LocationEvent;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LiveNewFragment extends BaseLiveListFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, TopicView2, NearPersonView,BannerView {

    /**
     * Passed to the adapter, and also the number of topics requested in onRefresh, which matches
     * the five topic slots setTopics can fill.
     */
    private final int pageSize = 5;//一页5个
    /**
     * Column count of the GridLayoutManager built in setupRefresh.
     */
    private final int columnCount = 3;// 每行3个
    private LiveListPresenter liveListPresenter;
    private SwipeRefreshLayout swipeRefresh;
    protected RecyclerView recyclerView;
    protected LiveListAdapter adapter;
    private TextView emptyText;
    private ImageView emptyImage;
    /**
     * Stays null when no account is signed in; then onClick ignores every click and onRefresh
     * skips the live list refresh.
     */
    private String uid;
    private ImageView leftMenu, rightMenu;
    private View footerEnd;
    private View paddingView;

    private TopicPresenter2 topicPresenter;
    private HotTopicPresenter hotTopicPresenter;
    /**
     * Null until resetTopicViews first runs, then an empty list until setTopics stores the
     * presenter's list; onClick reads it to pick the topic behind each slot.
     */
    private List<TopicEntity> topics;
    private View topicHeader;
    private View topicBlock;
    private TextView topic1, topic2,topic3,topic4,topic5,topicMore;
    private View line1, line2;
    private View layout2, layout3;
    private boolean showHeader = false;//判断是否显示banner和topic部分

    private View nearPersonList;
    private AvatarLevelViewFresco rank1, rank2, rank3;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account account = AccountManager.getAccount();
        if (account != null)
            uid = account.getUid();
        // The presenters are built before any view exists and hold this fragment as their view;
        // onDestroy releases them.
        liveListPresenter = new LiveListPresenter(this);
        topicPresenter = new TopicPresenter2(this,TopicPresenter2.TYPE_DEFAULT);
        hotTopicPresenter = new HotTopicPresenter(this, getActivity());
        // Lets onEventMainThread and onEvent receive DirectMessageEvent and LocationEvent posts;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        sessionData.setSessionOrder("page.fx");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_live_new, null, false);
        // bindViews must come first, because setupRefresh configures recyclerView and
        // swipeRefresh, and setupAdapter inflates the header and empty view against recyclerView's
        // parent.
        bindViews(rootView);
        setupRefresh();
        setupAdapter();
        return rootView;
    }

    private void setupAdapter() {
        // The adapter starts with an empty record list, and records are added only in
        // onLiveListSuccess.
        adapter = new LiveListAdapter(getActivity(), R.layout.live_video_new, new ArrayList<RecordEntity>(),pageSize);
        // The header and empty view are given to the adapter before the adapter is set on the
        // RecyclerView.
        setupHeader();
        setupEmptyView();

        recyclerView.setAdapter(adapter);
    }


    private void setupHeader() {
        findHeaderViews();

        TextView title = ((TextView) nearPersonList.findViewById(R.id.title_name));
        title.setText(R.string.near);
        nearPersonList.setOnClickListener(this);
        // On this first call topics is still null, so resetTopicViews hides the topic block and
        // leaves topics as an empty list.
        resetTopicViews();
        // The header starts hidden and becomes visible through showHeaderView or hideEmpty once
        // topics or records arrive.
        topicHeader.setVisibility(View.GONE);
        adapter.setHeaderView(topicHeader);
        adapter.setShowHeader(true);
        recyclerView.setAdapter(adapter);
    }

    private void findHeaderViews() {
        // Inflated with recyclerView's parent for layout parameters but not attached, since the
        // adapter places it as its header row.
        topicHeader = LayoutInflater.from(getActivity()).inflate(R.layout.partial_discover_topic_header, (ViewGroup) recyclerView.getParent(), false);
        topicBlock = topicHeader.findViewById(R.id.hide_or_show_block);
        topic1 = (TextView) topicHeader.findViewById(R.id.topic_1);
        topic2 = (TextView) topicHeader.findViewById(R.id.topic_2);
        topic3 = (TextView) topicHeader.findViewById(R.id.topic_3);
        topic4 = (TextView) topicHeader.findViewById(R.id.topic_4);
        topic5 = (TextView) topicHeader.findViewById(R.id.topic_5);
        topicMore=(TextView)topicHeader.findViewById(R.id.topic_more);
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
     * Restores the full three-row layout and makes the fragment the click listener on every topic
     * slot again, undoing whatever an earlier setTopics call hid or re-pointed. The empty check
     * reads the list from before this call, and topics is then replaced by an empty list, so
     * onClick opens nothing until setTopics stores new entries.
     */
    private void resetTopicViews() {
        layout2.setVisibility(View.VISIBLE);
        layout3.setVisibility(View.VISIBLE);
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);
        setTopicClickListeners();

        if (topics == null || topics.size() == 0) {
            hideTopicBlock();
        }
        topics = new ArrayList<TopicEntity>();
    }

    /**
     * Puts the header back into the adapter and gives the empty view the white background used
     * when it sits under the header.
     */
    private void showHeaderView() {
        topicHeader.setVisibility(View.VISIBLE);
        adapter.setHeaderView(topicHeader);
        adapter.setShowHeader(true);
        adapter.getEmptyView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_white));
    }

    /**
     * Takes the header out of both the RecyclerView and the adapter and switches the empty view to
     * the other background color.
     */
    private void hideHeaderView() {
        LogUtil.i("@Rowan hideHeaderView");
        recyclerView.removeView(topicHeader);
        adapter.setHeaderView((View) null);
        topicHeader.setVisibility(View.GONE);
        adapter.setShowHeader(false);
        adapter.getEmptyView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_back));
    }

    private void setTopicClickListeners() {
        topic1.setOnClickListener(this);
        topic2.setOnClickListener(this);
        topic3.setOnClickListener(this);
        topic4.setOnClickListener(this);
        topic5.setOnClickListener(this);
        topicMore.setOnClickListener(this);
    }

    /**
     * Fills the slots in order and ignores entries past the fifth; the list must not be null. A
     * short list turns one slot into a link to the topic list and collapses the unused rows. For
     * example, three topics fill topic1 to topic3, topic4 becomes the link and the third row and
     * its divider are hidden. Two topics leave only the first row, with topic2 overwritten by the
     * more-topics text.
     */
    public void setTopics(List<TopicEntity> topics) {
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
            }
        }
        if (this.topics.size() <= 2) {
            topic2.setText(getString(R.string.more_hot_topic));
            topic2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.disclosure_arrow_grey, 0);
            // This listener replaces the fragment on topic2, so onClick no longer sees topic_2
            // clicks until resetTopicViews sets the fragment back.
            topic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentRouter.openTopicList(getContext());
                }
            });
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else if (this.topics.size() <= 4) {
            topic4.setText(getString(R.string.more_hot_topic));
            topic4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.disclosure_arrow_grey, 0);
            // Likewise takes topic4 away from onClick until the next resetTopicViews.
            topic4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentRouter.openTopicList(getContext());
                }
            });
            layout3.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        topicHeader.invalidate();
    }

    private void setupRefresh() {
        markRefreshTime();
        swipeRefresh.setColorSchemeResources(R.color.haitun_blue);
        swipeRefresh.setOnRefreshListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    private void bindViews(View rootView) {
        titleLayout = rootView.findViewById(R.id.layout_title);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.live_new_swipe_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.live_new_list);
        leftMenu = (ImageView) rootView.findViewById(R.id.iv_left_menu);
        leftMenu.setOnClickListener(this);
        rightMenu = (ImageView) rootView.findViewById(R.id.iv_right_menu);
        rightMenu.setOnClickListener(this);
    }

    /**
     * Each footer helper inflates a new view on every call and passes it to setFooterView.
     */
    private void addFooterEnd() {
        footerEnd = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_end, recyclerView, false);
        adapter.setFooterView(footerEnd);
    }

    private void addPaddingView() {
        paddingView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recycle_padding, recyclerView, false);
        paddingView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_white));
        adapter.setFooterView(paddingView);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateMessageIcon();
        MobclickAgent.a("page_fx");
    }

    /**
     * Chooses the badge icon when DirectMessageManager reports unread messages; it runs on resume
     * and on each type 100 DirectMessageEvent.
     */
    private void updateMessageIcon() {
        if (DirectMessageManager.getInstance().hasUnread())
            leftMenu.setImageResource(R.drawable.btn_me_message_badge);
        else
            leftMenu.setImageResource(R.drawable.btn_home_message_normal);
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread, so the icon can be changed
     * directly here; any type other than 100 is ignored.
     */
    public void onEventMainThread(DirectMessageEvent event) {
        switch (event.type) {
            case 100:
                updateMessageIcon();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.b("page_fx");
    }

    private void setupEmptyView() {
        // The empty view is inflated against recyclerView's parent and kept by the adapter; its
        // text and image are reused by showEmpty, showError and hideEmpty.
        adapter.setEmptyView(true, LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
        adapter.getEmptyView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_white));
        emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
    }

    @Override
    public void onDestroy() {
        // Releases what onCreate set up, including the EventBus registration, so no events reach
        // the fragment after it is destroyed.
        super.onDestroy();
        liveListPresenter.destroy();
        topicPresenter.destroy();
        if (hotTopicPresenter != null)
            hotTopicPresenter.cancel();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Every action below, including the menu buttons, the nearby row and the topic slots,
        // needs a signed-in uid; when uid is null every click does nothing.
        if (uid != null) {
            switch (v.getId()) {
                case R.id.refresh_tip:
                    liveListPresenter.fetchLatest(uid);
                    break;
                case R.id.emptyview:
                    swipeRefresh.setRefreshing(true);
                    liveListPresenter.refresh(uid);
                    break;
            }

            if (v.getId() == R.id.iv_left_menu) {
                IntentRouter.openMessageCenter(getContext());
                EventTracker.getInstance().track("sy.xx");
            } else if (v.getId() == R.id.iv_right_menu) {
                IntentRouter.openRightMenu(getContext());
                EventTracker.getInstance().track("sy.ss");
            }

            if (v.getId() == R.id.near_person_list) {
                IntentRouter.openNearby(getActivity());
                EventTracker.getInstance().track("fx.fj");
            }
            // Each topic case checks that the list is long enough, so tapping a slot while topics
            // is still the empty list from resetTopicViews opens nothing.
            if (topics != null) {

                switch (v.getId()) {
                    case R.id.topic_1:
                        if (topics.size() < 1) break;
                        IntentRouter.openTopic(getContext(), 1, topics.get(0));
                        EventTracker.getInstance().track("ht.ht1");
                        break;
                    case R.id.topic_2:
                        if (topics.size() < 2) break;
                        IntentRouter.openTopic(getContext(), 1, topics.get(1));
                        EventTracker.getInstance().track("ht.ht2");
                        break;
                    case R.id.topic_3:
                        if (topics.size() < 3) break;
                        IntentRouter.openTopic(getContext(), 1, topics.get(2));
                        EventTracker.getInstance().track("ht.ht3");
                        break;
                    case R.id.topic_4:
                        if (topics.size() < 4) break;
                        IntentRouter.openTopic(getContext(), 1, topics.get(3));
                        EventTracker.getInstance().track("ht.ht4");
                        break;
                    case R.id.topic_5:
                        if (topics.size() < 5) break;
                        IntentRouter.openTopic(getContext(), 1, topics.get(4));
                        EventTracker.getInstance().track("ht.ht5");
                        break;
                    case R.id.topic_more:
                        IntentRouter.openTopicList(getContext());
                        EventTracker.getInstance().track("ht.gdht");
                        break;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Both loads are posted 50 ms later through a new Handler and skipped while their
        // presenter is already loading, so repeated pulls do not start a second topic or list
        // request.
        if (topicPresenter != null && !topicPresenter.isLoading()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                    topicPresenter.fetchTopics(pageSize);
                }
            }, 50);
        }

        if (!liveListPresenter.isLoading() && uid != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                    liveListPresenter.refresh(uid);
                }
            }, 50);
        }

        // only refresh when a cached location of the form "a;b" exists
        if (hotTopicPresenter != null) {
            // Worked cases: "a;b" splits into two non-empty parts and refreshes. "a;" yields one
            // part because String.split drops trailing empty strings, and ";b" gives an empty
            // first part, so neither of these refreshes.
            String locationGPS = PrefUtil.getString("location_cache", null);
            if (!TextUtils.isEmpty(locationGPS)) {
                String[] texts = locationGPS.split(";");
                if (texts.length == 2 && !TextUtils.isEmpty(texts[0]) && !TextUtils.isEmpty(texts[1])) {
                    hotTopicPresenter.refresh();
                }
            }
        }
    }

    @Override
    protected void fetchData() {
        // Reloads everything and jumps back to the first row; stopScroll halts any fling that
        // would otherwise carry the list away from position 0.
        onRefresh();
        recyclerView.stopScroll();
        recyclerView.scrollToPosition(0);
    }

    /**
     * Stops the spinner, and for a non-empty list hides the empty state, appends the records and
     * picks a footer: 13 records get the end footer, while 12 or fewer get the padding footer.
     * Only a non-load-more result with a null or empty list shows the empty state; an empty
     * load-more page changes nothing but the spinner.
     */
    @Override
    public void onLiveListSuccess(List<RecordEntity> list, boolean loadmore) {
        LogUtil.i("@Rowan new refersh success");
        swipeRefresh.setRefreshing(false);
        if (loadmore) {
            if (list != null && list.size() > 0) {
                hideEmpty();
                adapter.addData(list);
                if (list.size() > 12) {
                    addFooterEnd();
                } else {
                    addPaddingView();
                }
            }
        } else {
            onRefreshSuccess();
            if (list != null && list.size() > 0) {
                hideEmpty();

                adapter.addData(list);
                if (list.size() > 12) {
                    addFooterEnd();
                } else {
                    addPaddingView();
                }
            } else {
                showEmpty();
            }
        }
    }

    @Override
    public void onLiveListFailed(String msg) {
        // The toast appears only when onInit() returns true, and the error state appears only if
        // the adapter holds no records, so a failed refresh keeps earlier results on screen.
        if (onInit()) {
            ToastUtil.show(msg);
        }
        swipeRefresh.setRefreshing(false);
        LogUtil.i("@Rowan count compare : !" + adapter.getItemCount() + "@ " + (adapter.getFooterCount() + adapter.getHeaderCount() + adapter.getDataCount()));
        if (adapter.getData().size() == 0) showError();
    }

    /**
     * Same handling as onLiveListFailed, but with the default toast instead of a message.
     */
    @Override
    public void resumeRefresh() {
        if (onInit()) {
            ToastUtil.showDefault();
        }
        swipeRefresh.setRefreshing(false);
        LogUtil.i("@Rowan count compare : !" + adapter.getItemCount() + "@ " + (adapter.getFooterCount() + adapter.getHeaderCount() + adapter.getDataCount()));
        if (adapter.getData().size() == 0) showError();
    }
    /**
     * showEmpty and showError differ only in their text and image; both keep the header when
     * showHeader is set and otherwise take it out of the adapter.
     */
    private void showEmpty() {
        LogUtil.i("@Rowan showEmpty");
        emptyText.setText(R.string.no_live_hint);
        emptyImage.setImageResource(R.drawable.img_video_default);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        if (!showHeader) {
            hideHeaderView();
        } else {
            showHeaderView();
        }
    }

    private void showError() {
        LogUtil.i("@Rowan showErr");
        emptyText.setText(R.string.network_error);
        emptyImage.setImageResource(R.drawable.img_signal_default);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        if (!showHeader) {
            hideHeaderView();
        } else {
            showHeaderView();
        }
    }

    /**
     * Sets the header visible in every case, but only puts it back into the adapter and shows its
     * topic block when showHeader is set.
     */
    private void hideEmpty() {
        LogUtil.i("@Rowan hideEmpty");
        if (showHeader) {
            showHeaderView();
            showTopicBlock();
        }
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        topicHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void isParentTabActive() {
    }
    @Override
    public void expectedTab() {
    }

    /**
     * Marks the header as wanted and resets the slots before setTopics, so rows hidden by a
     * shorter earlier list come back, then shows the block. The date and showTip arguments are not
     * used.
     */
    @Override
    public void onTopicListSuccess(List<TopicEntity> list, String date, boolean showTip) {
        swipeRefresh.setRefreshing(false);
        showHeader = true;
        LogUtil.i("@Rowan getnew List?");
        resetTopicViews();
        setTopics(list);
        showTopicBlock();
    }

    /**
     * Only clears the flag; a header already on screen stays until the next empty or error state
     * reads showHeader.
     */
    @Override
    public void onTopicListFailed(String msg) {//error
        showHeader = false;
    }

    @Override
    public void scheduleRefresh() {
    }

    private void hideTopicBlock() {
        topicBlock.setVisibility(View.GONE);
    }

    private void showTopicBlock() {
        topicBlock.setVisibility(View.VISIBLE);
    }

    /**
     * Like onTopicListFailed, only clears showHeader, which the next empty, error or hideEmpty
     * call reads.
     */
    @Override
    public void pauseRefresh() {
        showHeader = false;
    }

    // 附近的人
    @Override
    public void onNearPersonSuccess(List<NearPersonEntity> list, String date, boolean showTip) {
    }

    @Override
    public void onNearPersonFailed(String msg) {
    }

    @Override
    public void onNearChannelFailed(String msg) {
    }

    @Override
    public void cancelRefresh() {

    }

    /**
     * The showHeader parameter shadows the field and comes from the presenter, so the field is
     * left unchanged here.
     */
    @Override
    public void onNearChannelSuccess(List<NearChannelEntity> list, String date, boolean showTip, boolean showHeader) {
        if (showHeader && list != null) {
            if (list.size() > 3) list = list.subList(0, 3);//最多只取3个
            // The cases have no break until case 1, so five channels cut to three fill rank3,
            // rank2 and rank1, while one channel fills only rank1. An empty list matches no case,
            // and any avatar not bound here keeps its earlier state.
            switch (list.size()) {
                case 3:
                    bindAvatar(rank3, list.get(2));
                case 2:
                    bindAvatar(rank2, list.get(1));
                case 1:
                    bindAvatar(rank1, list.get(0));
                    break;
            }

        }
    }

    /**
     * Copies the anchor's avatar URL and identify value into the view and makes it visible; the
     * entity's anchor must not be null.
     */
    private void bindAvatar(AvatarLevelViewFresco rank, NearChannelEntity recordentity) {
        rank.setAvatarUrl(recordentity.getAnchor().getAvatarUrl());
        rank.setIdentify(recordentity.getAnchor().getIdentify());
        rank.setVisibility(View.VISIBLE);
    }


    /**
     * EventBus calls a plain onEvent method on the posting thread; event type 2 calls cancel on
     * the hot-topic presenter, and other types are ignored.
     */
    public void onEvent(LocationEvent event) {
        switch (event.getType()) {
            case 2:
                hotTopicPresenter.cancel();
                break;
        }
    }
}

/*
 * Shows the followed-users feed as a paged list loaded through ChannelListPresenter2 (held in
 * socialAdapter), with a ConcernRecommendView header filled by NearRecommendPresenter through
 * showNearPersons. setupViews starts with onRefresh, and page requests of 20 go out through
 * loadFirstPage and loadNextPage. The presenter answers through showRecords, showError or
 * showEmpty, which fill the adapter through LoadMoreEmptyHelper and then call openAlbum to match
 * the header's visibility to recommendView. setRecords compares the first record id of the old and
 * new lists to decide whether to request recommendations or drop the header. A camera result with
 * request code 5001 is scanned into the gallery and opened in the publish screen, and each click
 * callback records a statistics code before handing off to the base class.
 */
package com.elveza.modulesocial.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.MediaScanner;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.live.ui.linkmic.DrawableCenterTextView;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.helper.home.HomeTabHelper;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.presenter.NearRecommendPresenter;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.view.NearPersonView;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.manager.SocialVideoManager;
import com.elveza.modulesocial.manager.SocialPublishManager;
import com.elveza.modulesocial.presenter2.ChannelListPresenter2;
import com.elveza.modulesocial.view.SocialFeedView;
import com.elveza.modulesocial.widget.ConcernRecommendView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConcernSocialFragment extends BaseSocialFragment implements NearPersonView, SocialFeedView {
    private static final String TAG = ConcernSocialFragment.class.getSimpleName();
    /**
     * Despite its name this is the feed presenter; its isPlaying() result is passed on as the
     * isFirstPage flag of loadRecords and LoadMoreEmptyHelper.
     */
    private ChannelListPresenter2 socialAdapter;
    /**
     * Created in createLoadMoreView; loadRecords sets its end text to loading_end, while showError
     * and showEmpty clear it to null.
     */
    private FooterLoadMoreView footerPresenter;
    private DrawableCenterTextView emptyAlertView;
    /**
     * Inflated in onCreateView but added to the adapter as a header only once showNearPersons
     * receives a non-empty list; its visibility decides the header visibility in openAlbum.
     */
    private ConcernRecommendView recommendView;
    
    /**
     * In the shown code its only use is clearing its pending callbacks in onDestroy.
     */
    private WeakHandler fragmentHelper = new WeakHandler();
    private NearRecommendPresenter socialPresenter;

    /**
     * Starts empty, so the first setRecords call always takes the loadRecommend branch.
     */
    private List<RecordEntity> records = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the view stays detached and can later be handed to
        // the adapter as a header.
        recommendView = (ConcernRecommendView) inflater.inflate(R.layout.social_concern_recommend_head, container, false);
        sessionData.setSessionOrder("page.lkq");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("page_lkq");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("page_lkq");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_concern_social;
    }

    @Override
    protected TextView getTipView() {
        return emptyAlertView;
    }

    @Override
    protected void initComponents() {
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        emptyAlertView = (DrawableCenterTextView) rootView.findViewById(R.id.social_publish_fail_alert);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Starts the first load as soon as the base views are set up.
        onRefresh();
    }

    @Override
    protected FooterLoadMoreView createLoadMoreView() {
        footerPresenter = new FooterLoadMoreView();
        // Navigation to the hot live tab happens only when the footer's text equals
        // social_recommend_loading_end; any other end text makes the click do nothing.
        footerPresenter.setLoadEndClickListener(content -> {
            if (TextUtils.equals(content, getString(R.string.social_recommend_loading_end))) {
                AppNavigator.openHomeWithSegue((Context) getActivity(), "home_live_hot", "hot");
            }
        });
        return footerPresenter;
    }

    @Override
    protected void loadFirstPage() {
        // Asks for 20 items, the same page size that loadRecords passes to
        // LoadMoreEmptyHelper.setListData.
        socialAdapter.loadChannels(20);
    }

    @Override
    protected void loadNextPage() {
        socialAdapter.refreshChannels(20);
    }

    @Override
    protected void initPullRefresh() {
        // The empty view's refresh action re-runs the same onRefresh path as the other refresh
        // triggers.
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    @Override
    protected void initPresenters() {
        // Both presenters take this fragment as their view and are created before
        // super.initPresenters runs.
        socialAdapter = new ChannelListPresenter2(this);
        socialPresenter = new NearRecommendPresenter(this);
        super.initPresenters();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED is 0, so any other result code for request 5001 is handled as a captured
        // camera photo.
        if (requestCode == 5001 && resultCode != 0) {
            if (TextUtils.isEmpty(cameraPath)) {
                LogUtil.d("mCameraPath is null");
            } else {
                File mCameraFile = new File(cameraPath);
                // A missing file is logged and the method returns before any gallery scan or
                // publish step.
                boolean exists = mCameraFile.exists();
                if (mCameraFile == null || !exists) {
                    LogUtil.d("photo from camera does not exist");
                    return;
                }
                // 通知图库更新
                MediaScanner.scan(AppContext.getAppContext(), cameraPath, "image/jpeg");

                ArrayList<String> pathAll = new ArrayList<>();
                pathAll.add(cameraPath);
                // The path is cleared once copied, so a later 5001 result with no new capture
                // takes the empty-path branch.
                cameraPath = null;

                // The single-photo list goes to onPhotosSelected, which opens the publish screen.
                onPhotosSelected(pathAll);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragmentHelper != null) {
            fragmentHelper
                    .removeCallbacksAndMessages(null);
        }
        if (socialAdapter != null) {
            socialAdapter.toggleFullScreen();
        }
        
        if (socialPresenter != null) {
            socialPresenter.toggleFullScreen();
        }
    }

    /**
     * Called from HomeSocialFragment.refreshConcern. It does nothing while a pull refresh is
     * already running. Otherwise it refreshes and, if the list has data, stops any fling before
     * jumping to position 0 so an ongoing scroll cannot carry the list away again.
     */
    public void setupScrollListeners() {
        if (swipeRefreshLayout !=null && !swipeRefreshLayout.isRefreshing()) {
            onRefresh();

            // 快速回到顶部
            if (null != recyclerView && null != adapter
                    && null != adapter.getData()
                    && adapter.getData().size() > 0) {
                recyclerView.stopScroll();
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    protected void onEmptyList() {
        onRefresh();
    }

    @Override
    protected void onNotifyText(String content) {
        // The content string is used as the anchor id whose items are removed; if that empties the
        // list, a refresh reloads it or shows the empty state.
        adapter.removeByAnchorId(content);

        if (null == adapter.getData() || adapter.getData().size() <= 0) {
            onRefresh();
        }

    }
    
    @Override
    protected void onUpdateText(String content) {
        super.onUpdateText(content);

        // Same empty-list rule as onNotifyText: if removing the anchor's records leaves no data,
        // the feed is reloaded.
        adapter.removeAnchorRecords(content);

        if (null == adapter.getData() || adapter.getData().size() <= 0) {
            onRefresh();
        }
    }

    @Override
    protected void onListLoaded(List<RecordEntity> list) {
        // setRecords runs first so the header decision is made for this list, then the list is
        // shown with empty_concern as the unread text, isFeedLoaded false and isFirstPage true.
        setRecords(list);
        loadRecords(list, getString(R.string.empty_concern), false, true);
        openAlbum();
    }

    @Override
    public void showRecords(List<RecordEntity> list, String unreadNum, boolean isFeedLoaded) {

        swipeRefreshLayout.setRefreshing(false);
        // When isPlaying() is true the list replaces the adapter data, local records are added,
        // and the adapter's combined data is rendered; setRecords is called only on this branch.
        // Otherwise the list goes straight to loadRecords with isFirstPage false.
        if (socialAdapter.isPlaying()) {
            adapter.setNewData(list);
            adapter.loadLocalRecords();

            setRecords(list);
            loadRecords(adapter.getData(), unreadNum, isFeedLoaded,
                    socialAdapter.isPlaying());
        } else {
            loadRecords(list, unreadNum, isFeedLoaded, socialAdapter.isPlaying());
        }

        openAlbum();
        // The concern-feed-shown hook runs only when the presenter reports isFeedLoaded as false.
        if (!isFeedLoaded) {
            HomeTabHelper.onConcernFeedShown();
        }
        // Waits 300 ms and starts the visible video only if the fragment is still resumed, so a
        // fragment paused during the delay does not start playback.
        delayedHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isResumed()) {
                    playVisibleVideo();
                }
            }
        }, 300);
    }

    public void setRecords(List<RecordEntity> records) {

        // Recommendations are requested when either list is empty or the first ids match;
        // otherwise the header view is reset and all headers are removed. Example: old first id 7
        // and new first id 7 call loadRecommend, while old 7 and new 9 reset the view and drop the
        // header. The argument must be non-null because its size is read.
        if (this.records == null || this.records.size() == 0 ||
                records.size() == 0 || this.records.get(0).getId() == records.get(0).getId()) {

            socialPresenter.loadRecommend();
        } else {
            recommendView.resetInit();

            initAdapter();
        }
        // The new list becomes the reference for the next first-id comparison.
        this.records = records;

        openAlbum();
    }

    private void loadRecords(List<RecordEntity> list, String unreadNum,
                             boolean isFeedLoaded, boolean isFirstPage) {

        // Recommend mode is switched off and the footer end text is set before the helper appends
        // or replaces data using the page size of 20.
        adapter.setRecommend(false);
        footerPresenter.setLoadEndText(getString(R.string.loading_end));
        LoadMoreEmptyHelper.setListData(isFeedLoaded, isFirstPage, list, 20,
                adapter, unreadNum, R.drawable.default_icon, false, null, null);
    }

    @Override
    public void showError(String error) {
        // Stops the refresh spinner and clears the footer end text before the helper shows either
        // a failure view or the existing list.
        swipeRefreshLayout.setRefreshing(false);
        footerPresenter.setLoadEndText(null);

        openAlbum();

        LoadMoreEmptyHelper.showFailOrEmpty(adapter, socialAdapter.isPlaying(), error, R.drawable.default_icon);
    }

    @Override
    public void showNearPersons(List<NearPersonEntity> list, String error) {

        if (null != list && !list.isEmpty()) {
            // The header is added only when none exists yet, so repeated recommendation results do
            // not stack duplicate headers.
            if (adapter.getHeaderLayoutCount() == 0) {
                initLayoutManager();
                adapter.notifyDataSetChanged();
            }

            recommendView.setRecmdData(list);
            openAlbum();
        } else {
            // A null or empty recommendation list removes the header instead.
            initAdapter();
        }
    }

    @Override
    public void showNearError(String error) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    protected void onPhotosSelected(ArrayList<String> photos) {
        AppNavigator.openSocialPublishFragmentWithTags(this, photos, null, null);
    }

    @Override
    public void showEmpty() {
        // An empty result is shown as a network error, with the signal image and a toast.
        swipeRefreshLayout.setRefreshing(false);
        openAlbum();

        footerPresenter.setLoadEndText(null);
        
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, socialAdapter.isPlaying(), getString(R.string.network_error),
                R.drawable.img_signal_default);
        ToastUtil.showNetworkErrorToast();
    }

    @Override
    public void onRewardClick(String rewardReceiver, String dataSource) {
        // Each click handler records its statistics code before delegating to the base
        // implementation.
        StatisticsManager.getInstance().putButtonData("lkq.lbds");
        super.onRewardClick(rewardReceiver, dataSource);
    }

    @Override
    public void onShareClick(Channel channel) {
        StatisticsManager.getInstance().putButtonData("lkq.lbfx");
        super.onShareClick(channel);
    }
    
    @Override
    public void onLikeClick(String recordId, int position, int authorId, boolean isLikeAction, int recordType) {
        StatisticsManager.getInstance().putButtonData("lkq.lbz");
        super.onLikeClick(recordId, position, authorId, isLikeAction, recordType);
    }
    
    @Override
    public void onCommentClick(String recordId, int authorId, String authorName, RecordEntity recordEntity) {
        StatisticsManager.getInstance().putButtonData("lkq.lbpl");
        super.onCommentClick(recordId, authorId, authorName, recordEntity);
    }
    
    @Override
    public void onPublishRetry(RecordEntity recordAt) {
        super.onPublishRetry(recordAt);

        // The item is marked PUBLISHING before the retry starts. Type 3 records are resubmitted
        // whole; other types go through uploadRecordVideo, where false means the video file is
        // gone, so the item is removed and the feed refreshed if nothing is left.
        adapter.updatePublishState(recordAt, RecordEntity.PUBLISHING);
        if (recordAt.getType() == 3) {
            SocialPublishManager.getInstance().submitRecord(recordAt);
        } else {
            boolean validVideo = SocialVideoManager.uploadRecordVideo(recordAt);
            if (!validVideo) {
                ToastUtil.showToast(R.string.video_not_exist);
                adapter.removeItemById(String.valueOf(recordAt.getId()));
                if (null == adapter.getData() || adapter.getData().size() <= 0) {
                    onRefresh();
                }
            }
        }
    }
    
    public void onNotifyRecordText(String recordId, String text) {
        // recordId is ignored; only the text goes to onNotifyText, which treats it as an anchor
        // id.
        onNotifyText(text);
    }
    
    public void onRecordUpdate(RecordEntity recordEntity) {

        // The upload task is looked up by the record's publish timestamp, and is removed before
        // the adapter shows the record's current publish state.
        SocialPublishManager.removeUploadTask(recordEntity.getPublishTimeStamp());
        adapter.updatePublishState(recordEntity, recordEntity.getPublishState());
    }

    private void initLayoutManager() {
        adapter.addHeaderView(recommendView);
        // Asks the adapter to keep the header shown together with the empty view.
        adapter.setHeaderAndEmpty(true);
    }

    private void initAdapter() {

        // Removing headers only when some exist makes repeated calls harmless.
        if (adapter.getHeaderLayoutCount() > 0) {
            adapter.removeAllHeaderView();

        }
    }

    private void openAlbum() {
        if (null != adapter) {
            // The adapter header is shown exactly when recommendView is VISIBLE; before the
            // adapter exists the call does nothing.
            adapter.setHeaderVisible(recommendView.getVisibility() == View.VISIBLE);
        }
    }

    @Override
    public void onMoreOp(View v, RecordEntity recordEntity) {
        // Matches the 33 passed in onShareToFriends.
        int recommendType = 33;
        showShareDialog(recordEntity, recommendType);
    }

    @Override
    public void onShareToFriends(RecordEntity recordEntity) {
        // 33 is the same recommend type that onMoreOp passes to showShareDialog.
        AppNavigator.openShareFriendList(recordEntity, 33);
    }
}

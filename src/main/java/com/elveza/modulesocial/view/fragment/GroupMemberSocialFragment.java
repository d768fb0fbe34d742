/*
 * Shows the social feed of one group, identified by the group_id argument, and pages it through
 * ChannelListPresenter. newInstance stores the id, initComponents reads it back, and loadFirstPage
 * and loadNextPage pass it to the presenter. The presenter answers through showRecords, showError
 * or onRefreshAll, which fill or reset the adapter through LoadMoreEmptyHelper. showRecords also
 * schedules a video autoplay check 300 ms later. Camera results, publish retries, anchor removals
 * and click statistics are handled the same way as in ConcernSocialFragment, but without a
 * recommendation header.
 */
package com.elveza.modulesocial.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.MediaScanner;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.live.ui.linkmic.DrawableCenterTextView;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.manager.SocialVideoManager;
import com.elveza.modulesocial.manager.SocialPublishManager;
import com.elveza.modulesocial.presenter2.ChannelListPresenter;
import com.elveza.modulesocial.view.SocialListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupMemberSocialFragment extends BaseSocialFragment implements SocialListView {
    /**
     * Read from the arguments in initComponents; 0 when the key is absent.
     */
    private int groupId;

    private ChannelListPresenter presenter;
    private FooterLoadMoreView footerPresenter;
    private DrawableCenterTextView emptyAlertView;

    /**
     * Sets the group_id argument that initComponents depends on.
     */
    public static GroupMemberSocialFragment newInstance(int groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("group_id", groupId);
        GroupMemberSocialFragment groupMemberSocialFragment = new GroupMemberSocialFragment();
        groupMemberSocialFragment.setArguments(bundle);
        return groupMemberSocialFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initPresenters() {
        // Created before super.initPresenters, with this fragment as its view.
        presenter = new ChannelListPresenter(this);
        super.initPresenters();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        emptyAlertView = (DrawableCenterTextView) rootView.findViewById(R.id.social_publish_fail_alert);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Set before the first refresh so the adapter keeps headers alongside the empty view; this
        // class adds no header itself.
        adapter.setHeaderAndEmpty(true);
        onRefresh();
    }

    @Override
    protected FooterLoadMoreView createLoadMoreView() {
        footerPresenter = new FooterLoadMoreView();
        // Navigates only when the footer text equals social_recommend_loading_end; loadRecords
        // sets loading_end and the error paths set null.
        footerPresenter.setLoadEndClickListener(content -> {
            if (TextUtils.equals(content, getString(R.string.social_recommend_loading_end))) {
                AppNavigator.openHomeWithSegue((Context) getActivity(), "home_live_hot", "hot");
            }
        });
        return footerPresenter;
    }

    @Override
    protected void initComponents() {
        // Requires arguments to be set, as newInstance does; a missing Bundle makes getArguments()
        // return null and this call throws.
        groupId = getArguments().getInt("group_id", 0);
    }

    @Override
    protected void loadFirstPage() {
        // The group id travels with every page request, so the presenter keeps no group state of
        // its own.
        presenter.loadFirstPage(groupId);
    }

    @Override
    protected void loadNextPage() {
        presenter.loadNextPage(groupId);
    }

    @Override
    protected void initPullRefresh() {
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_member_social;
    }

    @Override
    protected TextView getTipView() {
        return emptyAlertView;
    }

    @Override
    protected void onEmptyList() {
        onRefresh();
    }

    @Override
    protected void onNotifyText(String content) {
        // The content is used as the anchor id to remove; an emptied list triggers a reload.
        adapter.removeByAnchorId(content);

        if (adapter.getData() == null || adapter.getData().size() <= 0) {
            onRefresh();
        }
    }

    @Override
    protected void onUpdateText(String content) {
        super.onUpdateText(content);

        // Same rule as onNotifyText: if the anchor's records were the last ones, the feed is
        // reloaded.
        adapter.removeAnchorRecords(content);

        if (adapter.getData() == null || adapter.getData().size() <= 0) {
            onRefresh();
        }
    }

    @Override
    protected void onListLoaded(List<RecordEntity> list) {
        // Shows the list with empty_concern as the unread text, isFeedLoaded false and isFirstPage
        // true.
        loadRecords(list, getString(R.string.empty_concern), false, true);
    }

    private void loadRecords(List<RecordEntity> list, String unreadNum,
                             boolean isFeedLoaded, boolean isFirstPage) {

        adapter.setRecommend(false);
        footerPresenter.setLoadEndText(getString(R.string.loading_end));
        LoadMoreEmptyHelper.setListData(isFeedLoaded, isFirstPage, list, 20,
                adapter, unreadNum, R.drawable.default_icon, false, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 25) {
            if (data != null){
                String userId = data.getStringExtra("user_id");
                boolean isFollowed = data.getBooleanExtra("is_follow", false);
            }
        } else if (requestCode == 5001 && resultCode != 0) {
            // Request 5001 with a non-zero result code (RESULT_CANCELED is 0) is a camera capture;
            // an empty cameraPath is only logged.
            if (TextUtils.isEmpty(cameraPath)) {
                LogUtil.d("mCameraPath is null");
            } else {
                File mCameraFile = new File(cameraPath);
                boolean exists = mCameraFile.exists();
                // A missing photo file ends handling before the gallery scan.
                if (mCameraFile == null || !exists) {
                    LogUtil.d("photo from camera does not exist");
                    return;
                }
                // 通知图库更新
                MediaScanner.scan(AppContext.getAppContext(), cameraPath, "image/jpeg");

                ArrayList<String> pathAll = new ArrayList<>();
                pathAll.add(cameraPath);
                // Cleared after use so a stale path is not published twice.
                cameraPath = null;

                onPhotosSelected(pathAll);
            }
        }
    }

    @Override
    public void showRecords(List<RecordEntity> list, String text, boolean isMyFollowed) {
        swipeRefreshLayout.setRefreshing(false);
        // isPlaying() true replaces the adapter data, adds local records, and renders the combined
        // data; otherwise the list is passed on directly with isFirstPage false. isMyFollowed is
        // passed as the isFeedLoaded flag.
        if (presenter.isPlaying()) {
            adapter.setNewData(list);
            adapter.loadLocalRecords();
            loadRecords(adapter.getData(), text, isMyFollowed, presenter.isPlaying());
        } else {
            loadRecords(list, text, isMyFollowed, presenter.isPlaying());
        }
        // After 300 ms the visible video starts only if the fragment is still resumed.
        delayedHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isResumed()) {
                    playVisibleVideo();
                }
            }
        }, 300);
    }

    @Override
    public void showError(String result) {
        // Stops the spinner and clears the footer end text before the helper shows a failure view
        // or keeps the current list.
        swipeRefreshLayout.setRefreshing(false);
        footerPresenter.setLoadEndText(null);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(), result, R.drawable.default_icon);
    }

    @Override
    public void onRefreshAll() {
        // Treated as a network failure: network_error text with the signal image, plus a toast.
        swipeRefreshLayout.setRefreshing(false);
        footerPresenter.setLoadEndText(null);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, presenter.isPlaying(), getString(R.string.network_error),
                R.drawable.img_signal_default);
        ToastUtil.showNetworkErrorToast();
    }

    @Override
    public void onRewardClick(String rewardReceiver, String dataSource) {
        // Statistics code first, then the base click handling.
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

        // Shown as PUBLISHING first. Type 3 records are resubmitted; for other types a false from
        // uploadRecordVideo means the video is missing, so the item is removed and the feed
        // reloaded if empty.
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
        // recordId is unused; the text is handled as an anchor id.
        onNotifyText(text);
    }

    public void onRecordUpdate(RecordEntity recordEntity) {
        // Drops the upload task keyed by the publish timestamp, then shows the record's current
        // publish state.
        SocialPublishManager.removeUploadTask(recordEntity.getPublishTimeStamp());
        adapter.updatePublishState(recordEntity, recordEntity.getPublishState());
    }

    @Override
    public void onMoreOp(View v, RecordEntity recordEntity) {
        // Matches the 32 passed in onShareToFriends.
        int recommendType = 32;
        showShareDialog(recordEntity, recommendType);
    }

    @Override
    public void onShareToFriends(RecordEntity recordEntity) {
        // 32 is the same recommend type that onMoreOp passes to showShareDialog.
        AppNavigator.openShareFriendList(recordEntity, 32);
    }

    @Override
    protected void onPhotosSelected(ArrayList<String> photos) {
        // Opens the publish screen with the chosen photos and no extra tags.
        AppNavigator.openSocialPublishFragmentWithTags(this, photos, null, null);
    }
}

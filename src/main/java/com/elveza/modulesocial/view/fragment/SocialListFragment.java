/*
 * Shows a paged list of social records for the user id passed in the arguments, or for the
 * logged-in user when that id is empty. The base fragment asks for pages through loadFirstPage and
 * loadNextPage, which call FollowUserPresenter with a page size of 20. The presenter answers
 * through showFollowUsers, showError or showNetworkError. Those methods fill the adapter via
 * LoadMoreEmptyHelper and decide whether the recommend header is shown. isOtherUser is set once in
 * initUserId and selects both the display branch and whether analytics are sent. The
 * FollowPresenter2 created in onCreate is shared with the header, and its follow callbacks update
 * the header's follow buttons.
 */
package com.elveza.modulesocial.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.CommentState;
import com.elveza.emlive.sdk.social.SocialEvent;
import com.elveza.emlive.sdk.social.model.FollowUserSocialInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.linkmic.DrawableCenterTextView;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.presenter.FollowPresenter2;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.view.FollowView;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.manager.SocialPublishManager;
import com.elveza.modulesocial.manager.SocialVideoManager;
import com.elveza.modulesocial.presenter2.FollowUserPresenter;
import com.elveza.modulesocial.view.FollowUserView;
import com.elveza.modulesocial.widget.SocialRecommendHeaderView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SocialListFragment extends BaseSocialFragment implements FollowView, FollowUserView{

    /**
     * Log tag, used when the own list is reloaded while the presenter reports isPlaying.
     */
    private static final String TAG = SocialListFragment.class.getSimpleName();

    /**
     * Filled in initUserId from the "user_id" argument; an empty argument is replaced by the
     * logged-in user's id.
     */
    private String userId;
    // true when the list belongs to a user other than the logged-in one
    private boolean isOtherUser;
    /**
     * Built in code in findViews rather than from the layout; its visibility is copied into the
     * adapter's header flag after each result.
     */
    private SocialRecommendHeaderView headerView;
    /**
     * Set to true only when request 24 comes back asking for a refresh; setResultNeedRefresh
     * passes it on to the caller.
     */
    private boolean needRefresh;
    private DrawableCenterTextView publishFailView;
    private FollowUserPresenter listPresenter;
    private FollowPresenter2 followPresenter;
    /**
     * Footer view whose load-end text also marks recommend mode: it holds the recommend-end string
     * there and null otherwise, and the click listener checks for exactly that string.
     */
    private FooterLoadMoreView stateHelper;

    /**
     *
     * @param userId the userId to query
     */
    public static SocialListFragment newInstance(String userId){
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        SocialListFragment socialListFragment = new SocialListFragment();
        socialListFragment.setArguments(bundle);
        return socialListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before setupViews passes it to the header, and unregistered in onDestroy.
        followPresenter = new FollowPresenter2(this);

    }

    @Override
    protected void initComponents() {
        initUserId();
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        publishFailView = (DrawableCenterTextView) rootView.findViewById(R.id.social_publish_fail);
        headerView = new SocialRecommendHeaderView(getContext());
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        headerView.setFollowPresenter(followPresenter);
        headerView.setOnUserClickListener(new SocialRecommendHeaderView.OnUserClickListener() {
            @Override
            public void onUserClick(String userId, String userIcon) {
                AppNavigator.openHostHomeFromFragment(SocialListFragment.this, userId, -1, userIcon);
            }
        });
        // The header starts hidden; only later results can change its state.
        headerView.setVisibility(View.GONE);

        if (!isOtherUser) {
            // The session order is set only for the logged-in user's own list.
            sessionData.setSessionOrder("page.wdlkq");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_list;
    }

    @Override
    protected TextView getTipView() {
        return publishFailView;
    }

    @Override
    protected void loadFirstPage() {
        // The page size of 20 matches the 20 passed to LoadMoreEmptyHelper throughout this class.
        listPresenter.followUser(userId,20);
    }

    @Override
    protected void loadNextPage() {
        listPresenter.refollowUser(userId, 20);
    }

    /**
     * Writes needRefresh into the host activity's result under the same extra key that request 24
     * reads, so a refresh request travels back up the chain.
     */
    public void setResultNeedRefresh() {
        Intent intent = new Intent();
        intent.putExtra("extra_is_need_refresh", needRefresh);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isOtherUser) {
            // Page tracking starts in onResume but ends in onDestroy, and only for the user's own
            // list.
            MobclickAgent.onPageStart("page_wdlkq");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isOtherUser) {
            MobclickAgent.onPageEnd("page_wdlkq");
        }

        if(listPresenter !=null){
            // Calls toggleFullScreen on the list presenter during teardown, guarded because
            // initPresenters may not have run.
            listPresenter.toggleFullScreen();
        }

        if(followPresenter!=null){
            followPresenter.unregister();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 24 refreshes only when the returned intent carries the flag as true; it also
        // sets needRefresh, so this screen's own result reports the refresh too.
        if (requestCode == 24) {
            if (data != null && data.getBooleanExtra("extra_is_need_refresh", false)) {
                needRefresh = true;
                onRefresh();
            }
        }else if(requestCode == 25){
            if(data!=null){
                String userId = data.getStringExtra("user_id");
                boolean _isFollow = data.getBooleanExtra("is_follow", false);
                headerView.setFollowBtn(_isFollow, userId);
            }
        }
    }

    /**
     * getArguments must be non-null, which newInstance ensures. For example, an empty id becomes
     * the logged-in id with isOtherUser false; the logged-in id also gives false; any other id
     * gives true.
     */
    private void initUserId() {
        userId = getArguments().getString("user_id");

        if (TextUtils.isEmpty(userId)) {
            userId = UserManager.getUser2().getId();
            isOtherUser = false;
        } else {
            isOtherUser = !TextUtils.equals(userId, UserManager.getUser2().getId());
        }
    }

    @Override
    protected void initPresenters() {
        // Assigned before the base implementation runs, so any load the base starts from there
        // already finds listPresenter set.
        listPresenter = new FollowUserPresenter(this);
        super.initPresenters();
    }

    @Override
    protected FooterLoadMoreView createLoadMoreView() {
        // The click acts only when the footer shows the recommend-end text, which happens only in
        // recommend mode, and it then opens the hot section of home.
        stateHelper = new FooterLoadMoreView();
        stateHelper.setLoadEndClickListener(new FooterLoadMoreView.LoadEndClickListener() {
            @Override
            public void onLoadEndClick(String loadEndText) {
                if (TextUtils.equals(loadEndText, getString(R.string.social_recommend_loading_end))) {
                    AppNavigator.openHomeWithSegue((Context) getActivity(), "home_live_hot", "hot");
                }
            }
        });
        return stateHelper;
    }

    @Override
    protected void onEmptyList() {
        // Leaves recommend mode, hides the header and clears the footer text before handing the
        // empty list to the helper.
        adapter.setRecommend(false);
        headerView.setVisibility(View.GONE);
        stateHelper.setLoadEndText(null);
        adapter.setNewData(new ArrayList<RecordEntity>());
        LoadMoreEmptyHelper.setListDataOrAppend(true, adapter.getData(), 20, adapter,
                getString(R.string.empty_social_list), R.drawable.img_content_default, false, null, null, null, true);
    }

    @Override
    protected void onListLoaded(List<RecordEntity> communities) {
        // Passes the presenter's isPlaying() as the first flag, the same flag the other result
        // handlers use.
        LoadMoreEmptyHelper.setListDataOrAppend(listPresenter.isPlaying(), communities, 20, adapter,
                getString(R.string.empty_social_list), R.drawable.img_content_default, false, null, null, null, true);
    }

    @Override
    protected void initPullRefresh() {
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(adapter, getContext(), recyclerView,
                new LoadMoreEmptyHelper.RefreshListener() {
                    @Override
                    public void OnRefresh() {
                        onRefresh();
                    }
                });

        TextView tv_action = (TextView) adapter.getEmptyView().findViewById(R.id.tv_action);
        // A 10dp unit gives 10dp vertical padding and 30dp horizontal padding.
        int padding = DensityUtil.dip2px(10.0F);
        tv_action.setPadding(padding * 3, padding, padding * 3, padding);
        tv_action.setBackgroundResource(R.drawable.trans_btn_with_border_gray);
        tv_action.setText(getString(R.string.social_add_action));
        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty view's action button opens the recommend-attention screen.
                AppNavigator.openRecommendAttention(getContext());
            }
        });
    }

    @Override
    public void showFollowUsers(FollowUserSocialInfo followUserSocialInfo, String emptyText, boolean isCache) {
        // The refresh spinner is stopped first, whichever branch follows.
        swipeRefreshLayout.setRefreshing(false);
        if(isOtherUser){
            // Another user's list with normal results: recommend mode is cleared and the records
            // are shown as a plain list.
            if (!followUserSocialInfo.isRecommend()) {
                adapter.setRecommend(false);
                headerView.setVisibility(View.GONE);
                stateHelper.setLoadEndText(null);
                LoadMoreEmptyHelper.setListDataOrAppend(listPresenter.isPlaying(),followUserSocialInfo.getCommunities(), 20, adapter,
                        emptyText, R.drawable.img_content_default, false, null, null, null, true);
            }else {
                adapter.setRecommend(true);
                // For a cached recommend result only the recommend flag is set; the header and
                // list stay unchanged. The third setUserList argument is true when the result has
                // at least one community.
                if(!isCache){
                    headerView.setUserList(true,
                            followUserSocialInfo.getHotUser(),
                            !(followUserSocialInfo.getCommunities() == null || followUserSocialInfo.getCommunities().size() == 0));

                    stateHelper.setLoadEndText(getString(R.string.social_recommend_loading_end));

                    // show at most the first 10 records below the recommend header
                    List<RecordEntity> communityEntities = new ArrayList<>();
                    if (followUserSocialInfo.getCommunities() != null && followUserSocialInfo.getCommunities().size() != 0) {
                        // Example: 25 communities give the first 10, 4 give all 4, and null or
                        // empty keeps the new empty list, so replaceDataAndFinish never receives
                        // null.
                        communityEntities = followUserSocialInfo.getCommunities().subList(0, Math.min(10, followUserSocialInfo.getCommunities().size()));
                    }
                    LoadMoreEmptyHelper.replaceDataAndFinish(adapter, communityEntities);
                }
            }
            // Keeps the adapter's header flag in step with the header view's actual visibility.
            adapter.setHeaderVisible(headerView.getVisibility() == View.VISIBLE);
        }else{
            // For the user's own list, a recommend result changes nothing here except hiding the
            // header below.
            if (!followUserSocialInfo.isRecommend()) {
                adapter.setRecommend(false);
                headerView.setVisibility(View.GONE);
                stateHelper.setLoadEndText(null);
                if(listPresenter.isPlaying()){
                    // When isPlaying, the new records are set, loadLocalRecords runs on the
                    // adapter, and then the adapter's own list is passed to the helper, so
                    // whatever loadLocalRecords added is included.
                    adapter.setNewData(followUserSocialInfo.getCommunities());
                    LogUtil.i(TAG,"museid" + userId + "my id = " + UserManager.getUser2().getId());
                    adapter.loadLocalRecords();
                    LoadMoreEmptyHelper.setListDataOrAppend(listPresenter.isPlaying(), adapter.getData(), 20, adapter,
                            emptyText, R.drawable.img_content_default, false, null, null, null, true);
                }else {
                    LoadMoreEmptyHelper.setListDataOrAppend(listPresenter.isPlaying(), followUserSocialInfo.getCommunities(), 20, adapter,
                            emptyText, R.drawable.img_content_default, false, null, null, null,true);
                }
            }
            // The own list never shows the recommend header.
            adapter.setHeaderVisible(false);
        }

    }

    @Override
    public void showError(String message) {
        swipeRefreshLayout.setRefreshing(false);
        // If the header is showing, recommend mode and its footer text are kept; otherwise the
        // header is hidden and the footer text cleared before the header flag is synced.
        if(adapter.isHeaderVisible()){
            stateHelper.setLoadEndText(getString(R.string.social_recommend_loading_end));

        }else {
            headerView.setVisibility(View.GONE);
            stateHelper.setLoadEndText(null);
        }
        adapter.setHeaderVisible(headerView.getVisibility() == View.VISIBLE);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, listPresenter.isPlaying(), message, R.drawable.img_content_default);
    }

    @Override
    public void showNetworkError() {
        swipeRefreshLayout.setRefreshing(false);
        // A network error always hides the header and clears the footer text, so the header flag
        // synced below is always false.
        headerView.setVisibility(View.GONE);
        stateHelper.setLoadEndText(null);

        // If the header had been showing, the adapter data is cleared so recommend items do not
        // remain under the error view.
        if(adapter.isHeaderVisible()){
            adapter.setNewData(null);
        }

        adapter.setHeaderVisible(headerView.getVisibility() == View.VISIBLE);
        LoadMoreEmptyHelper.showFailOrEmpty(adapter, listPresenter.isPlaying(), getString(R.string.network_error), R.drawable.img_signal_default);
    }

    @Override
    public void onShareClick(Channel channel) {
        super.onShareClick(channel);
        // Button analytics in this and the following click handlers are sent only for the user's
        // own list.
        if (!isOtherUser) {
            StatisticsManager.getInstance().putButtonData("wdlkq.lbfx");
        }
    }

    @Override
    public void onRewardClick(String uid, String nickName) {
        super.onRewardClick(uid, nickName);
        if (!isOtherUser) {
            StatisticsManager.getInstance().putButtonData("wdlkq.lbds");
        }
    }

    @Override
    public void onLikeClick(String channelId, int broadcasterId, int position, boolean like, int likeCount) {
        super.onLikeClick(channelId, broadcasterId, position, like, likeCount);
        if (!isOtherUser) {
            StatisticsManager.getInstance().putButtonData("wdlkq.lbz");
        }
    }

    @Override
    public void onCommentClick(String channelId, int broadcasterId, String nickName, RecordEntity communityEntity) {
        super.onCommentClick(channelId, broadcasterId, nickName, communityEntity);
        if (!isOtherUser) {
            StatisticsManager.getInstance().putButtonData("lkq.lbpl");
        }
    }

    @Override
    public void onPublishRetry(RecordEntity recordEntity) {
        super.onPublishRetry(recordEntity);

        // The item is marked as publishing before the retry starts.
        adapter.updatePublishState(recordEntity, RecordEntity.PUBLISHING);
        // Type 3 records are resubmitted through SocialPublishManager; every other type goes
        // through the video upload path.
        if (recordEntity.getType() == 3) {
            SocialPublishManager.getInstance().submitRecord(recordEntity);
        } else {
            // A false result from the upload shows a video-missing toast and removes the item; if
            // the list is then empty, the empty text is bound.
            if (!SocialVideoManager.uploadRecordVideo(recordEntity)) {
                ToastUtil.show(R.string.video_not_exist);
                adapter.removeItemById(String.valueOf(recordEntity.getId()));
                if(adapter.getData() == null || adapter.getData().size() == 0){
                    LoadMoreEmptyHelper.bindEmptyText(adapter,
                            getString(R.string.empty_social_list),
                            R.drawable.img_content_default,
                            true);
                }
            }
        }
    }

    @Override
    public void onEditRecord(RecordEntity recordEntity) {
        // The upload task of the publish timestamp is dropped before the record is removed from the
        // list and event 113 is posted.
        SocialPublishManager.removeUploadTask(recordEntity.getPublishTimeStamp());

        adapter.deleteRecord(recordEntity);
        CommentState commentState = new CommentState();
        commentState.setRecord(recordEntity);
        EventBus.getDefault().post(new SocialEvent(commentState, 113));
    }

    @Override
    public void onFollowSucceed(String userId) {
        headerView.setFollowBtn(true,userId);
    }

    @Override
    public void onMoreOp(View viewById, RecordEntity lastRecord) {
        // Opens the share dialog with the same 31 that onShareToFriends passes.
        showShareDialog(lastRecord, 31);
    }

    @Override
    public void onShareToFriends(RecordEntity dr) {
       AppNavigator.openShareFriendList(dr, 31);
    }

    @Override
    protected void onUpdateText(String text) {
        super.onUpdateText(text);
        // After the base handling, records matching the text are removed from the adapter.
        adapter.removeAnchorRecords(text);
    }

    @Override
    public void onFollowFailed(String errMsg, String userId) {
        // On failure the button reverts to not-followed, and errMsg is shown, or the default error
        // when errMsg is empty.
        headerView.setFollowBtn(false,userId);
        if (TextUtils.isEmpty(errMsg)) {
            ToastUtil.showDefaultError();
        } else {
            ToastUtil.show(errMsg);
        }
    }

    @Override
    public void onCancelFollowSucceed(String userId) {
        headerView.setFollowBtn(false,userId);
    }

    @Override
    public void onCancelFollowFailed(String errMsg, String userId) {
        // A failed unfollow leaves the header button unchanged and only shows the error.
        if (TextUtils.isEmpty(errMsg)) {
            ToastUtil.showDefaultError();
        } else {
            ToastUtil.show(errMsg);
        }
    }
}

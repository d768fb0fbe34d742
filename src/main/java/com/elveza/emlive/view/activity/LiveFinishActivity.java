/*
 * Shows the end-of-broadcast screen for a live or replay channel passed in the launching Intent:
 * the anchor's profile, the viewer, like, ticket and duration counts, follow and delete actions,
 * and share buttons. onCreate decides whether the signed-in user owns the channel, creates the
 * presenter and asks it for data that fits the channel type and owner. initViews and initData bind
 * the views, choose the owner or viewer layout and set up the count switchers. The presenter
 * answers through the LiveFinishView callbacks, and many of them rebind the channel through
 * bindChannel, which also rebuilds the share scene that the share buttons use. Follow state lives
 * in isFollowing; the follow callbacks set it and the follow button click reads it.
 */
package com.elveza.emlive.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.TimeUtil;
import com.elveza.android.util.haitunutil.AvatarUrlUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.CacheHelper;
import com.elveza.emlive.R;
import com.elveza.emlive.presenter.LiveFinishPresenter;
import com.elveza.emlive.presenter.impl.LiveFinishPresenterImpl;
import com.elveza.emlive.router.IntentRouter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.live.event.LiveEvent;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.statistics.EventTracker;
import com.elveza.emlive.util.StatusBarUtil;
import com.elveza.emlive.view.component.LoadingButton;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.emlive.view.contract.LiveFinishView;
import com.elveza.live.ui.AvatarLevelViewBoard;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.image.LiveImageRequestListener;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.share.Exception.WeChatUnistallException;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 直播结束界面的Activity
 */
public class LiveFinishActivity extends BaseQQShareActivity implements View.OnClickListener,
        LiveFinishView {

    public static long finishTimestamp = 0;
    private static final String TAG = LiveFinishActivity.class.getSimpleName();
    private LiveFinishPresenter presenter;

    private View rootView;
    private TextSwitcher viewerCountSwitcher;
    private TextSwitcher moneyCountSwitcher;
    private View moneyCountDivider;
    private TextSwitcher timeSwitcher;
    private TextSwitcher likeCountSwitcher;

    private AvatarLevelViewBoard avatarBoard;
    private SimpleDraweeView backgroundImage;
    private Button returnButton;
    private LoadingButton followButton;
    /**
     * Whether the current user follows the anchor. onClick reads it to choose between follow and
     * unfollow, and bindChannel and the follow and unfollow callbacks set it.
     */
    private boolean isFollowing = false;

    private ImageView wechatButton;
    private ImageView circleButton;
    private ImageView weiboButton;
    private ImageView qqButton;

    /**
     * Replaced on every bindChannel call. The follow click uses its id, so it must be bound before
     * the follow button can be tapped.
     */
    private Anchor anchor;
    private Channel channel;
    /**
     * True when the signed-in user's uid equals the anchor id. It selects the owner or viewer
     * layout, decides which presenter request loadChannelData makes, and decides whether a share
     * reward is requested.
     */
    private boolean isOwnChannel;

    private View hostInfoView;
    private ImageView hostGenderView;
    private TextView hostNameView;
    private MsgView hostLevelView;

    private TextView topicTip;
    private TextView endLabel;
    private TextView closeSystemTip;
    private Button deleteButton;

    /**
     * Rebuilt from the latest channel on every bindChannel call and passed to the share SDK by the
     * share buttons. initData binds the channel before attaching click listeners, so the scene is
     * set before any share tap.
     */
    private SocialShareScene shareScene;
    private CacheHelper cacheHelper;
    private SessionDataObject sessionData2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            channel = (Channel) intent.getSerializableExtra("channel");
            // The screen needs both a signed-in user and a channel. Without either, it logs both
            // values and finishes without loading anything.
            if (AccountManager.getUser() != null && channel != null) {
                // Ownership is decided once, from the channel in the Intent, and is not recomputed
                // when the presenter later delivers a refreshed channel.
                isOwnChannel = AccountManager.getUser().getUid().equals(channel.getAnchor().getId());
                setContentView(R.layout.activity_live_ending);
                EventBus.getDefault().post(new LiveEvent().setType(5));
                cacheHelper = CacheHelper.get(this);
                sessionData2 = new SessionDataObject();
                // The presenter must exist before loadChannelData, which calls it on every path
                // except a viewer's live channel in state 3.
                createPresenter();
                loadChannelData();
                // Runs after loadChannelData so visibility follows the final tip text, whether
                // that is a viewer's shared description or the owner's end tip from
                // showOwnerLayout.
                updateTopicTip();
                sessionData2.setSessionOrder("page.zbjs");
            } else {
                LogUtil.e(TAG, "account: " + AccountManager.getUser() + ", channel: " + channel);
                finish();
            }
        }
    }

    @Override
    protected void initStatusBar() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.a("page_zbjs");
        // Clears the share progress that a share click shows, once the user comes back from the
        // sharing app.
        hideProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.b("page_zbjs");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter stays null when onCreate returned early for a missing user or channel, so this
        // guard keeps destroy from failing.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void setupTitle() {
        this.setTitleBarVisible(false);
    }

    @Override
    public void initViews() {
        rootView = findViewById(R.id.livefin);
        endLabel = (TextView) findViewById(R.id.end_label);

        hostNameView = (TextView) findViewById(R.id.host_nick_name);
        hostInfoView = findViewById(R.id.host_info);
        hostGenderView = (ImageView) findViewById(R.id.host_gender);
        hostLevelView = (MsgView) findViewById(R.id.host_level);

        avatarBoard = (AvatarLevelViewBoard) findViewById(R.id.livefin_user_avatar);
        viewerCountSwitcher = (TextSwitcher) findViewById(R.id.livefin_viewer_count);
        moneyCountSwitcher = (TextSwitcher) findViewById(R.id.livefin_money_count);
        moneyCountDivider = findViewById(R.id.livefin_money_count_divider);
        timeSwitcher = (TextSwitcher) findViewById(R.id.livefin_time);
        likeCountSwitcher = (TextSwitcher) findViewById(R.id.livefin_like_count);
        returnButton = (Button) findViewById(R.id.livefin_return);
        followButton = (LoadingButton) findViewById(R.id.livefin_follow);
        wechatButton = (ImageView) findViewById(R.id.iv_wechat);
        circleButton = (ImageView) findViewById(R.id.iv_circle);
        weiboButton = (ImageView) findViewById(R.id.iv_weibo);
        qqButton = (ImageView) findViewById(R.id.iv_qq);
        deleteButton = (Button) findViewById(R.id.deleteRecord);
        closeSystemTip = (TextView) findViewById(R.id.close_system_tip);
        backgroundImage = (SimpleDraweeView) findViewById(R.id.bg_loading_image);
        topicTip = (TextView) findViewById(R.id.topic_tip);
    }

    @Override
    public void initData() {
        // The layout is chosen before bindChannel runs. bindChannel hides the follow button for an
        // anchor who is already followed, and showViewerLayout would make it visible again if it
        // ran afterwards.
        if (!isOwnChannel) {
            showViewerLayout();
        } else {
            showOwnerLayout();
        }
        // withoutCount true binds only the anchor and share data. The count switchers keep their
        // default factory text until a presenter callback or loadChannelData binds again with
        // counts.
        bindChannel(channel, true);
        returnButton.setOnClickListener(this);
        avatarBoard.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        circleButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        followButton.setOnClickListener(this);

        // Each factory builds the TextViews that its switcher alternates between. Each view starts
        // with the HTML default text, which stays on screen until bindChannel calls setText with
        // real numbers.
        viewerCountSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(LiveFinishActivity.this);
                textView.setGravity(Gravity.CENTER);
                textView.setText(Html.fromHtml(String.format(getString(R.string.finish_look_default))));
                return textView;
            }
        });
        likeCountSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(LiveFinishActivity.this);
                textView.setGravity(Gravity.CENTER);
                textView.setText(Html.fromHtml(String.format(getString(R.string.finish_like_default))));
                return textView;
            }
        });

        moneyCountSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(LiveFinishActivity.this);
                textView.setGravity(Gravity.CENTER);
                textView.setText(Html.fromHtml(String.format(getString(R.string.finish_ticket_default))));
                return textView;
            }
        });

        // Unlike the count switchers, the duration view is plain text, not HTML, set to 16sp in
        // the home_white colour.
        timeSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(LiveFinishActivity.this);
                textView.setText(getString(R.string.live_finish_time_default));
                textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                        .WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                textView.setTextSize(16);
                textView.setTextColor(ContextCompat.getColor(LiveFinishActivity.this,
                        R.color.home_white));
                return textView;
            }
        });
        // Fading in and out makes each later count update cross-fade over the default text instead
        // of replacing it at once.
        viewerCountSwitcher.setInAnimation(this, android.R.anim.fade_in);
        likeCountSwitcher.setInAnimation(this, android.R.anim.fade_in);
        moneyCountSwitcher.setInAnimation(this, android.R.anim.fade_in);
        timeSwitcher.setInAnimation(this, android.R.anim.fade_in);

        viewerCountSwitcher.setOutAnimation(this, android.R.anim.fade_out);
        likeCountSwitcher.setOutAnimation(this, android.R.anim.fade_out);
        moneyCountSwitcher.setOutAnimation(this, android.R.anim.fade_out);
        timeSwitcher.setOutAnimation(this, android.R.anim.fade_out);
    }

    private void createPresenter() {
        presenter = new LiveFinishPresenterImpl(this);
    }

    private void loadChannelData() {
        // 类型0为直播，1为回放
        if (channel.getType() == 0) {
            // The owner of a live channel gets statistics from the presenter. A viewer gets the
            // shared description as the topic tip and then either the passed channel or fresh
            // channel info.
            if (isOwnChannel) {
                presenter.fetchLiveStatistics(channel.getId());
            } else {
                topicTip.setText(channel.getSharedDescribe());
                // In state 3, the channel from the Intent is bound with its counts and no request
                // is made. Any other state fetches the channel info.
                if (channel.getState() == 3) {
                    bindChannel(channel, false);
                } else {
                    presenter.fetchChannelInfo(channel.getId());
                }
            }
        } else if (channel.getType() == 1) {
            // For a replay, the shared description replaces any owner end tip, the end label
            // changes to the replay text and the system tip is hidden. A type other than 0 or 1
            // loads nothing.
            topicTip.setText(channel.getSharedDescribe());
            endLabel.setText(R.string.end_vod);
            closeSystemTip.setVisibility(View.GONE);
            presenter.fetchRecordInfo(channel.getId(),false);
        }
    }

    private void updateTopicTip() {
        // An empty tip is hidden, for example a viewer's channel that has no shared description.
        if (TextUtils.isEmpty(topicTip.getText().toString())) {
            topicTip.setVisibility(View.GONE);
        } else {
            topicTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.livefin_user_avatar) {
            // A tap on the avatar opens the anchor's home page, using the anchor id from the
            // channel in the Intent.
            IntentRouter.startUserHome(this, channel.getAnchor().getId());
        } else if (id == R.id.iv_wechat) {
            // Each share button checks the network before showing the progress. The progress is
            // cleared in onResume and in onShareInterrupt.
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showNoNetwork();
            } else {
                showProgress(getResources().getString(R.string.share_loading_hint), false);
                ClickUtil.preventRepeatClick(wechatButton);
                com.vellebex.android.socialsdk.a_2.a((Context) this, shareScene);
            }
        } else if (id == R.id.iv_circle) {
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showNoNetwork();
            } else {
                showProgress(getResources().getString(R.string.share_loading_hint), false);
                // The moments share blocks repeat taps for an explicit 3500 ms window, while the
                // other share buttons use preventRepeatClick.
                ClickUtil.preventRepeatClickFor(circleButton, 3500);
                com.vellebex.android.socialsdk.a_2.b((Context) this, shareScene);
            }
        } else if (id == R.id.iv_weibo) {
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showNoNetwork();
            } else {
                showProgress(getResources().getString(R.string.share_loading_hint), false);
                ClickUtil.preventRepeatClick(weiboButton);
                com.vellebex.android.socialsdk.a_2.a(this, shareScene);
            }
        } else if (id == R.id.iv_qq) {
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showNoNetwork();
            } else {
                showProgress(getResources().getString(R.string.share_loading_hint), false);
                ClickUtil.preventRepeatClick(qqButton);
                com.vellebex.android.socialsdk.a_2.b(this, shareScene);
            }
        } else if (id == R.id.deleteRecord) {
            // Repeat taps are blocked before the dialog opens. The record is deleted only through
            // the positive button; the negative button just closes the dialog.
            ClickUtil.preventRepeatClick(deleteButton);
            new MaterialDialog.Builder(LiveFinishActivity.this)
                    .title(R.string.delete_ensure)
                    .positiveText(R.string.delete_yes)
                    .negativeText(R.string.delete_no)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            presenter.deleteRecord(channel.getId());
                        }
                    })
                    .build()
                    .show();
        } else if (id == R.id.livefin_return) {
            finish();
        } else if (id == R.id.livefin_follow) {
            EventTracker.getInstance().track("zbjs.gzzb");
            // isFollowing picks the request: true sends an unfollow, and false sends a follow that
            // also carries the channel id. The loading text shown on the button matches the
            // request.
            if (isFollowing) {
                followButton.setLoadingText(getString(R.string.cancel_follow_ing));
                presenter.unfollow(anchor.getId());
            } else {
                followButton.setLoadingText(getString(R.string.add_follow_ing));
                presenter.follow(anchor.getId(), channel.getId());
            }
            followButton.showLoading();
        }
    }

    private void bindChannel(Channel channel, boolean withoutCount) {
        anchor = channel.getAnchor();
        // On Lollipop and later, the status bar turns transparent over rootView. Older versions
        // get a solid blur_placeholder colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setTranslucent(this, Color.TRANSPARENT, rootView);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.blur_placeholder), 0);
        }
        avatarBoard
                .setAvatarUrl(AvatarUrlUtil.format(anchor.getAvatarUrl()));

        // The background loads the raw avatar URL through Fresco, while the avatar board gets the
        // URL formatted by AvatarUrlUtil. Passing the current controller as the old controller
        // lets Fresco reuse it when the channel is bound again.
        Uri uri = Uri.parse(anchor.getAvatarUrl());
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).a(new LiveImageRequestListener(AppContextHolder.getContext())).l();
        DraweeController controller =
                ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setImageRequest(request)).setOldController(backgroundImage.getController()))
                        .j();
        backgroundImage.setController(controller);

        avatarBoard.setIdentify(anchor.getIdentify());
        hostNameView.setText(anchor.getNickname());
        hostLevelView.setLevel(anchor.getLevel());
        hostGenderView.setImageResource(getHostGenderIcon(anchor.getGender()));

        // For an anchor who is already followed, the follow button is hidden instead of
        // relabelled. Otherwise it shows the follow_host text.
        if (anchor.isIsFollow()) {
            followButton.setVisibility(View.GONE);
            isFollowing = true;
        } else {
            followButton.setButtonText(R.string.follow_host);
            isFollowing = false;
        }
        // Each count is placed into its HTML format string, and the live time goes through
        // TimeUtil.formatDuration before it is formatted. With withoutCount true, all four
        // switchers are left unchanged.
        if (!withoutCount) {
            viewerCountSwitcher.setText(Html
                    .fromHtml(String.format(getString(R.string.finish_look), channel.getViewerCount())));
            moneyCountSwitcher.setText(Html
                    .fromHtml(String.format(getString(R.string.finish_ticket), channel.getLiveTicket())));
            likeCountSwitcher.setText(Html
                    .fromHtml(String.format(getString(R.string.finish_like), channel.getLikeCount())));
            timeSwitcher
                    .setText(String.format(getString(R.string.live_finish_time), TimeUtil.formatDuration(channel.getLiveTime())));
        }
        // Scene type 0 is built with the app name, share title, share intro, the anchor's avatar
        // as its image and the share URL. Title and description are set to be merged.
        shareScene = new SocialShareScene(0, getString(R.string.app_name), channel
                .getShareTitle(), channel.getShareIntro(), anchor.getAvatarUrl(), channel.getShareUrl());
        shareScene.setMergeTitleDesc(true);
    }

    /**
     * Only 1 maps to the male tag. Any other value, such as 0 or 2, gets the female tag.
     */
    private int getHostGenderIcon(int i) {
        if (i == 1) {
            return R.drawable.tag_male;
        } else {
            return R.drawable.tag_female;
        }
    }

    /**
     * Owners see the delete button, the system tip, the ticket count and its divider, and never
     * the follow button. The topic tip gets the end tip text, which a replay later replaces in
     * loadChannelData.
     */
    private void showOwnerLayout() {
        followButton.setVisibility(View.GONE);
        hostInfoView.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        closeSystemTip.setVisibility(View.VISIBLE);
        moneyCountSwitcher.setVisibility(View.VISIBLE);
        moneyCountDivider.setVisibility(View.VISIBLE);
        topicTip.setText(getString(R.string.share_tip_end));
    }

    /**
     * Viewers get the follow button but not the owner-only delete button, system tip or ticket
     * count. This leaves the topic tip for loadChannelData to fill.
     */
    private void showViewerLayout() {
        hostInfoView.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
        closeSystemTip.setVisibility(View.GONE);
        moneyCountSwitcher.setVisibility(View.GONE);
        moneyCountDivider.setVisibility(View.GONE);
        followButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onChannelLoaded(Channel channel) {
        bindChannel(channel, false);
        cacheHelper.remove("cache_channel");
    }

    @Override
    public void showLoginError(String error) {
        ToastUtil.showText(error);
    }

    @Override
    public void onChannelUpdated(Channel channel) {
        // Rebinds everything with counts, including the anchor, the follow button state and the
        // share scene.
        bindChannel(channel, false);
    }

    @Override
    public void showNoticeDialog(String mesasge) {
        ToastUtil.showText(mesasge);
    }

    @Override
    public void showErrorAndFinish(String errorMessage) {
        ToastUtil.showText(errorMessage);
        finish();
    }

    @Override
    public void showError3(String message) {
        ToastUtil.showText(message);
    }

    @Override
    public void onChannelRestored(Channel channel) {
        // Also rebinds with counts, the same way onChannelUpdated does.
        bindChannel(channel, false);
    }

    @Override
    public void showError4(String message) {
        ToastUtil.showText(message);
    }

    @Override
    public void showShareReward(GetShareRewardResponse response) {
        // A dialog appears only when the response, its data and the reward flag are all present
        // and true. An empty server message falls back to the default share_success_reward text.
        if (null != response && response.getData() != null && response.getData().isReward()) {
            new MaterialDialog.Builder(LiveFinishActivity.this)
                    .content(StringUtil.isNotEmpty(response.getMessage()) ? response.getMessage() : getString(R
                            .string.share_success_reward))
                    .positiveText(getString(R.string.sure))
                    .show();
        }
    }

    @Override
    public void onShareSuccess(int shareType) {
        LogUtil.i(TAG, "onShareResult#ShareBusEvent.TYPE_SUCCEED");
        // Only viewers request a share reward; an owner who shares their own channel gets none.
        // The channel check skips the request when a share result arrives without channel data.
        if (!isOwnChannel && channel != null) {
            presenter.requestShareReward(shareType, channel.getId());
        }
    }

    @Override
    public void onShareError(Exception e) {
        LogUtil.i(TAG, "onShareResult#ShareBusEvent.TYPE_EXCEPTION");

        // Only a missing WeChat install gets a toast. Every other share error is just logged.
        if(e instanceof WeChatUnistallException){
            ToastUtil.showTextRes(R.string.we_chat_unistalled);
        }

    }

    @Override
    public void onShareCancel() {
        LogUtil.i(TAG, "onShareResult#ShareBusEvent.TYPE_CANCEL");
    }

    @Override
    public void onShareInterrupt() {
        LogUtil.i(TAG, "onShareResult#ShareBusEvent.TYPE_INTERRUPT");
        // An interrupted share hides the progress right away instead of waiting for onResume.
        hideProgress();
    }

    @Override
    public void onFollowSucceed() {
        // The red style and end_concern label mark the followed state, and isFollowing set to true
        // makes the next tap send an unfollow.
        followButton.setButtonText(R.string.end_concern);
        followButton.setBackgroundResource(R.drawable.redtrans_btn_style);
        isFollowing = true;
    }

    @Override
    public void onUnfollowError(String errorMessage) {
        ToastUtil.showText(errorMessage);
        followButton.setButtonText(R.string.follow_host);
        followButton.setBackgroundResource(R.drawable.whitetrans_btn_style);
        isFollowing = false;
    }

    @Override
    public void onUnfollowNetworkError() {
        ToastUtil.showNoNetwork();
        followButton.setButtonText(R.string.follow_host);
        followButton.setBackgroundResource(R.drawable.whitetrans_btn_style);
        isFollowing = false;
    }

    @Override
    public void onUnfollowSucceed() {
        // The white style and follow_host label mark the unfollowed state, so the next tap sends a
        // follow.
        followButton.setButtonText(R.string.follow_host);
        followButton.setBackgroundResource(R.drawable.whitetrans_btn_style);
        isFollowing = false;
    }

    @Override
    public void onFollowError(String errorMessage) {
        ToastUtil.showText(errorMessage);
        followButton.setButtonText(R.string.end_concern);
        followButton.setBackgroundResource(R.drawable.redtrans_btn_style);
        isFollowing = true;
    }

    @Override
    public void onFollowNetworkError() {
        ToastUtil.showNoNetwork();
        followButton.setButtonText(R.string.end_concern);
        followButton.setBackgroundResource(R.drawable.redtrans_btn_style);
        isFollowing = true;
    }

    @Override
    public void showNetworkError() {
        ToastUtil.showNoNetwork();
    }
}

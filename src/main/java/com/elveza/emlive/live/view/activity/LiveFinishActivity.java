/*
 * Shows the end-of-broadcast screen for a Channel passed in the Intent, with one of two layouts
 * chosen by whether the signed-in account owns that channel: the owner sees totals, share prompts
 * and a delete-record button, while a viewer sees the anchor's profile, a follow button and a grid
 * of recommended records. onCreate reads the channel, builds the LiveEndPresenter and asks it for
 * fresh channel, record or recommendation data. The presenter answers through the LiveFinishView
 * callbacks, which rebind the header and counters through bindChannel or fill the grid through
 * showRecords. Clicks send follow, unfollow, delete and share-reward requests to the same
 * presenter, and the shared isFollowing flag decides which follow request a tap sends. The
 * presenter and the handler's pending tip-hide task are released in onDestroy.
 */
package com.elveza.emlive.live.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.TimeFormatter;
import com.elveza.cache.ChannelCache;
import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.home.view.adapter.FinishRecommendAdapter;
import com.elveza.emlive.live.presenter.LiveEndPresenter;
import com.elveza.emlive.live.view.LiveFinishView;
import com.elveza.emlive.sdk.bus.event.ChannelEvent;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.user.view.activity.BaseQQShareActivity;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.live.presenter.impl.LiveFinishPresenterImpl;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.AvatarLevelViewBoard;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.share.Exception.WeChatUnistallException;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements LiveFinishView so the presenter can push results back here, and every click listener
 * registered in initData points at the single onClick below.
 */
public class LiveFinishActivity extends BaseQQShareActivity implements View.OnClickListener, LiveFinishView {
    public static long lastFinishTime = 0;
    private static final String TAG = LiveFinishActivity.class.getSimpleName();
    private Channel channel;
    private View rootView;
    private AvatarLevelViewBoard avatarView;
    private TextSwitcher viewerCountSwitcher;
    private TextSwitcher ticketCountSwitcher;
    private TextSwitcher timeSwitcher;
    private TextSwitcher likeCountSwitcher;
    private LoadingButton followButton;
    /**
     * Set from the anchor's follow flag in bindChannel and by each follow or unfollow callback;
     * onClick reads it to choose between an unfollow and a follow request.
     */
    private boolean isFollowing = false;
    private Anchor anchor;
    private TextView hostNameView;
    private View hostInfoView;
    private ImageView hostGenderView;
    private MsgView hostLevelView;
    private ImageButton shareButton;
    private ImageView wechatButton;
    private ImageView circleButton;
    private ImageView weiboButton;
    private ImageView qqButton;
    /**
     * Rebuilt on every bindChannel call, so the share buttons use the title, intro, avatar and URL
     * of the most recently bound channel.
     */
    private SocialShareScene shareScene;
    private LiveEndPresenter presenter;
    private ChannelCache channelCache;
    /**
     * True when the signed-in account's uid equals the channel anchor's id; fixed in onCreate and
     * used to pick the layout, the load path and whether share rewards are requested.
     */
    private boolean isSelfAnchor;
    private Button deleteRecordButton;
    private TextView closeSystemTip;
    private SimpleDraweeView bgImage;
    private TextView topicTip;
    private RecyclerView recommendList;
    private FinishRecommendAdapter recommendAdapter;
    private LinearLayout hideTipLater;
    private LinearLayout tipLayout;
    private ImageView endTipImage;
    private LinearLayout hostFollowLayout;
    private TextView endToastView;
    private LinearLayout endDataLayout;
    private LinearLayout publishShareTipLayout;
    private TextView shareTipsView;
    private TextView hostView;
    private Button returnButton;
    private SessionDataObject sessionData2;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity; it carries the delayed tip-hide task that onDestroy clears.
     */
    private Handler handler = new Handler();

    /**
     * Set by adjustForOldApi and read by adjustLayout to decide whether the share button's margins
     * are zeroed.
     */
    private boolean isPreLollipop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The channel must arrive as a Serializable extra under the key channel; without it,
            // or without a signed-in account, the else branch logs both values and closes the
            // screen.
            channel = (Channel) intent.getSerializableExtra("channel");
            if (AccountManager.getAccount() != null && channel != null) {
                // Compares the account uid with the anchor id, so getAnchor() must be non-null for
                // any channel passed in.
                isSelfAnchor = AccountManager.getAccount().getUid().equals(channel.getAnchor().getId());

                setContentView(R.layout.activity_live_ending);
                // Posts a type-5 ChannelEvent on the default EventBus before any loading starts.
                EventBus.getDefault().post(new ChannelEvent().type(5));
                channelCache = ChannelCache.getInstance(LiveFinishActivity.this);
                sessionData2 = new SessionDataObject();
                // The presenter has to exist before loadChannelInfo issues its first requests, and
                // views used there such as topicTip and endToastView must already be bound by this
                // point.
                initPresenter();
                loadChannelInfo();
                // Runs after loadChannelInfo so it sees whatever shared description that method
                // wrote into topicTip; an empty text hides the tip.
                updateTopicTip();
                sessionData2.setSessionOrder("page.zbjs");
                // An optional close_live_msg extra is shown in a dialog that can only be closed
                // with its button.
                String closeServiceMsg = intent.getStringExtra("close_live_msg");
                if (!TextUtils.isEmpty(closeServiceMsg)) {
                    showCloseDialog(closeServiceMsg);
                }
            } else {
                LogUtil.e(TAG, "account: " + AccountManager.getAccount() + ", channel: " + channel);
                finish();
            }

        }
    }

    @Override
    protected void adjustForOldApi() {
        // Only sets the flag; adjustLayout acts on it when initData runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            isPreLollipop = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.a("page_zbjs");
        // Clears any loading dialog left by a share tap once the screen is back in front, since
        // share taps show it with no dismissal of their own.
        hideLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.b("page_zbjs");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen that finished in onCreate before initPresenter ran.
        if (presenter != null) {
            presenter.destroy();
        }
        // Removing every callback stops the five-second tip-hide task from touching views after
        // the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void initListener() {
        // The end screen draws its own header, so the base title bar is hidden.
        setTitleBarVisible(false);
    }

    @Override
    public void initView() {
        // Only looks views up; listeners, switcher factories and the grid adapter are attached
        // later in initData.
        rootView = findViewById(R.id.livefin);
        hostNameView = (TextView) findViewById(R.id.host_nick_name);
        hostInfoView = findViewById(R.id.host_info);
        hostGenderView = (ImageView) findViewById(R.id.host_gender);
        hostLevelView = (MsgView) findViewById(R.id.host_level);

        avatarView = (AvatarLevelViewBoard) findViewById(R.id.livefin_user_avatar);
        viewerCountSwitcher = (TextSwitcher) findViewById(R.id.livefin_viewer_count);
        ticketCountSwitcher = (TextSwitcher) findViewById(R.id.livefin_money_count);
        timeSwitcher = (TextSwitcher) findViewById(R.id.livefin_time);
        likeCountSwitcher = (TextSwitcher) findViewById(R.id.livefin_like_count);
        followButton = (LoadingButton) findViewById(R.id.livefin_follow);
        shareButton = (ImageButton) findViewById(R.id.iv_share);
        wechatButton = (ImageView) findViewById(R.id.iv_wechat);
        circleButton = (ImageView) findViewById(R.id.iv_circle);
        weiboButton = (ImageView) findViewById(R.id.iv_weibo);
        qqButton = (ImageView) findViewById(R.id.iv_qq);
        deleteRecordButton = (Button) findViewById(R.id.deleteRecord);
        closeSystemTip = (TextView) findViewById(R.id.close_system_tip);
        bgImage = (SimpleDraweeView) findViewById(R.id.bg_loading_image);
        topicTip = (TextView) findViewById(R.id.topic_tip);
        recommendList = (RecyclerView) findViewById(R.id.rv_ending_recommend);
        hideTipLater = (LinearLayout) findViewById(R.id.share_way);
        tipLayout = (LinearLayout) findViewById(R.id.ll_tip_live_ending);
        endTipImage = (ImageView) findViewById(R.id.tv_live_end_tips);
        hostFollowLayout = (LinearLayout) findViewById(R.id.ll_host_follow);
        endToastView = (TextView) findViewById(R.id.tv_end_toast);
        endDataLayout = (LinearLayout) findViewById(R.id.ll_end_data);
        hostView = (TextView) findViewById(R.id.tv_host);
        returnButton = (Button) findViewById(R.id.livefin_return);
        publishShareTipLayout = (LinearLayout) findViewById(R.id.ll_publish_share_tip);
        shareTipsView = (TextView) findViewById(R.id.tv_share_tips);
    }

    @Override
    public void initData() {
        // Viewers get the live-state layout with a follow button and a timed tip, the anchor gets
        // the end-state layout with totals and delete.
        if (!isSelfAnchor) {
            showLiveState();
        } else {
            showEndState();
        }
        // Passing true matters: the switcher factories are only installed below, and setText on a
        // TextSwitcher needs the child views the factory creates, so the counters keep their
        // default texts until a presenter callback rebinds with false.
        bindChannel(channel, true);
        adjustLayout();

        // All ten listeners share onClick, which dispatches on the view id.
        avatarView.setOnClickListener(LiveFinishActivity.this);
        shareButton.setOnClickListener(LiveFinishActivity.this);
        wechatButton.setOnClickListener(LiveFinishActivity.this);
        circleButton.setOnClickListener(LiveFinishActivity.this);
        weiboButton.setOnClickListener(LiveFinishActivity.this);
        qqButton.setOnClickListener(LiveFinishActivity.this);
        deleteRecordButton.setOnClickListener(LiveFinishActivity.this);
        followButton.setOnClickListener(LiveFinishActivity.this);
        hostView.setOnClickListener(LiveFinishActivity.this);
        returnButton.setOnClickListener(LiveFinishActivity.this);
        // A ViewSwitcher calls its factory to build each of its two children, so both start with
        // the default text and later setText calls fade between them.
        viewerCountSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(LiveFinishActivity.this);
                t.setGravity(Gravity.CENTER);
                t.setText(Html.fromHtml(String.format(getString(R.string.finish_look_default))));
                return t;

            }

        });
        likeCountSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView t = new TextView(LiveFinishActivity.this);
                t.setGravity(Gravity.CENTER);
                t.setText(Html.fromHtml(String.format(getString(R.string.finish_like_default))));
                return t;
            }
        });

        ticketCountSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView t = new TextView(LiveFinishActivity.this);
                t.setGravity(Gravity.CENTER);
                t.setText(Html.fromHtml(String.format(getString(R.string.finish_ticket_default))));
                return t;
            }
        });

        // Unlike the other three factories, the time view gets explicit wrap-content centered
        // layout params, 16-unit text and the home_white color.
        timeSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(LiveFinishActivity.this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                t.setLayoutParams(lp);
                t.setText(getString(R.string.live_finish_time_default));
                t.setGravity(Gravity.CENTER);
                t.setTextSize(16);
                t.setTextColor(ContextCompat.getColor(LiveFinishActivity.this, R.color.home_white));
                return t;
            }
        });

        // Fade in and out on all four switchers, so each counter update from bindChannel
        // cross-fades instead of jumping.
        viewerCountSwitcher.setInAnimation(LiveFinishActivity.this, android.R.anim.fade_in);
        likeCountSwitcher.setInAnimation(LiveFinishActivity.this, android.R.anim.fade_in);
        ticketCountSwitcher.setInAnimation(LiveFinishActivity.this, android.R.anim.fade_in);
        timeSwitcher.setInAnimation(LiveFinishActivity.this, android.R.anim.fade_in);
        viewerCountSwitcher.setOutAnimation(LiveFinishActivity.this, android.R.anim.fade_out);
        likeCountSwitcher.setOutAnimation(LiveFinishActivity.this, android.R.anim.fade_out);
        ticketCountSwitcher.setOutAnimation(LiveFinishActivity.this, android.R.anim.fade_out);
        timeSwitcher.setOutAnimation(LiveFinishActivity.this, android.R.anim.fade_out);

        // Two-column grid whose adapter starts with an empty list; showRecords fills it when
        // recommendations arrive.
        recommendList.setLayoutManager(new GridLayoutManager(this, 2));
        recommendAdapter = new FinishRecommendAdapter(this, R.layout.item_finish_live,
                new ArrayList<RecordEntity>(), 7);
        recommendList.setAdapter(recommendAdapter);
    }

    /**
     * 适配手机顶部view
     */
    private void adjustLayout() {
        // RelativeLayout.LayoutParams extends MarginLayoutParams, so the cast branch is the one
        // taken and the zeroed margins land on the same object handed back to setLayoutParams.
        if (isPreLollipop) {
            RelativeLayout.LayoutParams shareLayoutParams = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParams;
            if (shareLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                marginLayoutParams = (ViewGroup.MarginLayoutParams) shareLayoutParams;
            } else {
                marginLayoutParams = new ViewGroup.MarginLayoutParams(shareLayoutParams);
            }
            marginLayoutParams.setMargins(0, 0, 0, 0);
            shareButton.setLayoutParams(shareLayoutParams);
        }
        // Picks the toast height from the width ScreenUtils reports: 720 or less gives 60 dp, so
        // 1080 gives 90 dp.
        if (ScreenUtils.getScreenWidth() <= 720) {
            endToastView.setHeight(ScreenUtils.dp2px(60.0f));
        } else {
            endToastView.setHeight(ScreenUtils.dp2px(90.0f));
        }
    }

    private void showCloseDialog(String closeServiceMsg) {
        // cancelable(false) keeps a back press or outside tap from closing it; only the positive
        // button dismisses.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.notify).content(closeServiceMsg)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).positiveText(R.string.sure).cancelable(false);
        builder.build().show();
    }

    private void initPresenter() {
        presenter = new LiveFinishPresenterImpl(this);
    }

    private void loadChannelInfo() {
        // Type 0 and type 1 channels take different load paths; any other type issues no request
        // and keeps the intent's data.
        if (channel.getType() == 0) {
            if (isSelfAnchor) {
                // The anchor gets a full reload of their own channel; no recommendations are
                // requested for them.
                presenter.loadAnchorChannel(channel.getId());
            } else {
                presenter.loadRecommendRecords(channel.getId(), 4);
                topicTip.setText(channel.getSharedDescribe());
                // A type-0 channel in state 3 is bound straight away with its counters from the
                // intent; any other state asks the presenter for a fresh copy, which comes back
                // through one of the channel callbacks.
                if (channel.getState() == 3) {
                    bindChannel(channel, false);
                } else {
                    presenter.loadChannel(channel.getId());
                }
            }
        } else if (channel.getType() == 1) {
            // Recommendations are skipped when the anchor is the current user, checked here
            // through UserManager rather than the isSelfAnchor flag.
            if (!channel.getAnchor().getId().equals(UserManager.getUser().getId())) {
                presenter.loadRecommendRecords(channel.getId(), 4);
            }
            // Unlike the type-0 path, an empty description leaves the existing tip text in place.
            if (!TextUtils.isEmpty(channel.getSharedDescribe())) {
                topicTip.setText(channel.getSharedDescribe());
            }
            presenter.loadRecordChannel(channel.getId(), false);
            // Type-1 channels also swap the toast and share-tip texts for their own strings.
            endToastView.setText(getResources().getString(R.string.live_end_vod));
            shareTipsView.setText(getResources().getString(R.string.end_share_tishi));
        }
    }

    private void updateTopicTip() {
        if (TextUtils.isEmpty(topicTip.getText().toString())) {
            topicTip.setVisibility(View.GONE);
        } else {
            topicTip.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // Ids with no branch below fall through and do nothing.
        int id = v.getId();
        if (id == R.id.livefin_user_avatar) {
            Navigator.openUserHome(LiveFinishActivity.this, channel.getAnchor().getId(), channel
                    .getAnchor().getAvatarUrl());
        } else if (id == R.id.iv_wechat) {
            // Each of the four share targets follows the same steps: offline shows the network
            // toast and stops; otherwise a loading dialog appears, the button is guarded against
            // quick repeat taps and the share call receives the current shareScene.
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showNetworkError();
            } else {
                showLoadingWithMessage(getResources().getString(R.string.share_loading_hint), false);
                ClickUtil.preventFastClick(wechatButton);
                com.vellebex.android.socialsdk.a_2.a((Context) this, shareScene);
            }
        } else if (id == R.id.iv_circle) {
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showNetworkError();
            } else {
                showLoadingWithMessage(getResources().getString(R.string.share_loading_hint), false);
                // The moments button passes 3500 to preventFastClick, where the other share
                // buttons use its default.
                ClickUtil.preventFastClick(circleButton, 3500);
                com.vellebex.android.socialsdk.a_2.b((Context) this, shareScene);
            }
        } else if (id == R.id.iv_weibo) {
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showNetworkError();
            } else {

                showLoadingWithMessage(getResources().getString(R.string.share_loading_hint), false);
                ClickUtil.preventFastClick(weiboButton);
                com.vellebex.android.socialsdk.a_2.a(LiveFinishActivity.this, shareScene);
            }
        } else if (id == R.id.iv_qq) {
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showNetworkError();
            } else {
                showLoadingWithMessage(getResources().getString(R.string.share_loading_hint), false);
                ClickUtil.preventFastClick(qqButton);
                com.vellebex.android.socialsdk.a_2.b(LiveFinishActivity.this, shareScene);
            }
        } else if (id == R.id.deleteRecord) {
            // Deletion only happens after the confirmation dialog's positive button; no callback
            // is set for the negative one.
            ClickUtil.preventFastClick(deleteRecordButton);
            new MaterialDialog.Builder(LiveFinishActivity.this)
                    .title(R.string.tishi).titleColor(ContextCompat.getColor(LiveFinishActivity.this, R.color.black))
                    .content(R.string.delete_ensure).positiveText(R.string.delete_yes)
                    .negativeText(R.string.delete_no).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    presenter.deleteRecord(channel.getId());
                }
            }).build().show();
        } else if (id == R.id.livefin_follow) {
            // The request is chosen from isFollowing, which itself changes only in the presenter's
            // follow and unfollow callbacks, not here.
            EventTracker.getInstance().trackEvent("zbjs.gzzb");
            if (isFollowing) {
                followButton.setButtonTextColor(R.color.white);
                // Uses the anchor field, so bindChannel must have run before a follow tap.
                presenter.unfollow(anchor.getId());
            } else {
                followButton.setButtonTextColor(R.color.white);
                presenter.follow(anchor.getId(), channel.getId());
            }
            followButton.showLoading();
        } else if (id == R.id.iv_share) {
            // The top share button passes the scene with two null arguments instead of a single
            // target.
            com.vellebex.android.socialsdk.a_2.a(this, shareScene, null, null);
        } else if (id == R.id.tv_host) {
            Navigator.openUserHome(this, channel.getAnchor().getId(), channel.getAnchor().getAvatarUrl());
        } else if (id == R.id.livefin_return) {
            // The return button just closes this screen.
            finish();
        }
    }

    /**
     * 头部view绑定主播
     *
     * @param channel
     * @param skipCounters
     */
    private void bindChannel(Channel channel, boolean skipCounters) {
        // Keeps the anchor so follow, unfollow and the share scene use the most recently bound
        // one.
        anchor = channel.getAnchor();
        // From Lollipop on the status bar gets color 0, fully transparent as an ARGB int, over
        // rootView; older versions use the blur_placeholder color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarColor(this, 0, rootView);
        } else {
            StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.blur_placeholder), 0);
        }
        avatarView.setAvatarUrl(ImageUrlUtil.convertUrl(anchor.getAvatarUrl()));
        avatarView.setIdentifyAndLevel(anchor.getIdentify(), false, anchor.getLevel());
        // Fresco loads the converted avatar URL with a three-iteration box blur of radius 18, and
        // passing the previous controller lets the view reuse it on each rebind.
        PipelineDraweeControllerBuilder pipeLine = Fresco.newDraweeControllerBuilder();

        // blurred avatar as background
        bgImage.setController(pipeLine.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUrlUtil.convertUrl(anchor.getAvatarUrl())))
                        .setPostprocessor(new com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor(3, 18))
                        .m())
                        .setOldController(bgImage.getController()).k()
        );
        hostNameView.setText(anchor.getNickname());
        hostLevelView.setLevel(anchor.getLevel());
        hostGenderView.setImageResource(genderIcon(anchor.getGender()));
        // An anchor already followed hides the follow button entirely; otherwise the button shows
        // the follow text in white.
        if (anchor.isIsFollow()) {
            followButton.setVisibility(View.GONE);
            isFollowing = true;
        } else {
            followButton.setButtonText(R.string.follow_host);
            followButton.setButtonTextColor(R.color.white);
            isFollowing = false;
        }
        // Each counter is formatted into its string resource and parsed as HTML; for example a
        // viewer count of 1200 goes through String.format into finish_look, and the live time is
        // first turned into a duration text by TimeFormatter.
        if (!skipCounters) {
            viewerCountSwitcher.setText(
                    Html.fromHtml(String.format(getString(R.string.finish_look), channel.getViewerCount())));
            ticketCountSwitcher.setText(
                    Html.fromHtml(String.format(getString(R.string.finish_ticket), channel.getLiveTicket())));
            likeCountSwitcher.setText(
                    Html.fromHtml(String.format(getString(R.string.finish_like), channel.getLikeCount())));
            timeSwitcher.setText(
                    Html.fromHtml(String.format(getString(R.string.live_finish_time),
                            TimeFormatter.formatDuration(channel.getLiveTime()))));
        }

        // Built from the channel's share title, intro and URL with the anchor's raw avatar URL,
        // not the converted one used for display.
        shareScene = new SocialShareScene(0, getString(R.string.app_name),
                channel.getShareTitle(), channel.getShareIntro(), anchor.getAvatarUrl(), channel.getShareUrl());
        shareScene.setMergeTitleDesc(true);
    }

    private int genderIcon(int gender) {
        // Gender 1 maps to the male tag; any other value, such as 0 or 2, maps to the female tag.
        return gender == 1 ? R.drawable.tag_male : R.drawable.tag_female;
    }

    /**
     * 主播观看，主播关播，根据主播情况改变view
     */
    private void showEndState() {
        // Owner layout: shows totals, time, ticket count, delete button and share prompts, and
        // hides the follow row, end tip and toast.
        shareButton.setVisibility(View.GONE);
        hideTipLater.setVisibility(View.VISIBLE);
        followButton.setVisibility(View.GONE);
        deleteRecordButton.setVisibility(View.VISIBLE);
        closeSystemTip.setVisibility(View.VISIBLE);
        ticketCountSwitcher.setVisibility(View.VISIBLE);
        // Overwrites the topic text with the fixed end-of-share tip for the owner.
        topicTip.setText(getString(R.string.share_tip_end));
        endTipImage.setVisibility(View.GONE);
        hostFollowLayout.setVisibility(View.GONE);
        timeSwitcher.setVisibility(View.VISIBLE);
        endToastView.setVisibility(View.GONE);
        endDataLayout.setVisibility(View.VISIBLE);
        returnButton.setVisibility(View.VISIBLE);
        publishShareTipLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 非主播观看，直播进行中被关，根据直播关闭情况改变view
     */
    private void showLiveState() {
        // Viewer layout: mirrors showEndState's visibilities, also hides gender and level, and
        // starts the timer that fades out the end tip.
        shareButton.setVisibility(View.VISIBLE);
        hideTipLater.setVisibility(View.GONE);
        deleteRecordButton.setVisibility(View.GONE);
        closeSystemTip.setVisibility(View.GONE);
        ticketCountSwitcher.setVisibility(View.GONE);
        followButton.setVisibility(View.VISIBLE);
        followButton.setmTextColor(R.color.white);
        endTipImage.setVisibility(View.VISIBLE);
        hostFollowLayout.setVisibility(View.VISIBLE);
        timeSwitcher.setVisibility(View.GONE);
        endToastView.setVisibility(View.VISIBLE);
        endDataLayout.setVisibility(View.GONE);
        hostGenderView.setVisibility(View.GONE);
        hostLevelView.setVisibility(View.GONE);
        returnButton.setVisibility(View.VISIBLE);
        publishShareTipLayout.setVisibility(View.GONE);
        scheduleHideTip();
    }

    private void scheduleHideTip() {
        // After 5000 ms the end tip plays the hide animation and is set to GONE; onDestroy cancels
        // the task if the screen closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                endTipImage.startAnimation(AnimationUtils.loadAnimation(LiveFinishActivity.this,
                        R.anim.anim_dialog_hide));
                endTipImage.setVisibility(View.GONE);
            }
        }, 5000);
    }

    @Override
    public void onChannelLoaded(Channel loadChannel) {
        // Binds with counters, then drops the cache_channel entry from the channel cache.
        bindChannel(loadChannel, false);
        channelCache.remove("cache_channel");
    }

    @Override
    public void handleLogoutMessage(String errorMsg) {
        // Only shows the message as a toast; the screen stays open.
        ToastUtil.show(errorMsg);
    }

    @Override
    public void onChannelUpdated(Channel channel) {
        bindChannel(channel, false);
    }

    @Override
    public void showLogoutDialog(String errorMsg) {
        // Despite the dialog in its name it only shows a toast.
        ToastUtil.show(errorMsg);
    }

    @Override
    public void showErrorAndExit(String error) {
        // The toast is shown before finish so the user sees why the screen closed.
        ToastUtil.show(error);
        finish();
    }

    @Override
    public void showInfo(String info) {
        ToastUtil.show(info);
    }

    @Override
    public void onChannelReloaded(Channel loadChannel) {
        // Same binding as onChannelLoaded, but the cache entry is left in place.
        bindChannel(loadChannel, false);
    }

    @Override
    public void showHint(String hint) {
        ToastUtil.show(hint);
    }

    @Override
    public void showShareReward(GetShareRewardResponse getShareRewardResponse) {
        // A dialog appears only when the response and its data exist and the data marks a reward;
        // an empty server message falls back to the share_success_reward text.
        if (getShareRewardResponse != null && getShareRewardResponse.getData() != null) {
            if (getShareRewardResponse.getData().isReward()) {
                new MaterialDialog.Builder(this).content(StringUtil.isNotEmpty(getShareRewardResponse.getMessage()) ?
                        getShareRewardResponse.getMessage() : getString(R.string.share_success_reward))
                        .positiveText(getString(R.string.sure)).show();
            }
        }
    }

    @Override
    public void onShareSucceed(int resultCode) {
        LogUtil.i(TAG, "onShareResult#ShareBusEvent.TYPE_SUCCEED");
        // Only viewers ask for a share reward; the anchor's own shares request nothing.
        if (!isSelfAnchor && channel != null) {
            presenter.requestShareReward(resultCode, channel.getId());
        }
    }

    @Override
    public void onShareException(Exception exception) {
        LogUtil.i(TAG, "onShareResult#ShareBusEvent.TYPE_EXCEPTION");
        // Only the WeChat-not-installed case gives a toast; every other exception is just logged.
        if (exception instanceof WeChatUnistallException) {
            ToastUtil.show(R.string.we_chat_unistalled);
        }
    }

    @Override
    public void onShareCancel() {
        // Only logs; any loading dialog is left for onResume to clear.
        LogUtil.i(TAG, "onShareResult#ShareBusEvent.TYPE_CANCEL");
    }

    @Override
    public void onShareInterrupt() {
        LogUtil.i(TAG, "onShareResult#ShareBusEvent.TYPE_INTERRUPT");
        // Clears the loading dialog shown by the share tap.
        hideLoading();
    }

    @Override
    public void onFollowSucceed() {
        // Switches the button to the followed look and marks the anchor as followed.
        followButton.setButtonText(R.string.end_concern);
        followButton.setBackgroundResource(R.drawable.orangetrans_btn_style);
        followButton.setButtonTextColor(R.color.btn_foreshow_concern);
        isFollowing = true;
    }

    @Override
    public void onUnfollowFailed(String msg) {
        // Shows the server message and puts the button back in the not-followed look.
        ToastUtil.show(msg);
        followButton.setButtonText(R.string.follow_host);
        followButton.setBackgroundResource(R.drawable.trans_orange_btn_style);
        followButton.setButtonTextColor(R.color.white);
        isFollowing = false;
    }

    @Override
    public void onUnfollowError() {
        // A network failure on unfollow resets to the not-followed look, as onUnfollowFailed does.
        ToastUtil.showNetworkError();
        followButton.setButtonText(R.string.follow_host);
        followButton.setBackgroundResource(R.drawable.trans_orange_btn_style);
        followButton.setButtonTextColor(R.color.white);
        isFollowing = false;
    }

    @Override
    public void onUnfollowSucceed() {
        // Confirms the unfollow with the follow text, orange-outline background and white text.
        followButton.setButtonText(R.string.follow_host);
        followButton.setBackgroundResource(R.drawable.trans_orange_btn_style);
        followButton.setButtonTextColor(R.color.white);
        isFollowing = false;
    }

    @Override
    public void onFollowFailed(String msg) {
        // Shows the server message and leaves the button in the followed look with isFollowing
        // set.
        ToastUtil.show(msg);
        followButton.setButtonText(R.string.end_concern);
        followButton.setBackgroundResource(R.drawable.orangetrans_btn_style);
        followButton.setButtonTextColor(R.color.btn_foreshow_concern);
        isFollowing = true;
    }

    @Override
    public void onFollowError() {
        // Same followed look as onFollowFailed, but with the btn_normal text color.
        ToastUtil.showNetworkError();
        followButton.setButtonText(R.string.end_concern);
        followButton.setBackgroundResource(R.drawable.orangetrans_btn_style);
        followButton.setButtonTextColor(R.color.btn_normal);
        isFollowing = true;
    }

    @Override
    public void showDefaultError() {
        // Shows the generic network-error toast.
        ToastUtil.showNetworkError();
    }

    /**
     * 展示推荐列表
     *
     * @param records
     */
    @Override
    public void showRecords(List<RecordEntity> records) {
        // A null or empty list hides the recommendation section and leaves the adapter's data
        // unchanged; any records show it and replace the adapter's data.
        if (records != null && records.size() > 0) {
            tipLayout.setVisibility(View.VISIBLE);
            recommendAdapter.setData(records);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String message) {
        // Shows the message as a toast only.
        ToastUtil.show(message);
    }
}

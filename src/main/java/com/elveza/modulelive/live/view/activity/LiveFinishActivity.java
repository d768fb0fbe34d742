/*
 * Shows the end-of-broadcast screen for a channel passed in the intent: the host's profile, the
 * broadcast's statistics, sharing, following and a grid of recommended recordings. onCreate reads
 * the channel and the close message, then sends requests through a ChannelPresenter, whose results
 * come back through the ChannelView callbacks implemented here. bindChannel is where those results
 * land: every call fills in the host details and rebuilds the share scene, but statistics and
 * share-row visibility are filled only for server or closed-channel data. One of three show*Layout
 * methods decides which views appear, and the isFollowing flag tracks the follow button between
 * clicks and presenter callbacks.
 */
package com.elveza.modulelive.live.view.activity;

import com.vellebex.android.socialsdk.SocialSdk;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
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
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PhoneNumberUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.base.BaseModule;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.AvatarLevelViewBoard;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.SimpleAnimationListener;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.view.activity.BaseQQShareActivity;
import com.elveza.modulelive.R;
import com.elveza.modulelive.charge.view.fragment.ChargePayDialogFragment;
import com.elveza.modulelive.live.contract.PlayerListener;
import com.elveza.modulelive.live.presenter.ChannelPresenter;
import com.elveza.modulelive.live.view.ChannelView;
import com.elveza.modulelive.live.view.adapter.LiveRecordAdapter;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.share.Exception.WeChatUnistallException;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click listener for every button wired in initData and as the ChannelView the
 * presenter reports to; each onXxx callback below updates views or state for one presenter
 * request.
 */
public class LiveFinishActivity extends BaseQQShareActivity
        implements View.OnClickListener, ChannelView {
    private static final String TAG = LiveFinishActivity.class.getSimpleName();
    public static long lastFinishTime = 0L;

    private View rootView;
    private TextView hostNickName, hostText;
    private MsgView hostLevel;
    private AvatarLevelViewBoard avatarBoard;
    private View hostInfo;
    private ImageView hostGender;
    /**
     * Each switcher starts with the default text from its factory in initData and fades to the
     * real figure when bindChannel runs with real set to false.
     */
    private TextSwitcher viewerCountSwitcher, moneyCountSwitcher, timeSwitcher, likeCountSwitcher;
    private LoadingButton followButton;
    private TextView topicTip;
    private TextView recommendTip;
    private LinearLayout recommendLayout;
    private ImageView liveEndTips;
    private LinearLayout hostFollowLayout;
    private TextView endToast;
    private LinearLayout endDataLayout;
    private Button returnButton;
    private LinearLayout publishShareTipLayout;
    private TextView shareTips;
    private TextView closeByManagerTip;

    private ImageButton shareButton;
    private ImageView circleButton;
    private ImageView wechatButton;
    private ImageView qqButton;
    private ImageView weiboButton;
    private Button deleteRecordButton;
    private TextView closeSystemTip;
    private View shareLayout;
    private SimpleDraweeView backgroundImage;

    /**
     * Channel read from the intent extra; it stays the reference channel for the whole screen,
     * while server copies only pass through bindChannel.
     */
    private Channel channel;

    /**
     * Anchor of the most recently bound channel, replaced on every bindChannel call; the follow
     * and unfollow requests use its id.
     */
    private Anchor anchor;
    /**
     * Created in onCreate only when both an account and a channel exist, which is why onDestroy
     * checks it for null before calling release.
     */
    private PlayerListener presenter;
    private SessionDataObject sessionData;
    private CacheManager channelCache;

    /**
     * True when the viewer already follows the host or is the host. onClick uses it to choose
     * between follow and unfollow, and each follow callback sets it to the state the button now
     * shows.
     */
    private boolean isFollowing = false;
    /**
     * True when the signed-in account's uid equals the channel anchor's id; it selects the anchor
     * layout and data request, and it stops share-reward requests.
     */
    private boolean isSelfAnchor;
    /**
     * Set before super.onCreate when the platform is older than Lollipop; adjustSizes then changes
     * the share button's margins.
     */
    private boolean isLowVersion;
    /**
     * Set only when the intent's close message is exactly close_by_manager, and it takes priority
     * over every other layout choice in initData.
     */
    private boolean closedByManager;

    /**
     * Rebuilt on each bindChannel call, so a share made after a server result uses that result's
     * title, intro and url; it is null until the first bind.
     */
    private SocialShareScene shareScene;
    private LinearLayout tipLayout;
    private RecyclerView recommendList;
    private LiveRecordAdapter recommendAdapter;
    private LinearLayout shareWay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // isLowVersion is set ahead of super.onCreate so it is ready before adjustSizes reads it.
        initWindowStyle();
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Three outcomes: the exact text close_by_manager only sets the flag, any other
            // non-empty text is shown in a dialog, and null or empty text does nothing.
            String message = intent.getStringExtra("close_live_msg");

            if ("close_by_manager".equals(message)) {
                closedByManager = true;
            } else if (!TextUtils.isEmpty(message)) {
                showCloseDialog(message);
            }

            channel = (Channel) intent.getSerializableExtra("channel");
            // With no signed-in account or no channel, the screen logs both values and closes.
            // With a null intent neither branch runs, so no layout is set.
            if (AccountManager.getAccount2() != null && channel != null) {
                isSelfAnchor = AccountManager.getAccount2().getUid().equals(channel.getAnchor().getId());

                setContentView(R.layout.activity_live_ending);

                EventBus.getDefault().post(new BaseModule().type(5));

                channelCache = CacheManager.getInstance(this);

                sessionData = new SessionDataObject();
                // The presenter must exist before loadData, which sends the first requests through
                // it; the session order is set only after those requests go out.
                initPresenter();
                loadData();
                updateTopicTipVisibility();
                sessionData.setSessionOrder("page.zbjs");
            } else {
                LogUtil.e(TAG, "account: " + AccountManager.getAccount2() + ", channel: " + channel);
                finish();
            }
        }
    }

    private void initWindowStyle() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            isLowVersion = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_zbjs");
        // Share clicks show a progress hud before another app opens; when this screen resumes, the
        // hud is hidden.
        hideProgressHud();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_zbjs");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {
        rootView = findViewById(R.id.livefin);
        hostNickName = (TextView) findViewById(R.id.host_nick_name);
        hostInfo = findViewById(R.id.host_info);
        hostGender = (ImageView) findViewById(R.id.host_gender);
        hostLevel = (MsgView) findViewById(R.id.host_level);
        avatarBoard = (AvatarLevelViewBoard) findViewById(R.id.livefin_user_avatar);
        viewerCountSwitcher = (TextSwitcher) findViewById(R.id.livefin_viewer_count);
        moneyCountSwitcher = (TextSwitcher) findViewById(R.id.livefin_money_count);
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
        backgroundImage = (SimpleDraweeView) findViewById(R.id.bg_loading_image);
        topicTip = (TextView) findViewById(R.id.topic_tip);
        recommendList = (RecyclerView) findViewById(R.id.rv_ending_recommend);
        shareWay = (LinearLayout) findViewById(R.id.share_way);
        tipLayout = (LinearLayout) findViewById(R.id.ll_tip_live_ending);
        liveEndTips = (ImageView) findViewById(R.id.tv_live_end_tips);
        hostFollowLayout = (LinearLayout) findViewById(R.id.ll_host_follow);
        endToast = (TextView) findViewById(R.id.tv_end_toast);
        endDataLayout = (LinearLayout) findViewById(R.id.ll_end_data);
        hostText = (TextView) findViewById(R.id.tv_host);
        returnButton = (Button) findViewById(R.id.livefin_return);
        publishShareTipLayout = (LinearLayout) findViewById(R.id.ll_publish_share_tip);
        shareTips = (TextView) findViewById(R.id.tv_share_tips);
        closeByManagerTip = (TextView) findViewById(R.id.tv_close_by_manager);
        recommendTip = (TextView) findViewById(R.id.recommend_tip);
        recommendLayout = (LinearLayout) findViewById(R.id.recommend_layout);
        shareLayout = findViewById(R.id.layout_live_finish_share);
    }

    @Override
    public void initData() {
        // A live time of 120 or less hides the top share icon; this check runs before the layout
        // method. For example, 90 hides it and 121 leaves it alone here.
        if (channel.getLiveTime() <= 120) {
            shareButton.setVisibility(View.GONE);
        }

        // Manager closure is checked first. Next, a host whose channel type is not 1 gets the
        // anchor layout. Everyone else gets the viewer layout, including a host whose channel type
        // is 1.
        if (closedByManager) {
            showManagerClosedLayout();
        } else if (isSelfAnchor && channel.getType() != 1) {
            showShareEndedLayout();
        } else {
            showLiveLayout();
        }

        // real is true here, so only the host details and share scene come from the intent
        // channel; the statistics keep their default texts until a later bind with real false.
        bindChannel(channel, true);

        adjustSizes();
        avatarBoard.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        circleButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        deleteRecordButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        hostText.setOnClickListener(this);
        returnButton.setOnClickListener(this);

        // ViewSwitcher builds two children from each factory, so both start with the default html
        // text; later setText calls swap between them using the fade animations set below.
        viewerCountSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView columnTextView = new TextView(LiveFinishActivity.this);
                columnTextView.setGravity(Gravity.CENTER);
                columnTextView.setText(Html.fromHtml(getString(R.string.finish_look_default)));
                return columnTextView;
            }
        });

        likeCountSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView columnTextView = new TextView(LiveFinishActivity.this);
                columnTextView.setGravity(Gravity.CENTER);
                columnTextView.setText(Html.fromHtml(getString(R.string.finish_like_default)));
                return columnTextView;
            }
        });

        moneyCountSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView columnTextView = new TextView(LiveFinishActivity.this);
                columnTextView.setGravity(Gravity.CENTER);
                columnTextView.setText(Html.fromHtml(getString(R.string.finish_ticket_default)));
                return columnTextView;
            }
        });
        // Unlike the other three, the time view gets explicit centred layout params, a 16sp size
        // and white text, and its default string is not parsed as html.
        timeSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(LiveFinishActivity.this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                tv.setLayoutParams(lp);
                tv.setText(getString(R.string.live_finish_time_default));
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(16);
                tv.setTextColor(ContextCompat.getColor(LiveFinishActivity.this, R.color.home_white));
                return tv;
            }
        });

        viewerCountSwitcher.setInAnimation(this, android.R.anim.fade_in);
        likeCountSwitcher.setInAnimation(this, android.R.anim.fade_in);
        moneyCountSwitcher.setInAnimation(this, android.R.anim.fade_in);
        timeSwitcher.setInAnimation(this, android.R.anim.fade_in);
        viewerCountSwitcher.setOutAnimation(this, android.R.anim.fade_out);
        likeCountSwitcher.setOutAnimation(this, android.R.anim.fade_out);
        moneyCountSwitcher.setOutAnimation(this, android.R.anim.fade_out);
        timeSwitcher.setOutAnimation(this, android.R.anim.fade_out);

        // Two columns of recommended recordings; the adapter starts empty and is filled by
        // onGetRecommendSucceed.
        recommendList.setLayoutManager(new GridLayoutManager(this, 2));
        // Free channels use the plain finish item layout. Paid channels use the paid item layout,
        // a child click that opens the pay dialog for the tapped item, and 36dp of side padding
        // around the list.
        if (!channel.isCharge()) {
            recommendAdapter = new LiveRecordAdapter(this, R.layout.item_finish_live, new ArrayList<RecordEntity>(), 7);
        } else {
            // Paid recordings open the pay dialog on click
            recommendAdapter = new LiveRecordAdapter(this, R.layout.item_charge_live_end, new ArrayList<RecordEntity>(), 8);
            recommendAdapter.setClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                    // position indexes the adapter's current data, which onGetRecommendSucceed
                    // replaces as a whole.
                    ChargePayDialogFragment.newInstance((RecordEntity) recommendAdapter.getItem(position), false, null)
                            .show(getSupportFragmentManager(), "pay_live_end_charge");
                }
            });
            recommendLayout.setPadding(DensityUtil.dpToPx(36), 0, DensityUtil.dpToPx(36), 0);
        }
        recommendList.setAdapter(recommendAdapter);
    }

    private void adjustSizes() {
        if (isLowVersion) {
            RelativeLayout.LayoutParams rightShareParams = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
            rightShareParams.setMargins(0, DensityUtil.dpToPx(6), DensityUtil.dpToPx(6), 0);
            shareButton.setLayoutParams(rightShareParams);
        }

        // Screens 720 wide or narrower get a 50dp end toast, wider ones 90dp; for example, a width
        // of 1080 gives 90dp.
        if (ScreenUtils.getScreenWidth() <= 720) {
            endToast.setHeight(ScreenUtils.dipToPx(50));
        } else {
            endToast.setHeight(ScreenUtils.dipToPx(90));
        }
    }

    private void showCloseDialog(String message) {
        // The dialog cannot be cancelled; only its positive button closes it, and the screen
        // behind it keeps loading data meanwhile.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(com.elveza.modulelive.R.string.notify)
                .content(message)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).positiveText(com.elveza.modulelive.R.string.sure).cancelable(false);
        builder.build().show();
    }

    private void initPresenter() {
        presenter = new ChannelPresenter(this);
    }

    private void loadData() {
        // Type 0 with the host viewing asks only for the host's own channel. Type 0 for another
        // viewer loads recommendations and shows the shared description; it binds the intent
        // channel directly when the channel is closed and otherwise fetches a fresh copy. Type 1
        // loads recommendations and the record channel and changes the end toast text. Any other
        // type sends no request.
        if (channel.getType() == 0) {
            if (isSelfAnchor) {
                presenter.getMyChannel(channel.getId());
            } else {
                loadRecommend();
                topicTip.setText(channel.getSharedDescribe());
                if (channel.getState() == Channel.STATE_CLOSE) {
                    bindChannel(channel, false);
                } else {
                    presenter.getChannel(channel.getId());
                }
            }
        } else if (channel.getType() == 1) {
            loadRecommend();
            presenter.getRecordChannel(channel.getId(), false);
            // Unlike the type 0 branch, an empty description leaves the topic text unchanged.
            if (!TextUtils.isEmpty(channel.getSharedDescribe())) {
                topicTip.setText(channel.getSharedDescribe());
            }
            endToast.setText(getResources().getString(R.string.live_end_vod));
        }
    }

    private void loadRecommend() {
        // Free channels ask for recommendations by channel id. Paid channels change the tip text
        // and ask for paid records by anchor id and channel id. Both requests pass 4 as the last
        // argument.
        if (!channel.isCharge()) {
            presenter.getRecommendRecords(channel.getId(), 4);
        } else {
            recommendTip.setText(R.string.charge_old_content);
            presenter.getChargeRecords(channel.getAnchor().getId(), channel.getId(), 4);
        }
    }

    private void updateTopicTipVisibility() {
        // Hides the topic line when its text is empty, so it reflects whatever loadData wrote just
        // before.
        if (TextUtils.isEmpty(topicTip.getText().toString())) {
            topicTip.setVisibility(View.GONE);
        } else {
            topicTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each share target first checks for an active network. Only with a network does it show
        // the loading hud, disable the tapped icon, and pass the current share scene to the social
        // sdk. The moments icon uses disableFor with 3500, while the other share icons use
        // disableShortly.
        int id = v.getId();
        if (id == R.id.livefin_user_avatar) {
            AppNavigator.openHostHomeWithAvatar(this, channel.getAnchor().getId(), channel.getAnchor().getAvatarUrl());
        } else if (id == R.id.iv_wechat) {
            if (!NetworkUtil.hasActiveNetwork(getApplicationContext())) {
                ToastUtil.showNetworkError();
            } else {
                showProgressWithMessage(getResources().getString(R.string.share_loading_hint), false);
                ClickUtil.disableShortly(wechatButton);
                SocialSdk.shareToWechat((Context) this, shareScene);
            }
        } else if (id == R.id.iv_circle) {
            if (!NetworkUtil.hasActiveNetwork(getApplicationContext())) {
                ToastUtil.showNetworkError();
            } else {
                showProgressWithMessage(getResources().getString(R.string.share_loading_hint), false);
                ClickUtil.disableFor(circleButton, 3500);
                SocialSdk.shareToWechatTimeline((Context) this, shareScene);
            }
        } else if (id == R.id.iv_weibo) {
            if (!NetworkUtil.hasActiveNetwork(getApplicationContext())) {
                ToastUtil.showNetworkError();
            } else {
                showProgressWithMessage(getResources().getString(R.string.share_loading_hint), false);
                ClickUtil.disableShortly(weiboButton);
                SocialSdk.shareToWeibo(this, shareScene);
            }
        } else if (id == R.id.iv_qq) {
            if (!NetworkUtil.hasActiveNetwork(getApplicationContext())) {
                ToastUtil.showNetworkError();
            } else {
                showProgressWithMessage(getResources().getString(R.string.share_loading_hint), false);
                ClickUtil.disableShortly(qqButton);
                SocialSdk.shareToQq(this, shareScene);
            }
        } else if (id == R.id.deleteRecord) {
            // The record is deleted only after the positive button of the confirmation dialog;
            // onDeleteRecordSucceed then closes the screen.
            ClickUtil.disableShortly(deleteRecordButton);
            new MaterialDialog.Builder(this)
                    .title(com.elveza.modulelive.R.string.tishi)
                    .titleColor(ContextCompat.getColor(this, R.color.black))
                    .content(com.elveza.modulelive.R.string.delete_ensure)
                    .positiveText(R.string.delete_yes)
                    .negativeText(R.string.delete_no)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            presenter.deleteRecord(channel.getId());
                        }
                    })
                    .build().show();
        } else if (id == R.id.livefin_follow) {
            StatisticsManager.getInstance().putButtonData("zbjs.gzzb");
            // Both branches set white text and send the request opposite to the current
            // isFollowing value, then show the loading state. isFollowing itself changes only in
            // the follow callbacks.
            if (isFollowing) {
                followButton.setButtonTextColor(R.color.white);
                presenter.unfollow(anchor.getId());
            } else {
                followButton.setButtonTextColor(R.color.white);
                presenter.follow(anchor.getId(), channel.getId());
            }
            followButton.showLoading();
        } else if (id == R.id.iv_share) {
            // The top share icon uses the generic share entry with null extras and skips the
            // network check the per-platform icons make.
            SocialSdk.shareContent(this, shareScene, null, null);
        } else if (id == R.id.tv_host) {
            AppNavigator.openHostHomeWithAvatar(this, channel.getAnchor().getId(), channel.getAnchor().getAvatarUrl());
        } else if (id == R.id.livefin_return) {
            finish();
        }
    }

    private void bindChannel(Channel anchorChannel, boolean real) {
        // Runs once from initData with the intent channel and again for each server result, so
        // every value set here is overwritten by the latest channel.
        anchor = anchorChannel.getAnchor();

        // From Lollipop on, the root view is drawn under a translucent status bar; older devices
        // get a solid placeholder colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setTranslucentForView(this, 0, rootView);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.blur_placeholder), 0);
        }
        String avatarUrl = ImageUrlUtil.formatUrl(anchor.getAvatarUrl());
        avatarBoard.setAvatarUrl(avatarUrl);
        avatarBoard.applyLevel(anchor.getIdentify(), false, anchor.getLevel());
        // The avatar url is also blurred into the background, using three box-blur passes of
        // radius 18. Passing the old controller lets Fresco reuse it when the screen is bound
        // again.
        backgroundImage.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl))
                        .setPostprocessor(new com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor(3, 18))
                        .build())
                .setOldController(backgroundImage.getController())
                .build());
        hostNickName.setText(RelatedUserNames.getInstance().getNameOrDefault(anchor.getId(), anchor.getNickname()));
        hostLevel.setLevel(anchor.getLevel());
        hostGender.setImageResource(getGenderIcon(anchor.getGender()));
        // The follow button is hidden when the viewer already follows the host or is the host, and
        // both cases count as following.
        if (anchor.isIsFollow() || TextUtils.equals(anchor.getId(), UserManager.getUser2().getId())) {
            followButton.setVisibility(View.GONE);
            isFollowing = true;
        } else {
            followButton.setButtonText(R.string.follow_host);
            followButton.setButtonTextColor(R.color.white);
            isFollowing = false;
        }

        // Statistics are filled only when real is false, which happens for a server result or a
        // closed channel; the initial bind from initData leaves the default texts.
        if (!real) {
            viewerCountSwitcher.setText(Html.fromHtml(String.format(getString(R.string.finish_look), anchorChannel.getViewerCount())));
            moneyCountSwitcher.setText((Html.fromHtml(String.format(getString(R.string.finish_ticket), anchorChannel.getLiveTicket()))));
            likeCountSwitcher.setText(Html.fromHtml(String.format(getString(R.string.finish_like), anchorChannel.getLikeCount())));
            timeSwitcher.setText(Html.fromHtml(String.format(getString(R.string.live_finish_time), DateTimeUtil.formatDurationChinese(anchorChannel.getLiveTime()))));
        }

        // The share scene uses the channel's share title, intro and url, with the host avatar as
        // the image.
        shareScene = new SocialShareScene(5, getString(R.string.app_name), anchorChannel.getShareTitle(), anchorChannel.getShareIntro(), anchor.getAvatarUrl(), anchorChannel.getShareUrl());
        shareScene.setMergeTitleDesc(true);
        if (!real) {
            // The share row appears only when title, intro and url are all non-empty; for example,
            // a blank url hides it even when a title is present.
            if (!TextUtils.isEmpty(anchorChannel.getShareTitle())
                    && !TextUtils.isEmpty(anchorChannel.getShareIntro())
                    && !TextUtils.isEmpty(anchorChannel.getShareUrl())) {
                shareLayout.setVisibility(View.VISIBLE);
            } else {
                shareLayout.setVisibility(View.GONE);
            }
        }
    }

    private int getGenderIcon(int module) {
        // Only 1 maps to the male tag; any other value, including 0, gives the female tag.
        return module == 1 ? R.drawable.tag_male : R.drawable.tag_female;
    }

    private void showShareEndedLayout() {
        // Anchor layout: shows the share row, delete button, system tip, income and duration
        // figures, data block and publish tip. It hides the follow button, top share icon, end
        // tips and toast, and sets the topic line to the share-end text.
        shareButton.setVisibility(View.GONE);
        shareWay.setVisibility(View.VISIBLE);
        followButton.setVisibility(View.GONE);
        deleteRecordButton.setVisibility(View.VISIBLE);
        closeSystemTip.setVisibility(View.VISIBLE);
        moneyCountSwitcher.setVisibility(View.VISIBLE);
        topicTip.setText(getString(R.string.share_tip_end));
        liveEndTips.setVisibility(View.GONE);
        hostFollowLayout.setVisibility(View.GONE);
        timeSwitcher.setVisibility(View.VISIBLE);
        endToast.setVisibility(View.GONE);
        endDataLayout.setVisibility(View.VISIBLE);
        returnButton.setVisibility(View.VISIBLE);
        publishShareTipLayout.setVisibility(View.VISIBLE);
    }

    private void showLiveLayout() {
        // Viewer layout: shows the top share icon, follow button, end tips and toast. It hides
        // income, duration, the data block, gender and level, then schedules the end tips to fade
        // out.
        shareButton.setVisibility(View.VISIBLE);
        shareWay.setVisibility(View.GONE);
        deleteRecordButton.setVisibility(View.GONE);
        closeSystemTip.setVisibility(View.GONE);
        moneyCountSwitcher.setVisibility(View.GONE);
        followButton.setVisibility(View.VISIBLE);
        followButton.setmTextColor(R.color.white);
        liveEndTips.setVisibility(View.VISIBLE);
        hostFollowLayout.setVisibility(View.VISIBLE);
        timeSwitcher.setVisibility(View.GONE);
        endToast.setVisibility(View.VISIBLE);
        endDataLayout.setVisibility(View.GONE);
        hostGender.setVisibility(View.GONE);
        hostLevel.setVisibility(View.GONE);
        returnButton.setVisibility(View.VISIBLE);
        publishShareTipLayout.setVisibility(View.GONE);

        hideTipAfterDelay();
    }

    private void showManagerClosedLayout() {
        // Manager-closed layout: relabels the return button as close and shows the closure tip,
        // the duration and the data block. It hides every sharing, following and deletion control.
        returnButton.setText(getResources().getString(R.string.close));
        closeByManagerTip.setVisibility(View.VISIBLE);

        shareButton.setVisibility(View.GONE);
        shareWay.setVisibility(View.GONE);
        followButton.setVisibility(View.GONE);
        deleteRecordButton.setVisibility(View.GONE);
        closeSystemTip.setVisibility(View.GONE);
        moneyCountSwitcher.setVisibility(View.GONE);
        liveEndTips.setVisibility(View.GONE);
        hostFollowLayout.setVisibility(View.GONE);
        timeSwitcher.setVisibility(View.VISIBLE);
        endToast.setVisibility(View.GONE);
        endDataLayout.setVisibility(View.VISIBLE);
        returnButton.setVisibility(View.VISIBLE);
        publishShareTipLayout.setVisibility(View.GONE);
    }

    private void hideTipAfterDelay() {
        // Only live times above 120 fade the end tips. The animation starts after a 5000ms offset,
        // and setting the view GONE when it ends keeps the tips hidden afterwards. For example, a
        // live time of 60 keeps the tips visible.
        if (channel.getLiveTime() > 120) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_hide);
            anim.setStartOffset(5000);
            liveEndTips.startAnimation(anim);
            anim.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    liveEndTips.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onGetMyChannelSucceed(Channel anchorChannel) {
        bindChannel(anchorChannel, false);
        channelCache.remove("cache_channel");
    }

    @Override
    public void onGetMyChannelFailed(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onGetChannelSucceed(Channel anchorChannel) {
        bindChannel(anchorChannel, false);
    }

    @Override
    public void onGetChannelFailed(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onDeleteRecordSucceed(String message) {
        // The toast is shown before finish, and a toast stays on screen after the activity closes.
        ToastUtil.show(message);
        finish();
    }

    @Override
    public void onDeleteRecordFailed(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onGetRecordChannelSucceed(Channel anchorChannel) {
        // The record result is bound only when its anchor id matches the intent channel's anchor;
        // a result for a different host leaves the screen unchanged.
        if (anchorChannel.getAnchor().getId().equals(channel.getAnchor().getId())) {
            bindChannel(anchorChannel, false);
        }
    }

    @Override
    public void onGetRecordChannelFailed(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onGetShareRewardSucceed(GetShareRewardResponse rewardResponse) {
        // A dialog appears only when the response and its data exist and the data reports a
        // reward. It shows the server message when that is not blank, and the default reward text
        // otherwise.
        if (rewardResponse != null) {
            if (rewardResponse.getData() != null && rewardResponse.getData().isReward()) {
                new MaterialDialog.Builder(this)
                        .content(PhoneNumberUtil.isNotBlank(rewardResponse.getMessage()) ? rewardResponse.getMessage() : getString(R.string.share_success_reward))
                        .positiveText(getString(R.string.sure))
                        .show();
            }
        }
    }

    @Override
    public void onShareSucceed(int platform) {
        LogUtil.i(TAG, "onShareResult#ShareBusEvent.TYPE_SUCCEED");
        // Share rewards are requested only when the viewer is not the host, and the platform value
        // is passed on unchanged.
        if (!isSelfAnchor && channel != null) {
            presenter.getShareReward(platform, channel.getId());
        }
    }

    @Override
    public void onShareException(Exception e) {
        LogUtil.i(TAG, "onShareResult#ShareBusEvent.TYPE_EXCEPTION");
        // Only a missing WeChat app produces a toast; other exceptions leave just the log line
        // above.
        if (e instanceof WeChatUnistallException) {
            ToastUtil.showRes(R.string.we_chat_unistalled);
        }
    }

    @Override
    public void onShareCancel() {
        LogUtil.i(TAG, "onShareResult#ShareBusEvent.TYPE_CANCEL");
    }

    @Override
    public void onShareInterrupt() {
        LogUtil.i(TAG, "onShareResult#ShareBusEvent.TYPE_INTERRUPT");
        // An interrupted share clears the loading hud that the share click opened.
        hideProgressHud();
    }

    @Override
    public void onFollowSucceed() {
        // Success switches the button to the followed text, background and colour to match
        // isFollowing true.
        followButton.setButtonText(R.string.end_concern);
        followButton.setBackgroundResource(R.drawable.orangetrans_btn_style);
        followButton.setButtonTextColor(R.color.btn_foreshow_concern);
        isFollowing = true;
    }

    @Override
    public void onFollowFailed(String str) {
        // A failed follow, or one that hits a network error, restores the unfollowed look and
        // keeps isFollowing false, so the next tap tries to follow again.
        ToastUtil.show(str);
        followButton.setButtonText(R.string.follow_host);
        followButton.setBackgroundResource(R.drawable.trans_orange_btn_style);
        followButton.setButtonTextColor(R.color.white);
        isFollowing = false;
    }

    @Override
    public void onFollowNetworkError() {
        ToastUtil.showNetworkError();
        followButton.setButtonText(R.string.follow_host);
        followButton.setBackgroundResource(R.drawable.trans_orange_btn_style);
        followButton.setButtonTextColor(R.color.white);
        isFollowing = false;
    }

    @Override
    public void onUnfollowSucceed() {
        followButton.setButtonText(R.string.follow_host);
        followButton.setBackgroundResource(R.drawable.trans_orange_btn_style);
        followButton.setButtonTextColor(R.color.white);
        isFollowing = false;
    }

    @Override
    public void onUnfollowFailed(String message) {
        // A failed unfollow restores the followed look and keeps isFollowing true; the
        // network-error variant below uses btn_normal as the text colour instead.
        ToastUtil.show(message);
        followButton.setButtonText(R.string.end_concern);
        followButton.setBackgroundResource(R.drawable.orangetrans_btn_style);
        followButton.setButtonTextColor(R.color.btn_foreshow_concern);
        isFollowing = true;
    }

    @Override
    public void onUnfollowNetworkError() {
        ToastUtil.showNetworkError();
        followButton.setButtonText(R.string.end_concern);
        followButton.setBackgroundResource(R.drawable.orangetrans_btn_style);
        followButton.setButtonTextColor(R.color.btn_normal);
        isFollowing = true;
    }

    @Override
    public void onNetworkError() {
        ToastUtil.showNetworkError();
    }

    @Override
    public void onGetRecommendSucceed(List<RecordEntity> recordEntityList) {
        // A null or empty list hides the whole recommendation block; otherwise the adapter's data
        // is replaced, not appended to.
        if (recordEntityList != null && recordEntityList.size() > 0) {
            tipLayout.setVisibility(View.VISIBLE);
            recommendAdapter.setNewData(recordEntityList);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetRecommendFailed(String errorString) {
        // A failure only shows a toast; the recommendation block keeps its previous visibility.
        ToastUtil.show(errorString);
    }
}

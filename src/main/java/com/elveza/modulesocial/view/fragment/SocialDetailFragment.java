/*
 * Shows the detail page of one social record: the record and ids come from the fragment arguments,
 * a type-specific header and the like, gift and comment sections sit in an AppBarLayout with
 * pull-to-refresh, and a bottom action bar holds the comment input. onCreateView fixes the setup
 * order: read arguments, create presenters and handlers, find views, wire listeners, build the
 * header, bind any cached record, then start a refresh. Presenter results arrive through
 * showRecord and the ActionView/RecordView callbacks; showRecord replaces the stored record,
 * builds the real header once the type is known, and rebinds every section. The shared
 * commentLayoutShown flag is set and cleared by the keyboard watcher, touch forwarding, the back
 * button and video clicks to decide when to collapse the comment input.
 */
package com.elveza.modulesocial.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.sdk.social.model.CommentParams;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.FixBounceV26Behavior;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.refreshlayout.swip.VerticalSwipeRefreshLayout;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.FeatureFlags;
import com.elveza.modulebase.RecordTextRenderer;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.module.callback.FragmentListener;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.presenter.ShareRecordPresenter;
import com.elveza.modulebase.presenter.SocialActionPresenter;
import com.elveza.modulebase.social.SocialOperateDialogFragment;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.CommentEventPoster;
import com.elveza.modulebase.view.ActionView;
import com.elveza.modulebase.view.RecordView;
import com.elveza.modulebase.widget.BottomMenuDialog;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.widget.BaseSocialDetailHeader;
import com.elveza.modulesocial.widget.SVodSocialDetailHeader;
import com.elveza.modulesocial.widget.SocialDetailBottomActionView;
import com.elveza.modulesocial.widget.SocialDetailCommentInfoView;
import com.elveza.modulesocial.widget.SocialDetailGiftInfoView;
import com.elveza.modulesocial.widget.SocialDetailLikeInfoView;
import com.elveza.modulesocial.widget.SocialSVodAutoPlayHeaderView;
import com.elveza.modulesocial.widget.VodSocialDetailHeader;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.umeng.analytics.MobclickAgent;

/**
 * Serves as the refresh, click, operate-dialog, bottom-bar, comment-row and video-cover listener
 * and as the view of both presenters, so user actions and server results all come back through its
 * methods.
 */
public class SocialDetailFragment extends BaseFragment
    implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
    SocialOperateDialogFragment.SocialActionListener,
    ActionView, RecordView,
    SocialDetailBottomActionView.BottomActionViewListener, SocialDetailCommentInfoView.CommentViewClickListener,
    VodSocialDetailHeader.OnVodCoverClickedListener {
    /**
     * Read from "is_from_small_video_play"; when true, a header without autoplay skips adding
     * status-bar padding to the toolbar.
     */
    private boolean isFromSmallVideoPlay;
    /**
     * -1 means the type is not yet known: the header stays a base placeholder and comments are not
     * requested until showRecord supplies the record's own type.
     */
    private int socialType;
    private String socialId;
    /**
     * Keeps the status-bar padding for header and title bar from being applied more than once,
     * since showDeletedState runs on every bind of a deleted record.
     */
    private boolean deletedHandled = false;

    /**
     * Last visibility handled by updateScrollFlags; -1 matches no View visibility constant, so
     * resetting to it forces the next call to reapply the scroll flags.
     */
    private int lastCommentVisibility = -1;

    private VerticalSwipeRefreshLayout swipeRefreshLayout;

    private BaseSocialDetailHeader header;
    private SocialDetailLikeInfoView likeInfoView;
    private SocialDetailGiftInfoView giftInfoView;
    private SocialDetailCommentInfoView commentInfoView;
    private SocialDetailBottomActionView bottomActionView;

    private AppBarLayout appBarLayout;

    private FrameLayout headerContainer;
    private FrameLayout sVodHeaderContainer;

    private SocialSVodAutoPlayHeaderView autoPlayHeader;

    /**
     * True while the comment input is open; public so the host screen can read it.
     */
    public boolean commentLayoutShown = false;
    private boolean inDetailType;
    private TitleBar titleBar;
    private View titlebarDivider;

    private ShareRecordPresenter dataPresenter;
    private SocialActionPresenter actionPresenter;
    private WeakHandler refreshHandler;

    private View deletedView;
    private RecordEntity record;
    private RecordTextRenderer textRenderer;
    private WeakHandler dialogHandler;
    private TextView giftNumTitle;
    private View toolbarContainer;
    private TitleBar.Action rightActionItem;
    private View childView;

    /**
     * Start position for the autoplay header, taken from the arguments and handed over in
     * bindData.
     */
    private int seekValue;
    private SocialOperateDialogFragment operateDialog;
    private com.elveza.android.util.haitunutil.KeyboardUtil.KeyboardWatcher keyboardWatcher;
    private FixBounceV26Behavior bounceBehavior;

    private FragmentListener vodDetailCloseListener;

    /**
     * Callers pass the keys read in readArguments: "seek_value", "in_detail_type",
     * "is_from_small_video_play", "social_id", "social_type" and "channel".
     */
    public static SocialDetailFragment newInstance(Bundle bundle) {
        SocialDetailFragment fragment = new SocialDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.social_fragment_new_social_detail, container, false);

        // Must run first, because every later step reads record, socialType, inDetailType or
        // isFromSmallVideoPlay.
        readArguments();

        // Uses only the record from the arguments, so without a "channel" record it does nothing.
        checkAnchorFollow();

        // Presenters and handlers must exist before listeners are wired and before onRefresh posts
        // to refreshHandler.
        initPresenters();

        initViews(view);

        setupViews(view);

        // With socialType -1 this only creates a base placeholder; showRecord calls setupHeader
        // again with the real type.
        setupHeader(socialType);

        // Installed before the first bind so flag updates and the pinned gift title follow every
        // scroll from the start.
        setupAppBarListener();

        // Binds the record from the arguments at once, so the page shows content before the
        // network response.
        bindData();

        // The first load is a normal pull-to-refresh cycle, spinner included.
        onRefresh();

        sessionData.setSessionOrder("page.lkqxq");

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only three request codes are handled; any other result is ignored here.
        switch (requestCode) {
            case 10103:
            case 10104:
                // Request codes 10103 and 10104 are passed on to the social SDK's share-result
                // handler.
                SocialSdk.handleShareResult(requestCode, resultCode, data);
                break;
            case 47:
                // Request code 47 carries a video position back to this page so the autoplay
                // header can continue from it.
                if (resultCode == Activity.RESULT_OK) {
                    int socialId = data.getIntExtra("social_id", -1);
                    int seekValue = data.getIntExtra("seek_value", 0);

                    // A missing record or a non-zero deletion state means there is no live player
                    // to resume.
                    if (record == null || record.getDelState() != 0) {
                        return;
                    }
                    if (autoPlayHeader == null) {
                        return;
                    }

                    // Example: social_id 12 with seek_value 3000 resumes and seeks to 3000; a
                    // missing id (-1) or a position of 0 leaves the player as it is.
                    if (socialId != -1 && seekValue > 0) {
                        autoPlayHeader.resumePlay();
                        autoPlayHeader.reStartPlaySeek(socialId, seekValue);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setVodDetailCloseListener(FragmentListener vodDetailCloseListener) {
        this.vodDetailCloseListener = vodDetailCloseListener;
    }

    /**
     * When the anchor is someone other than the logged-in user, requests the anchor's user info;
     * the call's return value is not used here.
     */
    private void checkAnchorFollow() {
        if (record != null) {
            String anchorId = record.getAnchor().getId();
            if (!UserManager.getUser2().getId().equals(anchorId)) {
                ApiLocator.getUserApi().getUserInfo(anchorId);
            }
        }
    }

    /**
     * Gives the default look: back icon, transparent bold-titled bar. setupHeader later blanks the
     * title and swaps to white icons for the autoplay header.
     */
    private void initTitleBar(View layout) {
        titleBar = layout.findViewById(R.id.toolbar);
        titleBar.setEnabled(true);
        // 设置返回键
        titleBar.setLeftImageResource(R.drawable.icon_nav_back_normal);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCommentLayout();
                // Goes back when there is a previous page, otherwise finishes the host activity.
                if (com.elveza.modulebase.common.helper.ModuleSwitch.hasPreviousPage((BaseActivity) getActivity())) {
                    getActivity().onBackPressed();
                } else {
                    getActivity().finish();
                }
                hideCommentLayout();
            }
        });
        titleBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.black));
        titleBar.setTitleTypeFace(Typeface.DEFAULT_BOLD);
        titleBar.setDividerColor(Color.TRANSPARENT);
        titleBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        titleBar.setTitle(R.string.social_detail_title);
        titleBar.setTitleTypeFace(Typeface.DEFAULT_BOLD);
        titleBar.setActionTextColor(R.color.colorAccent);

    }

    /**
     * Each call adds one "more" icon; setupHeader calls it once when it builds a typed header,
     * picking the icon to match. A click logs the button event and opens the operate dialog for
     * the current record.
     */
    private void initTitleBarAction(int drawId) {
        rightActionItem = new TitleBar.IconAction(drawId) {
            @Override
            public void onActionClick(View view) {
                // 更多
                StatisticsManager.getInstance().putButtonData("lkqxq.fx");
                showOperateDialog(record);
            }
        };
        titleBar.addAction(rightActionItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_lkqxq");
        // Only a non-deleted record has a running player; showDeletedState has already stopped it
        // otherwise.
        if (record != null && record.getDelState() == 0) {
            if (autoPlayHeader != null) {
                autoPlayHeader.pausePlay();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_lkqxq");
        // The watcher is created in setupViews during onCreateView, so it exists by the time
        // onResume runs.
        keyboardWatcher.register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending runnables keeps a delayed refresh or report-menu show from running
        // after the fragment is destroyed; the presenters and keyboard watcher are then released.
        refreshHandler.removeCallbacksAndMessages(null);
        dialogHandler.removeCallbacksAndMessages(null);
        dataPresenter.unregister();
        actionPresenter.unregister();
        keyboardWatcher.unregister();
    }

    /**
     * Public entry point that lets the host close the comment input and emoji panel, for example
     * on back press.
     */
    public void hideCommentIfShown() {
        if (commentLayoutShown) {
            // 隐藏表情框和键盘
            hideCommentLayout();
        }
    }

    /**
     * Not an override: the host activity must forward its touch events here. When a touch lands in
     * the comment list while the input is open, the input is closed; the method always returns
     * true.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ScreenUtils.isTouchInView(ev, commentInfoView) && commentLayoutShown) {
            hideCommentLayout();
        }
        return true;
    }

    private void showOperateDialog(RecordEntity record) {
        if (record != null) {
            // Share data uses the app name as site name, plus the record's share title, intro and
            // URL and the anchor's avatar as image.
            SocialShareScene shareData = new SocialShareScene(
                30,
                AppContext.getAppContext().getString(R.string.app_name),
                record.getShareTitle(),
                record.getShareIntro(),
                record.getAnchor().getAvatarUrl(),
                record.getShareUrl()
            );
            // A new dialog is created on every open; its choices come back through the
            // SocialActionListener methods below.
            operateDialog = new SocialOperateDialogFragment();
            operateDialog.setRecordData(record, shareData);
            operateDialog.setListener(SocialDetailFragment.this);
            operateDialog.show(getFragmentManager(), "social_more_tag");
        }
    }

    /**
     * Only looks up views and installs the app-bar behavior; it must run before setupViews and
     * setupHeader, which use these fields.
     */
    private void initViews(View layout) {
        likeInfoView = layout.findViewById(R.id.rl_like_info);
        giftInfoView = layout.findViewById(R.id.rl_gift_info_view);

        commentInfoView = layout.findViewById(R.id.rl_comment_info);
        bottomActionView = layout.findViewById(R.id.rl_action_view);
        swipeRefreshLayout = layout.findViewById(R.id.social_swipe_refresh);
        appBarLayout = layout.findViewById(R.id.appbar_layout);
        headerContainer = layout.findViewById(R.id.header_container);
        sVodHeaderContainer = layout.findViewById(R.id.s_vod_header_containner);
        titlebarDivider = layout.findViewById(R.id.titlebar_divider);
        deletedView = layout.findViewById(R.id.deleted_view);
        giftNumTitle = layout.findViewById(R.id.tv_gift_num_title);
        toolbarContainer = layout.findViewById(R.id.toolbar_container);

        childView = layout.findViewById(R.id.child_view);

        // 禁止滑动惯性
        bounceBehavior = new FixBounceV26Behavior(getContext());
        // The behavior only takes effect after the modified CoordinatorLayout params are set back
        // on the AppBarLayout.
        CoordinatorLayout.LayoutParams layoutParams =
            (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior(bounceBehavior);
        appBarLayout.setLayoutParams(layoutParams);
    }

    private void setupViews(View layout) {
        initTitleBar(layout);
        setupKeyboardWatcher(layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(SocialDetailFragment.this);
        bottomActionView.setBottomActionViewListener(SocialDetailFragment.this);
        commentInfoView.setCommentClickListener(SocialDetailFragment.this);
        commentInfoView.setFragmentManager(getFragmentManager());
        giftNumTitle.setOnClickListener(SocialDetailFragment.this);
        bottomActionView.setFragmentInfo(getActivity(), getFragmentManager());
        // The in_detail_type argument opens the comment input straight away and marks it open, so
        // touches, video clicks and keyboard hiding can close it.
        if (inDetailType) {
            bottomActionView.showCommentLayoutNormal();
            commentLayoutShown = true;
        }
    }

    /**
     * On the first call this creates a base placeholder. Later calls go on only while the header
     * is still that placeholder, so a typed header is built once. Example: onCreateView with type
     * -1 leaves the placeholder; showRecord with a real type replaces it; further showRecord calls
     * return early.
     */
    private void setupHeader(int socialType) {
        // 防止多次创建header
        if (header == null) {
            header = BaseSocialDetailHeader.newInstance(getContext(), -1);
        } else {
            if (!header.isBaseHeader()) {
                return;
            }
        }
        // Without a known type, only the placeholder exists and nothing is added to the container.
        if (socialType == -1) {
            return;
        }

        header = BaseSocialDetailHeader.newInstance(getContext(), socialType);
        header.setOnVodCoverClickedListener(SocialDetailFragment.this);
        header.setOnVodDetailCloseListener(vodDetailCloseListener);
        headerContainer.addView(header);
        // SVod headers get an autoplay video view in its own container, an empty title, white
        // icons, no divider, and both the refresh layout and the floating gift title placed below
        // the video container.
        if (header instanceof SVodSocialDetailHeader) {
            autoPlayHeader = (SocialSVodAutoPlayHeaderView) LayoutInflater.from(getContext())
                .inflate(R.layout.social_s_vod_auto_play_view, null);
            autoPlayHeader.setActivity(getActivity());
            sVodHeaderContainer.setVisibility(View.VISIBLE);
            sVodHeaderContainer.addView(autoPlayHeader);
            // setup title
            titleBar.setTitle("");
            titleBar.setLeftImageResource(R.drawable.btn_back_white);

            initTitleBarAction(R.drawable.btn_more_white);

            titlebarDivider.setVisibility(View.GONE);

            StatusBarUtil.setStatusBarPadding(getActivity(), new View[]{toolbarContainer});
            // place the refresh layout below the video header
            RelativeLayout.LayoutParams toolbarParams =
                (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
            toolbarParams.addRule(RelativeLayout.BELOW, R.id.s_vod_header_containner);
            swipeRefreshLayout.setLayoutParams(toolbarParams);

            RelativeLayout.LayoutParams suspendParams =
                (RelativeLayout.LayoutParams) giftNumTitle.getLayoutParams();
            suspendParams.addRule(RelativeLayout.BELOW, R.id.s_vod_header_containner);
            giftNumTitle.setLayoutParams(suspendParams);
        } else {
            // Other headers keep the title bar. They get status-bar padding except when opened
            // from small-video play, and a white toolbar background.
            initTitleBarAction(R.drawable.btn_circle_more);
            if (!isFromSmallVideoPlay) {
                StatusBarUtil.setStatusBarPadding(getActivity(), new View[]{toolbarContainer});
            }
            toolbarContainer.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * On each app-bar offset change, this updates the scroll flags, allows pull-to-refresh only
     * when fully expanded (offset 0), and pins the gift count title once the gift section top
     * scrolls past. Example: title height 40 and comment section top 25 gives translationY -15, so
     * the comment section pushes the title up.
     */
    private void setupAppBarListener() {
        // Reset so the first offset callback always applies the scroll flags.
        lastCommentVisibility = -1;
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                updateScrollFlags(commentInfoView.getVisibility());
                swipeRefreshLayout.setEnabled(verticalOffset >= 0);
                if (giftInfoView.getVisibility() == View.VISIBLE) {
                    if (Math.abs(verticalOffset) >= giftInfoView.getTop()) {
                        giftNumTitle.setVisibility(View.VISIBLE);
                        if (commentInfoView.getTop() <= giftNumTitle.getHeight()) {
                            giftNumTitle.setTranslationY(commentInfoView.getTop() - giftNumTitle.getHeight());
                        } else {
                            giftNumTitle.setTranslationY(0);
                        }
                    } else {
                        giftNumTitle.setTranslationY(0);
                        giftNumTitle.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Watches the root view; a shown keyboard marks the comment input open, and a hidden keyboard
     * closes the input.
     */
    private void setupKeyboardWatcher(View layout) {
        keyboardWatcher = new com.elveza.android.util.haitunutil.KeyboardUtil.KeyboardWatcher(layout.getRootView(),
            new com.elveza.android.util.haitunutil.KeyboardUtil.KeyboardListener() {
                @Override
                public void onKeyboardShown() {
                    SocialDetailFragment.this.onKeyboardShown();
                }

                @Override
                public void onKeyboardHidden() {
                    hideCommentLayout();
                }
            });
    }

    private void onKeyboardShown() {
        commentLayoutShown = true;
    }

    /**
     * Clears the flag and asks the bottom bar to collapse its input.
     */
    public void hideCommentLayout() {
        commentLayoutShown = false;
        bottomActionView.hideCommentOntouchOutside();
    }

    /**
     * Pushes the current record into every section and takes socialId from it. It runs at creation
     * and after each showRecord, so sections must accept repeated setData calls.
     */
    private void bindData() {
        if (record != null) {
            header.setData(record);
            socialId = String.valueOf(record.getId());
            likeInfoView.setData(record);
            commentInfoView.setData(record);
            giftInfoView.setData(record);
            // The gift count title is built from the record's reward count through a format string
            // resource.
            giftNumTitle.setText(String.format(getResources().getString(R.string.gift_num), record.getRewardCnt()));
            bottomActionView.setData(record);
            // The autoplay view is set up only when the record is not marked playing.
            // readArguments clears that flag on the argument record, and showRecord carries the
            // previous record's flag over.
            if (!record.isPlaying()) {
                if (autoPlayHeader != null) {
                    autoPlayHeader.setData(record, seekValue);

                    // The mobile network toast appears at most once while
                    // FeatureFlags.enableFeatureC stays true, because it is cleared right
                    // after.
                    if (NetworkUtil.isMobileConnected(AppContext.getAppContext())
                            && FeatureFlags.enableFeatureC) {
                        ToastUtil.showToastRes(R.string.tip_play_net_title);
                        FeatureFlags.enableFeatureC = false;
                    }
                }
            }

            // A deletion state of exactly 1 switches the page to its deleted layout.
            if (record.getDelState() == 1) {
                showDeletedState();
            }
        }
    }

    /**
     * This runs on every scroll offset, so it acts only when visibility changes. With visible
     * comments, the child scrolls freely with no minimum height. Otherwise it exits until
     * collapsed, with a minimum height that fills the screen below the bars. Example: screen 1920,
     * status bar 60, toolbar 150, bottom bar 120, no video container gives 1920-60-150-120-0 =
     * 1590.
     */
    private void updateScrollFlags(int commentVisibility) {
        if (commentVisibility != lastCommentVisibility) {
            lastCommentVisibility = commentVisibility;
            if (commentVisibility == View.VISIBLE) {
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) childView.getLayoutParams();
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                childView.setMinimumHeight(0);
                childView.setLayoutParams(params);
            } else {
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) childView.getLayoutParams();
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                childView
                    .setMinimumHeight(ScreenUtils.getScreenHeight() - getStatusBarHeight() - getBottomBarHeight()
                        - bottomActionView.getHeight() - sVodHeaderContainer.getHeight());
                childView.setLayoutParams(params);
            }
        }
    }

    /**
     * Returns 0 for the SVod header, whose video container height is subtracted in
     * updateScrollFlags instead.
     */
    private int getStatusBarHeight() {
        int statusHeight = StatusBarUtil.getStatusBarHeight();
        if (header instanceof SVodSocialDetailHeader) {
            return 0;
        }
        return statusHeight;
    }

    /**
     * Uses the measured toolbar container height, which is 0 until layout has run; it is 0 for the
     * SVod header.
     */
    private int getBottomBarHeight() {
        int toolbarContainerHeight = toolbarContainer.getMeasuredHeight();
        if (header instanceof SVodSocialDetailHeader) {
            return 0;
        }
        return toolbarContainerHeight;
    }

    /**
     * Hides the action bar, sections and title actions and shows the deleted view. For the
     * autoplay header it also hides the title bar and video container and stops playback.
     */
    private void showDeletedState() {
        bottomActionView.setVisibility(View.GONE);
        header.setDeletedView();
        giftInfoView.setVisibility(View.GONE);
        likeInfoView.setVisibility(View.GONE);
        commentInfoView.setVisibility(View.GONE);
        deletedView.setVisibility(View.VISIBLE);
        titleBar.clearActions();
        if (autoPlayHeader != null) { // 隐藏自动播放区域
            titleBar.setVisibility(View.GONE);
            autoPlayHeader.stopPlay();
            sVodHeaderContainer.setVisibility(View.GONE);

            if (!deletedHandled) {
                deletedHandled = true;
                StatusBarUtil.setStatusBarPadding(getActivity(), new View[]{header, titleBar});
            }
        }
    }

    /**
     * The spinner turns on immediately, and the requests go out 500 ms later on refreshHandler,
     * which onDestroy clears.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dataPresenter.requestRecordByTarget(socialId, socialType);
                // Comments need a known type; with -1, showRecord requests them once the record
                // reports its type.
                if (socialType != -1) {
                    commentInfoView.onRefresh(socialId, socialType);
                }
                likeInfoView.onRefresh(socialId);
                giftInfoView.onRefresh(socialId);
            }
        }, 500);
    }

    private void initPresenters() {
        dataPresenter = new ShareRecordPresenter(SocialDetailFragment.this);
        actionPresenter = new SocialActionPresenter(SocialDetailFragment.this);

        textRenderer = new RecordTextRenderer(getContext());
        refreshHandler = new WeakHandler();
        dialogHandler = new WeakHandler();
    }

    /**
     * getArguments() must be non-null, so newInstance with a bundle is the expected way in. A
     * missing "social_type" becomes -1, meaning unknown.
     */
    private void readArguments() {
        seekValue = getArguments().getInt("seek_value", 0);
        inDetailType = getArguments().getBoolean("in_detail_type");
        isFromSmallVideoPlay = getArguments().getBoolean("is_from_small_video_play", false);
        socialId = getArguments().getString("social_id");
        socialType = getArguments().getInt("social_type", -1);
        record = (RecordEntity) getArguments().getSerializable("channel");
        if (record != null) {
            // Clearing the playing flag lets the first bindData set up the autoplay header.
            record.setPlaying(false);
        }
    }

    /**
     * Maps the chosen menu position to an id from the report id array and sends it with the record
     * and user ids through actionPresenter.requestStatus. The menu is shown 300 ms later on
     * dialogHandler, using a transaction created now.
     */
    private void showReportDialog(final String socialId, final String userId) {
        final BottomMenuDialog menu = new BottomMenuDialog();
        menu.setItems(R.array.report_types);
        menu.setItemsIds(R.array.report_ids);
        menu.setTitle(getString(R.string.report_choose_type));
        menu.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                actionPresenter.requestStatus(socialId, userId, menu.getId(position));
                menu.dismiss();
            }
        });

        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        dialogHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                menu.show(transaction, "report_menu_dialog");
            }
        }, 300);
    }

    @Override
    public void showRecord(RecordEntity record) {
        swipeRefreshLayout.setRefreshing(false);
        // 保留本地记录的播放状态和位置
        if (this.record != null) {
            record.setPlaying(this.record.isPlaying());
            record.setLastArea(this.record.getLastArea());
        }

        // Must run before socialType is overwritten below; this makes up for the comment request
        // that onRefresh skipped while the type was unknown.
        if (socialType == -1) {
            commentInfoView.onRefresh(socialId, record.getType());
        }

        this.record = record;
        socialId = String.valueOf(this.record.getId());
        socialType = this.record.getType();
        // Builds the typed header once the type is known; after that, the early return in
        // setupHeader keeps the existing one.
        setupHeader(socialType);
        // No replies counts as no comment section, which lets the content collapse with a
        // full-screen minimum height.
        int visibility = this.record.getSocialReplyCount() > 0 ? View.VISIBLE : View.GONE;
        onCommentViewChanged(visibility);
        bindData();
    }

    @Override
    public void showRecordError(String error) {
        swipeRefreshLayout.setRefreshing(false);
        ToastUtil.showToast(error);
    }

    @Override
    public void showLoading() {
        // Stops the spinner and shows the generic network-error toast.
        swipeRefreshLayout.setRefreshing(false);
        ToastUtil.showNetworkError();
    }

    @Override
    public void onCommentReplyClicked(CommentInfo comment) {
        // Opens the reply input for the given comment, passing the anchor id of the current
        // record; record must already be set.
        bottomActionView.showCommentLayout(socialType, comment, record.getAnchor().getId());
    }

    @Override
    public void onCommentReport(String commentId, int position) {
        bottomActionView.reportComment(commentId, position);
    }

    @Override
    public void onCommentRemoveClicked(String commentId) {
        bottomActionView.removeComment(commentId);
    }

    @Override
    public void onCommentViewChanged(int visibility) {
        // The reset forces updateScrollFlags to reapply even when the visibility equals the last
        // handled value.
        lastCommentVisibility = -1;
        updateScrollFlags(visibility);
    }

    @Override
    public void onEditRecord(RecordEntity record) {
    }

    @Override
    public void onDeleteRecordById(String recordId) {
        // Sends this page's socialId to actionPresenter.requestDetail.
        actionPresenter.requestDetail(socialId);
    }

    @Override
    public void onFollow(String anchorId) {
        // Sends the anchor id to actionPresenter.requestList.
        actionPresenter.requestList(anchorId);
    }

    @Override
    public void onCollect(String recordId, String anchorId) {
        // Opens the report menu for the given record and anchor.
        showReportDialog(recordId, anchorId);
    }

    @Override
    public void onUnfollow(String anchorId) {
        // Sends the anchor id to actionPresenter.requestCancel.
        actionPresenter.requestCancel(anchorId);
    }

    @Override
    public void onShareToFriends(RecordEntity record) {
        // Opens the friend list for sharing this record with scene code 30, the same code used for
        // the operate dialog's share data.
        AppNavigator.openShareFriendList(record, 30);
    }

    @Override
    public void onReportAnchor(String anchorId) {
    }

    @Override
    public void onReceiveLike(int likeNum) {
        likeInfoView.onAddLike();
    }

    @Override
    public void onCancelLike(int likeNum) {
        likeInfoView.onCancelLike();
    }

    @Override
    public void onRewardSucceed(RewardInfo rewardInfo) {
        // The gift section takes the reward first; the title is then rebuilt from the record's
        // reward count.
        giftInfoView.onRewardSucceed(rewardInfo);
        giftNumTitle.setText(String.format(getResources().getString(R.string.gift_num), record.getRewardCnt()));
    }

    @Override
    public void onCommentSucceed(String tag, int commentId, CommentParams commentParams) {
        // The server-assigned id is stored into the params before building CommentInfo, so the
        // list item and the posted event both carry it.
        commentParams.setCommentId(commentId);
        CommentInfo comment = new CommentInfo(commentParams);
        commentInfoView.onCommentAdd(comment);
        // 通知评论变化
        CommentEventPoster.postCommentInfoEvent(comment, socialId);
    }

    @Override
    public void onRemoveCommentSucceed(String commentId) {
        commentInfoView.onCommentRemoved(commentId);
        // Removes the comment from the list, then posts a reply event with the comment id and
        // socialId.
        CommentEventPoster.postReplyEvent(commentId, socialId);
    }

    @Override
    public void onFollowAction(String toast, String recordId) {
        ToastUtil.showToast(toast);
        // 通知状态变化
        CommentEventPoster.postStatusEvent(recordId);
        // After the toast and the status event, the host activity is closed.
        getActivity().finish();
    }

    @Override
    public void onDeleteAction(String toast) {
        ToastUtil.showToast(toast);
    }

    @Override
    public void onBlockAction(String toast, String userId) {
        // 通知关注关系变化
        CommentEventPoster.postFollowEvent(userId);
        ToastUtil.showToast(toast);
    }

    @Override
    public void onTopAction(String toast) {
    }

    @Override
    public void onEditAction(String toast) {
        ToastUtil.showToast(toast);
    }

    @Override
    public void onShareAction(String toast) {
        ToastUtil.showToast(toast);
    }

    @Override
    public void onCopyAction(String toast) {
        ToastUtil.showToast(toast);
    }

    @Override
    public void onReportAction(String toast, String anchorId) {
        // Tells the header that following this anchor was cancelled.
        header.onCancelFollowSucceed(anchorId);
    }

    @Override
    public void onRefreshAll() {
        // Stops the spinner and shows the network-error toast.
        swipeRefreshLayout.setRefreshing(false);
        ToastUtil.showNetworkError();
    }

    @Override
    public void onClick(View v) {
        // Only the gift count title registers this fragment as its click listener; a click opens
        // the reward list when a record is loaded.
        if (giftNumTitle.getId() == v.getId()) {
            if (record != null) {
                AppNavigator.openRewardList(getContext(), String.valueOf(this.record.getId()));
            }
        }
    }

    // 点击视频后，如果评论窗口显示，则收起评论窗口
    @Override
    public void onVodClicked() {
        if (commentLayoutShown) {
            hideCommentLayout();
        }
    }
}

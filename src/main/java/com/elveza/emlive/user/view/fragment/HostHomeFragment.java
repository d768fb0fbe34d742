/*
 * Shows a streamer's profile page in a fragment built by newInstance. It loads the profile through
 * PersonSheetPresenterImpl on every resume and on pull-to-refresh, and loads the contribution
 * ranking once when the view is created. The presenters answer through the ContributionView and
 * PersonSheetView callbacks: onGetUserInfoSucceed stores the User, and bindUser spreads it over
 * the header, info, personal details, labels and, for other users, the follow/chat bar. The stored
 * user, wasFollowed and followText are shared state: clicks do nothing until user is set, follow
 * callbacks adjust the shown fan count against the fetch-time follow state, and setResultUser
 * reports that state to the hosting activity. A scroll listener fades the title bar and status bar
 * from transparent to white as the avatar scrolls away.
 */
package com.elveza.emlive.user.view.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.TimeFormatter;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.analytics.EventTracker;
import com.elveza.emlive.common.util.RegexUtil;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.common.widget.ObservableScrollView;
import com.elveza.emlive.home.config.HomeRouter;
import com.elveza.emlive.home.presenter.WebPresenter;
import com.elveza.emlive.sdk.social.model.CommImages;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserContribution;
import com.elveza.emlive.user.presenter.impl.ContributionPresenterImpl;
import com.elveza.emlive.user.presenter.impl.H5PagePresenterImpl;
import com.elveza.emlive.user.presenter.impl.PersonSheetPresenterImpl;
import com.elveza.emlive.user.view.adapter.PhotoAdapter;
import com.elveza.emlive.user.view.ContributionView;
import com.elveza.emlive.user.view.PersonSheetView;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.CircularCoverView;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播个人资料
 */
public class HostHomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ContributionView, PersonSheetView {
    private static final String TAG = HostHomeFragment.class.getSimpleName();

    private String userId; // 用户Id(必须)
    /**
     * Read with a default of -1 when the argument is absent, and only passed on to the more menu.
     */
    private int channelId; // 频道id
    private String avatarUrl; // 头像Url(可缺省)
    /**
     * Comes from the "social_from_other_list" argument, default false. When true, tapping the
     * community section goes back instead of opening the list again.
     */
    private boolean fromOtherList;

    private int limit = 1000;

    private PersonSheetPresenterImpl userInfoPresenter; // 个人资料获取和关注/取关
    private ContributionPresenterImpl contributionPresenter; // 贡献榜获取

    private WebPresenter homePresenter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ObservableScrollView scrollView;
    /**
     * Holds the result of StatusBarUtil.setupStatusBar. The scroll listener recolours
     * statusBarView only when this is true.
     */
    private boolean statusBarTinted;

    private TitleBar titleBar; // 标题
    private TitleBar.ImageAction shareAction;
    private TitleBar.ImageAction moreAction;

    private SimpleDraweeView avatarImage; // 头像
    private SimpleDraweeView avatarThumb; // 头像大图缩略图
    private RecyclerView photoGrid; // 相册列表
    private PhotoAdapter photoAdapter; // 相册适配器
    private TextView nickNameText; // 昵称
    private ImageView genderImage; // 性别
    private MsgView levelView; // 等级

    private TextView signatureText; // 个性签名

    private LoadingButton doConcernButton; // 关注/取关
    private LoadingButton personalChatButton; // 私聊

    private LoadingButton inBlackListButton; // 他已被你拉黑

    private TextView fansNumText; // 粉丝数量
    private TextView concernNumText; // 关注数

    private View vipLayout; // 认证信息（是否认证、是否经证券从业）
    private ImageView authIcon;
    private TextView authText; // 认证
    private TextView certText; // 经证券从业

    private TextView heightText;
    private TextView weightText;

    private View contributionLayout;
    private AvatarLevelViewFresco rank1;
    private AvatarLevelViewFresco rank2;
    private AvatarLevelViewFresco rank3;

    // 他人资料
    private TextView fromText; // 所在地区
    private TextView startText; // 所属星座
    private TextView ageText; // 年纪

    private View industryLayout;
    private TextView industryText; // 所属行业
    private SimpleDraweeView industryIcon; // 行业图标
    private TextView schoolText; // 毕业学校
    private TextView affectionText; // 情感状态

    private View selfInfoDivider; // Self层分割线
    private TextView selfInfoTitleText;   // 个人资料和直播

    private TextView userIdText; // 用户id

    // 送出/收到礼物
	private TextView sendGiftText;
	private TextView receiveGiftText;

    private MsgView label1;
    private MsgView label2;
    private MsgView label3;

    private RelativeLayout socialLayout;        //我的社区
    private SimpleDraweeView socialImage;       //最新图片
    private SimpleDraweeView socialImageOne;
    private SimpleDraweeView socialImageTwo;

    /**
     * Starts true. A tap on the signature while it is true switches to multi-line text and sets it
     * false; the next tap returns to single-line ellipsized text. The value survives rebinds,
     * since bindIntroduce only replaces the listener.
     */
    private boolean introExpanded = true;

    private View shadowView; // 阴影
    private View statusBarView; // 状态栏
    private View bottomDivider;
    private LinearLayout bottomLayout;
    private View bottomLine;
    private boolean isLoaded = true;

    // 录播
    private View recordLayout;
    private SimpleDraweeView recordImage;
    private TextView recordSumText;
    private TextView liveStateText;
    private View recordDivider;
    private CircularCoverView foreImage;

    /**
     * Null until the first onGetUserInfoSucceed. onClick, the share and more actions and
     * setResultUser all check it before use.
     */
    private User user; // 主播信息(返回的)
    /**
     * Computed once in onCreate by comparing the logged-in user's id with userId. It decides
     * whether the more action and the bottom bar are set up.
     */
    private boolean isSelf; // 是否为自己

    /**
     * Baseline for the fan count shown after a follow or unfollow. The server count already
     * reflects this state, so only a change away from it adds or removes one.
     */
    private boolean wasFollowed = false; // 获取资料时是否已关注
    /**
     * Set only by markFollowed and markUnfollowed. It stays empty until the first bind, so
     * updateFollowButton falls back to showButtonText.
     */
    private String followText = ""; // 关注按钮文字，onResume时恢复

    public HostHomeFragment() {
    }

    /**
     * Packs the four values under the bundle keys that onCreate reads back, so the keys must stay
     * in step between the two methods.
     */
    public static HostHomeFragment newInstance(String userId, int channelId, String avatarUrl, boolean fromOtherList) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putInt("channelId", channelId);
        bundle.putString("avatar_url", avatarUrl);
        bundle.putBoolean("social_from_other_list", fromOtherList);
        HostHomeFragment hostHomeFragment = new HostHomeFragment();
        hostHomeFragment.setArguments(bundle);
        return hostHomeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments without a null check, so the fragment has to be created through
        // newInstance.
        userId = getArguments().getString("user_id");
        // A missing channelId reads as -1, and a missing fromOtherList flag reads as false.
        channelId = getArguments().getInt("channelId", -1);
        avatarUrl = getArguments().getString("avatar_url");
        fromOtherList = getArguments().getBoolean("social_from_other_list", false);
        userInfoPresenter = new PersonSheetPresenterImpl(this, userId); // 获取个人信息
        contributionPresenter = new ContributionPresenterImpl(this);
        homePresenter = new H5PagePresenterImpl("");
        session.setSessionOrder("");
        // equals is called on the current user's id, so a null userId yields false. isSelf is
        // never recomputed afterwards.
        isSelf = UserManager.getCurrentUser().getId().equals(userId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_host_home, container, false);

        // initStatusBar must run before the refresh offsets below, because they read
        // statusBarView's visibility.
        initStatusBar(view); // 初始化沉浸式状态栏
        initTitleBar(view); // 初始化标题栏

        // 下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.host_home_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // The spinner starts below the status bar when that view is visible and travels 40dp
        // further. For example, with a 72px status bar and dp2px(40) = 120px, it moves from 72 to
        // 192px.
        int offsetStart = statusBarView.getVisibility() == View.VISIBLE ? StatusBarUtil.getStatusBarHeight() : 0;
        int offsetEnd = offsetStart + DensityUtil.dp2px(40.0F);
        swipeRefreshLayout.setProgressViewOffset(true, offsetStart, offsetEnd);
        swipeRefreshLayout.setOnRefreshListener(this);

        scrollView = (ObservableScrollView) view.findViewById(R.id.scroll_view);

        // bindViews must run before the click wiring below, since those fields are null until it
        // looks them up.
        bindViews(view);

        doConcernButton = (LoadingButton) view.findViewById(R.id.host_do_concern);
        personalChatButton = (LoadingButton) view.findViewById(R.id.host_personal_chat);

        inBlackListButton = (LoadingButton) view.findViewById(R.id.in_black_list_view);

        bottomDivider = view.findViewById(R.id.bottom_divider);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        bottomLine = view.findViewById(R.id.bottom_line);

        initLayout();

        // The listener reads titleBar, avatarImage, shadowView and statusBarView, all assigned
        // above.
        bindScrollListener();

        // 监听点击
        doConcernButton.setOnClickListener(this);
        personalChatButton.setOnClickListener(this);
        fansNumText.setOnClickListener(this);
        concernNumText.setOnClickListener(this);
        inBlackListButton.setOnClickListener(this);
        contributionLayout.setOnClickListener(this);
        foreImage.setOnClickListener(this);
        userIdText.setOnClickListener(this);

        // 送出/收到礼物
		sendGiftText.setOnClickListener(this);
		receiveGiftText.setOnClickListener(this);

        // 设置默认字段
        setSpannedText(fansNumText, "", getString(R.string.empty));
        setSpannedText(concernNumText, "", getString(R.string.empty));

		setSpannedText(sendGiftText,getString(R.string.send_gift),getString(R.string.empty));
		setSpannedText(receiveGiftText,getString(R.string.receive_gift),getString(R.string.empty));

        // 获取贡献榜
        contributionPresenter.loadContributions(userId, 3);

        // The spinner shows before any data arrives. onResume's profile fetch ends it through
        // onGetUserInfoSucceed or onGetUserInfoFailed. The contribution request above answers in
        // onGetContributionSucceed, which fills at most the three rank views.
        swipeRefreshLayout.setRefreshing(true);

        return view;
    }

    /**
     * Sets up the title bar's starting look: a white back icon, a share action for everyone, and
     * the more action only for other users. These white icons are the faded state that the scroll
     * listener swaps for blue ones past 0.8 opacity.
     */
    private void initTitleBar(View view) {
        titleBar = (TitleBar) view.findViewById(R.id.toolbar);
        titleBar.setEnabled(true);
        titleBar.setLeftImageResource(R.drawable.btn_back_white);
        titleBar.setLeftText("");
        titleBar.setLeftTextColor(ContextCompat.getColor(getContext(), R.color.white));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
        titleBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.home_black));
        titleBar.setDividerColor(Color.TRANSPARENT);
        shareAction = new TitleBar.ImageAction(R.drawable.icon_ta_share) {

            @Override
            public void performAction(View view) {
                // Ignored until a profile has loaded, since shareUser reads the title, intro and
                // URL from user.
                if(user != null) {
                    shareUser();
                    EventTracker.getInstance().onEvent("");
                }
            }
        };
        titleBar.addAction((TitleBar.Action) shareAction);
        moreAction = new TitleBar.ImageAction(R.drawable.btn_ta_more) {

            @Override
            public void performAction(View view) {
                // Passes channelId and the loaded user's blacklist and shield state along to the
                // menu.
                if(user != null)
                Navigator.openHostMoreMenu(getActivity(), userId, channelId, user.isBlack(), user.getShieldState());
            }
        };
        // moreAction is added only for other users, which is why the scroll listener touches its
        // view only when !isSelf.
        if (!isSelf) {
            titleBar.addAction((TitleBar.Action) moreAction);
        }
    }

    private void initStatusBar(View view) {
        statusBarView = view.findViewById(R.id.status_bar);
        // statusBarTinted stays false when the layout has no status bar view.
        if (statusBarView != null) {
            statusBarTinted = StatusBarUtil.setupStatusBar(getActivity(), statusBarView, R.color.transparent, R.color.home_white, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the profile on every resume, so the page is rebound whenever the user returns
        // from a screen opened here.
        userInfoPresenter.getUserInfo(); // 获取个人信息
        // Also switches the chat button back to its text after onClick put it into loading before
        // opening the chat.
        updateFollowButton();
        MobclickAgent.onPageStart("");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases each presenter created in onCreate.
        userInfoPresenter.destroy();
        contributionPresenter.destroy();
        homePresenter.destroy();
    }

    private void initLayout() {
    }

    /**
     * Requires user to be non-null; the share action checks that before calling.
     */
    private void shareUser() {
        String title = user.getSharedTitle();
        String picUrl = user.getAvatarUrl();
        // The share scene takes the app name plus the user's shared title, intro, avatar URL and
        // shared URL.
        SocialShareScene socialShareScene = new SocialShareScene(4, getString(R.string.app_name), title, user.getSharedIntro(), picUrl, user.getSharedUrl());
        socialShareScene.setMergeTitleDesc(true);
        com.vellebex.android.socialsdk.a_2.a(getActivity(), socialShareScene, null, null);
    }

    /**
     * Fades the title bar over the distance the avatar must scroll to sit under the title bar, and
     * also under the status bar on KitKat and later.
     */
    private void bindScrollListener() {
        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                int height = avatarImage.getHeight() - titleBar.getHeight(); // StatusBar在19+以上占为模拟状态栏
                height = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? height - statusBarView.getHeight() : height;
                // Worked example: an avatar of 1080px, a title bar of 168px and a status bar of
                // 72px give a height of 840px. Scrolling to t = 420 then gives alpha 0.5 and a
                // background alpha of 127.
                float alpha = t / (float) height; // at start: alpha = 0f; at end: alpha = 1f;
                // Negative offsets, such as overscroll, leave the bar unchanged.
                if (alpha < 0) return;

                // Clamped so the colour alpha never exceeds 255 once the avatar is fully covered.
                if (alpha > 1) alpha = 1f;
                titleBar.setBackgroundColor(Color.argb((int) (alpha * 255.0F), 255, 255, 255));
                // The shadow fades out as the bar becomes opaque.
                shadowView.setAlpha(1 - alpha); // 阴影
                if (statusBarTinted) {
                    statusBarView.setBackgroundColor(Color.argb((int) (alpha * 255.0F), 255, 255, 255));
                }
                // The nickname appears only when the bar is fully opaque and a profile has loaded.
                if (alpha >= 1 && user != null) { // 设置标题
                    titleBar.setTitle(user.getNickname());
                } else {
                    titleBar.setTitle("");
                }

                // Past 0.8 opacity the icons switch to their blue variants. Both the stored action
                // drawable and the image view already on screen are updated, so the change shows
                // at once.
                if (alpha > 0.8) {
                    titleBar.setLeftTextColor(getResources().getColor(R.color.colorAccent));
                    shareAction.setDrawable(R.drawable.btn_ta_share_blue);
                    moreAction.setDrawable(R.drawable.btn_ta_more_blue);
                    titleBar.setLeftImageResource(R.drawable.back);
                    titleBar.getActionView(shareAction).setImageDrawable(getResources().getDrawable(R.drawable.btn_ta_share_blue));
                    if (!isSelf) {
                        titleBar.getActionView(moreAction).setImageDrawable(getResources().getDrawable(R.drawable.btn_ta_more_blue));
                    }
                } else {
                    titleBar.setLeftTextColor(ContextCompat.getColor(getContext(), R.color.home_white));
                    shareAction.setDrawable(R.drawable.icon_ta_share);
                    moreAction.setDrawable(R.drawable.btn_ta_more);
                    titleBar.setLeftImageResource(R.drawable.btn_back_white);
                    titleBar.getActionView(shareAction).setImageDrawable(getResources().getDrawable(R.drawable.icon_ta_share));
                    if (!isSelf) {
                        titleBar.getActionView(moreAction).setImageDrawable(getResources().getDrawable(R.drawable.btn_ta_more));
                    }
                }
                titleBar.invalidate();
            }
        });
    }

    /**
     * Restores whichever follow label markFollowed or markUnfollowed stored last, or the button's
     * own text before the first bind.
     */
    private void updateFollowButton() {
        if (TextUtils.isEmpty(followText)) {
            doConcernButton.showButtonText();
        } else {
            doConcernButton.setButtonText(followText);
        }
        personalChatButton.showButtonText();
    }

    /**
     * Order matters here. bindInfo's bindRecord may hide bottomDivider, and bindBottomBar, which
     * runs afterwards for other users, sets it again from the blacklist state.
     */
    private void bindUser(User user) {
        bindHeader(user); // head info
        bindInfo(user); // info
        bindPersonalInfo(user); // PersonalInfo
        bindLabels(user); // label
        if (!isSelf) {
            bindBottomBar(user); // bottom
        }
    }

    /**
     * Runs only for other users. A blacklisted user gets just the blacklist button. Otherwise
     * follow and chat are shown, and wasFollowed records the server's follow state as the baseline
     * for later fan-count changes.
     */
    private void bindBottomBar(User user) {
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);

        if (user.isBlack()) { // 已拉黑
            bottomDivider.setVisibility(View.GONE);
            doConcernButton.setVisibility(View.GONE);
            personalChatButton.setVisibility(View.GONE);

            inBlackListButton.setVisibility(View.VISIBLE);

        } else {
            bottomDivider.setVisibility(View.VISIBLE);
            doConcernButton.setVisibility(View.VISIBLE);
            personalChatButton.setVisibility(View.VISIBLE);

            inBlackListButton.setVisibility(View.GONE);

            // 更新关注按钮
            if (user.isFollow()) {
                markFollowed();
                wasFollowed = true;
            } else {
                markUnfollowed();
                wasFollowed = false;
            }

        }
    }

    // 显示头部信息
    private void bindHeader(User user) {
        // 初始化头像高度
        RelativeLayout.LayoutParams avatarLp = (RelativeLayout.LayoutParams) avatarImage.getLayoutParams();
        // The avatar area is made as tall as the screen is wide. The thumbnail gets the same size,
        // so the large image replaces it in place.
        avatarLp.height = ScreenUtils.getScreenWidth();
        avatarImage.setLayoutParams(avatarLp);
        RelativeLayout.LayoutParams avatarThumbLp = (RelativeLayout.LayoutParams) avatarThumb.getLayoutParams();
        avatarThumbLp.height = ScreenUtils.getScreenWidth();
        avatarThumb.setLayoutParams(avatarThumbLp);

        // 显示头像大图，加载完成后隐藏缩略图
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(ImageUrlUtil.getSizedUrl(user.getAvatarUrl(), "640")))
                .setOldController(avatarImage.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        avatarThumb.setVisibility(View.GONE); // 隐藏头像小图
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                    }
                })
                .build();
        // The large avatar requests the "640" sized URL and reuses the previous controller on
        // rebind. Once the final image is set, the thumbnail loaded from the avatarUrl argument is
        // hidden; on failure the thumbnail stays.
        avatarImage.setController(controller);

        // A null album leaves the grid as it was. At most the first four photos are shown, one row
        // of the four-column grid, and the sublist is copied into a new list before it reaches the
        // adapter.
        if (user.getPhotoAlbum() != null) {

            if (user.getPhotoAlbum().size() > 4) {

                showPhotos(new ArrayList<String>(user.getPhotoAlbum().subList(0, 4)));
            } else {

                showPhotos(new ArrayList<String>(user.getPhotoAlbum()));
            }

        }

        avatarImage.setOnClickListener(this); // 点击放大头像

        nickNameText.setText(user.getNickname()); // 设置昵称
        levelView.setLevel(user.getLevel()); // 设置等级
        bindIntroduce(user); // 签名

        setGender(user.getGender());

        // 粉丝数/关注数
        setSpannedText(fansNumText, "", String.valueOf(user.getFansCount() < 0 ? 0 : user.getFansCount()));
        setSpannedText(concernNumText, "", String.valueOf(user.getFollowCount()));

		// 发出/收到
		setSpannedText(sendGiftText, getString(R.string.send_gift), ImageUrlUtil.formatCount(user.getSendCoinCount()));
		setSpannedText(receiveGiftText, getString(R.string.receive_gift), ImageUrlUtil.formatCount(user.getTicket()));

		LogUtil.i("send " + user.getSendCoinCount() + " ... " + ImageUrlUtil.formatCount(user.getSendCoinCount()) + " receive " + user.getTicket() + " ... " + ImageUrlUtil
                .formatCount(user.getTicket()));

        // The community section shows only when getCommNum() is positive. The preview images are
        // bound in either case.
        socialLayout.setVisibility(user.getCommNum() > 0 ? View.VISIBLE : View.GONE);     //社区最新图片
        bindSocialImages(user.getCommImags());

    }

    // 显示信息(Emid, 录播)
    private void bindInfo(User user) {
        bindEmid(user); // 设置用户id
        bindRecord(user); // 设置录播
    }

    /**
     * Each binder returns whether it showed something, and the results are OR-ed together. The
     * section title and divider appear when at least one item exists. setOptionalText never hides
     * a view, so an item shown by an earlier fetch stays visible with its old text if a later
     * fetch returns it empty.
     */
    private void bindPersonalInfo(User user) {
        // 个人资料（认证信息、年龄、星座、所在地区、情感状态、毕业院校、身高体重、所属行业）
        boolean anyInfoExist = false;
        anyInfoExist |= bindAuth(user);
        anyInfoExist |= setOptionalText(ageText, R.string.ta_age, TimeFormatter.getAge(user.getBirthday()));
        anyInfoExist |= setOptionalText(startText, R.string.ta_star, TimeFormatter.getConstellation(user.getBirthday()));

        // A location equal to the location_default string counts as not set.
        if (!TextUtils.equals(user.getLocation(), getString(R.string.location_default))) { // location为默认值时不显示
            anyInfoExist |= setOptionalText(fromText, R.string.ta_from, user.getLocation());
        }

        anyInfoExist |= setOptionalText(affectionText, R.string.ta_affection, user.getAffectiveState());
        anyInfoExist |= setOptionalText(schoolText, R.string.ta_school, user.getCollege());

        // 身高体重
        if (user.getHeight() != 0) {
            // A height or weight of 0 is treated as missing and passed as null, so setOptionalText
            // shows nothing for it.
            anyInfoExist |= setOptionalText(heightText, R.string.ta_height, String.valueOf(user.getHeight()));
        } else {
            anyInfoExist |= setOptionalText(heightText, R.string.ta_height, null);
        }
        if (user.getWeight() != 0) {
            anyInfoExist |= setOptionalText(weightText, R.string.ta_weight, String.valueOf(user.getWeight()));
        } else {
            anyInfoExist |= setOptionalText(weightText, R.string.ta_weight, null);
        }

        anyInfoExist |= bindIndustry(user);

        // 任何资料存在时显示分割线和标题
        if (anyInfoExist) {
            selfInfoDivider.setVisibility(View.VISIBLE);
            selfInfoTitleText.setVisibility(View.VISIBLE);
        } else {
            selfInfoDivider.setVisibility(View.GONE);
            selfInfoTitleText.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the real-name icon when getAuth() is 1. The verified block appears only when
     * getIdentify() is 1 and a description exists, and only that block counts towards the
     * personal-info title.
     */
    private boolean bindAuth(User user) {
        boolean anyInfoExist = false;
        authIcon.setVisibility(user.getAuth() == 1 ? View.VISIBLE : View.GONE); // 是否实名认证
        if (user.getIdentify() == 1 && !TextUtils.isEmpty(user.getvDescribe())) { // 是否为认证主播
            vipLayout.setVisibility(View.VISIBLE);
            authText.setText(user.getvDescribe());
            if (!TextUtils.isEmpty(user.getAnalystNumber())) {
                certText.setVisibility(View.VISIBLE);
                // The certificate line needs a non-empty analyst number and is prefixed by
                // getvDescription().
                certText.setText(user.getvDescription() + user.getAnalystNumber());
            }
            anyInfoExist = true;
        } else {
            vipLayout.setVisibility(View.GONE);
        }
        return anyInfoExist;
    }

    private void showPhotos(final ArrayList<String> photoUrls) {
        photoAdapter.setData(photoUrls);
    }

    /**
     * With no lives the block is hidden. Otherwise the cover, taken from the avatar URL, is sized
     * and runs the scroll animation back and forth forever.
     */
    private void bindRecord(User user) {
        // 没有直播记录则隐藏录播区域
        if (user.getLiveCount() == 0) {
            recordLayout.setVisibility(View.GONE);

        } else {


            FrameLayout.LayoutParams recordImageLp = (FrameLayout.LayoutParams) recordImage.getLayoutParams();
            // For example, on a 1080px-wide screen where 24dp is 72px, the cover is 1008px tall.
            recordImageLp.height = ScreenUtils.getScreenWidth() - DensityUtil.dp2px(24.0F);
            recordImage.setLayoutParams(recordImageLp);

            recordImage.setImageURI(Uri.parse(ImageUrlUtil.getCoverUrl(user.getAvatarUrl())));
            Animation animation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.anim_record_img_scroll);
            animation.setRepeatMode(Animation.REVERSE); // 往返播放
            animation.setRepeatCount(Animation.INFINITE); // 无限循环
            // Keeps the last transformation applied if the animation stops, instead of snapping
            // back.
            animation.setFillAfter(true);
            animation.setFillEnabled(true);

            recordImage.startAnimation(animation);
            recordLayout.setVisibility(View.VISIBLE);

            // record_sum is a format string that receives the live count.
            recordSumText.setText(String.format(getString(R.string.record_sum), user.getLiveCount()));
            // A live state of 1 shows the enter-live button and its divider. Any other value hides
            // them and bottomDivider too, which bindBottomBar may show again.
            if (user.getLiveState() == 1) {
                liveStateText.setVisibility(View.VISIBLE);
                liveStateText.setOnClickListener(this);
                recordDivider.setVisibility(View.VISIBLE);
            } else {
                recordDivider.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
                liveStateText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills labels from the end using case fallthrough. Three labels put index 2 in label1, index
     * 1 in label2 and index 0 in label3; one label uses only label3. Lists longer than three reach
     * default and show nothing, and labels are never hidden again.
     */
    private void bindLabels(User user) {
        // 按标签数量依次填充（case 穿透）
        if (user.getLabel() != null) {
            switch (user.getLabel().size()) {
                default:
                    break;
                case 0:
                    break;
                case 3:
                    setLabel(label1, user.getLabel().get(2));
                case 2:
                    setLabel(label2, user.getLabel().get(1));
                case 1:
                    setLabel(label3, user.getLabel().get(0));
            }


        }
    }

    /**
     * Visibility depends on getIndustry(), but the text shown is getVocation(). An industry equal
     * to the other string hides the icon; any other value loads getIndustryIconUrl().
     */
    private boolean bindIndustry(User user) {
        boolean isIndustryExist = false;
        if (!TextUtils.isEmpty(user.getIndustry())) {
            industryLayout.setVisibility(View.VISIBLE);
            industryText.setText(user.getVocation());
            if (TextUtils.equals(user.getIndustry(), getString(R.string.other))) {
                industryIcon.setVisibility(View.GONE);
            } else {
                industryIcon.setImageURI(user.getIndustryIconUrl());
            }
            isIndustryExist = true;
        }
        return isIndustryExist;
    }

    /**
     * @return 是否设置了TextView
     */
    private boolean setOptionalText(TextView textView, @StringRes int formatId, String detail) {
        // formatId needs one placeholder, which receives detail. Empty or null detail returns
        // false and leaves the view's visibility untouched.
        if (!TextUtils.isEmpty(detail)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.format(getString(formatId), detail));
            return true;
        }
        return false;
    }

    private void setLabel(MsgView label, String text) {
        label.setVisibility(View.VISIBLE);
        label.setText(text);
    }

    // 格式化文本，除最后两个字符外应用 Text_33_32 样式
    private void setSpannedText(TextView textView, @NonNull String data, String inc){
        // data is the format string and inc is its argument. The style covers everything but the
        // last two characters; for example, a 7-character result is styled over indices 0 to 4.
        SpannableString areaString = new SpannableString(String.format(data, inc));
        areaString.setSpan(new TextAppearanceSpan(getActivity(), R.style.Text_33_32), 0, areaString.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(areaString);
    }

    /**
     * A value of 0 hides the icon, 1 selects the male tag, and every other value selects the
     * female tag. A nonzero value does not make the icon visible again once it has been hidden.
     */
    private void setGender(int gender) {
        if (gender == 0) {
            genderImage.setVisibility(View.GONE);
        } else {
            genderImage.setImageResource(genderIconRes(gender));
        }
    }

    // 设置用户id
    private void bindEmid(User user) {
        // The shown text appends click_copy to the emid. The copy handler in onClick extracts
        // digits from this text, so what gets copied depends on what is shown here.
        if (TextUtils.isEmpty(user.getEmid())) {
            userIdText.setVisibility(View.GONE);
        } else {
            userIdText.setVisibility(View.VISIBLE);
            userIdText.setText(String.format(getString(R.string.langke_id), user.getEmid() + getString(R.string.click_copy)));
        }
    }

    // 设置签名
    private void bindIntroduce(User user) {
        // An empty introduction shows intro_empty instead.
        String signature = TextUtils.isEmpty(user.getIntroduce()) ? "" + getString(R.string.intro_empty) : "" + user.getIntroduce();
        signatureText.setText(signature);
        signatureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (introExpanded) {
                    introExpanded = false;
                    signatureText.setEllipsize(null);
                    signatureText.setSingleLine(false);
                } else {
                    introExpanded = true;
                    signatureText.setEllipsize(TextUtils.TruncateAt.END);
                    signatureText.setSingleLine();
                }
            }
        });
    }

    /**
     * Updates the model's follow flag as well as the label, so the next tap on the button takes
     * the cancel path. followText keeps the label for onResume.
     */
    private void markFollowed() {
        user.setFollow(true);
        doConcernButton.setButtonText(R.string.followed_already);
        followText = getString(R.string.followed_already);
    }

    /**
     * Counterpart of markFollowed: clears the flag so the next tap follows, and stores the follow
     * label for onResume.
     */
    private void markUnfollowed() {
        user.setFollow(false);
        doConcernButton.setButtonText(R.string.followed);
        followText = getString(R.string.followed);
    }

    /**
     * Looks up the profile views. It must run before any bind method or click wiring.
     */
    private void bindViews(View view) {
        avatarImage = (SimpleDraweeView) view.findViewById(R.id.host_avatar);
        avatarThumb = (SimpleDraweeView) view.findViewById(R.id.host_avatar_thumb);
        nickNameText = (TextView) view.findViewById(R.id.host_nick_name);
        genderImage = (ImageView) view.findViewById(R.id.host_gender);
        levelView = (MsgView) view.findViewById(R.id.host_level);
        signatureText = (TextView) view.findViewById(R.id.host_user_signature);

        // The thumbnail shows the avatar URL from the arguments straight away, before the profile
        // arrives. bindHeader hides it once the large image is set.
        avatarThumb.setImageURI(avatarUrl); // 获取头像缩略图
        avatarThumb.getHierarchy().a(R.drawable.icon_me_pic_default, n.b_2.f_2);

        vipLayout = view.findViewById(R.id.vip_layout);
        authIcon = (ImageView) view.findViewById(R.id.ta_auth_icon);
        authText = (TextView) view.findViewById(R.id.host_auth);
        certText = (TextView) view.findViewById(R.id.host_cert);

        fansNumText = (TextView) view.findViewById(R.id.host_fans_num);
        concernNumText = (TextView) view.findViewById(R.id.host_concern_num);

        contributionLayout = view.findViewById(R.id.contribution_layout);
        rank1 = (AvatarLevelViewFresco) view.findViewById(R.id.rank_1);
        rank2 = (AvatarLevelViewFresco) view.findViewById(R.id.rank_2);
        rank3 = (AvatarLevelViewFresco) view.findViewById(R.id.rank_3);

        sendGiftText            = (TextView) view.findViewById(R.id.ta_send_out);
        receiveGiftText         = (TextView) view.findViewById(R.id.ta_receive);

        shadowView = view.findViewById(R.id.shadow);

        recordLayout = view.findViewById(R.id.record_layout);
        recordImage = (SimpleDraweeView) view.findViewById(R.id.ta_record_img);
        recordSumText = (TextView) view.findViewById(R.id.ta_record_sum);
        liveStateText = (TextView) view.findViewById(R.id.ta_live_state);
        recordDivider = view.findViewById(R.id.record_divider);
        foreImage = (CircularCoverView) view.findViewById(R.id.ta_record_fore_img);
        userIdText = (TextView) view.findViewById(R.id.host_user_id);

        ageText = (TextView) view.findViewById(R.id.host_age);
        startText = (TextView) view.findViewById(R.id.host_star); // 所属星座
        fromText = (TextView) view.findViewById(R.id.host_from); // 所在地区

        industryLayout = view.findViewById(R.id.industry_layout);
        industryText = (TextView) view.findViewById(R.id.host_industry);
        industryIcon = (SimpleDraweeView) view.findViewById(R.id.industry_icon);
        schoolText = (TextView) view.findViewById(R.id.host_school); // 毕业学校
        affectionText = (TextView) view.findViewById(R.id.host_affection); // 情感状态

        selfInfoDivider = view.findViewById(R.id.self_info_divider);
        selfInfoTitleText = (TextView) view.findViewById(R.id.self_info_title_text); // 个人资料和直播标题

        label1 = (MsgView) view.findViewById(R.id.label_1);
        label2 = (MsgView) view.findViewById(R.id.label_2);
        label3 = (MsgView) view.findViewById(R.id.label_3);

        photoGrid = (RecyclerView) view.findViewById(R.id.head_grid_recyclerview);

        // Four columns, matching the four-photo cap in bindHeader.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        photoGrid.setLayoutManager(gridLayoutManager);
        photoAdapter = new PhotoAdapter(new ArrayList<String>());
        photoGrid.setAdapter(photoAdapter);

        socialLayout = (RelativeLayout) view.findViewById(R.id.rl_social_list);
        socialLayout.setOnClickListener(this);
        socialImage = (SimpleDraweeView) view.findViewById(R.id.social_img);
        socialImageOne = (SimpleDraweeView) view.findViewById(R.id.social_img_one);
        socialImageTwo = (SimpleDraweeView) view.findViewById(R.id.social_img_two);

        heightText = (TextView) view.findViewById(R.id.host_height);
        weightText = (TextView) view.findViewById(R.id.host_weight);
    }

    /**
     * All clicks are ignored until the first profile has loaded, since most branches read user.
     */
    @Override
    public void onClick(View v) {
        if (user != null) {
            int id = v.getId();

            switch (id) {
                case R.id.host_avatar: // 显示大头像
                    Navigator.openAvatarPreview(getActivity(), user.getAvatarUrl(), user.getId());
                    break;
                case R.id.host_do_concern: // 关注/取关
                    // The loading state lasts until a follow callback arrives. Success and failure
                    // restore the text, while the network-error callbacks set the label of the
                    // state before the tap.
                    doConcernButton.showLoading();
                    if (user.getId() != null) {
                        if (user.isFollow()) {
                            userInfoPresenter.cancelFollow();
                        } else {
                            userInfoPresenter.addFollow(-1);
                        }
                    }
                    EventTracker.getInstance().onEvent("");
                    break;
                case R.id.host_personal_chat: // 私聊
                    personalChatButton.showLoading();
                    // The chat button's loading state is cleared by updateFollowButton when the
                    // user comes back and onResume runs.
                    Navigator.openPrivateChat(getContext(), user.getId(), user.getNickname(), 200, user.isFollow());
                    EventTracker.getInstance().onEvent("");
                    break;
                case R.id.host_fans_num:
                    // The fan and follow lists use the fragment's userId argument rather than the
                    // loaded user's id.
                    Navigator.openFollowList((Context) getActivity(), "fans", userId);
                    EventTracker.getInstance().onEvent("");
                    break;
                case R.id.host_concern_num:
                    Navigator.openFollowList((Context) getActivity(), "follow", userId);
                    EventTracker.getInstance().onEvent("");
                    break;
                case R.id.ta_record_fore_img: // 录播
                    Navigator.openRecordList(getActivity(), userId);
                    break;
                case R.id.contribution_layout: // 贡献榜
                    Navigator.openWebPage(getContext(), String.format(HomeRouter.getContributionUrl(userId)));
                    EventTracker.getInstance().onEvent("");
                    break;
                case R.id.host_user_id: // 复制用户id
                    ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the digits extracted from the displayed id text, not the raw emid.
                    ClipData mClipData = ClipData.newPlainText(null, RegexUtil.extractDigits(userIdText.getText().toString()));
                    cm.setPrimaryClip(mClipData);
                    ToastUtil.show(getResources().getString(R.string.alreay_copy));
                    break;
                case R.id.ta_live_state: // 进入直播间
                    Navigator.openLiveRoom(getActivity(), user.getLiveChannelId(), null, "");
                    break;
                case R.id.ta_send_out:
					Navigator.openWebPage(getContext(), String.format(HomeRouter.getSendOutUrl(userId)));
					break;
				case R.id.ta_receive:
					// Tapping received gifts opens the same contribution URL as the contribution
					// block.
					Navigator.openWebPage(getContext(), String.format(HomeRouter.getContributionUrl(userId)));
					EventTracker.getInstance().onEvent("");
					break;
                case R.id.rl_social_list:  //我的社区
                    // When the page was opened from the community list, going back returns there
                    // instead of opening a new list on top.
                    if(fromOtherList){
                        getActivity().onBackPressed();
                    }else{
                        Navigator.openSocialList(getContext(), userId, user.getNickname());
                    }

                    break;
            }
        }
    }

    /**
     * Every successful fetch replaces user and rebinds the whole page. For other users, this also
     * resets wasFollowed and followText from the fresh data.
     */
    @Override
    public void onGetUserInfoSucceed(User user) {
        swipeRefreshLayout.setRefreshing(false);
        this.user = user;
        bindUser(user);
    }

    @Override
    public void onGetUserInfoFailed() {
        swipeRefreshLayout.setRefreshing(false);
        ToastUtil.showNetworkError();
    }

    /**
     * Worked example: fetched with 100 fans and not followed, a follow shows 101. If the fetch
     * said followed, an unfollow and re-follow shows 100 again. user.getFansCount() itself is
     * never changed here.
     */
    @Override
    public void onAddFollowSucceed(String message) {
        markFollowed();
        if (!wasFollowed) {
            setSpannedText(fansNumText, "", String.valueOf(user.getFansCount() + 1));
        } else {
            setSpannedText(fansNumText, "", String.valueOf(user.getFansCount()));
        }
        ToastUtil.show(message);
        // Tells the hosting activity the new follow state.
        setResultUser();
    }

    @Override
    public void onAddFollowFailed(String msg) {
        doConcernButton.showButtonText();
        ToastUtil.show(msg);
    }

    /**
     * Mirror of the follow case. Fetched as followed with 100 fans, an unfollow shows 99; fetched
     * unfollowed, a follow then an unfollow returns to 100. The toast is skipped for blacklisted
     * users.
     */
    @Override
    public void onCancelFollowSucceed(String message) {

        if (!user.isBlack()) { // 已拉黑时不提示
            ToastUtil.show(message);
        }
        markUnfollowed();
        if (wasFollowed) {
            setSpannedText(fansNumText, "", String.valueOf(user.getFansCount() - 1));
        } else {
            setSpannedText(fansNumText, "", String.valueOf(user.getFansCount()));
        }
        setResultUser();
    }

    @Override
    public void onCancelFollowFailed(String msg) {
        doConcernButton.showButtonText();
        ToastUtil.show(msg);
    }

    /**
     * Restores the unfollowed label, the state before the failed follow attempt; the model flag
     * was never changed.
     */
    @Override
    public void onAddFollowNetWorkErr() {
        doConcernButton.setButtonText(R.string.followed);
        ToastUtil.showNetworkError();
    }

    /**
     * Restores the followed label, since the cancel never reached the success path that calls
     * markUnfollowed.
     */
    @Override
    public void onCancelFollowNetWorkErr() {
        doConcernButton.setButtonText(R.string.followed_already);
        ToastUtil.showNetworkError();
    }

    /**
     * Fallthrough fills ranks from the top index down: three results bind rank3, rank2 and rank1
     * in that order, and one result binds only rank1. Null, empty and lists longer than three show
     * nothing.
     */
    @Override
    public void onGetContributionSucceed(List<UserContribution> users, String message) {

        if (users != null) { // 按贡献榜人数依次填充（case 穿透）
            switch (users.size()) {
                default:
                    return;
                case 0:
                    return;
                case 3:
                    bindRank(rank3, users.get(2));
                case 2:
                    bindRank(rank2, users.get(1));
                case 1:
                    bindRank(rank1, users.get(0));
            }
        }
    }

    @Override
    public void onGetContributionFailed(String failMessage) {
        // 静默处理

    }

    /**
     * Network errors are ignored as well, and the rank views stay as they were.
     */
    @Override
    public void onGetContributionNetWorkErr() {

    }

    /**
     * The presenter is created in onCreate, so the null check matters only if a refresh fires
     * before that.
     */
    @Override
    public void onRefresh() {
        if (userInfoPresenter != null) {
            swipeRefreshLayout.setRefreshing(true);
            userInfoPresenter.getUserInfo(); // 获取个人信息
        }
    }

    private int genderIconRes(int gender) {
        return gender == 1 ? R.drawable.tag_male : R.drawable.tag_female;
    }

    /**
     * Only shows the view; rank views not covered by a result keep their earlier state.
     */
    private void bindRank(AvatarLevelViewFresco avatarImage, UserContribution contribution) {
        avatarImage.setAvatarUrl(contribution.getAvatarUrl());
        avatarImage.setIdentify(contribution.getIdentify());
        avatarImage.setVisibility(View.VISIBLE);
    }

    /**
     * Sets RESULT_OK with the user id and current follow flag under "user_id" and "is_follow". It
     * runs after each successful follow change, so the last one wins.
     */
    private void setResultUser() {
        if (user != null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("user_id", user.getId());
            resultIntent.putExtra("is_follow", user.isFollow());
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        }
    }

    /**
     * Unlike labels and ranks, each case here breaks. One to three images fill socialImage,
     * socialImageOne and socialImageTwo in order, and null or any other size binds none.
     */
    public void bindSocialImages(List<CommImages> mlist) {

        if (mlist != null) {
            switch (mlist.size()) {
                default:
                    return;
                case 1:
                    bindSocialImage(socialImage, mlist.get(0));
                    break;
                case 2:
                    bindSocialImage(socialImage, mlist.get(0));
                    bindSocialImage(socialImageOne, mlist.get(1));
                    break;
                case 3:
                    bindSocialImage(socialImage, mlist.get(0));
                    bindSocialImage(socialImageOne, mlist.get(1));
                    bindSocialImage(socialImageTwo, mlist.get(2));
                    break;
            }
        }
    }

    private void bindSocialImage(SimpleDraweeView draweeView, CommImages commImages) {
        draweeView.setImageURI(commImages.getUrl());
    }
}

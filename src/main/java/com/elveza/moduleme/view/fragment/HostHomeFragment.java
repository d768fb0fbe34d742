/*
 * Shows a user's home page, their own or someone else's. onCreate reads the user id, channel id
 * and a flag from the arguments and creates the presenters, and onResume asks the follow presenter
 * for the profile each time the page returns. When the profile arrives it fills the header, the
 * follow and chat controls, the identity badge and the fan counts, and it requests contributions
 * and groups, whose results come back through showContributions and showGroups. The first profile
 * also builds the tab pager and its indicator, and it hooks an app bar listener that shows the
 * compact title bar once the header has collapsed past a measured distance. Follow results update
 * the button, the fan count shown and the hosting activity's result intent.
 */
package com.elveza.moduleme.view.fragment;

import com.vellebex.android.socialsdk.SocialSdk;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserContribution;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.JumpView;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.indicator.CommonNavigator;
import com.elveza.live.ui.indicator.ColorPagerTitleView;
import com.elveza.live.ui.indicator.LinePagerIndicator;
import com.elveza.live.ui.indicator.MagicIndicator;
import com.elveza.live.ui.indicator.NavigatorAdapter;
import com.elveza.live.ui.indicator.PagerIndicator;
import com.elveza.live.ui.indicator.PagerTitleView;
import com.elveza.live.ui.indicator.SimplePagerTitleView;
import com.elveza.live.ui.indicator.ViewPagerHelper;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.VipTagResources;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.callback.GroupPresenter;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.presenter.FollowPresenter;
import com.elveza.modulebase.presenter.GroupPresenterImpl;
import com.elveza.modulebase.presenter.SharePresenter;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulebase.util.UserInfoUtils;
import com.elveza.modulebase.view.GroupListView;
import com.elveza.modulebase.view.UserInfoView2;
import com.elveza.modulebase.widget.ContributeLayout;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.ShowPresenter;
import com.elveza.moduleme.presenter.impl.ContributionPresenter;
import com.elveza.moduleme.presenter.impl.VisitorPresenter;
import com.elveza.moduleme.view.ContributionView;
import com.elveza.moduleme.view.UserCollectionView;
import com.elveza.moduleme.view.adapter.HostHomeVpAdapter;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 其他人的主页
 */

public class HostHomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, GroupListView, UserInfoView2, UserCollectionView, ContributionView {
    /**
     * Estimated number of title characters that fit in half the screen width, at about 13dp per
     * character. It is static, so every instance shares it, and each onCreate computes it again.
     */
    private static int titleCharLimit;
    /**
     * Pixel width a group name may take before bindGroupName shortens it: half the screen width
     * minus 48dp. Example: on a 1080px screen at density 3 this is 540 - 144 = 396px, and
     * titleCharLimit becomes 396 / 39 = 10.
     */
    private static int titleMaxWidth;

    private String userId;
    /**
     * Set once in onCreate by comparing the logged-in user's id with userId; bindUserInfo binds
     * the follow controls only when this is false.
     */
    private boolean isSelf;
    /**
     * Null until onGetUserInfoSucceed stores the profile. onClick returns early while it is null,
     * and showFollowedState and showUnfollowedState write the follow flag back into it.
     */
    private User user;
    private String followText = "";

    private ViewPager viewPager;

    private android.support.v7.widget.Toolbar toolbar;
    private RelativeLayout titleLayout;
    private ImageView titleBackButton;
    private ImageView shareButton;
    private TextView titleChatView;
    private View statusBarView;

    private View homeTopView;
    private AppBarLayout appBarLayout;

    private AvatarLevelViewFresco anchorAvatar;
    private AvatarLevelViewFresco titleAvatar;
    private TextView titleNickname;

    private TextView nicknameText;
    private TextView signText;

    private TextView fansCountText;
    private LinearLayout infoDetailLayout;
    private TextView followCountText;
    private TextView locationText;
    private Paint textPaint;

    private ContributeLayout contributeView;
    private TextView vipInfoText;


    private ContributionPresenter userInfoPresenter;

    private MsgView officialView;
    private MsgView settingView;
    private MsgView followButton;
    private MsgView chatButton;

    private JumpView jumpView;
    private HostSocialFragment socialFragment;
    private HostClassFragment classFragment;
    private HostDetailInfoFragment detailInfoFragment;
    private View liveLayout;

    private HostHomeVpAdapter pagerAdapter;
    private FollowPresenter followPresenter;

    /**
     * Follow state as the latest profile reported it. The follow and unfollow callbacks use it to
     * move the shown fan count by one relative to the server count, so repeated toggles never
     * drift.
     */
    private boolean wasFollowed = false;
    private View contributionLayout;

    private ShowPresenter visitorPresenter;


    private int channelId;
    /**
     * One title per pager page, in the same order as pageFragments; setupIndicator fills it, and
     * the navigator's tab count comes from its size.
     */
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Stays empty until the first profile arrives. bindUserInfo uses that emptiness to build the
     * pager only once, even though the profile reloads on every resume.
     */
    private List<Fragment> pageFragments = new ArrayList<>();
    private MagicIndicator tabIndicator;
    private boolean socialFromOtherList;

    private GroupPresenter visitPresenter;

    private View fansConcernLayout;
    private View fansGroupLayout;

    private TextView fansTitleText;
    private AvatarLevelViewFresco fansAvatar;
    private TextView groupNameText;
    /**
     * Zero until showGroups stores the first group's id; the fan group click opens a group only
     * when this is positive.
     */
    private int groupId;
    private View contributionFansLayout;
    /**
     * Written fully qualified because the simple name FollowPresenter already refers to the
     * imported presenter class.
     */
    private com.elveza.modulebase.callback.FollowPresenter sessionPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Character limit is the half-screen width less 48dp, divided by 13dp. Both values are
        // computed from the current screen before any view exists.
        titleCharLimit = (DensityUtil.getScreenWidth(getContext()) / 2 - DensityUtil.dpToPx(48.0F)) / DensityUtil.dpToPx(13.0F);
        titleMaxWidth = DensityUtil.getScreenWidth(getContext()) / 2 - DensityUtil.dpToPx(48.0F);
        // getArguments() is dereferenced directly, so the fragment must be built with arguments,
        // as newInstance does.
        userId = getArguments().getString("user_id");
        // Defaults to -1 when absent; the value is only passed on to the other-user settings
        // screen.
        channelId = getArguments().getInt("channelId", -1);
        socialFromOtherList = getArguments().getBoolean("social_from_other_list", false);

        followPresenter = new FollowPresenter(this, userId);
        userInfoPresenter = new ContributionPresenter(this);
        sessionPresenter = new SharePresenter(4, "");

        visitorPresenter = new VisitorPresenter(this);
        visitPresenter = new GroupPresenterImpl(this);
        sessionData.setSessionOrder("");
        // equals is called on the logged-in user's id, so a null userId gives false here and does
        // not throw.
        isSelf = UserManager.getUser2().getId().equals(userId);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews only needs the toolbar and title views. contributionLayout is assigned inside
        // bindViews, so its click listener can only be set after that call.
        View view = inflater.inflate(R.layout.fragment_host_home, container, false);
        initViews(view);
        bindViews(view);
        followButton = (MsgView) view.findViewById(R.id.host_do_concern);
        chatButton = (MsgView) view.findViewById(R.id.host_personal_chat);
        followButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        contributionLayout.setOnClickListener(this);
        return view;
    }

    private void initViews(View view) {
        toolbar = (android.support.v7.widget.Toolbar) view.findViewById(R.id.toolbar);
        titleLayout = (RelativeLayout) view.findViewById(R.id.title);
        statusBarView = view.findViewById(R.id.status_bar);
        // The status bar view is optional in the layout; the tint result is kept in
        // statusBarTinted.
        if (statusBarView != null) {
            statusBarTinted = StatusBarUtil.applyStatusBar(getActivity(), statusBarView, ContextCompat.getColor(getContext(), R.color.transparent), ContextCompat.getColor(getContext(), R.color.home_white), false);
        }
        ViewGroup.LayoutParams toolBarParams = toolbar.getLayoutParams();
        // Toolbar height is 40dp plus the status bar height, so the toolbar can draw behind the
        // status bar and still keep 40dp below it. Example: at density 3 with a 72px status bar,
        // 120 + 72 = 192px.
        toolBarParams.height = DensityUtil.dpToPx(40.0F) + StatusBarUtil.getStatusBarHeight(getContext());
        toolBarParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        toolbar.setLayoutParams(toolBarParams);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
        // Pushes the compact title row down by the status bar height so it sits in the toolbar's
        // visible 40dp band.
        marginLayoutParams.setMargins(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        titleLayout.setLayoutParams(marginLayoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile reloads on each resume, so follow, block or shield changes made on other
        // screens show up when the user comes back.
        followPresenter.loadUserInfo();
        // The analytics page start here is paired with the page end in onPause.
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
        // Every presenter released here was created in onCreate, so none of them is null at this
        // point.
        followPresenter.detach();
        userInfoPresenter.unregister();
        sessionPresenter.unregister();
        visitorPresenter.release();
        visitPresenter.unregister();
    }

    /**
     * Builds the fragment with its arguments. Keys written here must match the keys onCreate
     * reads.
     */
    public static HostHomeFragment newInstance(String userId, int channelId, String name, boolean socialFromOtherList) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putInt("channelId", channelId);
        args.putString("avatar_url", name);
        args.putBoolean("social_from_other_list", socialFromOtherList);
        HostHomeFragment fragment = new HostHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Only reachable from onClick after the profile has loaded, so user is non-null. Title, intro,
     * image and link all come from the user's shared fields, and the title and description are
     * merged into one.
     */
    private void share() {
        String shareTitle = user.getSharedTitle();
        String avatarUrl = user.getAvatarUrl();
        SocialShareScene scene = new SocialShareScene(4, getString(R.string.app_name), shareTitle, user.getSharedIntro(), avatarUrl, user.getSharedUrl());
        scene.setMergeTitleDesc(true);
        SocialSdk.shareContent(getActivity(), scene, null, null);

    }

    /**
     * Collapse distance in pixels at which the compact title appears; measureHeaderOffset computes
     * it again after each profile bind.
     */
    private int scrollThreshold;
    private boolean statusBarTinted;

    /**
     * Called only from setupPager, which runs once, so the listener is added only once.
     */
    private void setupAppBarListener() {
        measureHeaderOffset();
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the bar is fully expanded and grows negative as it
                // collapses, so its absolute value is the distance scrolled. Example: threshold
                // 636, offset -640, so the title shows; offset -300 hides it.
                if (Math.abs(i) >= scrollThreshold) {
                    titleLayout.setVisibility(View.VISIBLE);
                } else {
                    titleLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void measureHeaderOffset() {
        // measure(0, 0) passes UNSPECIFIED for both axes, so the heights read below are the views'
        // wrap-content heights, not their laid-out sizes.
        homeTopView.measure(0, 0);
        toolbar.measure(0, 0);
        // Threshold is the header height minus the toolbar and status bar heights. Example: header
        // 900px, toolbar 192px, status bar 72px gives 636px.
        scrollThreshold = homeTopView.getMeasuredHeight() - toolbar.getMeasuredHeight() - DensityUtil.getStatusBarHeight(getContext());
    }

    private void bindUserInfo(User user) {
        // Compares against the logged-in user's id. The own-page branch hides settings and chat
        // and makes the contribution entry clickable; other users get the opposite.
        if (user.getId().equals(UserManager.getUser2().getId())) {
            settingView.setVisibility(View.GONE);
            chatButton.setVisibility(View.GONE);
            titleChatView.setVisibility(View.GONE);
            contributionLayout.setClickable(true);
        } else {
            settingView.setVisibility(View.VISIBLE);
            contributionLayout.setClickable(false);
            chatButton.setVisibility(View.VISIBLE);
        }
        // The pager is built only on the first profile, because the profile reloads on every
        // resume.
        if (pageFragments.size() == 0) {
            setupPager(user.getId());
        }

        // Only a live state of 1 shows the live entry and starts its animation. There is no else
        // branch, so a later profile without live state leaves it as it was.
        if (user.getLiveState() == 1) {
            liveLayout.setVisibility(View.VISIBLE);
            jumpView.startJumpAnimation();
        }
        titleAvatar.setAvatarUrl(user.getAvatarUrl());
        titleNickname.setText(user.getNickname());

        anchorAvatar.setAvatarUrl(user.getAvatarUrl());

        nicknameText.setText(user.getNickname());

        if (TextUtils.isEmpty(user.getIntroduce())) {
            signText.setVisibility(View.GONE);
        } else {
            signText.setVisibility(View.VISIBLE);
            signText.setText(user.getIntroduce());
        }


        bindIdentify(user);
        // Follow controls are bound only when viewing another user.
        if (!isSelf) {
            bindFollowState(user);
        }
        // Identity type 1 shows the official badge and hides the fan areas, and type 3 hides
        // settings, share and fans. Any other type shows the fan and follow counts.
        if (user.getIdType() == 1) {
            showOfficialBadge(user);
        } else if (user.getIdType() == 3) {
            settingView.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            fansConcernLayout.setVisibility(View.GONE);
        } else {
            bindFansInfo(user);
        }


        // Text and visibility changes above can change the header height, so the collapse
        // threshold is measured again.
        measureHeaderOffset();
    }

    private void showOfficialBadge(User user) {
        officialView.setVisibility(View.VISIBLE);
        fansConcernLayout.setVisibility(View.GONE);
        contributionFansLayout.setVisibility(View.GONE);
    }

    private void bindFansInfo(User user) {
        infoDetailLayout.setVisibility(View.VISIBLE);

        // A negative fan count is shown as 0. The formatted string is parsed as HTML so markup in
        // the resource string is rendered.
        fansCountText.setText(Html.fromHtml(String.format(getString(R.string.host_fans), String.valueOf(user.getFansCount() < 0 ? 0 : user.getFansCount()))));

        followCountText.setText(Html.fromHtml(String.format(getString(R.string.host_concern), String.valueOf(user.getFollowCount()))));


        // An empty position hides the location line rather than showing a blank one.
        if (!TextUtils.isEmpty(UserInfoUtils.getDisplayPosition(user))) {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(UserInfoUtils.getDisplayPosition(user));
        } else {
            locationText.setVisibility(View.GONE);
        }

    }


    private void bindFollowState(User user) {
        // A blacklisted user gets neither follow nor chat button; otherwise both show, and the
        // button reflects the server follow flag.
        if (user.isBlack()) {
            followButton.setVisibility(View.GONE);
            chatButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            chatButton.setVisibility(View.VISIBLE);
            if (user.isFollow()) {
                showFollowedState();
                // Remembers the server state so the follow callbacks can adjust the fan count by
                // one.
                wasFollowed = true;
            } else {
                showUnfollowedState();
                wasFollowed = false;
            }
        }
    }

    private boolean bindIdentify(User user) {
        // Text color and badge icon are looked up from the identify value before deciding whether
        // the line is shown.
        vipInfoText.setTextColor(VipTagResources.getVipTextColor(user.getIdentify()));

        Drawable vipIcon = ContextCompat.getDrawable(getContext(), VipTagResources.getVipBadgeIcon(user.getIdentify()));
        // setCompoundDrawables does not size the drawable itself, so the bounds must be set to its
        // minimum size or it would draw with empty bounds.
        vipIcon.setBounds(0, 0, vipIcon.getMinimumWidth(), vipIcon.getMinimumHeight());

        // Identify values 1 and 3 render the same way, and both need a non-empty description. Any
        // other value, or an empty description, hides the line. The method returns whether the
        // line is shown.
        if (user.getIdentify() == 1 && !TextUtils.isEmpty(user.getVDescribe())) {
            vipInfoText.setCompoundDrawables(vipIcon, null, null, null);
            vipInfoText.setCompoundDrawablePadding(DensityUtil.dpToPxInt(4.0F));
            vipInfoText.setVisibility(View.VISIBLE);
            vipInfoText.setText(user.getVDescribe());
            return true;
        } else if (user.getIdentify() == 3 && !TextUtils.isEmpty(user.getVDescribe())) {
            vipInfoText.setCompoundDrawables(vipIcon, null, null, null);
            vipInfoText.setCompoundDrawablePadding(DensityUtil.dpToPxInt(4.0F));
            vipInfoText.setVisibility(View.VISIBLE);
            vipInfoText.setText(user.getVDescribe());
            return true;
        } else {
            vipInfoText.setVisibility(View.GONE);
            return false;
        }


    }


    private void showFollowedState() {
        // Writes the flag back into user, so the next follow-button tap in onClick takes the other
        // branch. It needs user to be non-null.
        user.setFollow(true);
        followText = getString(R.string.followed_already);
        followButton.setText(followText);
        followButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
        titleChatView.setText(getString(R.string.direct_msg));
        // A disabled view receives no clicks, so after following, the button no longer reaches
        // onClick until showUnfollowedState enables it again.
        followButton.setEnabled(false);
    }

    private void showUnfollowedState() {
        // Clears the cached flag, so the title chat tap in onClick follows first instead of
        // opening chat.
        user.setFollow(false);
        followText = getString(R.string.followed);
        followButton.setText(R.string.followed);
        followButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        titleChatView.setText(getString(R.string.followed));
        followButton.setEnabled(true);
    }

    /**
     * Pages are social, then class only when the user has lessons, then detail info. Example:
     * without lessons there are 2 pages, with lessons 3, and setupIndicator must add the same
     * count of titles.
     */
    private void setupPager(String userId) {
        // The app bar listener is attached here because this method runs only once per view.
        setupAppBarListener();
        socialFragment = HostSocialFragment.newInstance(userId);

        if (user.isHasLesson()) {
            classFragment = HostClassFragment.newInstance(userId);
        }
        detailInfoFragment = HostDetailInfoFragment.newInstance(user);

        pageFragments.add(socialFragment);

        if (user.isHasLesson()) {
            pageFragments.add(classFragment);
        }

        pageFragments.add(detailInfoFragment);

        // Child fragment manager, so the pages live within this fragment's lifecycle.
        pagerAdapter = new HostHomeVpAdapter(getChildFragmentManager(), pageFragments);
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(pagerAdapter);
        setupIndicator();
    }

    private void setupIndicator() {
        // Titles are added in the same order and under the same lesson condition as the pages,
        // keeping indices aligned with pageFragments.
        tabTitles.add("");
        if (user.isHasLesson()) {
            tabTitles.add("");
        }
        tabTitles.add("");

        tabIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator navigator = new CommonNavigator(getContext());
        // Scroll pivot 0.8 sets where in the strip a selected tab is scrolled to when the
        // navigator scrolls.
        navigator.setScrollPivotX(0.8f);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count is the size of tabTitles, so the indicator shows one tab per page
                // added in setupPager.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                return createTitleView(context, index);
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                return createIndicatorLine(context);
            }
        });

        tabIndicator.setNavigator(navigator);
        // Binding makes page swipes move the indicator. The tab click listeners move the pager the
        // other way.
        ViewPagerHelper.bind(tabIndicator, viewPager);

    }

    private PagerTitleView createTitleView(Context context, final int index) {
        ColorPagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
        simplePagerTitleView.setText(tabTitles.get(index));
        simplePagerTitleView.setTextSize(18);
        simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.gray_333333));
        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.colorAccent));

        // index is final so each listener keeps its own tab position and selects that page.
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(index);
            }
        });
        return simplePagerTitleView;
    }


    private PagerIndicator createIndicatorLine(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
        // Underline is placed 39dp from the top and is 1dp high, drawn in the accent color.
        indicator.setYOffset(DensityUtil.dpToPx(39.0F));
        indicator.setLineHeight(DensityUtil.dpToPx(1.0F));
        indicator.setColors(ContextCompat.getColor(context, R.color.colorAccent));
        return indicator;
    }


    /**
     * Looks up the header, title bar and fan views and routes their clicks to onClick; the follow
     * and chat buttons are looked up afterwards in onCreateView.
     */
    private void bindViews(View view) {
        liveLayout = view.findViewById(R.id.rl_host_live);
        liveLayout.setOnClickListener(this);
        titleBackButton = (ImageView) view.findViewById(R.id.iv_title_back);
        titleAvatar = (AvatarLevelViewFresco) view.findViewById(R.id.title_anchor_head);
        titleNickname = (TextView) view.findViewById(R.id.tv_title_nickname);
        shareButton = (ImageView) view.findViewById(R.id.iv_share_host_title);
        titleChatView = (TextView) view.findViewById(R.id.iv_host_title_chat);

        titleBackButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        titleChatView.setOnClickListener(this);

        homeTopView = view.findViewById(R.id.home_top);
        viewPager = (ViewPager) view.findViewById(R.id.host_viewpager);
        anchorAvatar = (AvatarLevelViewFresco) view.findViewById(R.id.anchor_head);

        nicknameText = (TextView) view.findViewById(R.id.tv_nikename);
        locationText = (TextView) view.findViewById(R.id.location_info);
        fansCountText = (TextView) view.findViewById(R.id.host_fans_num);
        followCountText = (TextView) view.findViewById(R.id.host_concern_num);
        fansCountText.setOnClickListener(this);
        followCountText.setOnClickListener(this);
        contributionLayout = view.findViewById(R.id.contribution_layout);

        vipInfoText = (TextView) view.findViewById(R.id.tv_vip_info);

        infoDetailLayout = (LinearLayout) view.findViewById(R.id.layout_info_detail);
        officialView = (MsgView) view.findViewById(R.id.mv_official);
        jumpView = (JumpView) view.findViewById(R.id.jump_view);

        tabIndicator = (MagicIndicator) view.findViewById(R.id.host_tab);
        settingView = (MsgView) view.findViewById(R.id.iv_setting);
        settingView.setOnClickListener(this);


        signText = (TextView) view.findViewById(R.id.sign_info);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.host_app_bar);

        fansConcernLayout = view.findViewById(R.id.fans_concern);
        contributeView = (ContributeLayout) view.findViewById(R.id.contribution_view);


        fansTitleText = (TextView) view.findViewById(R.id.tv_fans_title);
        fansGroupLayout = view.findViewById(R.id.ll_fans_group);
        contributionFansLayout = view.findViewById(R.id.contribution_fans_layout);
        fansGroupLayout.setOnClickListener(this);
        fansAvatar = (AvatarLevelViewFresco) view.findViewById(R.id.fans_head);
        groupNameText = (TextView) view.findViewById(R.id.tv_group_name);
    }

    @Override
    public void onClick(View v) {
        // Every click, including back, is ignored until the first profile has loaded, because most
        // branches read user.
        if (user == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.host_do_concern) {
            //点关注
            if (user.getId() != null) {
                // The cached follow flag picks the call: cancel when already following, otherwise
                // follow. The result comes back through the follow callbacks below.
                if (user.isFollow()) {
                    followPresenter.cancelFollow();
                } else {
                    followPresenter.addFollow(-1);
                }
            }
            StatisticsManager.getInstance().putButtonData("");
        } else if (id == R.id.host_personal_chat) {
            //点主页聊天
            AppNavigator.openDirectMsgPost(getContext(), user.getId(), RelatedUserNames.getInstance().getNameOrDefault(user.getId(), user.getNickname()), user.isFollow(), user.getIdType());
            StatisticsManager.getInstance().putButtonData("");
        } else if (id == R.id.host_fans_num) {
            //点粉丝
            AppNavigator.openUserRelationship((Context) getActivity(), "fans", userId);
            StatisticsManager.getInstance().putButtonData("");
        } else if (id == R.id.host_concern_num) {
            //点关注的
            AppNavigator.openUserRelationship((Context) getActivity(), "follow", userId);
            StatisticsManager.getInstance().putButtonData("");
        } else if (id == R.id.contribution_layout) {
            //点贡献
            PageNavigator2.openContribution(getContext(), userId);
            StatisticsManager.getInstance().putButtonData("");
        } else if (id == R.id.iv_title_back) {
            getActivity().finish();
        } else if (id == R.id.iv_share_host_title) {
            share();
        } else if (id == R.id.iv_host_title_chat) {
            // While not following, the title chat view acts as a follow button; once followed it
            // opens the direct message screen.
            if (user.isFollow()) {
                AppNavigator.openDirectMsgPost(getContext(), user.getId(), RelatedUserNames.getInstance().getNameOrDefault(user.getId(), user.getNickname()), user.isFollow(), user.getIdType());
                StatisticsManager.getInstance().putButtonData("");
            } else {
                followPresenter.addFollow(-1);
            }
        } else if (id == R.id.rl_host_live) {
            AppNavigator.openLiveRoom((Context) getActivity(), user.getLiveChannelId(), (Channel) null, "");
        } else if (id == R.id.iv_setting) {
            if (user != null) {
                AppNavigator.openOtherSetting(this, userId, channelId, user.isBlack(), user.getShieldState(), user.getNickname(), user.isFollow());
            }
        } else if (id == R.id.ll_fans_group) {
            // groupId is set only by showGroups, so before any group arrives this tap does
            // nothing.
            if (groupId > 0) {
                AppNavigator.openGroupHome(groupId);
            }
        }
    }

    @Override
    public void onGetUserInfoSucceed(User user) {
        // Stored before bindUserInfo because the binding helpers and click handlers read this
        // field, not the parameter.
        this.user = user;
        //获取贡献列表
        if (user.getIdType() != 1) {
            userInfoPresenter.loadContributions(userId, 3);
            //查询所在圈子
            visitPresenter.setRequestKey(userId);
        }
        bindUserInfo(user);
    }

    @Override
    public void onGetUserInfoFailed() {
        ToastUtil.showNetError();
    }

    @Override
    public void onAddFollowSucceed(String msg) {
        // showFollowedState sets the cached follow flag, so sendFollowResult below reports true.
        showFollowedState();
        // The shown count is the server count plus one only if the profile said not followed.
        // Example: loaded unfollowed with 10 fans, following shows 11 and unfollowing then shows
        // 10; loaded followed with 10, unfollowing shows 9 and following again shows 10.
        if (!wasFollowed) {
            int totalFans = user.getFansCount() + 1;
            fansCountText.setText(Html.fromHtml(String.format(getString(R.string.host_fans), String.valueOf(totalFans))));
        } else {
            fansCountText.setText(Html.fromHtml(String.format(getString(R.string.host_fans), String.valueOf(user.getFansCount()))));
        }

        ToastUtil.showToast(msg);
        sendFollowResult();
    }

    @Override
    public void onAddFollowFailed(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onCancelFollowSucceed(String msg) {
        // The unfollow toast is suppressed for blacklisted users, while the state and count still
        // update.
        if (!user.isBlack()) {
            ToastUtil.showToast(msg);
        }
        showUnfollowedState();
        // Mirrors the follow case: subtract one only if the profile reported following, otherwise
        // show the server count unchanged.
        if (wasFollowed) {
            int total = user.getFansCount() - 1;
            fansCountText.setText(Html.fromHtml(String.format(getString(R.string.host_fans), String.valueOf(total))));
        } else {
            fansCountText.setText(Html.fromHtml(String.format(getString(R.string.host_fans), String.valueOf(user.getFansCount()))));
        }
        sendFollowResult();
    }

    @Override
    public void onCancelFollowFailed(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onAddFollowNetWorkErr() {
        // A network failure puts back the label of the state before the tap: not followed here,
        // followed in the cancel case below.
        followButton.setText(R.string.followed);
        ToastUtil.showNetError();
    }

    @Override
    public void onCancelFollowNetWorkErr() {
        followButton.setText(R.string.followed_already);
        ToastUtil.showNetError();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showContributions(List<UserContribution> contributions, String boardTitle) {
        //显示贡献
        bindContributions(contributions);
    }

    //显示贡献
    private void bindContributions(List<UserContribution> contributions) {
        //数据转换
        List<User> users = new ArrayList<>();
        // Each contribution is converted to a User because the contribution view takes users.
        for (UserContribution contribution : contributions) {
            User user = new User(contribution);
            users.add(user);
        }
        contributeView.setData(users);
    }


    @Override
    public void showError(String errMsg) {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses the same profile load as onResume.
        if (followPresenter != null) {
            followPresenter.loadUserInfo();
        }
    }

    /**
     * Puts the user id and current follow flag into the activity result. Each follow change
     * overwrites it, so the caller sees the latest state.
     */
    private void sendFollowResult() {
        if (user != null) {
            Intent intent = new Intent();
            intent.putExtra("user_id", user.getId());
            intent.putExtra("is_follow", user.isFollow());
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void showUsers(List<User> users) {

    }

    @Override
    public void showUsersError(String errMsg) {
        ToastUtil.showToast(errMsg);
    }

    @Override
    public void showUsersNetworkError() {
        ToastUtil.showNetError();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showGroupError(String errMsg) {

    }

    @Override
    public void hideGroupLoading() {
        ToastUtil.showNetError();
    }

    @Override
    public void showGroups(List<GroupInfo> users) {
        // Only the first group is shown. A null or empty list leaves the group layout as it was.
        if (users != null && users.size() > 0) {

            // Gender 1 selects one title string, and any other value selects the other.
            fansTitleText.setText(user.getGender() == 1 ? getString(R.string.male_group_title) : getString(R.string.female_group_title));
            fansGroupLayout.setVisibility(View.VISIBLE);

            GroupInfo group = users.get(0);
            groupId = group.getId();
            bindGroupName(group.getName());

            // Group picture URL is requested resized with the size argument "180".
            fansAvatar.setAvatarUrl(ImageUrlUtil.getResizedUrl(group.getPicture(), "180"));
        }
    }

    private void bindGroupName(String groupTitle) {
        // The paint is created once and reused, sized to the notification text dimension.
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTextSize(AppContext.getDimen(R.dimen.notify_text_size));
        }
        // Width is measured in pixels with that paint. Only names wider than titleMaxWidth are
        // cut, to titleCharLimit - 6 characters. Example: with a limit of 10, a too-wide name
        // keeps its first 4 characters.
        int width = (int) textPaint.measureText(groupTitle);
        String source = groupTitle;
        if (width > titleMaxWidth) {
            source = source.substring(0, titleCharLimit - 6) + "";
        }
        groupNameText.setText(source);
    }
}

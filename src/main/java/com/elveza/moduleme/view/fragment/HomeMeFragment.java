/*
 * Shows the signed-in user's own profile page: the avatar, nickname and verification line, fan,
 * follow and post counts, coin and earnings totals, level, top contributors, a fans-group entry,
 * and links to many other pages. Three presenters feed it. The user-info presenter answers with
 * showUser or an error, and showUser then asks the contribution presenter for three contributors.
 * The group presenter drives showGroups, showLoading and the group error callbacks, which switch
 * the fans-group entry on or off. Each resume and each pull-to-refresh reloads the user and resets
 * the group request key from the current account uid.
 */
package com.elveza.moduleme.view.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserContribution;
import com.elveza.live.ui.ObservableScrollView;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.VipTagResources;
import com.elveza.modulebase.ConstantsHolder;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.callback.GroupPresenter;
import com.elveza.modulebase.likeimage.H5UrlProvider;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.presenter.GroupPresenterImpl;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulebase.view.GroupListView;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.CancelPresenter;
import com.elveza.moduleme.presenter.impl.ContributionPresenter;
import com.elveza.moduleme.presenter.impl.UserInfoPresenter;
import com.elveza.moduleme.view.ContributionView;
import com.elveza.moduleme.view.UserDetailView;
import com.elveza.moduleme.widget.HomeMeSharedDialog;
import com.elveza.moduleme.widget.ThreeAvatarView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Implements the three view interfaces so the presenters built in onCreate, each given this
 * fragment as its view, can call back into it.
 */
public class HomeMeFragment extends BaseFragment implements GroupListView, UserDetailView, ContributionView {

    private static final String TAG = HomeMeFragment.class.getSimpleName();
    private RelativeLayout visitorsListLayout;
    private View headLayout;
    private TextView concernNumView;
    private ContributionPresenter homePresenter;
    /**
     * True until the first bindUser call shows the avatar. Only pull-to-refresh sets it back to
     * true, so a plain reload on resume leaves the avatar as it is.
     */
    private boolean firstLoad = true;
    /**
     * Written together with fansGroupId by showGroups and showLoading. The group entry opens an
     * existing group only when this is true and the id is positive.
     */
    private boolean hasFansGroup;
    private GroupPresenter dataPresenter;
    private int fansGroupId;
    private TextView coinCountView;
    private TextView gainView;
    private CancelPresenter mePresenter;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout contributionListLayout;
    private TextView nicknameView;
    private TextView fansNumView;
    private ImageView shareView;
    private ThreeAvatarView contributionAvatarView;
    private TextView editTipView;
    private View myLevelLayout;
    private View myGainLayout;
    private View myCoinLayout;
    private View mySocialLayout;
    private RelativeLayout liveInfoLayout;
    private TextView infoTipsView;
    private TextView socialNumView;
    private String userId;
    private View historyView;
    private View myClassView;
    private TextView myLevelView;
    /**
     * Copied from each loaded user in showUser and passed to the settings page. It stays null
     * until the first user arrives.
     */
    private String emid;
    private View feedbackView;
    private View settingView;
    private SimpleDraweeView avatarView;
    private ObservableScrollView scrollView;
    private String nickname = "";
    private View topView;
    private RelativeLayout fansGroupLayout;
    private TextView fansGroupBuildView;
    private TextView groupTipsView;
    /**
     * Its pending callbacks and messages are dropped in onDestroy, before the superclass teardown.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three presenters are created before any view exists and are released or unregistered
        // together in onDestroy.
        mePresenter = new UserInfoPresenter(this);
        homePresenter = new ContributionPresenter(this);
        dataPresenter = new GroupPresenterImpl(this);
        sessionData.setSessionOrder("page.gd");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home_me, container, false);
        scrollView = (ObservableScrollView) view.findViewById(R.id.scroll_view);
        topView = view.findViewById(R.id.top_view);
        // This runs before initViews assigns refreshLayout, which is why the scroll listener
        // checks refreshLayout for null.
        initScrollListener();
        initViews(view);
        initListeners();
        // A cached user is bound straight away so the header is filled before the network reload
        // started in onResume answers.
        User user = UserManager.getUser2();
        if (user != null) {
            showUser(user);
        }

        return view;
    }

    /**
     * Keeps the swipe-refresh gesture from taking over while the page is scrolled. For example,
     * y=120 disables refresh, and scrolling back to y=0 enables it again.
     */
    private void initScrollListener() {
        // pull-to-refresh is only allowed while the scroll view is at the top
        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                if (refreshLayout != null)
                    refreshLayout.setEnabled(y == 0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so totals changed on other pages are current when the user
        // comes back. Without an account, nothing is requested.
        if (AccountManager.getAccount2() != null) {
            mePresenter.loadUser(AccountManager.getAccount2().getUid());
            dataPresenter.setRequestKey(AccountManager.getAccount2().getUid());
        }
        // Pairs with onPageEnd in onPause so the analytics library times each visit to this page.
        MobclickAgent.onPageStart("page_wdzy");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_wdzy");
    }

    @Override
    public void onDestroy() {
        // Pending handler work is cleared first. The three presenters are released only after the
        // superclass teardown.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        mePresenter.release();
        homePresenter.unregister();
        dataPresenter.unregister();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches openProfile(getActivity(), 2) from the header click. A result of
        // 1 with a non-empty "avatar_url" extra shows the new avatar at once, without waiting for
        // a reload.
        if (requestCode == 2 && resultCode == 1 && data != null) {
            String avatarUrl = data.getStringExtra("avatar_url");
            if (!TextUtils.isEmpty(avatarUrl)) {
                showAvatar(avatarUrl);
            }
        }
    }

    @Override
    public void showUser(User user) {
        // Ends the pull-to-refresh spinner whichever way the load was started.
        refreshLayout.setRefreshing(false);
        // Asks for three contributors, using the id of UserManager's cached user. The list comes
        // back through showContributions.
        homePresenter.loadContributions(UserManager.getUser2().getId(), 3);
        emid = user.getEmid();
        userId = user.getId();
        bindUser(user);
        updatePhone(user);

    }

    /**
     * Acts only when the mobile-phone flag equals 1. Any other value leaves the stored account
     * unchanged.
     */
    private void updatePhone(User user) {
        //更新一下本地绑定手机号
        if (user.getMobPhoneActed() == 1) {
            AccountManager.getAccount2().setPhone(user.getPhoneNumber());
            AccountManager.updateAccount2();
        }
    }

    @Override
    public void showUserError(String msg) {
        refreshLayout.setRefreshing(false);
        ToastUtil.showToast(msg);
    }

    @Override
    public void showUserNetworkError() {
        refreshLayout.setRefreshing(false);
        ToastUtil.hideToast();
    }

    private void showAvatar(String url) {
        avatarView.setImageURI(Uri.parse(url));
        LogUtil.d("cly  homeMe-" + url);
    }

    /**
     * Fills every header field from one User. Each count is inserted into its format string first,
     * and the result is then parsed as HTML.
     */
    private void bindUser(User user) {
        bindNickname(user.getNickname());
        bindCoinAndGain(user);
        // initViews may already have shown the 180 thumbnail of the cached avatar. The first bind
        // replaces it with the full URL, and later reloads skip this step.
        if (firstLoad) {
            showAvatar(user.getAvatarUrl());
        }
        firstLoad = false;
        fansNumView.setText(Html.fromHtml(String.format(getString(R.string.my_fans_num), user.getFansCount())));
        concernNumView.setText(Html.fromHtml(String.format(getString(R.string.my_concern_num), user.getFollowCount())));
        socialNumView.setText(Html.fromHtml(String.format(getString(R.string.my_social_num), user.getCommNum())));

        myLevelView.setText(String.format(getResources().getString(R.string.standard_level), user.getLevel()));
        // A post count of 0 hides the whole social row.
        mySocialLayout.setVisibility(user.getCommNum() > 0 ? View.VISIBLE : View.GONE);
        editTipView.setTextColor(VipTagResources.getVipTextColor(user.getIdentify()));
        // Verified users see their identity description in their VIP colour. Everyone else sees
        // the check-profile prompt.
        editTipView.setText(ImageUrlUtil.isVerified(user.getIdentify()) ? String.format(getResources().getString(R.string.identity_info), user.getVDescribe()) : getResources().getString(R.string.check_profile_user_info));
        if (ImageUrlUtil.isVerified(user.getIdentify())) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), VipTagResources.getVipSquareIcon(user.getIdentify()));
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first. The icon sits 6 dp from the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            editTipView.setCompoundDrawables(drawable, null, null, null);
            editTipView.setCompoundDrawablePadding(DensityUtil.dip2px(6.0F));
        }
        // True when the ID-card flag is 1 and the group list is null or empty. For example, flag 1
        // with [] gives true, and the tip shows because the preference defaults to true until
        // something stores false.
        boolean hasConfigGroup = user.getAuthIdcardimg() == 1 && (user.getGroupIds() == null || user.getGroupIds().size() <= 0);
        boolean showGroupTip = PrefUtil.getBoolean("home_me_group_tip", true);
        infoTipsView.setVisibility(hasConfigGroup && showGroupTip ? View.VISIBLE : View.GONE);
    }

    private void bindNickname(String name) {
        nicknameView.setText(name);
        // Kept in a field as well as shown, so the last bound nickname is available after the view
        // is set.
        nickname = name;
        LogUtil.d("username " + nickname);
    }

    /**
     * Only finds the views, except for the earnings row, whose click listener is set here rather
     * than in initListeners.
     */
    private void initViews(View view) {
        nicknameView = (TextView) view.findViewById(R.id.host_nick_name);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.home_me_scroll);
        liveInfoLayout = (RelativeLayout) view.findViewById(R.id.live_info_layout);
        fansNumView = (TextView) view.findViewById(R.id.host_fans_num);
        concernNumView = (TextView) view.findViewById(R.id.host_concern_num);
        myLevelLayout = view.findViewById(R.id.user_my_level_layout);
        myLevelView = (TextView) view.findViewById(R.id.user_my_level);
        myGainLayout = view.findViewById(R.id.user_my_gain_layout);
        myGainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageNavigator2.openWithdrawAmount(getContext());
                StatisticsManager.getInstance().putButtonData("wdzy.wdsy");
            }
        });
        myCoinLayout = view.findViewById(R.id.user_my_coin_layout);
        mySocialLayout = view.findViewById(R.id.user_my_social_layout);
        contributionListLayout = (RelativeLayout) view.findViewById(R.id.contribution_list_layout);
        feedbackView = view.findViewById(R.id.feedback);
        settingView = view.findViewById(R.id.setting);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.user_avatar);
        editTipView = (TextView) view.findViewById(R.id.edit_tip);
        coinCountView = (TextView) view.findViewById(R.id.user_my_coin_count_view);
        gainView = (TextView) view.findViewById(R.id.user_my_gain_view);
        shareView = (ImageView) view.findViewById(R.id.iv_share_me);
        contributionAvatarView = (ThreeAvatarView) view.findViewById(R.id.contribution_avatar);
        infoTipsView = (TextView) view.findViewById(R.id.tv_info_tips);
        socialNumView = (TextView) view.findViewById(R.id.host_social_num);
        historyView = view.findViewById(R.id.ll_history);
        myClassView = view.findViewById(R.id.ll_my_class);
        headLayout = view.findViewById(R.id.head_layout);
        visitorsListLayout = (RelativeLayout) view.findViewById(R.id.visitors_list_layout);
        fansGroupBuildView = (TextView) view.findViewById(R.id.tv_fans_group_build);
        groupTipsView = (TextView) view.findViewById(R.id.tv_group_tips);
        fansGroupLayout = (RelativeLayout) view.findViewById(R.id.fans_group_layout);
        // Disabled until the group presenter answers. showGroups and showLoading enable it, and
        // showGroupError disables it again.
        fansGroupLayout.setEnabled(false);
        if (UserManager.getUser2() != null) {
            String url = UserManager.getUser2().getAvatarUrl();
            // Asks for the 180 thumbnail of the cached avatar so the header has a picture before
            // any load finishes.
            url = ImageUrlUtil.getThumbnailUrl(url, "180");
            showAvatar(url);
        }
    }

    /**
     * Besides the click handlers, this also calls onVisible, moves the share icon below a notch
     * and sets the refresh colour.
     */
    private void initListeners() {
        onVisible();
        adjustStatusBarMargin();
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AccountManager.getAccount2() != null) {
                    // Resetting firstLoad makes the coming bindUser redraw the avatar, which a
                    // resume reload does not do.
                    firstLoad = true;
                    mePresenter.loadUser(AccountManager.getAccount2().getUid());
                    dataPresenter.setRequestKey(AccountManager.getAccount2().getUid());
                }
            }
        });
        myCoinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getUser2() != null) {
                    // The account web page opens only when a cached user exists, but the click
                    // statistic is recorded either way.
                    AppNavigator.openWebPageDefault(getActivity(), H5UrlProvider.getAccountUrl());
                }
                StatisticsManager.getInstance().putButtonData("gd_zh");
            }
        });
        myLevelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageNavigator2.openMyLevel(getContext());
                StatisticsManager.getInstance().putButtonData("gd_dj");
            }
        });
        contributionListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getAccount2() != null) {
                    PageNavigator2.openContribution(getContext(), AccountManager.getAccount2().getUid());
                }
                StatisticsManager.getInstance().putButtonData("gd_gx");
            }
        });
        mySocialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getUser2() != null) {
                    // Matches the post-count click below. Both open the same list and record the
                    // statistic only when a cached user exists.
                    AppNavigator.openSocialList(getContext(), UserManager.getUser2().getId(), UserManager.getUser2().getNickname());
                    StatisticsManager.getInstance().putButtonData("gd_dt");

                }
            }
        });
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageNavigator2.openFeedback(getContext());
                StatisticsManager.getInstance().putButtonData("gd_bz");
            }
        });
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccountManager.getAccount2() != null) {
                    AppNavigator.openSettings(getActivity(), AccountManager.getAccount2().getUid(), emid);
                }
                StatisticsManager.getInstance().putButtonData("gd_sz");
            }
        });
        fansNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccountManager.getAccount2() != null) {
                    AppNavigator.openUserRelationship(getContext(), "fans", AccountManager.getAccount2().getUid());
                }
                StatisticsManager.getInstance().putButtonData("gd_fs");
            }
        });
        concernNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccountManager.getAccount2() != null) {
                    AppNavigator.openUserRelationship(getContext(), "follow", AccountManager.getAccount2().getUid());
                }
                StatisticsManager.getInstance().putButtonData("gd_gz");
            }
        });

        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 is what onActivityResult checks to pick up an edited avatar.
                AppNavigator.openProfile(getActivity(), 2);
                StatisticsManager.getInstance().putButtonData("gd_bj");
            }
        });
        liveInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openLiveInfo();
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared counter is incremented on each show, so every dialog gets its own
                // fragment tag.
                new HomeMeSharedDialog().show(getFragmentManager(), String.valueOf(ConstantsHolder.dialogTagIndex++));
            }
        });
        socialNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getUser2() != null) {
                    AppNavigator.openSocialList(getContext(), UserManager.getUser2().getId(), UserManager.getUser2().getNickname());
                    StatisticsManager.getInstance().putButtonData("gd_dt");
                }
            }
        });
        historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openWatchHistory(getActivity());
            }
        });
        myClassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openMyClassHistory(getContext());
            }
        });
        visitorsListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().putButtonData("gd_lf");
                PageNavigator2.openPageAsUser(getContext(), H5UrlProvider.getHistoryWeexUrl(), H5UrlProvider.getHistoryUrl());
            }
        });
        fansGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in order. An existing group with a positive id opens its home, an
                // ID-card flag of 1 opens group creation, and any other flag shows the
                // authentication dialog. With no group and no cached user, the click does nothing.
                if (hasFansGroup && fansGroupId > 0) {
                    AppNavigator.openGroupHome(fansGroupId);
                } else if (UserManager.getUser2() != null && UserManager.getUser2().getAuthIdcardimg() == 1) {
                    AppNavigator.openGroupCreate();
                } else if (UserManager.getUser2() != null && UserManager.getUser2().getAuthIdcardimg() != 1) {
                    showAuthDialog(R.string.create_group_dialog);
                }
            }
        });
    }

    /**
     * On notch screens the share icon's top margin becomes the status bar height. On other screens
     * the margins from the layout stay as they are.
     */
    private void adjustStatusBarMargin() {
        boolean hasNotch = StatusBarUtil.isNotchScreen(getActivity(), false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareView.getLayoutParams();
        if (hasNotch) {
            layoutParams.setMargins(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        }
    }

    /**
     * The dialog body is a custom layout, so its title can only be filled once build() has created
     * that view. The positive button opens the anchor label page, and the negative one only closes
     * the dialog.
     */
    private void showAuthDialog(int message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(R.layout.dialog_auth_layout, false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        PageNavigator2.openAnchorLabel(getContext());
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.anchor_auth_sure)
                .negativeColorRes(R.color.home_gray_8)
                .negativeText(R.string.cancel);
        MaterialDialog dialog = builder.build();
        setAuthTitle(dialog, message);
        dialog.show();
    }

    /**
     * message is a string resource id. Nothing is set when the dialog or its custom view is null.
     */
    private MaterialDialog setAuthTitle(MaterialDialog dialog, int message) {
        if (dialog != null && dialog.getCustomView() != null) {
            View view = dialog.getCustomView();
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_auth_title);
            tvTitle.setText(message);
        }
        return dialog;
    }

    @Override
    public void showContributions(List<UserContribution> dataList, String nextUrl) {
        if (dataList != null) {
            contributionAvatarView.initDataByUserContribution(dataList);
        }
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Joins the non-zero totals with " · ". Coin 1200 with shell 0 shows only the formatted coin
     * count and its suffix, coin 0 with shell 5 shows only the shell part, and both at zero show
     * the recharge prompt.
     */
    public void bindCoinAndGain(User user) {
        String coinString = "";
        if (user.getCoin() > 0) {
            coinString = ImageUrlUtil.formatCount((long) user.getCoin()) + "浪花";
        }
        if (user.getShellNum() > 0) {
            if (!TextUtils.isEmpty(coinString)) {
                coinString = coinString + " · " + ImageUrlUtil.formatCount((long) user.getShellNum()) + "贝壳";
            } else {
                coinString = ImageUrlUtil.formatCount((long) user.getShellNum()) + "贝壳";
            }
        }
        coinCountView.setText(TextUtils.isEmpty(coinString) ? getResources().getString(R.string.recharge_get_gift) : coinString);
        // A ticket count of 0 leaves whatever text the earnings view already had.
        if (user.getTicket() > 0L) {
            gainView.setText(ImageUrlUtil.formatCount(user.getTicket()) + "浪票");
        }
    }

    @Override
    public void showGroups(List<GroupInfo> data) {
        // Only the first group in the list counts. An empty or null list clears both fields.
        if (data != null && data.size() > 0) {
            hasFansGroup = true;
            fansGroupId = data.get(0).getId();
        } else {
            hasFansGroup = false;
            fansGroupId = 0;
        }
        refreshGroupState();
        fansGroupLayout.setEnabled(true);
    }

    @Override
    public void showLoading() {
        // While groups are loading, the entry is reset to the no-group state and enabled, so a
        // click then goes down the create or authentication path.
        hasFansGroup = false;
        fansGroupId = 0;
        refreshGroupState();
        fansGroupLayout.setEnabled(true);
    }

    @Override
    public void showGroupError(String msg) {
        fansGroupLayout.setEnabled(false);
    }

    @Override
    public void hideGroupLoading() {
        ToastUtil.hideToast();
    }

    /**
     * Switches the entry between its two states. An existing group hides the tip and shows the
     * check label, otherwise the tip shows with the build label.
     */
    private void refreshGroupState() {
        if (hasFansGroup && fansGroupId > 0) {
            groupTipsView.setVisibility(View.GONE);
            fansGroupBuildView.setText(getResources().getString(R.string.group_check));
        } else {
            groupTipsView.setVisibility(View.VISIBLE);
            fansGroupBuildView.setText(getResources().getString(R.string.group_build));
        }
    }
}

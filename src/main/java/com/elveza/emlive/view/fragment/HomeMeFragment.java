/*
 * Shows the signed-in user's profile page. The cached user from UserManager is bound as soon as
 * the view is created, and every onResume or pull-to-refresh asks MeInfoPresenter to reload by
 * account uid, with the outcome arriving in onUserLoaded, showError or onInit. onUserLoaded binds
 * the profile, caches ticket and emid for later clicks, and asks ContributionPresenter for the top
 * three contributors, which come back through onContributionsLoaded. Both presenters and the
 * EventBus registration live from onCreate to onDestroy, and direct-message events swap the
 * message icon. initViews must fill the view fields before initListeners attaches handlers to
 * them.
 */
package com.elveza.emlive.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.AppConfig;
import com.elveza.emlive.R;
import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.navigation.IntentRouter;
import com.elveza.emlive.util.DiamondTextFormatter;
import com.elveza.emlive.presenter.IMePresenter;
import com.elveza.emlive.presenter.impl.ContributionPresenter;
import com.elveza.emlive.presenter.impl.MeInfoPresenter;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserContribution;
import com.elveza.emlive.view.contract.ContributionView;
import com.elveza.emlive.view.contract.IUserInfoView;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.emlive.view.component.ObservableScrollView;
import com.elveza.live.ui.AvatarLevelViewBoard;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 我的资料
 */
public class HomeMeFragment extends BaseFragment implements IUserInfoView, ContributionView {
    private static final String TAG = HomeMeFragment.class.getSimpleName();

    private IMePresenter mePresenter;
    private ContributionPresenter contributionPresenter;
    /**
     * Toggle flags for the signature and analyst texts; as fields they keep their state across
     * rebinds, and while a flag is true the next click lifts the single-line limit.
     */
    private boolean signatureExpanded = true;
    private boolean analystExpanded = true;

    private View headerView;
    private View toolbarView;

    private SwipeRefreshLayout refreshLayout;
    private ObservableScrollView scrollView;
    private AvatarLevelViewBoard avatarView;
    private TextView nickNameView;
    private MsgView levelView;
    private TextView userIdView;
    private ImageView genderIcon;
    private TextView signatureView;
    private TextView analystNumView;
    private ImageView leftMenuIcon;
    private TextView rightText;
    private TextView fansNumView;
    private TextView concernNumView;
    private TextView myVideoView;

    private View levelLayout;
    private TextView myLevelView;
    private View gainLayout;
    private TextView gainView;
    private View coinLayout;
    private TextView coinCountView;
    private View certificationLayout;
    private TextView certificationView;
    private RelativeLayout contributionListLayout;

    private View feedbackView;
    private View settingView;

    private TextView sendOutView;
    /**
     * Ticket value from the latest onUserLoaded, passed on when the contribution list opens; it
     * stays 0 until a user has been loaded.
     */
    private int ticket;
    /**
     * Emid from the latest onUserLoaded, handed to the settings page; it is null until a user has
     * been loaded.
     */
    private String emid;

    private AvatarLevelViewFresco rank1Avatar;
    private AvatarLevelViewFresco rank2Avatar;
    private AvatarLevelViewFresco rank3Avatar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both presenters take this fragment as their view and report back through the
        // IUserInfoView and ContributionView callbacks below.
        mePresenter = new MeInfoPresenter(this);
        contributionPresenter = new ContributionPresenter(this);
        sessionData.setSessionOrder("page.wdzy");
        // Registered here and unregistered in onDestroy, so events are received for the fragment's
        // whole lifetime, not only while it is visible.
        EventBus.getDefault().register(this); //注册EventBus
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_me, container, false);

        // initViews must run first because initListeners attaches handlers to the fields it fills.
        initViews(v);
        initListeners();

        // Binding the cached user fills the page at once, before the reload that onResume starts
        // arrives.
        User user = UserManager.getUser();
        if (user != null) {
            onUserLoaded(user);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume requests fresh data for the account's uid; with no account nothing is
        // requested and the page keeps what it already shows.
        if (AccountManager.getAccount() != null) {
            mePresenter.loadUserInfo(AccountManager.getAccount().getUid());
        }

        updateMessageIcon();
        MobclickAgent.a("page_wdzy");
    }

    /**
     * 更新message图标
     */
    private void updateMessageIcon() {
        // The badge drawable is used whenever DirectMessageManager reports any unread message, the
        // plain drawable otherwise.
        if (DirectMessageManager.getInstance().hasUnreadMessage()) {
            leftMenuIcon.setImageResource(R.drawable.btn_me_message_badge);
        } else {
            leftMenuIcon.setImageResource(R.drawable.btn_home_message_normal);
        }
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name, so views can
     * be touched directly; only type 100 refreshes the icon and every other type is ignored.
     */
    public void onEventMainThread(DirectMessageEvent event) {
        switch (event.type) {
            case 100:
                updateMessageIcon();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.b("page_wdzy");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released here to match their creation in onCreate.
        mePresenter.destroy(); //当前界面正常销毁掉
        contributionPresenter.release();
        EventBus.getDefault().unregister(this); //解注册
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one the certification click passes to openWebPageForResult; a
        // result code of 1 then shows identify_state_1 without waiting for a reload.
        if (requestCode == 1 && resultCode == 1) {
            certificationView.setText(R.string.identify_state_1);
        }
    }

    @Override
    public void onUserLoaded(User user) {
        // Stops the pull-to-refresh spinner whether the load came from a swipe or from onResume.
        refreshLayout.setRefreshing(false);

        ticket = user.getTicket();

        // Asks for three contributors, one per rank avatar; the id comes from the cached
        // UserManager user, not from the argument.
        contributionPresenter.loadContributions(UserManager.getUser().getId(), 3);

        this.emid = user.getEmid();
        bindUserInfo(user);
        bindPhone(user);
    }

    /**
     * 绑定手机
     */
    private void bindPhone(User user) {
        // Only a value of 1 copies the phone number into the stored account and saves it; any
        // other value leaves the account untouched.
        int mobPhoneActed = user.getMobPhoneActed();
        if (mobPhoneActed == 1) {
            AccountManager.getAccount().setPhone(user.getPhoneNumber());
            AccountManager.saveAccount();
        }
    }

    @Override
    public void showError(String errorMsg) {
        // Ends the spinner before showing the presenter's message, so a failed refresh stops
        // spinning.
        refreshLayout.setRefreshing(false);
        ToastUtil.show(errorMsg);
    }

    @Override
    public void onInit() {
        // Like showError, this ends the spinner, but shows ToastUtil's default message instead of
        // a passed one.
        refreshLayout.setRefreshing(false);
        ToastUtil.showDefault();
    }

    @Override
    public void updateAvatarUrl() {
        // Reads the URL from UserManager rather than from a User argument.
        avatarView.setAvatarUrl(UserManager.getAvatarUrl());
    }

    private void bindUserInfo(final User user) {
        avatarView.setAvatarUrl(user.getAvatarUrl());
        avatarView.setIdentify(user.getIdentify());
        nickNameView.setText(user.getNickname());

        levelView.setLevel(user.getLevel());

        updateGenderIcon(user.getGender());
        bindEmid(user);

        bindIntroduction(user);

        // Each count becomes a two-line string, number above label, passed to DiamondTextFormatter
        // with 2 or 4; only the fans text starts with a space.
        fansNumView.setText(DiamondTextFormatter.format(getActivity(), String.format(" %s\n粉丝", user.getFansCount() + ""), 2));
        concernNumView.setText(DiamondTextFormatter.format(getActivity(), String.format("%s\n关注", user.getFollowCount() + ""), 2));
        myVideoView.setText(DiamondTextFormatter.format(getActivity(), String.format("%s\n我的直播", user.getLiveCount()), 4));

        // standard_level and dialog_sendout are format strings that receive the level and the
        // sent-coin count.
        myLevelView.setText(String.format(getResources().getString(R.string.standard_level), user.getLevel()));
        gainView.setText(String.valueOf(user.getTicket()));
        coinCountView.setText(String.valueOf(user.getCoin()));

        sendOutView.setText(String.format(getResources().getString(R.string.dialog_sendout), user.getSendCoinCount()));

        updateIdentifyText(user);
    }

    private void updateIdentifyText(User user) {
        // Values 0, 1 and 2 each have their own label; any other value, such as -1, shows
        // identify_state_fail.
        switch (user.getIdentify()) {
            case 0:
                certificationView.setText(R.string.identify_state_0);
                break;

            case 1:
                certificationView.setText(R.string.identify_state_1);
                break;

            case 2:
                certificationView.setText(R.string.identify_state_2);
                break;

            default:
                certificationView.setText(R.string.identify_state_fail);
                break;
        }
    }

    /**
     * 更新性别的显示
     */
    private void updateGenderIcon(int gender) {
        // Gender 0 hides the icon; any other value picks a drawable through genderIconRes, where 1
        // gives tag_male and every other value tag_female.
        if (gender == 0) {
            genderIcon.setVisibility(View.GONE);
        } else {
            genderIcon.setImageResource(genderIconRes(gender));
        }
    }

    private void bindEmid(User user) {
        // A null emid shows a single space instead of the id.
        if (user.getEmid() == null) {
            userIdView.setText(" ");
        } else {
            userIdView.setText(user.getEmid());
        }
    }

    /**
     * 绑定分析师简介
     */
    private void bindIntroduction(User user) {
        String signatureText;
        String analystText = "";
        // Identify value 1 gets the highlighted layout: a yellow signature prefixed with 认证： and a
        // second line for introduction and analyst number; every other value shows only the plain
        // introduction in white.
        if (user.getIdentify() == 1) {
            signatureView.setTextColor(ContextCompat.getColor(getContext(), R.color.haitun_yellow_f0));

            if (TextUtils.isEmpty(user.getvDescribe())) {//认证简介为空,显示普通个人简介
                if (TextUtils.isEmpty(user.getIntroduce())) {//普通个人简介为空
                    signatureText = "" + getString(R.string.intro_empty);
                    signatureView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_white));
                } else { //普通个人简介不为空
                    signatureText = "认证：" + user.getIntroduce();
                }
            } else { //认证简介不为空
                // With a non-empty getvDescribe the signature shows it, and the plain
                // introduction, or the empty placeholder, moves to the start of the second line
                // followed by a space.
                signatureText = "认证：" + user.getvDescribe();

                //处理个人简介
                if (!TextUtils.isEmpty(user.getIntroduce())) { //普通个人简介不为空
                    analystText += user.getIntroduce() + " ";
                } else {//普通个人简介为空
                    analystText += getString(R.string.intro_empty) + " ";
                }
            }

            //处理分析师编号信息
            if (!user.getAnalystNumber().isEmpty()) {
                analystText += user.getvDescription() + user.getAnalystNumber();
            }

            analystNumView.setVisibility(View.VISIBLE);
            analystNumView.setText(analystText);
            signatureView.setText(signatureText);

            // The second line is hidden only when it ended up empty, which happens when
            // getvDescribe and the analyst number are both empty.
            if (TextUtils.isEmpty(analystNumView.getText().toString())) {
                analystNumView.setVisibility(View.GONE);
            }

        } else {//其他不特殊显示的认证状态
            signatureView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_white));
            if (user.getIntroduce().isEmpty()) {
                signatureView.setText(R.string.intro_empty);
            } else {
                signatureView.setText(user.getIntroduce());
            }

            analystNumView.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, replacing earlier ones; the shared flag decides
        // whether a click expands the text to many lines or folds it back to one ellipsized line.
        signatureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signatureExpanded) {
                    signatureExpanded = false;
                    signatureView.setEllipsize(null);
                    signatureView.setSingleLine(false);
                } else {
                    signatureExpanded = true;
                    signatureView.setEllipsize(TextUtils.TruncateAt.END);
                    signatureView.setSingleLine();
                }
            }
        });

        analystNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (analystExpanded) {
                    analystExpanded = false;
                    analystNumView.setEllipsize(null);
                    analystNumView.setSingleLine(false);
                } else {
                    analystExpanded = true;
                    analystNumView.setEllipsize(TextUtils.TruncateAt.END);
                    analystNumView.setSingleLine();
                }
            }
        });
    }

    private void initViews(View v) {
        // rootView is inherited, not declared in this class, and is pointed at the title layout.
        rootView = v.findViewById(R.id.layout_title);
        headerView = v.findViewById(R.id.header);
        toolbarView = v.findViewById(R.id.toolbar);

        avatarView = (AvatarLevelViewBoard) v.findViewById(R.id.host_avatar);
        nickNameView = (TextView) v.findViewById(R.id.host_nick_name);
        levelView = (MsgView) v.findViewById(R.id.host_level);
        userIdView = (TextView) v.findViewById(R.id.host_user_id);
        signatureView = (TextView) v.findViewById(R.id.host_user_signature);
        analystNumView = (TextView) v.findViewById(R.id.analyst_num_info);

        leftMenuIcon = (ImageView) v.findViewById(R.id.iv_left_menu);
        leftMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentRouter.openMessageCenter(getContext());
                EventTracker.getInstance().track("wdzy.xx");
            }
        });
        rightText = (TextView) v.findViewById(R.id.am_right_tv);

        genderIcon = (ImageView) v.findViewById(R.id.host_gender);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.home_me_scroll);
        scrollView = (ObservableScrollView) v.findViewById(R.id.scrollView);
        fansNumView = (TextView) v.findViewById(R.id.host_fans_num);
        concernNumView = (TextView) v.findViewById(R.id.host_concern_num);
        myVideoView = (TextView) v.findViewById(R.id.host_myvideo);

        levelLayout = v.findViewById(R.id.user_my_level_layout);
        myLevelView = (TextView) v.findViewById(R.id.user_my_level);

        gainLayout = v.findViewById(R.id.user_my_gain_layout);
        gainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentRouter.openWebPage(getContext(), AppConfig.getGainUrl());
                EventTracker.getInstance().track("wdzy.wdsy");
            }
        });
        gainView = (TextView) v.findViewById(R.id.user_my_gain_view);

        coinLayout = v.findViewById(R.id.user_my_coin_layout);
        coinCountView = (TextView) v.findViewById(R.id.user_my_coin_count_view);

        certificationLayout = v.findViewById(R.id.user_my_certification_layout);
        certificationView = (TextView) v.findViewById(R.id.user_certification);

        contributionListLayout = (RelativeLayout) v.findViewById(R.id.contribution_list_layout);
        rank1Avatar = (AvatarLevelViewFresco) v.findViewById(R.id.rank_1);
        rank2Avatar = (AvatarLevelViewFresco) v.findViewById(R.id.rank_2);
        rank3Avatar = (AvatarLevelViewFresco) v.findViewById(R.id.rank_3);

        feedbackView = v.findViewById(R.id.feedback);
        settingView = v.findViewById(R.id.setting);
        sendOutView = (TextView) v.findViewById(R.id.me_send_out);
    }

    private void initListeners() {
        // onPageLoad runs before any listener is attached.
        onPageLoad();
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AccountManager.getAccount() != null) {
                    mePresenter.loadUserInfo(AccountManager.getAccount().getUid());
                }
            }
        });

        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                int y = t < 0 ? 0 : t;
                // Toolbar opacity follows the scroll: negative offsets clamp to 0 and the ratio to
                // the header height caps at 1, so with a 400-pixel header a scroll of 100 gives
                // alpha 0.25, argb alpha 63, and any scroll past 400 gives 255. With a zero header
                // height, 0/0 yields NaN, which casts to 0, and positive offsets give Infinity,
                // clamped to 1.
                float ratio = (float) y / (float) headerView.getHeight();
                float alpha = ratio > 1 ? 1 : ratio;
                toolbarView.setBackgroundColor(Color.argb((int) (255 * alpha), 29, 162, 255));
                toolbarView.invalidate();
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentRouter.openAvatarPage((Context) getActivity(), null);
            }
        });

        coinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coin page opens only when a cached user exists, but the tracking event is
                // recorded on every click; the contribution, settings, fans and follow handlers do
                // the same with the account.
                if (UserManager.getUser() != null) {
                    IntentRouter.openCoinPage(getActivity());
                }
                EventTracker.getInstance().track("wdzy.wdzs");
            }
        });

        certificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 routes this page's result back to onActivityResult.
                IntentRouter.openWebPageForResult(getActivity(), AppConfig.getCertificationUrl(), 1);
                EventTracker.getInstance().track("wdzy.rz");
            }
        });

        levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentRouter.openTitledWebPage(getActivity(), AppConfig.getLevelUrl(), "");
                EventTracker.getInstance().track("wdzy.wddj");
            }
        });

        contributionListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getAccount() != null) {
                    // ticket is the value cached by the latest onUserLoaded.
                    IntentRouter.openContributionList((Context) getActivity(), AccountManager.getAccount().getUid(), ticket);
                }
                EventTracker.getInstance().track("wdzy.ypgxb");
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentRouter.openProfileEdit(getActivity());
                EventTracker.getInstance().track("wdzy.bj");
            }
        });

        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentRouter.openWebPage(HomeMeFragment.this.getContext(), AppConfig.getFeedbackUrl());
                EventTracker.getInstance().track("wdzy.yjfk");
            }
        });

        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getAccount() != null) {
                    // emid comes from the latest onUserLoaded and may still be null.
                    IntentRouter.openSettings(getActivity(), AccountManager.getAccount().getUid(), emid);
                }
                EventTracker.getInstance().track("wdzy.sz");
            }
        });

        myVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentRouter.openMyLiveList(HomeMeFragment.this.getContext());
                EventTracker.getInstance().track("wdzy.wdzb");
            }
        });

        fansNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getAccount() != null) {
                    IntentRouter.openPeopleList((Context) getActivity(), "type_fans", AccountManager.getAccount().getUid());
                }
                EventTracker.getInstance().track("wdzy.fs");
            }
        });

        concernNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getAccount() != null) {
                    IntentRouter.openPeopleList((Context) getActivity(), "type_follow", AccountManager.getAccount().getUid());
                }
                EventTracker.getInstance().track("wdzy.gz");
            }
        });
    }

    private int genderIconRes(int gender) {
        return gender == 1 ? R.drawable.tag_male : R.drawable.tag_female;
    }

    @Override
    public void onContributionsLoaded(List<UserContribution> userContributions, String dateType) {
        // A null list leaves the rank avatars as they are.
        if (userContributions == null) {
            return;
        }

        // Cases fall through, so three entries bind slots 3, 2 and 1, two bind slots 2 and 1, and
        // one binds slot 1; sizes outside 1 to 3 change nothing.
        switch (userContributions.size()) {
            case 3:
                bindRankItem(rank3Avatar, userContributions.get(2));

            case 2:
                bindRankItem(rank2Avatar, userContributions.get(1));

            case 1:
                bindRankItem(rank1Avatar, userContributions.get(0));
                break;

            default:
                break;
        }
    }

    /**
     * Empty and failed contribution loads leave the rank avatars unchanged.
     */
    @Override
    public void onContributionsEmpty() {

    }

    @Override
    public void onContributionsFailed(String errMsg) {

    }

    private void bindRankItem(AvatarLevelViewFresco item, UserContribution userContribution) {
        item.setAvatarUrl(userContribution.getAvatarUrl());
        item.setIdentify(userContribution.getIdentify());
        // A slot becomes visible only once data has been bound to it.
        item.setVisibility(View.VISIBLE);
    }
}

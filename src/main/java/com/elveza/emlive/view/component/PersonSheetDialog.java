/*
 * Shows one user's profile card inside a channel, built from the arguments that one of the two
 * newInstance factories stores. onCreateView inflates the layout, and initParams reads the
 * arguments, binds the views, wires clicks and fills avatar, name and level from the passed
 * UserHeadInfo or User before any loaded data exists. onActivityCreated then asks the
 * PersonSheetPresenter to load the full user. onGetUserInfoSucceed stores it in mUser and
 * refreshes every field through setData. Clicks lead to follow, private chat, home page, mute and
 * report actions. Presenter callbacks update mUser's follow flag and mUserState, which the mute
 * confirmation reads to choose between gagging and ungagging.
 */
package com.elveza.emlive.view.component;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.tracking.EventTracker;
import com.elveza.emlive.navigation.IntentRouter;
import com.elveza.emlive.presenter.ChannelManagerPresenter;
import com.elveza.emlive.presenter.PersonSheetPresenter;
import com.elveza.emlive.presenter.ReportUserPresenter;
import com.elveza.emlive.presenter.impl.ChannelManagerPresenterImpl;
import com.elveza.emlive.presenter.impl.PersonSheetPresenterImpl;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersItem;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.view.contract.UserInfoView;
import com.elveza.emlive.view.contract.RelationActionView;
import com.elveza.live.ui.AvatarLevelViewBoard;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息卡片
 */
public class PersonSheetDialog
        extends SafeDialogFragment
        implements View.OnClickListener, UserInfoView, RelationActionView {

    /**
     * Argument keys shared by the factories and getArgumentsFromBundle; each factory fills only
     * one of HEAD_INFO_KEY or USER_KEY, so the other reads back as null.
     */
    protected static final String USER_ID_KEY   = "user_id";
    protected static final String IS_MANAGER_KEY = "is_manager";
    protected static final String IS_MYSELF_KEY = "is_myself";
    protected static final String HEAD_INFO_KEY  = "user_info";
    protected static final String CHANNEL_ID     = "channel_id";
    protected static final String USER_KEY       = "user";
    private static final String TAG = PersonSheetDialog.class.getSimpleName();

    /**
     * Channel the card belongs to, passed along to loading, follow, chat, home page, gag and
     * report calls; it is 0 if the argument is absent.
     */
    private int mChannelId;
    private String mUserId;
    /**
     * Ban state of the shown user, -1 until setData or a gag callback sets it; onClicked and
     * onForbidClicked act only on the values 0 and 1.
     */
    private int mUserState = -1;
    private TextView mDoConcern;
    private TextView mDirectMsgTv;
    private TextView mHomePage;
    private View mDividerHomePage;
    private TextView mReport;
    private TextView mLocation;
    private TextView mConcerned;
    private TextView mFans;
    private TextView mSendOut;
    private AvatarLevelViewBoard mAvatarLevel;
    private MsgView mLevel;
    private TextView mName;
    private TextView mId;
    private TextView mSignature;
    /**
     * 分析师编号
     */
    private TextView mAnalystNum;
    private ImageView mClose;

    private SessionDataObject mSessionDataObject;
    private PersonSheetPresenter mPersonSheetPresenter;
    /**
     * Not created in this class; it arrives only through setReportUserPresenter, and the report
     * menu callback calls it.
     */
    private ReportUserPresenter mReportUserPresenter;
    private ChannelManagerPresenter mChannelManagerPresenter;

    /**
     * Starts as the User argument, or null when the UserHeadInfo factory was used, and is replaced
     * by the loaded user; onClick ignores every tap while it is null.
     */
    private User mUser;
    /**
     * When this holds a non-empty avatar URL, setData keeps that avatar instead of the loaded one.
     */
    private UserHeadInfo mPersonSheetInfo;//用户弹幕传过来数据
    private View mDividerView;
    private ImageView mGender;
    /**
     * Set by the factories by comparing ids; when true, initView hides relation, report and mute
     * controls, and setData leaves the follow button alone.
     */
    private boolean mIsMySelf         = false;
    private boolean mIsManager        = false;       //是否是主持人或频道管理员
    private TextView mMuteText;
    /**
     * True means the text is collapsed to one ellipsized line; both flags flip on each tap in the
     * listeners set by setSignature.
     */
    private boolean mEllipseFlag      = true;     //签名栏变换标志位
    private boolean mAnalystEllipseFlag = true;  //分析师变换标识
    private TextView mCoin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog can be null when the fragment is not shown as a dialog, so the cancel settings
        // are applied only when a dialog exists.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
        }
        View view = inflater.inflate(R.layout.fragment_person_sheet, container);
        initParams(view);
        return view;
    }

    /**
     * Order matters: initView reads mIsMySelf and mIsManager, so the arguments come first, and
     * setUserInfoFromIm needs both the bound views and the arguments.
     */
    public void initParams(View view) {
        getArgumentsFromBundle();
        initView(view);
        setViewListener();
        setUserInfoFromIm();
        // The presenter is built with the id read from the arguments, so the load in
        // onActivityCreated targets that user.
        mPersonSheetPresenter = new PersonSheetPresenterImpl(this, mUserId);
        mChannelManagerPresenter = new ChannelManagerPresenterImpl(this);
        mSessionDataObject = new SessionDataObject();
        mSessionDataObject.setSessionOrder("page.zbj");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until initParams has created the presenter; its result comes back through
        // onGetUserInfoSucceed or onGetUserInfoFailed.
        mPersonSheetPresenter.loadUserInfo(mChannelId);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.a("page_zbj");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.b("page_zbj");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the two presenters created in initParams; onCreateView must have run, or these
        // fields are still null.
        mPersonSheetPresenter.destroy();
        mChannelManagerPresenter.release();
    }

    /**
     * Factory for callers holding a UserHeadInfo; mUser stays null, so buttons do nothing until
     * the load finishes. IS_MYSELF_KEY is true only when a user is logged in and its id equals
     * userId; for example, logged-in id "42" and userId "42" give true.
     */
    public static PersonSheetDialog newInstance(String userId, boolean isManager, UserHeadInfo userHeadInfo, int channelId) {
        Bundle args = new Bundle();
        args.putString(USER_ID_KEY, userId);
        args.putBoolean(IS_MANAGER_KEY, isManager);
        args.putSerializable(HEAD_INFO_KEY, userHeadInfo);
        args.putInt(CHANNEL_ID, channelId);
        if (UserManager.getUser() != null && UserManager.getUser().getId().equals(userId)) {
            args.putBoolean(IS_MYSELF_KEY, true);
        } else {
            args.putBoolean(IS_MYSELF_KEY, false);
        }
        PersonSheetDialog fragment = new PersonSheetDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for callers holding a full User, which prefills mUser so the buttons work before the
     * load returns.
     */
    public static PersonSheetDialog newInstance(String userId, boolean isManager, User user, int channelId) {
        Bundle args = new Bundle();
        args.putString(USER_ID_KEY, userId);
        args.putBoolean(IS_MANAGER_KEY, isManager);
        args.putSerializable(USER_KEY, user);
        args.putInt(CHANNEL_ID, channelId);
        if (UserManager.getUser() != null && UserManager.getUser().getId().equals(userId)) {
            args.putBoolean(IS_MYSELF_KEY, true);
        } else {
            args.putBoolean(IS_MYSELF_KEY, false);
        }
        PersonSheetDialog fragment = new PersonSheetDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * initParams reassigns mUserId from the arguments, so a value set before onCreateView is
     * replaced.
     */
    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    /**
     * Must be set before a report type is chosen, because the report menu callback calls this
     * presenter.
     */
    public void setReportUserPresenter(ReportUserPresenter reportUserPresenter) {
        this.mReportUserPresenter = reportUserPresenter;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    @Override
    public void onClick(View v) {
        if (mUser == null) {
            return;
        }
        int viewId = v.getId();
        // The cached follow flag picks the request; the success callbacks flip the flag, so
        // repeated taps alternate between follow and cancel.
        if (viewId == R.id.person_do_concerned) {
            if (mUser.isFollow()) {
                mPersonSheetPresenter.cancelFollow();
            } else {
                mPersonSheetPresenter.addFollow(mChannelId);
            }
        } else if (viewId == R.id.person_chat_tv) {
            if (!TextUtils.isEmpty(mUser.getId())) {
                // Relation is 2 when DirectMessageManager already holds this user and 0 otherwise;
                // it goes into the DMUser for the chat screen.
                int relation = DirectMessageManager.getInstance().containsUser(mUser.getId()) ? 2 : 0;
                DMUser dmUser = new DMUser(mUser, relation);
                IntentRouter.openPrivateChat(getActivity(), dmUser, 200, mChannelId, mUser.isFollow());
                dismiss();
            }
        } else if (viewId == R.id.person_avatar || viewId == R.id.person_home_page) {
            // 管理员不能从卡片跳转到个人主页
            if (!mIsManager) {
                IntentRouter.openUserHomePage(getActivity(), mUserId, mChannelId);
                EventTracker.getInstance().track("kzbj.dgrzy");
                if (viewId == R.id.person_home_page) {
                    EventTracker.getInstance().track("zbj.tczy");
                }
                dismiss();
            }
        } else if (viewId == R.id.person_forbid_text) {
            // Opens a confirmation first; the gag request is sent only from its positive button.
            onClicked();
        } else if (viewId == R.id.person_report) {
            // report opens the menu and also closes this card.
            report();
        }
    }

    @Override
    public int getTheme() {
        return R.style.CustomDialogTheme;
    }

    @Override
    public void onGetUserInfoSucceed(User user) {
        // The loaded user becomes the state that onClick, setConcerned and setUnConcerned work on,
        // and setData overwrites the preview fields.
        mUser = user;
        setData(user);
    }

    @Override
    public void onGetUserInfoFailed() {

    }

    @Override
    public void onAddFollowSucceed(String msg) {
        // Updates mUser's flag and the button text before showing the server's message.
        setConcerned();
        ToastUtil.show(msg);
    }

    @Override
    public void onCancelFollowSucceed(String msg) {
        setUnConcerned();
        ToastUtil.show(msg);
    }

    @Override
    public void onCancelFollowFailed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onAddFollowNetWorkErr() {
        ToastUtil.showNetworkError();
    }

    @Override
    public void onCancelFollowNetWorkErr() {
        ToastUtil.showNetworkError();
    }

    @Override
    public void onAddFollowFailed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onGagOnSucceed() {
        // State 1 makes the next confirmation offer ungagging; re-enabling undoes the disable done
        // in onForbidClicked.
        mUserState = 1;
        mMuteText.setText(R.string.dialog_cancel_forbidden);
        mMuteText.setEnabled(true);
        ToastUtil.show(R.string.gag_on_succeed);
    }

    @Override
    public void onGagOnFailed(String msg) {
        // The state is left unchanged on failure, so the next tap retries the same action.
        mMuteText.setEnabled(true);
        ToastUtil.show(msg);
    }

    @Override
    public void onGagOffSucceed() {
        mUserState = 0;
        mMuteText.setText(R.string.dialog_forbidden_title);
        mMuteText.setEnabled(true);
        ToastUtil.show(R.string.gag_off_succeed);
    }

    @Override
    public void onGagOffFailed(String msg) {
        mMuteText.setEnabled(true);
        ToastUtil.show(msg);
    }


    /**
     * 从bundle中读取各项参数
     */
    private void getArgumentsFromBundle() {
        // Arguments come from newInstance; missing keys read back as null, false or 0.
        mUserId = getArguments().getString(USER_ID_KEY);
        mIsManager = getArguments().getBoolean(IS_MANAGER_KEY, false);
        mIsMySelf = getArguments().getBoolean(IS_MYSELF_KEY, false);
        mUser = (User) getArguments().getSerializable(USER_KEY);
        mPersonSheetInfo = (UserHeadInfo) getArguments().getSerializable(HEAD_INFO_KEY);
        mChannelId = getArguments().getInt(CHANNEL_ID);
    }

    /**
     * 初始化View对象类
     */
    private void initView(View view) {
        mReport = (TextView) view.findViewById(R.id.person_report);
        mMuteText = (TextView) view.findViewById(R.id.person_forbid_text);
        mClose = (ImageView) view.findViewById(R.id.person_close);
        mAvatarLevel = (AvatarLevelViewBoard) view.findViewById(R.id.person_avatar);
        mName = (TextView) view.findViewById(R.id.person_nickname);
        mLocation = (TextView) view.findViewById(R.id.person_location);
        mSignature = (TextView) view.findViewById(R.id.host_user_signature);
        mAnalystNum = (TextView) view.findViewById(R.id.analyst_num_info);
        mConcerned = (TextView) view.findViewById(R.id.person_concern_num);
        mFans = (TextView) view.findViewById(R.id.person_fans_num);
        mSendOut = (TextView) view.findViewById(R.id.person_send_num);
        mDoConcern = (TextView) view.findViewById(R.id.person_do_concerned);
        mDirectMsgTv = (TextView) view.findViewById(R.id.person_chat_tv);
        mHomePage = (TextView) view.findViewById(R.id.person_home_page);
        mDividerHomePage = view.findViewById(R.id.divider_home_page);
        // Binds the same view again, so mLocation still refers to person_location.
        mLocation = (TextView) view.findViewById(R.id.person_location);
        mLevel = (MsgView) view.findViewById(R.id.person_level);
        mId = (TextView) view.findViewById(R.id.person_id);
        View mRelationLayout = view.findViewById(R.id.person_relation_layout);
        mGender = (ImageView) view.findViewById(R.id.host_gender);
        mDividerView = view.findViewById(R.id.view_person_divider);
        mCoin = (TextView) view.findViewById(R.id.coin_num);

        // setPadding takes pixels, so the inset is 24 px on the left and right, whatever the
        // screen density.
        mSignature.setPadding(24, 0, 24, 0);
        // Your own card hides the relation controls and fills in at once from the logged-in user;
        // the presenter load still runs later and refreshes it.
        if (mIsMySelf) {
            mDividerView.setVisibility(View.GONE);
            mReport.setVisibility(View.GONE);
            mMuteText.setVisibility(View.GONE);
            mRelationLayout.setVisibility(View.GONE);
            setData(UserManager.getUser());
        }
        // Non-managers never see mute; managers lose the home page link, matching the guard in
        // onClick. setData later shows mute for managers viewing someone else.
        if (!mIsManager) {
            mMuteText.setVisibility(View.GONE);
        } else {
            mHomePage.setVisibility(View.GONE);
            mDividerHomePage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置监听点击器
     */
    private void setViewListener() {
        // Close only dismisses; every other tappable view goes through onClick, which needs mUser.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mAvatarLevel.setOnClickListener(this);
        mDoConcern.setOnClickListener(this);
        mDirectMsgTv.setOnClickListener(this);
        mHomePage.setOnClickListener(this);
        mMuteText.setOnClickListener(this);
        mReport.setOnClickListener(this);

    }

    /**
     * 先用传入的信息填充头像、昵称和等级
     */
    private void setUserInfoFromIm() {
        // Head info takes precedence over the User; empty avatar or nickname strings leave the
        // layout's defaults in place.
        if (mPersonSheetInfo != null || mUser != null) {
            if (mPersonSheetInfo != null) {
                if (!TextUtils.isEmpty(mPersonSheetInfo.getAvatarUrl())) {
                    mAvatarLevel.setAvatarUrl(mPersonSheetInfo.getAvatarUrl());
                }
                if (!TextUtils.isEmpty(mPersonSheetInfo.getNickName())) {
                    mName.setText(mPersonSheetInfo.getNickName());
                }
                mAvatarLevel.setIdentify(mPersonSheetInfo.getAvatarLevel());
                mLevel.setLevel(mPersonSheetInfo.getLevel());
            } else if (mUser != null) {
                if (!TextUtils.isEmpty(mUser.getAvatarUrl())) {
                    mAvatarLevel.setAvatarUrl(mUser.getAvatarUrl());
                }
                if (!TextUtils.isEmpty(mUser.getNickname())) {
                    mName.setText(mUser.getNickname());
                }
                mAvatarLevel.setIdentify(mUser.getIdentify());
                mLevel.setLevel(mUser.getLevel());
            }
        }
    }

    /**
     * 通过用户的信息初始化界面内容
     */
    private void setData(User user) {
        // Keeps the head info avatar when there was one, so the loaded avatar is applied only when
        // no preview image existed.
        if (mPersonSheetInfo == null || TextUtils.isEmpty(mPersonSheetInfo.getAvatarUrl())) {
            mAvatarLevel.setAvatarUrl(user.getAvatarUrl());
        }
        mAvatarLevel.setIdentify(user.getIdentify());
        mName.setText(user.getNickname());
        mLevel.setLevel(user.getLevel());
        mConcerned.setText(String.valueOf(user.getFollowCount()));
        mFans.setText(String.valueOf(user.getFansCount()));
        // Fills the dialog_sendout format string with the user's sent coin count.
        mSendOut.setText(String.format(getString(R.string.dialog_sendout), user.getSendCoinCount()));
        setGender(user.getGender());
        setEmid(user);
        setLocate(user);
        setSignature(user);
        mCoin.setText(String.valueOf(user.getTicket()));
        // setConcerned and setUnConcerned write to mUser, and this branch is skipped on your own
        // card, which is filled from UserManager.
        if (!mIsMySelf) {
            if (user.isFollow()) {
                setConcerned();
            } else {
                setUnConcerned();
            }
        }
        // Mute text is shown only to managers viewing others; ban state 0 gives the forbid label,
        // 1 the cancel label, and any other value keeps the current text but still shows it.
        if (mIsManager && !mIsMySelf) {
            mUserState = user.getBanState();
            LogUtil.d(TAG, "user state is:" + mUserState);
            if (user.getBanState() == 0) {
                mMuteText.setText(R.string.dialog_forbidden_title);
            } else if (user.getBanState() == 1) {
                mMuteText.setText(R.string.dialog_cancel_forbidden);
            }
            mMuteText.setVisibility(View.VISIBLE);
        }
    }

    public void setManager(boolean manager) {
        this.mIsManager = manager;
    }

    /**
     * 标记为已关注并更新按钮文字
     */
    private void setConcerned() {
        // Marks the user as followed so the next tap sends cancelFollow; the button then shows the
        // canceling label.
        mUser.setFollow(true);
        mDoConcern.setText(R.string.followed_canceling);
    }

    /**
     * 标记为未关注并更新按钮文字
     */
    private void setUnConcerned() {
        mUser.setFollow(false);
        mDoConcern.setText(R.string.followed);
    }

    /**
     * 弹出禁言/取消禁言确认框
     */
    private void onClicked() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // The content text follows mUserState; with any value other than 0 or 1, the dialog shows
        // no content line.
        if (mUserState == 1) {
            builder.content(R.string.dialog_cancel_forbidden);
        } else if (mUserState == 0) {
            builder.content(R.string.dialog_forbidden);
        }
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // The request is sent before this confirmation closes; the negative button only
                // closes it.
                onForbidClicked();
                dialog.dismiss();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.positiveText(R.string.dialog_choice_yes);
        builder.negativeText(R.string.dialog_choice_no);
        builder.build().show();
    }

    private void onForbidClicked() {
        if (mUserState == 1) {
            gagOff();
        } else if (mUserState == 0) {
            gagOn();
        }
        // Blocks further taps until one of the four gag callbacks enables the button again.
        mMuteText.setEnabled(false);
    }

    private void gagOff() {
        // The presenter accepts a list of ids, so the single user is wrapped in a one-element
        // list.
        List<String> gagOffIds = new ArrayList<>();
        gagOffIds.add(mUserId);
        mChannelManagerPresenter.gagOffUsers(mChannelId, gagOffIds);
    }

    private void gagOn() {
        List<GagOnChannelUsersItem> list = new ArrayList<>();
        GagOnChannelUsersItem gagOnChannelUsersItem = new GagOnChannelUsersItem();
        gagOnChannelUsersItem.setIntegratedSysUserID(mUserId);
        // The expiration is passed as the string "60000" for every gag made from this card.
        gagOnChannelUsersItem.setExpiration("60000");
        list.add(gagOnChannelUsersItem);
        mChannelManagerPresenter.gagOnUsers(mChannelId, list);
    }

    private void report() {
        // Items and ids come from two parallel arrays; getId(position) maps the tapped row to the
        // id sent with the report.
        final BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
        bottomMenuDialog.setItems(R.array.report_types);
        bottomMenuDialog.setItemsIds(R.array.report_ids);
        bottomMenuDialog.setTitle(getString(R.string.report_choose_type));
        bottomMenuDialog.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mReportUserPresenter.reportUser(mUserId, mChannelId, bottomMenuDialog.getId(position));
                bottomMenuDialog.dismiss();
            }
        });
        bottomMenuDialog.show(getFragmentManager(), "BottomMenuDialog");
        // The card closes right after the menu is shown, so the menu callback reads only mUserId
        // and mChannelId, which are already set.
        dismiss();
    }


    /**
     * 得到性别标签资源
     */
    private int getGenderRes(int gender) {
        // Gender 1 maps to the male tag, and any other value to the female tag; setGender handles
        // 0 before this is called.
        return gender == 1 ? R.drawable.tag_male : R.drawable.tag_female;
    }

    /**
     * 设置性别
     */
    private void setGender(int gender) {
        if (gender == 0) {
            mGender.setVisibility(View.GONE);
        } else {
            mGender.setImageResource(getGenderRes(gender));
        }
    }

    /**
     * 设置用户号
     */
    private void setEmid(User user) {
        if (user.getEmid() == null) {
            // A null emid shows a single space, so the id row keeps its text height.
            mId.setText(" ");
        } else {
            mId.setText(user.getEmid());
        }
    }

    /**
     * 设置地址
     */
    private void setLocate(User user) {
        // An empty location shows the default location string.
        if (user.getLocation().isEmpty()) {
            mLocation.setText(R.string.location_default);
        } else {
            mLocation.setText(user.getLocation());
        }
    }

    /**
     * 设置用户标签信息和分析师编号
     */
    private void setSignature(User user) {
        // Worked example: identify 1, vDescribe "X", empty introduce and analyst number "7" give
        // the signature "认证：X". The analyst line then reads the empty-intro placeholder, a space,
        // the vDescription and "7".
        String info = "";
        String analystInfo = "";
        mAnalystNum.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
        /*判断是否为认证用户*/
        if (user.getIdentify() == 1) {
            mSignature.setTextColor(ContextCompat.getColor(getContext(), R.color.haitun_yellow));
            /*用户信息展示优先级：认证信息，个人介绍*/
            if (TextUtils.isEmpty(user.getvDescribe())) {
                if (TextUtils.isEmpty(user.getIntroduce())) {
                    info += getString(R.string.intro_empty);
                    // With verification but neither vDescribe nor introduce, the placeholder is
                    // shown in a muted color instead of yellow.
                    mSignature.setTextColor(ContextCompat.getColor(getContext(), R.color.liveitem_name_back));
                } else {
                    info = "认证：" + user.getIntroduce();
                }
            } else {
                info = "认证：" + user.getvDescribe();
                if (!TextUtils.isEmpty(user.getIntroduce())) {
                    analystInfo += user.getIntroduce() + " ";
                } else {
                    analystInfo += getString(R.string.intro_empty) + " ";
                }
            }
            // The analyst number and its description are appended after any intro text already
            // placed in analystInfo.
            if (!user.getAnalystNumber().isEmpty()) {
                //拼接认证说明与分析师编号
                analystInfo += user.getvDescription() + user.getAnalystNumber();
            }
            mAnalystNum.setVisibility(View.VISIBLE);
            mAnalystNum.setText(analystInfo);
            mSignature.setText(info);
            // Shown first and then hidden when nothing was built, for example a verified user with
            // an introduce, no vDescribe and no analyst number.
            if (TextUtils.isEmpty(mAnalystNum.getText().toString())) {
                mAnalystNum.setVisibility(View.GONE);
            }
        } else {
            mSignature.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
            /*普通用户只有一种签名类型*/
            if (user.getIntroduce().isEmpty()) {
                mSignature.setText(R.string.intro_empty);
            } else {
                mSignature.setText(user.getIntroduce());
            }
            mAnalystNum.setVisibility(View.GONE);
        }
        // Listeners are set again on every setData, but the flags are fields, so a reload keeps
        // the current expanded or collapsed state.
        mSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEllipseFlag) {
                    mEllipseFlag = false;
                    mSignature.setEllipsize(null);
                    mSignature.setSingleLine(false);
                } else {
                    mEllipseFlag = true;
                    mSignature.setEllipsize(TextUtils.TruncateAt.END);
                    mSignature.setSingleLine();
                }
            }
        });
        mAnalystNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAnalystEllipseFlag) {
                    mAnalystEllipseFlag = false;
                    mAnalystNum.setEllipsize(null);
                    mAnalystNum.setSingleLine(false);
                } else {
                    mAnalystEllipseFlag = true;
                    mAnalystNum.setEllipsize(TextUtils.TruncateAt.END);
                    mAnalystNum.setSingleLine();
                }
            }
        });
    }

}

/*
 * Shows a profile card for one user inside a live channel and lets the viewer follow, chat, open
 * the home page, @-mention, report, mute, or manage that user. newInstance packs the user id,
 * anchor id, channel id, a self flag and either a preloaded User or UserHeadInfo into the
 * arguments, and returns NewPersonSheetDialog instead when the player is in landscape.
 * onCreateView reads those arguments, binds the views, shows the preloaded avatar, name and level,
 * and creates the presenters. onActivityCreated then asks PersonSheetPresenter for the full user,
 * which onGetUserInfoSucceed stores and renders through setData. Button clicks go through onClick
 * to the presenter, to Navigator, or to the listeners the host registers; mute results come back
 * through the gag callbacks.
 */
package com.elveza.emlive.common.widget;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.live.linkmic.LinkMicStats;
import com.elveza.emlive.live.presenter.ChannelPresenter;
import com.elveza.emlive.live.presenter.impl.ChannelPresenterImpl;
import com.elveza.emlive.live.view.LiveChannelView;
import com.elveza.emlive.live.view.fragment.LivePlayFragment;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.user.presenter.PersonSheetPresenter;
import com.elveza.emlive.user.presenter.ReportUserPresenter;
import com.elveza.emlive.user.presenter.impl.PersonSheetPresenterImpl;
import com.elveza.emlive.user.view.PersonSheetView;
import com.elveza.emlive.user.view.fragment.NewPersonSheetDialog;
import com.elveza.live.ui.AvatarLevelViewBoard;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class PersonSheetDialog extends SafeDialogFragment implements View.OnClickListener, LiveChannelView,
        PersonSheetView {

    /**
     * Argument keys written by getFixBundle and newInstance and read back in
     * getArgsFromBundleOrCache. Each newInstance overload stores only one of USER_KEY and
     * HEAD_INFO_KEY, so one of mUser and mPersonSheetInfo starts out null.
     */
    protected static final String USER_KEY = "user";
    protected static final String USER_ID_KEY = "user_id";
    protected static final String ANCHOR_ID = "anchor_id";
    protected static final String HEAD_INFO_KEY = "user_info";
    protected static final String IS_MYSELF_KEY = "is_myself";
    protected static final String CHANNEL_ID = "channel_id";
    private ReportUserPresenter mReportUserPresenter;
    private PersonSheetPresenter mPersonSheetPresenter;
    private String mUserId;
    private String mAnchorId;
    private int mChannelId;
    private AvatarLevelViewBoard mAvatarLevel;
    private ImageView mGender;
    private TextView mName;
    private TextView mCoin;
    private TextView mLocation;
    private MsgView mLevel;
    private ImageView mClose;
    private TextView mSignature;
    private TextView mAnalystNum;
    private TextView mId;
    private TextView mConcerned;
    private TextView mFans;
    private TextView mSendOut;
    private TextView mDoConcern;
    private TextView mDirectMsgTv;
    private TextView mAtPerson;
    private TextView mHomePage;
    private TextView mReport;

    /**
     * Ban state of the shown user, copied from getBanState in setData. It stays -1 until then. A
     * value of 0 selects the "forbidden" label; onGagOnSucceed sets it to 1 and onGagOffSucceed
     * sets it back to 0.
     */
    private int mUserState;
    private boolean mIsMySelf;
    private boolean mIsPublisher;
    /**
     * When true, the signature text is in its collapsed, single-line ellipsized form. The click
     * listeners set in setSignature flip these flags, so the first click on either text expands
     * it.
     */
    private boolean mEllipseFlag;
    private boolean mAnalystEllipseFlag;
    private boolean mIsAnchor;
    private boolean mIsManager;
    private TextView mMuteText;
    private boolean mIsAtPersonForbid;
    private User mUser;
    private UserHeadInfo mPersonSheetInfo;
    /**
     * Set to true when a channel manager starts a mute from onClick, and to false when the
     * publisher starts one from the manager menu. The gag callbacks change this sheet's label only
     * while it is true, because the menu path has already dismissed the sheet.
     */
    private boolean mIsManagerMuteOther;

    /**
     * Role flags start false. mUserState -1 means no ban state has been loaded yet.
     */
    public PersonSheetDialog() {
        mUserState = -1;
        mIsMySelf = false;
        mIsPublisher = false;
        mEllipseFlag = true;
        mAnalystEllipseFlag = true;
        mIsAnchor = false;
        mIsManager = false;
        mIsAtPersonForbid = false;
        mIsManagerMuteOther = false;
    }

    /**
     * Use this overload when only head info is at hand. setUserInfoFromIm prefers it for the
     * avatar, name and level, and setData then keeps that avatar.
     */
    public static PersonSheetDialog newInstance(String userId, String anchorId, UserHeadInfo headInfo, int channelId) {
        Bundle bundle = getFixBundle(userId, anchorId, channelId);
        bundle.putSerializable(HEAD_INFO_KEY, headInfo);
        return getDialogWithBundle(bundle);
    }

    /**
     * Use this overload when a User object is at hand. It becomes mUser as soon as the view is
     * created, so onClick reacts before the network load finishes; onClick ignores every click
     * while mUser is null.
     */
    public static PersonSheetDialog newInstance(String userId, String anchorId, User user, int channelId) {
        Bundle bundle = getFixBundle(userId, anchorId, channelId);
        bundle.putSerializable(USER_KEY, user);
        return getDialogWithBundle(bundle);
    }

    /**
     * The self flag is fixed here, at creation time, by comparing the current user's id with
     * userId. For example, a current id "42" and a userId of "42" give true. It is false when
     * there is no current user, the current id is empty, or userId is null, since equals(null)
     * returns false.
     */
    private static Bundle getFixBundle(String userId, String anchorId, int channelId) {
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID_KEY, userId);
        bundle.putString(ANCHOR_ID, anchorId);
        bundle.putInt(CHANNEL_ID, channelId);
        if (UserManager.getCurrentUser() != null && !TextUtils.isEmpty(UserManager.getCurrentUser().getId()) && UserManager
                .getCurrentUser().getId().equals(userId)) {
            bundle.putBoolean(IS_MYSELF_KEY, true);
        } else {
            bundle.putBoolean(IS_MYSELF_KEY, false);
        }
        return bundle;
    }

    /**
     * Reads the static LivePlayFragment.isLandscape once, when the dialog is built, so a later
     * rotation does not change the class. Both branches attach the same arguments.
     */
    private static PersonSheetDialog getDialogWithBundle(Bundle bundle) {
        PersonSheetDialog personSheetDialog;
        if (LivePlayFragment.isLandscape) {
            personSheetDialog = new NewPersonSheetDialog();
            personSheetDialog.setArguments(bundle);
        } else {
            personSheetDialog = new PersonSheetDialog();
            personSheetDialog.setArguments(bundle);
        }
        return personSheetDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is not shown as a dialog, so the cancel settings
        // are applied only when it is.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
        }
        View view = inflater.inflate(R.layout.fragment_person_sheet, container);
        // Must run inside onCreateView, because onActivityCreated uses the presenter that
        // initParams creates.
        initParams(view);
        return view;
    }

    /**
     * The order matters. Arguments are read first because initView checks mIsMySelf and
     * mIsPublisher. Listeners and preloaded data come after the views are bound. The presenters
     * are created last, with the resolved mUserId.
     */
    public void initParams(View view) {
        getArgsFromBundleOrCache();
        initView(view);
        setViewListener();
        setUserInfoFromIm();
        mPersonSheetPresenter = new PersonSheetPresenterImpl(this, mUserId);
        mChannelPresenter = new ChannelPresenterImpl(this);
        new SessionDataObject().setSessionOrder("page.zbj");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the full user for this anchor and channel. The answer arrives in
        // onGetUserInfoSucceed or onGetUserInfoFailed.
        mPersonSheetPresenter.loadUserInfo(mAnchorId, mChannelId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here is paired with the page end in onPause, so only visible time is
        // counted.
        MobclickAgent.onPageStart("page_zbj");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_zbj");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both presenters created in initParams.
        this.mPersonSheetPresenter.onDestroy();
        this.mChannelPresenter.release();
    }

    /**
     * getArgsFromBundleOrCache overwrites mUserId from the arguments during onCreateView, so a
     * value set here before that is replaced.
     */
    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setReportUserPresenter(ReportUserPresenter reportUserPresenter) {
        this.mReportUserPresenter = reportUserPresenter;
    }

    /**
     * Must be called before the view is created: initView reads this flag once to hide the @
     * button and its divider.
     */
    public void isAtPersonForbid(boolean isAtPersonForbid) {
        this.mIsAtPersonForbid = isAtPersonForbid;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    @Override
    public void onClick(View view) {
        if (mUser != null) {
            int id = view.getId();
            if (id == R.id.person_do_concerned) {
                // Follow or unfollow is chosen from the cached follow flag. setConcerned and
                // setUnConcerned keep that flag in step after each presenter result.
                if (mUser.isFollow()) {
                    mPersonSheetPresenter.cancelFollow();
                } else {
                    mPersonSheetPresenter.addFollow(mChannelId);
                }
            } else if (id == R.id.person_chat_tv) {
                if (!TextUtils.isEmpty(mUser.getId())) {
                    // Opens a chat only when the user id is non-empty, and dismisses the sheet
                    // only in that case.
                    Navigator.openChat(getActivity(), mUser.getId(), mUser.getNickname(), 200, mChannelId, mUser.isFollow());
                    dismiss();
                }
            } else if (id == R.id.person_avatar || id == R.id.person_home_page) {
                // When the viewer is the anchor and link-mic is enabled, clicks on the avatar and
                // the home page do nothing. initView also hides the home-page button in that case.
                if (mIsPublisher && LinkMicStats.enabled) {
                    //主持人
                } else {
                    // While the link-mic state is STATE_D or STATE_C, the host's manager listener
                    // handles the home page instead of Navigator.
                    if (LinkMicStats.getState() == LinkMicStats.STATE_D || LinkMicStats.getState() == LinkMicStats
                            .STATE_C) {
                        //连麦
                        mManagerClickListener.onHomePageClick(mUserId, mChannelId);
                    } else {
                        Navigator.openHomePage(getActivity(), mUserId, mChannelId, mUser != null ? mUser.getAvatarUrl() :
                            null);
                    }
                    // The first event is tracked for both avatar and home-page clicks. A home-page
                    // click also tracks a second event.
                    EventTracker.getInstance().track("kzbj.dgrzy");
                    if (id == R.id.person_home_page) {
                        EventTracker.getInstance().track("zbj.tczy");
                    }
                    dismiss();
                }
            } else if (id == R.id.person_forbid_text) {
                // In link-mic mode the anchor gets the full manager menu. A channel manager
                // instead toggles mute directly, using the current mUserState.
                if (mIsPublisher && LinkMicStats.enabled) {
                    onManagerMenuClick();
                    EventTracker.getInstance().track("zbj.gl");
                } else if (mIsManager && mManagerClickListener != null) {
                    mIsManagerMuteOther = true;
                    mManagerClickListener.onMuteClick(mUserId, mUserState, mChannelId);
                }
            } else if (id == R.id.person_report) {
                report();
            } else if (id == R.id.at_person_view) {
                // The sheet is dismissed before the listener receives the nickname. Nothing is
                // tracked when no listener is set.
                dismiss();
                if (mAtPersonClickListener != null) {
                    mAtPersonClickListener.onAtPersonClick(mUser.getNickname());
                    EventTracker.getInstance().track("zbj.@TA");
                }
            }
        }
    }

    @Override
    public int getTheme() {
        return R.style.CustomDialogTheme;
    }

    @Override
    public void onGetUserInfoSucceed(User user) {
        // Stores the loaded user before rendering, so later clicks and setConcerned work on this
        // object.
        this.mUser = user;
        setData(user);
    }

    /**
     * On failure the preloaded avatar and name stay as they are.
     */
    @Override
    public void onGetUserInfoFailed() {
    }


    @Override
    public void onAddFollowSucceed(String message) {
        setConcerned();
        // The toast is shown only when the viewed user is not the channel's anchor.
        if (!mIsAnchor) {
            ToastUtil.show(message);
        }
    }


    @Override
    public void onCancelFollowSucceed(String message) {
        setUnConcerned();
        if (!mIsAnchor) {
            ToastUtil.show(message);
        }
        mDoConcern.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
    }


    @Override
    public void onCancelFollowFailed(String message) {
        ToastUtil.show(message);
    }


    @Override
    public void onAddFollowNetWorkErr() {
        ToastUtil.showNetError();
    }


    @Override
    public void onCancelFollowNetWorkErr() {
        ToastUtil.showNetError();
    }


    @Override
    public void onAddFollowFailed(String message) {
        ToastUtil.show(message);
    }


    /**
     * The role flags, the preloaded objects and the channel id are read only when the user id
     * argument is non-empty; otherwise they keep their constructor defaults and mChannelId stays
     * 0. mIsPublisher tells whether the viewer is the anchor; mIsAnchor tells whether the viewed
     * user is. For example, viewer "7", anchor "7" and user "9" give publisher true and anchor
     * false.
     */
    private void getArgsFromBundleOrCache() {
        mUserId = getArguments().getString(USER_ID_KEY);
        mAnchorId = getArguments().getString(ANCHOR_ID);
        if (!TextUtils.isEmpty(mUserId)) {
            if (UserManager.getCurrentUser() != null && !TextUtils.isEmpty(UserManager.getCurrentUser().getId())) {
                mIsPublisher = UserManager.getCurrentUser().getId().equals(mAnchorId);
            } else {
                mIsPublisher = false;
            }
            mIsMySelf = getArguments().getBoolean(IS_MYSELF_KEY, false);
            mIsAnchor = mUserId.equals(mAnchorId);
            // Copied once from the static LivePlayFragment.isChannelManager.
            mIsManager = LivePlayFragment.isChannelManager;
            mUser = (User) getArguments().getSerializable(USER_KEY);
            mPersonSheetInfo = (UserHeadInfo) getArguments().getSerializable(HEAD_INFO_KEY);
            mChannelId = getArguments().getInt(CHANNEL_ID);
        }
    }


    /**
     * Binds the views and hides controls by role. setPadding takes pixels, so the signature's side
     * padding is 24 px on every screen density.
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
        mAtPerson = (TextView) view.findViewById(R.id.at_person_view);
        mHomePage = (TextView) view.findViewById(R.id.person_home_page);
        View divider_home_page = view.findViewById(R.id.divider_home_page);
        mLocation = (TextView) view.findViewById(R.id.person_location);
        mLevel = (MsgView) view.findViewById(R.id.person_level);
        mId = (TextView) view.findViewById(R.id.person_id);
        View division_back = view.findViewById(R.id.person_relation_layout);
        mGender = (ImageView) view.findViewById(R.id.host_gender);
        View viewPersonDivider = view.findViewById(R.id.view_person_divider);
        View viewAtPersonDivider = view.findViewById(R.id.divider_at_person);
        mCoin = (TextView) view.findViewById(R.id.coin_num);
        mSignature.setPadding(24, 0, 24, 0);
        // When viewing oneself, the report, manage and relation rows are hidden. The card is
        // filled at once from the current user, and setData skips the follow button because
        // mIsMySelf is true.
        if (mIsMySelf) {
            viewPersonDivider.setVisibility(View.GONE);
            mReport.setVisibility(View.GONE);
            mMuteText.setVisibility(View.GONE);
            division_back.setVisibility(View.GONE);
            setData(UserManager.getCurrentUser());
        }

        if (mIsAtPersonForbid) {
            mAtPerson.setVisibility(View.GONE);
            viewAtPersonDivider.setVisibility(View.GONE);
        }

        // The mute or manage button starts visible only for an anchor in link-mic mode. Otherwise
        // it is hidden here, and setData may show it again for a channel manager.
        if (mIsPublisher && LinkMicStats.enabled) {
            //主持人
            mHomePage.setVisibility(View.GONE);
            divider_home_page.setVisibility(View.GONE);
        } else {
            mMuteText.setVisibility(View.GONE);
        }
    }

    private void setViewListener() {
        // Close dismisses directly, so it works even while mUser is null. The other buttons route
        // through onClick.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mAvatarLevel.setOnClickListener(this);
        mDoConcern.setOnClickListener(this);
        mDirectMsgTv.setOnClickListener(this);
        mAtPerson.setOnClickListener(this);
        mHomePage.setOnClickListener(this);
        mMuteText.setOnClickListener(this);
        mReport.setOnClickListener(this);
    }

    /**
     * Head info is preferred over the User. For a User, its identify value is passed as the avatar
     * identify.
     */
    private void setUserInfoFromIm() {
        if (mPersonSheetInfo != null) {
            setCommonView(mPersonSheetInfo.getAvatarUrl(), mPersonSheetInfo.getNickName(),
                    mPersonSheetInfo.getAvatarLevel(), mPersonSheetInfo.getLevel());
        } else if (mUser != null) {
            setCommonView(mUser.getAvatarUrl(), mUser.getNickname(), mUser.getIdentify(), mUser.getLevel());
        }
    }

    /**
     * An empty avatar URL or nickname leaves the layout's default. Identify and level are always
     * applied.
     */
    private void setCommonView(String avatarUrl, String nickname, int identify, int level) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            mAvatarLevel.setAvatarUrl(avatarUrl);
        }
        if (!TextUtils.isEmpty(nickname)) {
            mName.setText(nickname);
        }
        mAvatarLevel.setIdentify(identify);
        mLevel.setLevel(level);
    }

    private void setData(User user) {
        // The avatar is replaced only when there is no head info or its avatar URL is empty, so a
        // preloaded image stays on screen.
        if (mPersonSheetInfo == null || TextUtils.isEmpty(mPersonSheetInfo.getAvatarUrl())) {
            mAvatarLevel.setAvatarUrl(user.getAvatarUrl());
        }
        mAvatarLevel.setIdentify(user.getIdentify());
        mName.setText(user.getNickname());
        mLevel.setLevel(user.getLevel());
        mConcerned.setText(String.valueOf(user.getFollowCount()));
        mFans.setText(String.valueOf(user.getFansCount()));
        // The sent-coin count is placed into the dialog_sendout format string.
        mSendOut.setText(String.format(getString(R.string.dialog_sendout), user.getSendCoinCount()));
        setGender(user.getGender());
        setEmid(user);
        setLocate(user);
        setSignature(user);
        mCoin.setText(String.valueOf(user.getTicket()));
        // The follow button's text and color are set only for other users.
        if (!mIsMySelf) {
            if (user.isFollow()) {
                setConcerned();
            } else {
                setUnConcerned();
            }
        }
        if (mIsPublisher && !mIsMySelf) {
            if (LinkMicStats.enabled) {
                mUserState = user.getBanState();
                mMuteText.setText(getResources().getString(R.string.manage_menu));
                mMuteText.setVisibility(View.VISIBLE);
            }
        }
        // In link-mic mode the anchor sees the manage-menu label. A channel manager viewing anyone
        // but the anchor gets a mute label when the ban state is 0 and an unmute label otherwise.
        // That label appears only when the channel state is not 1, the state for which
        // onManagerMenuClick offers cancel_his_manager.
        if (!mIsMySelf) {
            if (mIsPublisher && LinkMicStats.enabled) {
                mUserState = user.getBanState();
                mMuteText.setText(getResources().getString(R.string.manage_menu));
                mMuteText.setVisibility(View.VISIBLE);
            } else if (mIsManager && !mIsAnchor) {
                if (mUser.getChannelState() != 1) {
                    mUserState = user.getBanState();
                    if (mUserState == 0) {
                        mMuteText.setText(getResources().getString(R.string.dialog_forbidden_title));
                    } else {
                        mMuteText.setText(getResources().getString(R.string.dialog_cancel_forbidden));
                    }
                    mMuteText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Despite its name, this sets mIsPublisher. getArgsFromBundleOrCache recomputes that flag when
     * the user id argument is non-empty, replacing any value set earlier.
     */
    public void setManager(boolean isPublisher) {
        this.mIsPublisher = isPublisher;
    }

    /**
     * Updates the cached follow flag so the next click calls cancelFollow. mUser must be non-null
     * here.
     */
    private void setConcerned() {
        mUser.setFollow(true);
        mDoConcern.setText(R.string.followed_already);
        mDoConcern.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
    }

    /**
     * Clears the cached flag so the next click calls addFollow with the channel id.
     */
    private void setUnConcerned() {
        mUser.setFollow(false);
        mDoConcern.setText(R.string.followed);
        mDoConcern.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
    }

    /**
     * Shows a bottom menu of report types, whose ids come from a parallel array. The chosen
     * position is mapped to an id through getId(pos) and reported with the user and channel. This
     * sheet dismisses right after showing the menu, and the menu's listener still reads mUserId,
     * mChannelId and mReportUserPresenter from this fragment.
     */
    private void report() {
        final BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
        bottomMenuDialog.setItems(R.array.report_types);
        bottomMenuDialog.setItemsIds(R.array.report_ids);
        bottomMenuDialog.setTitle(getString(R.string.report_choose_type));
        bottomMenuDialog.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                mReportUserPresenter.report(mUserId, mChannelId, bottomMenuDialog.getId(pos));
                bottomMenuDialog.dismiss();
            }
        });
        bottomMenuDialog.show(getFragmentManager(), "report_menu_dialog");
        dismiss();
    }

    /**
     * Builds three items in a fixed order: mute toggle, manager toggle, manager list. These
     * positions 0 to 2 match the switch below. For example, mUserState 0 and channel state 1 give
     * forbidden title, cancel his manager, and manager list.
     */
    private void onManagerMenuClick() {
        final BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
        if (mUserState == 0) {
            bottomMenuDialog.addItem(R.string.dialog_forbidden_title);
        } else {
            bottomMenuDialog.addItem(R.string.dialog_cancel_forbidden);
        }
        if (mUser.getChannelState() == 1) {
            bottomMenuDialog.addItem(R.string.cancel_his_manager);
            bottomMenuDialog.addItem(R.string.manager_list);
        } else {
            bottomMenuDialog.addItem(R.string.set_him_as_manager);
            bottomMenuDialog.addItem(R.string.manager_list);
        }
        bottomMenuDialog.setItemsIds(R.array.manager_ids);
        bottomMenuDialog.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                switch (pos) {
                    case 0:
                        bottomMenuDialog.dismiss();
                        if (mManagerClickListener != null) {
                            // The flag is cleared because this sheet has been dismissed, so the
                            // gag callbacks must not change its label.
                            mIsManagerMuteOther = false;
                            mManagerClickListener.onMuteClick(mUserId, mUserState, mChannelId);
                        }
                        break;
                    case 1:
                        if (mManagerClickListener != null) {
                            EventTracker.getInstance().track("zbj.swck");
                            // Channel state 0 adds the user as manager and 1 removes them. Any
                            // other value does nothing, but the menu is still dismissed.
                            if (mUser.getChannelState() == 0) {
                                //当前取消
                                mManagerClickListener.onAddManager(mUserId);
                            } else if (mUser.getChannelState() == 1) {
                                //当前设置
                                mManagerClickListener.onCancelManager(mUserId);
                            }
                        }
                        bottomMenuDialog.dismiss();
                        break;
                    case 2:
                        if (mManagerClickListener != null) {
                            mManagerClickListener.onManagerListClick();
                            EventTracker.getInstance().track("zbj.cklb");
                        }
                        bottomMenuDialog.dismiss();
                        break;
                }
            }
        });
        bottomMenuDialog.show(getFragmentManager(), "manger_menu_dialog");
        dismiss();
    }

    /**
     * Gender 1 maps to the male tag and any other value to the female tag. setGender filters out 0
     * before this is called.
     */
    private int getGenderRes(int gender) {
        return gender == 1 ? R.drawable.tag_male : R.drawable.tag_female;
    }

    private void setGender(int gender) {
        // Gender 0 hides the icon. A non-zero gender sets the image but does not make the icon
        // visible again.
        if (gender == 0) {
            mGender.setVisibility(View.GONE);
        } else {
            mGender.setImageResource(getGenderRes(gender));
        }
    }

    private void setEmid(User user) {
        // A null emid shows a single space.
        if (user.getEmid() == null) {
            mId.setText(" ");
        } else {
            mId.setText(user.getEmid());
        }
    }

    private void setLocate(User user) {
        // getLocation() must not return null. An empty location shows the default string.
        if (user.getLocation().isEmpty()) {
            mLocation.setText(R.string.location_default);
        } else {
            mLocation.setText(user.getLocation());
        }
    }

    /**
     * For identify 1, the main line shows vDescribe, or else the introduction, each after the
     * literal label, or else intro_empty in another color. The second line collects the
     * introduction (or intro_empty) only when vDescribe exists, plus description and analyst
     * number when the number is non-empty, and is hidden when empty. For example, empty vDescribe,
     * introduction "abc" and an empty number give the labelled "abc" with the second line hidden.
     */
    private void setSignature(final User user) {
        String desc = "";
        mAnalystNum.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
        if (user.getIdentify() == 1) {
            mSignature.setTextColor(ContextCompat.getColor(getContext(), R.color.haitun_yellow));
            String signature = "";
            if (TextUtils.isEmpty(user.getvDescribe())) {
                if (TextUtils.isEmpty(user.getIntroduce())) {
                    signature += getString(R.string.intro_empty);
                    mSignature.setTextColor(ContextCompat.getColor(getContext(), R.color.liveitem_name_back));
                } else {
                    signature += "认证：" + user.getIntroduce();
                }
            } else {
                signature += "认证：" + user.getvDescribe();
                if (!TextUtils.isEmpty(user.getIntroduce())) {
                    desc += user.getIntroduce() + " ";
                } else {
                    desc += getString(R.string.intro_empty) + " ";
                }
            }
            // getAnalystNumber() must not return null for identify 1.
            if (!user.getAnalystNumber().isEmpty()) {
                desc += user.getvDescription() + user.getAnalystNumber();
            }

            mAnalystNum.setVisibility(View.VISIBLE);
            mAnalystNum.setText(desc);
            mSignature.setText(signature);
            if (TextUtils.isEmpty(mAnalystNum.getText().toString())) {
                mAnalystNum.setVisibility(View.GONE);
            }
        } else {
            // Other identities show the introduction, or intro_empty, and never show the analyst
            // line.
            mSignature.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
            if (user.getIntroduce().isEmpty()) {
                mSignature.setText(R.string.intro_empty);
            } else {
                mSignature.setText(user.getIntroduce());
            }
            mAnalystNum.setVisibility(View.GONE);
        }

        // Each click switches between one ellipsized line and full multi-line text. The listeners
        // are set again on every setData call.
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


    /**
     * Registered by the host. It receives the nickname when the @ button is pressed.
     */
    public interface OnAtPersonClickListener {
        void onAtPersonClick(String nickName);
    }


    /**
     * Registered by the host, which carries out the manager actions this sheet only requests.
     */
    public interface OnManagerClickListener {

        /**
         * 设置管理
         *
         * @param userId 设置user的id
         */
        void onAddManager(String userId);

        /**
         * 取消管理
         *
         * @param userId 取消user的id
         */
        void onCancelManager(String userId);

        /**
         * 禁言 和 解禁
         */
        void onMuteClick(String mUserId, int mUserState, int mChannelId);

        /**
         * 管理员列表
         */
        void onManagerListClick();

        /**
         * 点击他人头像
         */
        void onHomePageClick(String userId, int channelId);
    }

    /**
     * All three stay null until set. onClick and the menu check both listeners before use, except
     * the link-mic home-page branch.
     */
    private ChannelPresenter mChannelPresenter;
    private OnAtPersonClickListener mAtPersonClickListener;
    private OnManagerClickListener mManagerClickListener;

    public void setOnAtPersonClickListener(OnAtPersonClickListener atPersonClickListener) {
        mAtPersonClickListener = atPersonClickListener;
    }

    public void setOnManagerClickListener(OnManagerClickListener managerClickListener) {
        mManagerClickListener = managerClickListener;
    }


    @Override
    public void onGagOnSucceed() {
        if (mIsManagerMuteOther) {
            mMuteText.setText(getResources().getString(R.string.dialog_cancel_forbidden));
            mUserState = 1;
        }
    }


    @Override
    public void onGagOnFailed(String message) {

    }


    @Override
    public void onGagOffSucceed() {
        if (mIsManagerMuteOther) {
            mUserState = 0;
            mMuteText.setText(getResources().getString(R.string.dialog_forbidden_title));
        }
    }


    @Override
    public void onGagOffFailed(String message) {

    }
}

/*
 * Shows a user profile card as a dialog fragment in a room and sends its buttons to follow, direct
 * message, home page, report, mention and moderation actions. A static factory packs the user,
 * anchor and channel ids, plus any user data already known, into the arguments. onCreateView reads
 * them back, binds views and listeners, fills in what is known at once, then creates the
 * presenters. onActivityCreated asks the follow presenter for full user info, and its success
 * callback stores the user and redraws the card through setData. Moderation and mention actions go
 * to listeners the host sets before showing the dialog, and mute results come back through the gag
 * callbacks.
 */
package com.elveza.modulebase.widget;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.live.ui.AvatarLevelViewBoard;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.R;
import com.elveza.modulebase.config.switches.ModuleSwitch;
import com.elveza.modulebase.likeimage.LikeImageConfig;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.callback.ChatPresenter;
import com.elveza.modulebase.callback.GagPresenter;
import com.elveza.modulebase.callback.RoomPresenter;
import com.elveza.modulebase.presenter.FollowPresenter;
import com.elveza.modulebase.presenter.GagPresenterImpl;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.ReportTypeCache;
import com.elveza.modulebase.util.UserInfoUtils;
import com.elveza.modulebase.view.GagView;
import com.elveza.modulebase.view.UserInfoView2;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Serves as the view for both the gag presenter and the user info presenter, so both call back
 * into this class; clicks on most buttons go through the single onClick below.
 */
public class PersonSheetDialog extends SafeDialogFragment implements View.OnClickListener,
    GagView, UserInfoView2 {

  /*************** 变量声明 ****************/
  private static final String TAG = PersonSheetDialog.class
      .getSimpleName();

  /**
   * Argument keys: the factory writes them and getArgsFromBundleOrCache reads them, so a renamed
   * key must change in both places.
   */
  protected static final String USER_ID_KEY = "user_id";

  protected static final String ANCHOR_ID = "anchor_id";

  protected static final String CHANNEL_ID = "channel_id";

  protected static final String HEAD_INFO_KEY = "user_info";

  protected static final String USER_KEY = "user";

  protected static final String IS_MYSELF_KEY = "is_myself";


  private ImageView mClose;

  private AvatarLevelViewBoard mAvatarLevel;

  private TextView mName;

  private TextView mAnalystNum;//分析师

  private TextView mSignature;//签名

  private TextView mConcerned;

  private TextView mFans;

  private TextView mDoConcern; //关注按钮

  private TextView mDirectMsgTv;

  private TextView mReport; // 举报

  private TextView mMuteText;//管理操作按钮

  private TextView mAtPerson; // 在TA发言按钮

  private TextView mHomePage; //主页

  private TextView mId;

  private OnAtPersonClickListener mAtPersonClickListener;

  private OnManagerClickListener mManagerClickListener;

  private String mUserId; // 用户id

  private String mAnchorId; //主播id

  private int mChannelId;//频道id

  private TextView mTvLocationInfo; // 用户距离信息view

  private boolean mIsPublisher = false; // 当前用户是否为本房间主播

  /**
   * Ban state of the shown user, -1 until loaded. setData fills it from the user, the gag success
   * callbacks flip it between 0 and 1, and it is passed unchanged to onMuteClick.
   */
  private int mUserState = -1; // 用户禁言状态

  /**
   * True while the signature shows as one ellipsized line; each tap on the signature flips it.
   */
  private boolean mEllipseFlag = true;

  /**
   * Same toggle as mEllipseFlag, for the verified description text.
   */
  private boolean mAnalystEllipseFlag = true;

  private GagPresenter mChannelPresenter; // 禁言相关 Presenter

  private RoomPresenter mReportUserPresenter; // 举报用户 Presenter

  private ChatPresenter mPersonSheetPresenter; // 用户信息及加关注相关 Presenter

  private UserHeadInfo mPersonSheetInfo; // 由IM推过来的用户信息

  private User mUser; // 用户信息

  private boolean mIsMySelf = false; // 是否是自己

  private boolean mIsAnchor = false;

  /**
   * Taken from ModuleSwitch when the arguments are parsed, not from the arguments themselves.
   */
  private boolean mIsManager = false; // 自己是不是管理员 (所有管理员均为 true)

  private boolean mIsAtPersonForbid = false; // 是否禁止[在TA发言]

  /**
   * Set true when the mute button is pressed directly in this dialog, and false when muting starts
   * from the anchor's menu, which dismisses this dialog first; the gag callbacks update the button
   * text only when it is true.
   */
  private boolean mIsManagerMuteOther = false; // 禁言是否由管理员直接在弹窗中发起，是的话禁言结果回来后更新按钮文字

  //label
  private MsgView mLabel1View;

  private MsgView mLabel2View;

  private MsgView mLabel3View;

  private UserLabelView mUserLabelView; // 用户标签view

  private MsgView mFansGroupView; // 粉丝团icon

  /**
   * Read by getTheme, so it has to be set before the dialog is shown.
   */
  private boolean mNeedBackgroundDim = false; // 是否需要背景变暗

  /**
   * 通过IM推送的方式获取userInfo
   */
  public static PersonSheetDialog newInstance(String userId, String anchorId, UserHeadInfo userInfo, int channelId) {
    // Head info from the push only fills the avatar and name early; full data still comes from the
    // presenter after the view is created.
    Bundle args = getFixBundle(userId, anchorId, channelId);
    args.putSerializable(HEAD_INFO_KEY, userInfo);
    return getDialogWithBundle(args);
  }

  /**
   * The passed user becomes mUser, so buttons respond before the server reply arrives.
   */
  public static PersonSheetDialog newInstance(String userId, String anchorId, User user, int channelId) {
    Bundle args = getFixBundle(userId, anchorId, channelId);
    args.putSerializable(USER_KEY, user);
    return getDialogWithBundle(args);
  }

  private static Bundle getFixBundle(String userId, String anchorId, int channeId) {
    Bundle args = new Bundle();
    args.putString(USER_ID_KEY, userId);
    args.putString(ANCHOR_ID, anchorId);
    args.putInt(CHANNEL_ID, channeId);
    // Decides once, at creation, whether the card shows the logged-in user by comparing ids; with
    // no logged-in user or an empty id the flag is false.
    if (UserManager.getUser2() != null && !TextUtils.isEmpty(UserManager.getUser2().getId()) && UserManager.getUser2().getId().equals(userId)) {
      args.putBoolean(IS_MYSELF_KEY, true);
    } else {
      args.putBoolean(IS_MYSELF_KEY, false);
    }
    return args;
  }

  private static PersonSheetDialog getDialogWithBundle(Bundle args) {
    PersonSheetDialog personSheetDialog;
    // When either switch is on, a NewPersonSheetDialog is returned instead; because it is held in
    // a PersonSheetDialog variable it is a subclass, and it gets the same arguments.
    if (ModuleSwitch.isPrimarySwitchOn() || ModuleSwitch.isSecondarySwitchOn()) {
      NewPersonSheetDialog dialog = new NewPersonSheetDialog();
      dialog.setArguments(args);
      personSheetDialog = dialog;
    } else {
      personSheetDialog = new PersonSheetDialog();
      personSheetDialog.setArguments(args);
    }
    return personSheetDialog;
  }

  public PersonSheetDialog() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // getDialog can be null when the fragment is not shown as a dialog, so the cancel settings are
    // applied only when a dialog exists.
    if (getDialog() != null) {
      getDialog().setCanceledOnTouchOutside(true);
      getDialog().setCancelable(true);
    }

    View rootView = inflater.inflate(R.layout.fragment_person_sheet, container);
    initParams(rootView);
    return rootView;
  }

  /**
   * Order matters: the arguments must be parsed before initView, which hides views based on the
   * flags they set. The presenters are created last but still before onActivityCreated, which uses
   * the follow presenter.
   */
  public void initParams(View rootView) {
    getArgsFromBundleOrCache();
    initView(rootView);
    setViewListener();
    setUserInfoFromIm();
    mPersonSheetPresenter = new FollowPresenter(this, mUserId);
    mChannelPresenter = new GagPresenterImpl(this);
    SessionDataObject sessionDataObject = new SessionDataObject();
    sessionDataObject.setSessionOrder("page_xmp");
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // Runs after onCreateView, so mPersonSheetPresenter already exists; the reply arrives in
    // onGetUserInfoSucceed or onGetUserInfoFailed.
    super.onActivityCreated(savedInstanceState);
    // 获取人员信息
    mPersonSheetPresenter.getUserInfo(mAnchorId, mChannelId);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Analytics page timing is paired: it starts on resume and ends on pause, under the same page
    // name.
    MobclickAgent.onPageStart("page_xmp");
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("page_xmp");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Detaching and unregistering the presenters stops their callbacks from reaching a destroyed
    // fragment.
    mPersonSheetPresenter.detach();
    mChannelPresenter.unregister();
  }

  /**
   * Overwritten when the view is created, because getArgsFromBundleOrCache reads the id from the
   * arguments again.
   */
  public void setUserId(String userId) {
    mUserId = userId;
  }

  public void setReportUserPresenter(RoomPresenter reportUserPresenter) {
    mReportUserPresenter = reportUserPresenter;
  }

  /**
   * Must be called before the view is created, because initView reads the flag only once to hide
   * the mention button and its divider.
   */
  public void isAtPersonForbid(boolean isForbidden) {
    mIsAtPersonForbid = isForbidden;
  }

  /**
   * 是否需要背景变暗
   */
  public void setNeedBackgroundDim(boolean needBackgroundDim) {
    mNeedBackgroundDim = needBackgroundDim;
  }

  @Override
  public void setCancelable(boolean cancelable) {
    super.setCancelable(cancelable);
  }

  @Override
  public void onClick(View v) {

    // Every button is ignored until a user object exists, either from the arguments or from the
    // info request.
    if (mUser == null) {
      return;
    }

    int id = v.getId();

    if (id == R.id.person_do_concerned) {
      // This only adds a follow; a tap when already following does nothing. The result comes back
      // through onAddFollowSucceed or the failure callbacks.
      if (!mUser.isFollow()) {
        mPersonSheetPresenter.addFollow(mChannelId);
      }
    } else if (id == R.id.person_chat_tv) {
      if (!TextUtils.isEmpty(mUser.getId())) {
        // The shown name uses the related name stored for this id and falls back to the nickname;
        // the dialog closes after the message page opens.
        AppNavigator.openDirectMessageHalfPost(getActivity(), mUser.getId(),
            RelatedUserNames.getInstance().getNameOrDefault(mUser.getId(), mUser.getNickname()),
            200, mChannelId,
            mUser.isFollow());
        dismiss();
        StatisticsManager.getInstance().putButtonData("xmp_sx");
      }
    } else if (id == R.id.person_avatar || id == R.id.person_home_page) {
      // When the viewer is the room's anchor and LikeImageConfig is enabled, avatar and home page
      // taps do nothing; initView has already hidden the home page button in that case.
      if (!(mIsPublisher && LikeImageConfig.enabled)) {
        AppNavigator
            .openHostHomeFull(getActivity(), mUserId, mChannelId,
                mUser != null ? mUser.getAvatarUrl() : null);
        if (id == R.id.person_avatar) {
          StatisticsManager.getInstance().putButtonData("xmp_tx");
        }
        if (id == R.id.person_home_page) {
          StatisticsManager.getInstance().putButtonData("xmp_zy");
        }
        dismiss();
      }
    } else if (id == R.id.person_forbid_text) {
      // For an anchor viewer with the config enabled, the same button opens the manager menu.
      // Otherwise it is a direct mute toggle that works only for managers with a listener set.
      if (mIsPublisher && LikeImageConfig.enabled) {
        onManagerMenuClick();
        StatisticsManager.getInstance().putButtonData("xmp_gl");
      } else {
        if (mIsManager && mManagerClickListener != null) {
          mIsManagerMuteOther = true;
          mManagerClickListener.onMuteClick(mUserId, mUserState, mChannelId);
        }
      }
    } else if (id == R.id.person_report) {
      report();
    } else if (id == R.id.at_person_view) {
      // The dialog is dismissed before the listener is called, even when no listener is set.
      dismiss();
      if (mAtPersonClickListener != null) {
        mAtPersonClickListener
            .onAtPersonClick(RelatedUserNames.getInstance().getNameOrDefault(mUser.getId(), mUser.getNickname()));
        StatisticsManager.getInstance().putButtonData("xmp_ta");
      }
    } else if (id == R.id.fans_group) {
      if (!mIsPublisher || !LikeImageConfig.enabled) {
        // Opens the first group id; setData makes this view visible and clickable only when the
        // anchor has at least one group id.
        AppNavigator.openGroupHome(mUser.getGroupIds().get(0));
      }
    }
  }

  @Override
  public int getTheme() {
    // Chooses the dimmed style when setNeedBackgroundDim(true) was called.
    return mNeedBackgroundDim ? R.style.CustomDialogThemeWithBg : R.style.CustomDialogTheme;
  }

  @Override
  public void onGetUserInfoSucceed(User user) {
    // Replaces any user passed in the arguments, so from here on the server copy drives the follow
    // state and the menus.
    mUser = user;
    setData(mUser);
  }

  @Override
  public void onGetUserInfoFailed() {
  }

  @Override
  public void onAddFollowSucceed(String msg) {
    setConcerned();
    // No toast is shown when the card is the anchor's.
    if (!mIsAnchor) {
      ToastUtil.show(msg);
    }
  }

  @Override
  public void onCancelFollowSucceed(String msg) {
    setUnConcerned();
    if (!mIsAnchor) {
      ToastUtil.show(msg);
    }
    mDoConcern.setTextColor(ContextCompat.getColor(getContext(), R.color.black_070707));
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

  /**
   * 获取 arg 和 cache 需要的数据
   */
  private void getArgsFromBundleOrCache() {
    // Both factories set arguments, so this assumes the dialog was built through newInstance.
    Bundle args = getArguments();
    mUserId = args.getString(USER_ID_KEY);
    mAnchorId = args.getString(ANCHOR_ID);
    // With an empty user id, every flag keeps its default and no user, head info or channel id is
    // read.
    if (!TextUtils.isEmpty(mUserId)) {
      if (UserManager.getUser2() != null && !TextUtils.isEmpty(UserManager.getUser2().getId())) {
        // True when the logged-in user is this room's anchor; this replaces any value given
        // earlier through setManager.
        mIsPublisher = UserManager.getUser2().getId().equals(mAnchorId);
      } else {
        mIsPublisher = false;
      }
      mIsMySelf = args.getBoolean(IS_MYSELF_KEY, false);

      // Tells whether the card shows the anchor, whereas mIsPublisher is about the viewer.
      mIsAnchor = mUserId.equals(mAnchorId);
      mIsManager = ModuleSwitch.isManager();

      mUser = (User) args.getSerializable(USER_KEY);
      mPersonSheetInfo = (UserHeadInfo) args.getSerializable(HEAD_INFO_KEY);

      mChannelId = args.getInt(CHANNEL_ID);
    }
  }

  /**
   * 初始化界面
   */
  private void initView(View rootView) {
    mReport = (TextView) rootView.findViewById(R.id.person_report);
    mMuteText = (TextView) rootView.findViewById(R.id.person_forbid_text);
    mClose = (ImageView) rootView.findViewById(R.id.person_close);
    mAvatarLevel = (AvatarLevelViewBoard) rootView.findViewById(R.id.person_avatar);
    mName = (TextView) rootView.findViewById(R.id.person_nickname);
    mSignature = (TextView) rootView.findViewById(R.id.host_user_signature);
    mAnalystNum = (TextView) rootView.findViewById(R.id.analyst_num_info);
    mConcerned = (TextView) rootView.findViewById(R.id.person_concern_num);
    mFans = (TextView) rootView.findViewById(R.id.person_fans_num);
    mDoConcern = (TextView) rootView.findViewById(R.id.person_do_concerned);
    mDirectMsgTv = (TextView) rootView.findViewById(R.id.person_chat_tv);
    mAtPerson = (TextView) rootView.findViewById(R.id.at_person_view);
    mHomePage = (TextView) rootView.findViewById(R.id.person_home_page);
    View dividerHome = rootView.findViewById(R.id.divider_home_page);
    mId = (TextView) rootView.findViewById(R.id.person_id);

    View relationLayout = rootView.findViewById(R.id.person_relation_layout);
    View verticalDivider = rootView.findViewById(R.id.view_person_divider);
    View atPersonDivider = rootView.findViewById(R.id.divider_at_person);

    mLabel1View = (MsgView) rootView.findViewById(R.id.label_1);
    mLabel2View = (MsgView) rootView.findViewById(R.id.label_2);
    mLabel3View = (MsgView) rootView.findViewById(R.id.label_3);

    mUserLabelView = (UserLabelView) rootView.findViewById(R.id.user_info_label);

    mTvLocationInfo = (TextView) rootView.findViewById(R.id.location_info);
    mFansGroupView = (MsgView) rootView.findViewById(R.id.fans_group);

    // These padding values are in pixels, not dp.
    mSignature.setPadding(24, 0, 24, 0);
    // On the viewer's own card, the report, mute and relation rows are hidden and the card is
    // filled at once from the logged-in user.
    if (mIsMySelf) {
      verticalDivider.setVisibility(View.GONE);
      mReport.setVisibility(View.GONE);
      mMuteText.setVisibility(View.GONE);
      relationLayout.setVisibility(View.GONE);
      setData(UserManager.getUser2());
    }
    if (mIsAtPersonForbid) {
      mAtPerson.setVisibility(View.GONE);
      atPersonDivider.setVisibility(View.GONE);
    }
    // An anchor viewer with the config enabled keeps the mute button, later labelled as the
    // manager menu, and loses the home page link. Every other viewer loses the mute button until
    // setData shows it for managers.
    if (mIsPublisher && LikeImageConfig.enabled) {
      mHomePage.setVisibility(View.GONE);
      dividerHome.setVisibility(View.GONE);
    } else {
      mMuteText.setVisibility(View.GONE);
    }
  }

  private void setViewListener() {
    // The close button has its own listener and the other buttons share onClick; the fans group
    // listener is set later, in setData, and only when that view is shown.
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
    mMuteText.setOnClickListener(PersonSheetDialog.this);
    mReport.setOnClickListener(PersonSheetDialog.this);
  }

  /**
   * 设置从IM推过来的用户信息
   */
  private void setUserInfoFromIm() {
    // Head info from the push wins over a user from the arguments; with neither, the avatar and
    // name stay empty until the server reply.
    if (mPersonSheetInfo != null) {
      setCommonView(mPersonSheetInfo.getAvatarUrl(), RelatedUserNames.getInstance()
          .getNameOrDefault(mUserId, mPersonSheetInfo.getNickName()), mPersonSheetInfo.getAvatarLevel(), mPersonSheetInfo.getLevel());
    } else if (mUser != null) {
      setCommonView(mUser.getAvatarUrl(), RelatedUserNames.getInstance()
          .getNameOrDefault(mUser.getId(), mUser.getNickname()), mUser.getIdentify(), mUser.getLevel());
    }
  }

  private void setCommonView(String avatarUrl, String nickName, int avatarLevel, int level) {
    // An empty avatar URL or nickname leaves the current view content as it is.
    if (!TextUtils.isEmpty(avatarUrl)) {
      mAvatarLevel.setAvatarUrl(avatarUrl);
    }

    if (!TextUtils.isEmpty(nickName)) {
      mName.setText(nickName);
    }

    mAvatarLevel.setIdentify(avatarLevel);
  }

  /**
   * 有不变的信息那么设置 用户该用户的 信息
   */
  private void setData(User user) {
    // A non-empty avatar from the push is kept; otherwise the user's avatar is set.
    if (mPersonSheetInfo == null || TextUtils.isEmpty(mPersonSheetInfo.getAvatarUrl())) {
      mAvatarLevel.setAvatarUrl(user.getAvatarUrl());
    }
    mUserLabelView.initView(user);

    mAvatarLevel.setIdentify(user.getIdentify());
    mName.setText(RelatedUserNames.getInstance().getNameOrDefault(user.getId(), user.getNickname()));
    String concerNum = String.format(getString(R.string.host_concern), String.valueOf(user.getFollowCount()));
    mConcerned.setText(Html.fromHtml(concerNum));
    // Negative fan counts show as zero, so -3 is formatted as "0".
    mFans.setText(Html.fromHtml(String.format(getString(R.string.host_fans), String
        .valueOf(user.getFansCount() < 0 ? 0 : user.getFansCount()))));
    setEmid(user);
    setSignature(user);
    setLiveLabel(user);
    // The location row shows only when a non-empty distance text can be built for the user.
    if(!TextUtils.isEmpty(UserInfoUtils.buildLocationDistanceText(user))) {
      mTvLocationInfo.setVisibility(View.VISIBLE);
      mTvLocationInfo.setText(UserInfoUtils.buildLocationDistanceText(user));
    } else {
      mTvLocationInfo.setVisibility(View.GONE);
    }
    // The follow button state is skipped on the viewer's own card, where the relation row is
    // hidden.
    if (!mIsMySelf) {
      if (user.isFollow()) {
        setConcerned();
      } else {
        setUnConcerned();
      }
    }
    if (mIsPublisher && !mIsMySelf && LikeImageConfig.enabled) {
      // 主播点击其他人头像,弹出来的菜单
      mUserState = user.getBanState();
      mMuteText.setText(getResources().getString(R.string.manage_menu));
      mMuteText.setVisibility(View.VISIBLE);
    }

    if (!mIsMySelf) {
      if (mIsPublisher && LikeImageConfig.enabled) { // 主播
        // 主播点击其他人头像,弹出来的菜单
        mUserState = user.getBanState();
        mMuteText.setText(getResources().getString(R.string.manage_menu));
        mMuteText.setVisibility(View.VISIBLE);
      } else if (mIsManager && !mIsAnchor && mUser.getChannelState() != 1) {//仅管理员,查看非主播、非管理员弹窗
        mUserState = user.getBanState();
        if (mUserState == 0) {
          mMuteText.setText(getResources().getString(R.string.dialog_forbidden_title));
        } else {
          mMuteText.setText(getResources().getString(R.string.dialog_cancel_forbidden));
        }
        mMuteText.setVisibility(View.VISIBLE);
      }
    }

    // The fans group icon shows only on the anchor's card, and only when the loaded user has at
    // least one group id.
    if (mIsAnchor && mUser != null && mUser.getGroupIds() != null && mUser.getGroupIds().size() > 0) {
      mFansGroupView.setVisibility(View.VISIBLE);
      mFansGroupView.setOnClickListener(this);
    } else {
      mFansGroupView.setVisibility(View.GONE);
    }
  }

  private void setLiveLabel(User user) {
    // Labels show only when the list exists and anchorEnroll divided by 100 is 1, that is, for
    // values 100 to 199.
    if (user.getLabel() == null || user.getAnchorEnroll() / 100 != 1) {
      return;
    }
    List<String> labels = user.getLabel();
    // The cases fall through, so with three labels view 1 gets label 2, view 2 gets label 1 and
    // view 3 gets label 0. With one label, only view 3 is set, and more than three labels sets
    // none.
    switch (labels.size()) {
      case 3:
        setAnchorLabel(mLabel1View, labels.get(2));
      case 2:
        setAnchorLabel(mLabel2View, labels.get(1));
      case 1:
        setAnchorLabel(mLabel3View, labels.get(0));
        break;
      default:
        break;
    }
  }

  private void setAnchorLabel(MsgView view, String data) {
    view.setVisibility(View.VISIBLE);
    view.setText(data);
  }


  /**
   * 设置当前用户是否为本房间主播
   */
  public void setManager(boolean isManager) {
    // Despite its name, this sets the viewer-is-anchor flag, and the flag is replaced when the
    // view is created from the arguments.
    mIsPublisher = isManager;
  }

  /**
   * 已关注
   */
  private void setConcerned() {
    // Updates the cached user as well as the button, so a later follow tap sees the new state.
    mUser.setFollow(true);
    mDoConcern.setText(R.string.followed_already);
    mDoConcern.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
  }

  /**
   * 未关注
   */
  private void setUnConcerned() {
    mUser.setFollow(false);
    mDoConcern.setText(R.string.followed);
    mDoConcern.setTextColor(ContextCompat.getColor(getContext(), R.color.black_070707));
  }

  /**
   * 举报功能
   */
  private void report() {
    // The cached pair holds type ids and descriptions in matching order; a null pair or a null
    // list shows a network error instead of a menu.
    Pair<List<Integer>, List<String>> reportTypePair = ReportTypeCache.getTypePair(5);
    if (reportTypePair == null) {
      ToastUtil.showNetworkError();
      Log.d(TAG, "report: getReportList null");
      return;
    }
    final List<Integer> reportTypeList = reportTypePair.first;
    List<String> reportDescList = reportTypePair.second;
    if (reportTypeList == null || reportDescList == null) {
      ToastUtil.showNetworkError();
      Log.d(TAG, "report: reportTypeList or reportDescList null");
      return;
    }
    final BottomMenuDialog reportMenu = new BottomMenuDialog();
    reportMenu.setItems(reportDescList.toArray(new String[reportDescList.size()]));
    reportMenu.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
      @Override
      public void onItemClick(int positon) {
        // The chosen position indexes the type list, so both lists must line up; the report goes
        // to the presenter set through setReportUserPresenter.
        mReportUserPresenter.reportUser(mUserId, mChannelId, reportTypeList.get(positon));
        reportMenu.dismiss();
        StatisticsManager.getInstance().putButtonData("xmp_jb");
      }
    });
    reportMenu.show(getFragmentManager(), "report_menu_dialog");
  }

  private void onManagerMenuClick() {
    final BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
    // 第一个item-- 禁言 解除禁言

    if (mUserState == 0) {
      bottomMenuDialog.addItem(R.string.dialog_forbidden_title);
    } else {
      bottomMenuDialog.addItem(R.string.dialog_cancel_forbidden);
    }

    // 第二个Item--设为管理员，取消管理员
    if (mUser.getChannelState() == 1) { //admin
      bottomMenuDialog.addItem(R.string.cancel_his_manager);
      bottomMenuDialog.addItem(R.string.manager_list);
    } else {
      bottomMenuDialog.addItem(R.string.set_him_as_manager);
      bottomMenuDialog.addItem(R.string.manager_list);
    }

    bottomMenuDialog.setItemsIds(R.array.manager_ids);

    bottomMenuDialog.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
      @Override
      public void onItemClick(int positon) {
        switch (positon) {
          case 0:
            //禁言相关
            bottomMenuDialog.dismiss();
            if (mManagerClickListener != null) {
              mIsManagerMuteOther = false;
              mManagerClickListener.onMuteClick(mUserId, mUserState, mChannelId);
            }
            break;
          case 1:
            //设为管理员 / 取消管理员
            if (mManagerClickListener != null) {
              StatisticsManager.getInstance().putButtonData("zbj.swck");
              // Only states 0 and 1 trigger a call; any other state just closes the menu.
              if (mUser.getChannelState() == 0) { // 若非管理员
                mManagerClickListener.onAddManager(mUserId);
              } else if (mUser.getChannelState() == 1) {
                mManagerClickListener.onCancelManager(mUserId);
              }
            }
            bottomMenuDialog.dismiss();
            break;
          case 2:
            if (mManagerClickListener != null) {
              mManagerClickListener.onManagerListClick();
              StatisticsManager.getInstance().putButtonData("zbj.cklb");
            }
            bottomMenuDialog.dismiss();
            break;
          default:
            break;
        }
      }
    });
    bottomMenuDialog.show(getFragmentManager(), "manger_menu_dialog");
    // This dialog closes as soon as the menu opens, which is why the mute path here clears
    // mIsManagerMuteOther.
    dismiss();
  }

  /**
   * 设置emid
   */
  private void setEmid(User user) {
    if (user.getEmid() == null) {
      mId.setText(" ");
    } else {
      mId.setText(user.getEmid());
    }
  }

  /**
   * 设置签名
   */
  private void setSignature(User user) {
    // The verified description appears only for a verified identity with a non-empty description.
    // In that branch the introduction shows when it is non-empty, but an empty introduction does
    // not hide the signature view.
    if (ImageUrlUtil.isVerified(user.getIdentify()) && !TextUtils.isEmpty(user.getVDescribe())) {
      mAnalystNum.setVisibility(View.VISIBLE);
      mAnalystNum.setText(user.getVDescribe());
      if (!TextUtils.isEmpty(user.getIntroduce())) {
        mSignature.setVisibility(View.VISIBLE);
        mSignature.setText(user.getIntroduce());
      }
    } else {
      mAnalystNum.setVisibility(View.GONE);
      if (!TextUtils.isEmpty(user.getIntroduce())) {
        mSignature.setVisibility(View.VISIBLE);
        mSignature.setText(user.getIntroduce());
      } else {
        mSignature.setVisibility(View.GONE);
      }
    }
    // A tap switches between one ellipsized line and the full multi-line text; each setData call
    // sets the listeners again, replacing the earlier ones.
    mSignature.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mEllipseFlag) {
          mEllipseFlag = false;
          mSignature.setEllipsize(null);// 展开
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
          mAnalystNum.setEllipsize(null);// 展开
          mAnalystNum.setSingleLine(false);
        } else {
          mAnalystEllipseFlag = true;
          mAnalystNum.setEllipsize(TextUtils.TruncateAt.END);
          mAnalystNum.setSingleLine();
        }
      }
    });
  }

  public void setOnAtPersonClickListener(OnAtPersonClickListener atPersonClickListener) {
    mAtPersonClickListener = atPersonClickListener;
  }

  public void setOnManagerClickListener(OnManagerClickListener manageOnListener) {
    mManagerClickListener = manageOnListener;
  }

  @Override
  public void onGagOnSucceed() {
    // Only a mute started directly from this dialog updates the button; state 1 then marks the
    // user as muted, so the next tap passes the unmuting state.
    if (mIsManagerMuteOther) {
      mMuteText.setText(getResources().getString(R.string.dialog_cancel_forbidden));
      mUserState = 1;
    }
  }

  @Override
  public void onGagOnFailed(String msg) {

  }

  @Override
  public void onGagOffSucceed() {
    // Mirrors the mute case for unmuting, setting state 0 and the mute label.
    if (mIsManagerMuteOther) {
      mUserState = 0;
      mMuteText.setText(getResources().getString(R.string.dialog_forbidden_title));
    }
  }

  @Override
  public void onGagOffFailed(String msg) {

  }

  /**
   * The host implements this listener; onMuteClick receives as type the ban state read from the
   * user or flipped by the gag callbacks.
   */
  public interface OnManagerClickListener {
    /**
     * 添加管理员
     */
    void onAddManager(String userId);
    /**
     * 撤销管理员
     */
    void onCancelManager(String userId);

    /**
     * 管理员列表
     */
    void onManagerListClick();
    /**
     * 禁言
     */
    void onMuteClick(String userId, int type, int channelId);
  }

  /**
   * Receives the name shown on the card, either the related name or the nickname, after the dialog
   * has been dismissed.
   */
  public interface OnAtPersonClickListener {
    void onAtPersonClick(String userName);
  }
}

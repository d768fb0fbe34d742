/*
 * Runs the screen where a user sets up a live broadcast before it starts: title and topic,
 * location, camera, microphone, beauty levels and an optional share platform. onCreate works out
 * channelLocation and creates the presenter. onCreateView builds the views and asks the presenter
 * for labels behind a loading dialog, and onLabelsLoaded stores the share text from the first
 * label. Pressing the show button either shares first or starts at once. When sharing, the share
 * result comes back as an EventBus event, and onEvent then calls requestPermissionAndRelease. That
 * ends in startLive, which hands every chosen value to the host LiveActivity's startPublish.
 * Camera facing, share choice, location toggle and beauty and white levels are saved in
 * preferences and restored on the next visit.
 */
package com.elveza.emlive.live.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocationClient;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.ActivityHelper;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.navigation.PermissionNavigator;
import com.elveza.emlive.common.tracker.EventTracker;
import com.elveza.emlive.common.util.LoginState;
import com.elveza.emlive.common.util.StockCache;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.common.widget.ToggleableRadioButton;
import com.elveza.emlive.home.event.FeedTabEvent;
import com.elveza.emlive.home.router.HomeRouter;
import com.elveza.emlive.live.DeviceSupportUtils;
import com.elveza.emlive.live.presenter.ReleasePresenter;
import com.elveza.emlive.live.presenter.impl.ReleasePresenterImpl;
import com.elveza.emlive.live.view.activity.LiveActivity;
import com.elveza.emlive.live.view.ReleaseView;
import com.elveza.emlive.live.widget.BeautySelectView;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.ChannelLabel;
import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.share.Exception.WeChatUnistallException;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The host is cast to BaseActivity for the loading dialog and permission calls, and to
 * LiveActivity for camera, beauty and publish calls, so a host of any other type fails with
 * ClassCastException on those paths.
 */
public class LiveReleaseFragment extends BaseFragment implements View.OnClickListener, ReleaseView, BeautySelectView.OnBeautyIndexChangedListener {

    private Button showButton;
    private EditText titleEdit;
    private ImageView closeButton;
    private ImageView cameraSwitchView;
    private ImageView makeUpView;
    private ImageView micphoneView;
    private TextView locationText;
    private ImageView locationIcon;
    private RadioGroup shareGroup;
    private TextView shareTip;
    private MsgView addTopicView;
    private TextView stockCountView;
    private BeautySelectView beautySelectView;
    private AMapLocationClient locationClient;
    private View topView;
    private MaterialDialog messageDialog;
    private ImageView locationTipView;
    private ImageView topicTipView;
    private ImageView linkTipView;
    private View rootView;


    /**
     * Read from the arguments in onCreate. The value 1 hides the microphone, make-up and
     * camera-switch buttons and also skips the link tip.
     */
    private int pushType;
    /**
     * A static handler that holds the fragment weakly. Here it is used only to time the hiding of
     * the add-topic tip.
     */
    private FragmentHandler handler;
    /**
     * Posts the link tip's show and hide runnables. onDestroy clears it, so those runnables can't
     * run after the fragment is gone.
     */
    private Handler delayHandler = new Handler();

    /**
     * The initial true is replaced by initLocationState from the "release_location" preference
     * before the user can tap anything.
     */
    private boolean locationEnabled = true;  //定位开关
    private boolean cameraFront = true; //前置摄像头
    private boolean micOn = false;   //麦克风

    private String shareUrl;
    private String shareTitle;
    private String shareIntro;

    /**
     * beautyIndex and whiteIndex are set by the slider callbacks. For a logged-in user, startLive
     * reloads both from preferences just before publishing.
     */
    private int beautyIndex = 0; //美颜值
    private int whiteIndex = 0; //美白值

    private ReleasePresenter presenter;
    /**
     * Holds a "longitude;latitude" string. It may come from the arguments, the last known fix, the
     * "location_cache" preference or a FeedTabEvent of type 0.
     */
    private String channelLocation = "";

    /**
     * When true, the next share-tip animation gets a 2000 ms start offset and the flag is cleared.
     * showShareTipAligned sets it, and so does onResume when a share button is checked.
     */
    private boolean tipPending = true;
    /**
     * Set in onResume and cleared only in onDestroy, not in onPause. init() returns it.
     */
    private boolean resumed = false;
    /**
     * Set by onPhoneBindRequired, so that a successful login (request 15) goes on to the
     * bind-phone page instead of reloading labels.
     */
    private boolean needBind = false;
    /**
     * Stays false until onLabelsLoaded. While false, handleBackPress asks for confirmation instead
     * of closing.
     */
    private boolean labelsLoaded = false;

    private String topicName;

    /**
     * The three keys written here are read back with the same names in onCreate. Changing one side
     * alone makes that value arrive as 0 or null.
     */
    public static LiveReleaseFragment newInstance(int pushType, String topicName, String channelLocation) {
        Bundle args = new Bundle();
        args.putInt("extra_live_push_type", pushType);
        args.putString("type_topic_name", topicName);
        args.putString("channelLocation", channelLocation);
        LiveReleaseFragment fragment = new LiveReleaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. The two onEvent methods receive posts
        // only while the fragment is registered.
        EventBus.getDefault().register(this);
        // The client is created before the arguments are read, because the fallback below asks it
        // for the last known fix.
        locationClient = new AMapLocationClient(getContext());
        handler = new FragmentHandler(this);
        presenter = new ReleasePresenterImpl(this);
        pushType = getArguments().getInt("extra_live_push_type");
        channelLocation = getArguments().getString("channelLocation");
        topicName = getArguments().getString("type_topic_name");
        // Location is taken in this order: the argument, then the last known fix (skipped when
        // "location_mock" is true), then "location_cache". Example: with an empty argument and a
        // fix at longitude 116.4, latitude 39.9, the value becomes "116.4;39.9".
        if (!PreferenceUtil.getBoolean("location_mock", false)) {
            if (TextUtils.isEmpty(channelLocation)) {
                if (locationClient.getLastKnownLocation() != null) {
                    channelLocation = locationClient.getLastKnownLocation().getLongitude() + ";" + locationClient.getLastKnownLocation().getLatitude();
                }
            }
        }
        // If the cache is also empty, channelLocation stays "" and startLive publishes an empty
        // location even with the toggle on.
        if (TextUtils.isEmpty(channelLocation)) {
            channelLocation = PreferenceUtil.getString("location_cache", "");
        }
        pageTracker.setSessionOrder("page.fqzb");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_live_release, container, false);
        rootView = view;
        // initViews must run first, because initListeners and the tip placement use the view
        // fields and rootView set before it.
        initViews(view);
        initListeners();
        // The answer arrives through onLabelsLoaded, onNeedLogin, onAuthRequired,
        // onPhoneBindRequired, onDataUnavailable or the other ReleaseView callbacks. Only
        // onLabelsLoaded hides the loading dialog shown below.
        presenter.loadLabels();
        LogUtil.i("@Dev getlabel and showDialog");
        BaseActivity activity = (BaseActivity) getActivity();
        activity.showLoadingWithMessage(getString(R.string.loading), false);
        return view;
    }

    private void initViews(View view) {
        showButton = (Button) view.findViewById(R.id.btn_show);
        titleEdit = (EditText) view.findViewById(R.id.live_title);
        closeButton = (ImageView) view.findViewById(R.id.btn_close);
        cameraSwitchView = (ImageView) view.findViewById(R.id.btn_camera_switch);
        makeUpView = (ImageView) view.findViewById(R.id.btn_make_up);
        micphoneView = (ImageView) view.findViewById(R.id.btn_create_micphone);
        locationText = (TextView) view.findViewById(R.id.tv_location);
        locationIcon = (ImageView) view.findViewById(R.id.im_location);
        shareGroup = (RadioGroup) view.findViewById(R.id.rg_share);
        shareTip = (TextView) view.findViewById(R.id.share_tip);
        addTopicView = (MsgView) view.findViewById(R.id.add_topic_txt);
        stockCountView = (TextView) view.findViewById(R.id.release_stock_count);
        beautySelectView = (BeautySelectView) view.findViewById(R.id.beauty_select_view_release);
        topView = view.findViewById(R.id.release_top);
        locationTipView = (ImageView) view.findViewById(R.id.tv_location_tips);
        beautySelectView.setBeautyHintShow(false);//隐藏美颜底部提示
        updateViewsByPushType();
        // Uses handler from onCreate and rootView from onCreateView, so it must stay after both
        // are set.
        showAddTopicTipIfNeeded();
        showLinkTipIfNeeded();
        // The listener is installed before initListeners restores the saved share button.
        setupShareGroupListener(view);
        // Runs last because it needs locationTipView, which is looked up above.
        initLocationState();
    }

    //pushType为1时隐藏麦克风、美颜和切换摄像头按钮
    private void updateViewsByPushType() {
        if (pushType == 1) {
            micphoneView.setVisibility(View.GONE);
            makeUpView.setVisibility(View.GONE);
            cameraSwitchView.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        titleEdit.setCursorVisible(true);
        titleEdit.setSelection(0);
        // On API 24 and later the empty title sits left and vertically centred, and it centres
        // once text is typed. On older versions the layout's gravity is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            titleEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    if (TextUtils.isEmpty(s)) {
                        titleEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    } else {
                        titleEdit.setGravity(Gravity.CENTER);
                    }
                }
            });
        }

        showButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        cameraSwitchView.setOnClickListener(this);
        makeUpView.setOnClickListener(this);
        micphoneView.setOnClickListener(this);
        locationText.setOnClickListener(this);
        locationIcon.setOnClickListener(this);
        addTopicView.setOnClickListener(this);

        //当上一次退出时摄像头是后置，则默认不是前置
        if ("back".equals(
                PreferenceUtil.getString("release_camera", null))) {
            // cameraFront starts true, so this makes it false and shows the normal (not pressed)
            // switch icon, to match the saved rear camera.
            cameraFront = !cameraFront;
            cameraSwitchView.setImageResource(
                    cameraFront ? R.drawable.icon_create_switch_pressed : R.drawable.icon_create_switch_normal);
        }
        //插入传入的话题
        if (topicName != null) {
            // Moves the cursor to just after the inserted topic. If insertTopic refused the topic,
            // the title is still empty. The selection then stays at the start of the text.
            insertTopic(topicName);
            titleEdit.setSelection(titleEdit.getText().length());
        }

        // The saved value is a radio button view id written as a string by showShareTip, or "-1"
        // from the group listener when everything is unchecked. A known id checks that button
        // again. Any other id, including -1, clears the group. No saved value at all selects
        // WeChat Moments by default.
        String theSelectedWayStr = PreferenceUtil.getString("release_share_way", null);
        if (!TextUtils.isEmpty(theSelectedWayStr)) {
            // The boxed Integer is compared with each int id through equals, which autoboxes the
            // id. Text that isn't a number would throw NumberFormatException here.
            Integer theSelectedWayRadio = Integer.valueOf(theSelectedWayStr);
            if (theSelectedWayRadio.equals(R.id.share_wechat)) {
                showShareTipAligned(R.id.share_wechat
                        , R.string.release_share_wechat_tip
                        , R.drawable.btn_create_wechat_normal
                        , rootView);
            } else if (theSelectedWayRadio.equals(R.id.share_wecircle)) {
                showShareTipAligned(R.id.share_wecircle
                        , R.string.release_share_wecircle_tip
                        , R.drawable.btn_create_circle_normal
                        , rootView);
            } else if (theSelectedWayRadio.equals(R.id.share_weibo)) {
                showShareTipAligned(R.id.share_weibo
                        , R.string.release_share_weibo_tip
                        , R.drawable.btn_create_sina_normal
                        , rootView);
            } else if (theSelectedWayRadio.equals(R.id.share_qq)) {
                showShareTipAligned(R.id.share_qq
                        , R.string.release_share_qq_tip
                        , R.drawable.btn_create_qq_normal
                        , rootView);
            } else {
                shareGroup.clearCheck();
            }
        } else {
            showShareTipAligned(R.id.share_wecircle
                    , R.string.release_share_wecircle_tip, R.drawable.btn_create_circle_normal, rootView);
        }

        // Runs after the share state is restored. It must follow initViews, because it uses
        // makeUpView and beautySelectView.
        initBeautyView();
    }

    private void initBeautyView() {
        // On low-end devices the beauty panel is hidden and the make-up button can't be clicked.
        // The fields stay 0 unless startLive reloads them for a logged-in user, with defaults 7
        // and 5.
        if (!DeviceUtil.isLowEndDevice(getContext())) {
            beautySelectView.setMaxBeauty(9, 9);
            beautySelectView.setBeautyIndexChangedListener(this);
            // These local values shadow the fields. The fields themselves change only through the
            // slider callbacks or startLive.
            int beautyIndex = PreferenceUtil.getInt("beauty_select_index", 7);
            int whiteIndex = PreferenceUtil.getInt("white_select_index", 5);
            beautySelectView.setBeautyIndex(beautyIndex);
            beautySelectView.setWhiteIndex(whiteIndex);
            updateMakeUpIcon(beautyIndex, whiteIndex);
        } else {
            beautySelectView.setVisibility(View.GONE);
            makeUpView.setImageResource(R.drawable.icon_create_make_up_normal);
            makeUpView.setClickable(false);
        }
    }

    //插入话题
    private void insertTopic(String topic) {
        // The title is capped at 30 characters. Example: a 25-character title plus a 6-character
        // topic gives 31, which is over the cap, so the too-long toast appears. A 30-character
        // title with an empty topic passes this check (30 is not over 30) but fails the check
        // below, so add_topic_failed appears instead.
        if (titleEdit.getText().length() + topic.length() > 30) {
            ToastUtil.show(R.string.title_too_long);
        } else {
            if (titleEdit.getText().length() < 30) {
                // The topic goes in at the cursor only when the cursor is strictly inside the
                // text. A cursor at the end, or -1, appends. Example: "abc" with the cursor at 1
                // and topic "#x#" gives "a#x#bc", while a cursor at 3 gives "abc#x#".
                int index = titleEdit.getSelectionStart();
                Editable editable = titleEdit.getEditableText();
                if (index >= 0 && index < editable.length()) {
                    editable.insert(index, topic);
                } else {
                    editable.append(topic);
                }
            } else {
                ToastUtil.show(R.string.add_topic_failed);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // The count is refreshed on every resume, because the topic search page started from
        // onClick can change StockCache while this screen is paused.
        updateStockCount();
        // If a share button is already checked on return, the tip animation that follows waits 2
        // s.
        tipPending = shareGroup.getCheckedRadioButtonId() >= 0;
        MobclickAgent.a("page_fqzb");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.b("page_fqzb");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match the calls that start these pages: 2 for topic search (onClick),
        // 10 for the bind-phone page and 15 for the login page. Codes 2 and 10 treat result 1 as
        // success. Code 15 checks -1, the value of Activity.RESULT_OK.
        switch (requestCode) {
            case 2:
                if (resultCode == 1) {
                    // The topic extra is read only on success, where data is expected to carry
                    // "type_topic_name".
                    String searchInfo = data.getStringExtra("type_topic_name");
                    insertTopic(searchInfo);
                    titleEdit.setSelection(titleEdit.getText().length());
                }
                break;
            case 10:
                if (resultCode == 1) {
                    ToastUtil.show(R.string.phone_bind_success);
                    // After binding, the labels are requested again, so the presenter's checks run
                    // once more.
                    presenter.loadLabels();
                } else {
                    // Any result other than 1 closes the screen, so it can't be used without
                    // completing the bind.
                    getActivity().finish();
                }
                break;

            case 15:
                if (resultCode == -1) {
                    // needBind decides whether a successful login is followed by the bind step.
                    // Any other result finishes the activity.
                    if (needBind) {
                        Navigator.startForResult(getActivity(), HomeRouter.bindPhonePage(), 10);
                    } else {
                        presenter.loadLabels();
                    }
                } else {
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resumed = false;
        // Stocks picked for this session are dropped, so they don't carry over into the next
        // release screen.
        StockCache.clear();
        if (presenter != null)
            presenter.destroy();
        if (locationClient != null)
            locationClient.onDestroy();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_show:
                // The click is tracked after the share or start call has already been made.
                shareToSelectedPlatform();
                EventTracker.getInstance().track("fqzb.kszb");
                break;

            case R.id.btn_close:
                EventTracker.getInstance().track("fqzb.gb");
                getActivity().finish();
                break;

            case R.id.btn_camera_switch:
                toggleCameraSwitch();
                EventTracker.getInstance().track("fqzb.sxt");
                break;

            case R.id.btn_make_up:
                //先隐藏键盘
                KeyboardUtil.hideKeyboard(titleEdit);
                // The panel is posted 200 ms after the keyboard hide is requested, so the two
                // don't animate at the same moment.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                beautySelectView.show(R.anim.es_snack_in);
                            }
                        }, 200);
                break;

            case R.id.tv_location:
                toggleLocation();
                break;

            case R.id.im_location:
                toggleLocation();
                break;

            case R.id.add_topic_txt:
                // Request code 2 brings the chosen topic back through onActivityResult. isAnchor()
                // is passed on to the search page.
                Navigator.openTopicSearch(getActivity(), true, isAnchor(), 2);
                break;
            case R.id.btn_create_micphone:
                toggleMicrophone();
                break;
        }
    }

    private void updateStockCount() {
        // Anchors with at least one cached stock see the connected-stock label and the count.
        // Everyone else sees the add-topic label, with the count set to INVISIBLE so it still
        // keeps its space.
        int count = StockCache.getCount();
        if (isAnchor() && count > 0) {
            addTopicView.setText(R.string.connected_stock_count);
            stockCountView.setVisibility(View.VISIBLE);
            stockCountView.setText(String.valueOf(count));
        } else {
            addTopicView.setText(R.string.add_topic);
            stockCountView.setVisibility(View.INVISIBLE);
        }
    }

    private void toggleLocation() {
        // When "location_err" is "NO_PERMISSION", a tap while location is off opens the permission
        // dialog and a tap while it is on does nothing. In both cases the toggle isn't flipped.
        // Any other value flips the toggle, refreshes the UI and saves the new state.
        String reason = PreferenceUtil.getString("location_err", "");
        if (!TextUtils.isEmpty(reason) && TextUtils.equals(reason, "NO_PERMISSION")) {
            if (!locationEnabled)
                showLocationPermissionDialog();
        } else {
            locationEnabled = !locationEnabled;
            refreshLocationUi();
            PreferenceUtil.putString("release_location",
                    locationEnabled ? "location_on" : "location_off");
            EventTracker.getInstance().track("fqzb.dw");
        }
    }

    private void showLocationPermissionDialog() {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.permission_request)
                .content(R.string.location_permission_content)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // "location_on" is saved before leaving, so the next initLocationState
                        // starts with location enabled.
                        PreferenceUtil.putString("release_location", "location_on");
                        openAppSettings();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.go_set_permission).negativeColorRes(R.color.home_gray_8).negativeText(R.string.cancel);
        MaterialDialog requestDialog = builder.build();
        requestDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        requestDialog.show();


    }

    private void openAppSettings() {
        // The tracker is flushed before every activity is finished through ActivityHelper.
        PermissionNavigator.openPermissionSettings(getContext());
        EventTracker.getInstance().flush();
        ActivityHelper.finishAll();
    }

    private void toggleCameraSwitch() {
        // Unlike the restore in initListeners, this path also tells the host LiveActivity to
        // switch the camera, so flag, icon and camera change together.
        cameraFront = !cameraFront;
        cameraSwitchView.setImageResource(
                cameraFront ? R.drawable.icon_create_switch_pressed : R.drawable.icon_create_switch_normal);
        ((LiveActivity) getActivity()).switchCamera();
    }

    private void toggleMicrophone() {
        // On unsupported devices only a toast is shown, and micOn keeps its value.
        if (!DeviceSupportUtils.isSupported()) {
            ToastUtil.show(R.string.sdk_not_support);
            return;
        }
        micOn = !micOn;
        // On shows the normal drawable and off shows the pressed drawable.
        micphoneView.setImageResource(micOn ? R.drawable.icon_create_micphone_normal : R.drawable.icon_create_micphone_pressed);
        if (micOn) {

            EventTracker.getInstance().track("fqzb.dklm");
        } else {
            EventTracker.getInstance().track("fqzb.gblm");
        }
    }

    private void setupShareGroupListener(final View view) {
        shareGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The visible tip is animated out first, so only the tip for the newly checked
                // button is shown.
                if (shareTip.getVisibility() == View.VISIBLE) {
                    hideViewWithAnimation(shareTip);
                    shareTip.setVisibility(View.GONE);
                }
                // Each known id calls showShareTip, which also saves that id. An unchecked group
                // (id -1) matches none of the branches.
                if (checkedId == R.id.share_wechat) {
                    showShareTip(R.id.share_wechat, R.string.release_share_wechat_tip, R.drawable.btn_create_wechat_normal, view);
                } else if (checkedId == R.id.share_wecircle) {
                    showShareTip(R.id.share_wecircle, R.string.release_share_wecircle_tip, R.drawable.btn_create_circle_normal, view);
                } else if (checkedId == R.id.share_weibo) {
                    showShareTip(R.id.share_weibo, R.string.release_share_weibo_tip, R.drawable.btn_create_sina_normal, view);
                } else if (checkedId == R.id.share_qq) {
                    showShareTip(R.id.share_qq, R.string.release_share_qq_tip, R.drawable.btn_create_qq_normal, view);
                }
                // Only the unchecked case reaches this save, storing "-1". On the next visit
                // initListeners reads "-1" and clears the group.
                if (shareGroup.getCheckedRadioButtonId() < 0) {
                    PreferenceUtil.putString("release_share_way", shareGroup.getCheckedRadioButtonId() + "");
                }
            }
        });
    }

    private void showShareTipAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_dialog_show);
        // Only the first animation after tipPending is set gets the 2000 ms offset. Later ones
        // start at once.
        if (tipPending) {
            animation.setStartOffset(2000L);
            tipPending = false;
        }
        shareTip.startAnimation(animation);
    }

    private void showTopicTip() {
        // A ViewStub is replaced by its layout when inflated, so this lookup works only once per
        // view tree. The only caller runs it once per install, guarded by a preference.
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.view_stub_topic);
        View tipView = stub.inflate();
        if (tipView != null) {
            topicTipView = (ImageView) tipView.findViewById(R.id.topic_tip);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_dialog_show);
            topicTipView.startAnimation(animation);
        }
    }

    private void hideViewWithAnimation(View hideView) {
        if (hideView != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_dialog_hide);
            hideView.startAnimation(animation);
        }
    }

    private void showShareTip(int buttonId, int tip, int iconId, View parentLayout) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareTip.getLayoutParams();
        // A missing button leaves the tip, its position and the saved share way unchanged.
        final ToggleableRadioButton button = (ToggleableRadioButton) parentLayout.findViewById(buttonId);
        if (button != null) {
            // The checked id is saved here, which is how initListeners restores the choice next
            // time.
            PreferenceUtil.putString("release_share_way", buttonId + "");
            shareTip.setText(tip);
            shareTip.setVisibility(View.VISIBLE);
            shareTip.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int textWidth = shareTip.getMeasuredWidth();
            // The icon's intrinsic width is taken off the measured text width before centring.
            if (ContextCompat.getDrawable(getContext(), iconId) != null) {
                textWidth -= ContextCompat.getDrawable(getContext(), iconId).getIntrinsicWidth();
            }
            // The tip is centred at 72 dp right of the button's left edge. Example: left 100 px,
            // 72 dp = 216 px at density 3, tip 300 px minus icon 60 px = 240, so the margin is 100
            // + 216 − 120 = 196 px.
            params.leftMargin = button.getLeft() + DensityUtil.dp2px(72.0F) - textWidth / 2;
            shareTip.setLayoutParams(params);
            showShareTipAnimation();
        }
    }

    private void showShareTipAligned(int buttonId, int tip, final int iconId, View parentLayout) {
        // A tip restored on entry always waits 2 s before it animates in.
        tipPending = true;
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareTip.getLayoutParams();
        final ToggleableRadioButton button = (ToggleableRadioButton) parentLayout.findViewById(buttonId);
        if (button != null) {
            button.setChecked(true);
            shareTip.setText(tip);
            shareTip.setVisibility(View.VISIBLE);
            // This runs from onCreateView, before layout, when getLeft() is still 0. The position
            // is therefore worked out on the first global layout, and the listener removes itself
            // so it runs only once.
            button.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //避免使用ViewTreeObserver重复调用
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        button.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    else
                        button.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Same measuring and margin formula as showShareTip. The difference is that
                    // this path does not save the share way.
                    shareTip.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int textWidth = shareTip.getMeasuredWidth();
                    if (ContextCompat.getDrawable(getContext(), iconId) != null) {
                        textWidth -= ContextCompat.getDrawable(getContext(), iconId).getIntrinsicWidth();
                    }
                    params.leftMargin = button.getLeft() + DensityUtil.dp2px(72.0F) - textWidth / 2;
                    shareTip.setLayoutParams(params);
                    showShareTipAnimation();
                }
            });
        }
    }

    @Override
    public void onNeedLogin(String msg) {
        ToastUtil.show(msg);
        // Goes to the bind-phone page with code 10, so onActivityResult reloads labels on success
        // and finishes otherwise.
        Navigator.startForResult(getActivity(), HomeRouter.bindPhonePage(), 10);
    }

    @Override
    public void showExitDialog(String msg) {
        // Kept in a field so the button callback can dismiss it. The dialog can't be cancelled, so
        // the only way out closes the activity.
        messageDialog = new MaterialDialog.Builder(getActivity())
                .content(msg)
                .cancelable(false)
                .positiveText(R.string.sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        messageDialog.dismiss();
                        getActivity().finish();
                    }
                }).build();
        messageDialog.show();
    }

    @Override
    public void onAuthRequired(String msg) {
        ToastUtil.show(msg);
        // Login uses code 15. needBind stays as it was, so success reloads labels directly unless
        // a bind was already requested.
        Navigator.startForResult(getActivity(), HomeRouter.loginPage(), 15);
    }

    @Override
    public void onPhoneBindRequired(String msg) {
        ToastUtil.show(msg);
        // Marks the need to bind before going to login, so code 15 success then opens the bind
        // page with code 10.
        needBind = true;
        Navigator.startForResult(getActivity(), HomeRouter.loginPage(), 15);
    }

    @Override
    public void onLabelsLoaded(List<ChannelLabel> list) {
        // From here on, back closes the screen at once instead of asking.
        labelsLoaded = true;
        BaseActivity activity = (BaseActivity) getActivity();
        activity.hideLoading();
        LogUtil.d("ReleaseLiveActivity", "label size:" + list.size());
        // Only the first label supplies the share URL, title and intro used by
        // shareToSelectedPlatform.
        saveShareInfo(list);
        KeyboardUtil.showKeyboard(titleEdit);
    }

    @Override
    public void onReleaseFailed(String msg) {
        ToastUtil.show(msg);
        // Both failure callbacks show a message and close the screen.
        getActivity().finish();
    }

    @Override
    public void onDataUnavailable() {
        ToastUtil.showError();
        getActivity().finish();
    }

    private void shareToSelectedPlatform() {
        int checkedId = shareGroup.getCheckedRadioButtonId();
        // Gives the checked button's position among the group's children. When nothing is checked,
        // findViewById(-1) returns null and indexOfChild(null) gives -1, so the broadcast starts
        // without sharing.
        int index = shareGroup.indexOfChild(shareGroup.findViewById(checkedId));
        if (NetworkUtil.isConnected(getContext())) {
            if (index >= 0) {
                // The avatar comes from the user, or failing that the account. It becomes "" when
                // neither has one.
                String photo = null;
                if (UserManager.getUser() != null) {
                    photo = UserManager.getUser().getAvatarUrl();
                } else if (AccountManager.getAccount() != null) {
                    photo = AccountManager.getAccount().getAvatarURL();
                }

                // Until labels have loaded, shareTitle is null and the app name is used.
                // shareIntro and shareUrl may also still be null.
                String title = TextUtils.isEmpty(shareTitle) ? getString(R.string.app_name) : shareTitle;
                SocialShareScene scene = new SocialShareScene(7, getString(R.string.app_name), title, shareIntro,
                        TextUtils.isEmpty(photo) ? "" : photo, shareUrl);

                switch (index) {
                    case 0:
                        // Child positions map to platforms: 0 WeChat Moments, 1 WeChat, 2 Weibo, 3
                        // QQ. Reordering the buttons in the layout changes which platform each one
                        // shares to.
                        updateLiveActivityMode(false);
                        //分享微信朋友圈
                        scene.setType(3);
                        scene.setMergeTitleDesc(true);
                        com.vellebex.android.socialsdk.a_2.a(true);
                        com.vellebex.android.socialsdk.a_2.b((Context) getActivity(), scene);
                        EventTracker.getInstance().track("fqzb.pyqfx");
                        break;
                    case 1:
                        updateLiveActivityMode(false);
                        //分享微信
                        scene.setType(2);
                        com.vellebex.android.socialsdk.a_2.a(true);
                        com.vellebex.android.socialsdk.a_2.a((Context) getActivity(), scene);
                        EventTracker.getInstance().track("fqzb.wxfx");
                        break;
                    case 2:
                        // Only the Weibo branch passes true to setWeiboShare on the host.
                        updateLiveActivityMode(true);
                        //分享微博
                        scene.setType(1);
                        com.vellebex.android.socialsdk.a_2.a(true);
                        com.vellebex.android.socialsdk.a_2.a(getActivity(), scene);
                        //记录分享微博次数
                        EventTracker.getInstance().track("fqzb.wbfx");
                        break;
                    case 3:
                        updateLiveActivityMode(false);
                        //分享QQ
                        scene.setType(4);
                        com.vellebex.android.socialsdk.a_2.a(true);
                        com.vellebex.android.socialsdk.a_2.b(getActivity(), scene);
                        EventTracker.getInstance().track("fqzb.qqfx");
                        break;
                }
            } else {
                //开始直播
                requestPermissionAndRelease();
            }
        } else
            ToastUtil.show(R.string.release_no_network);
    }

    private void requestPermissionAndRelease() {
        // On API 23 and later, when AppInfo asks for it, starting is deferred to a handler the
        // activity calls after its camera permission request. startLive runs on any message it
        // delivers. Below API 23, or without the request, it starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppInfo.needsPermissionRequest()) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.setResultHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    startLive();
                }
            });
            activity.requestCameraPermissions();
        } else {
            startLive();
        }
    }

    private void startLive() {
        if (LoginState.isLoggedIn()) {
            // A logged-in user gets the saved levels (defaults 7 and 5). Otherwise the slider
            // values in the fields are used, or 0 if the sliders were never moved.
            beautyIndex = PreferenceUtil.getInt("beauty_select_index", 7);
            whiteIndex = PreferenceUtil.getInt("white_select_index", 5);
        }
        // Network is checked again, because the share and permission steps can pass time after the
        // first check in shareToSelectedPlatform.
        if (NetworkUtil.isConnected(getContext())) {
            String title = titleEdit.getText().toString().trim();
            KeyboardUtil.dismissKeyboard(titleEdit);
            // With location off, "" is sent instead of channelLocation.
            if (locationEnabled)
                ((LiveActivity) getActivity()).startPublish(title, channelLocation, beautyIndex, whiteIndex, "", getStockIds(), micOn);
            else {
                LogUtil.d("ReleaseLiveActivity", "location not enable");
                ((LiveActivity) getActivity()).startPublish(title, "", beautyIndex, whiteIndex, "", getStockIds(), micOn);
            }
        } else
            ToastUtil.show(R.string.release_no_network);
    }

    /**
     * Joins the cached stock ids with commas. Example: ids A, B, C give "A,B,C". Only anchors get
     * ids, and the cache is cleared once read, so a second call returns "". Non-anchors get "",
     * and the cache is left as it is.
     */
    private String getStockIds() {
        String stockIds = "";
        List<StockEntity> stocks = StockCache.getStocks();
        if (stocks != null && !stocks.isEmpty() && isAnchor()) {
            stockIds = stocks.get(0).getStockId();
            for (int i = 1; i < stocks.size(); i++) {
                stockIds += "," + stocks.get(i).getStockId();
            }
            StockCache.clear();
        }
        return stockIds;
    }

    public void onEvent(com.vellebex.android.socialsdk.b.b_2 event) {
        // Events whose b() is not 7 are ignored. 7 is also the first argument of the
        // SocialShareScene built in shareToSelectedPlatform.
        if (event == null || event.b() != 7) return;
        LogUtil.i("ReleaseLiveActivity", "onShareResult#ShareBusEvent.type:" + event.d());
        // Whichever branch d() selects, control falls through to requestPermissionAndRelease
        // below, so the broadcast starts after any share outcome.
        switch (event.d()) {
            case 0:
                LogUtil.i("ReleaseLiveActivity", "onShareResult#ShareBusEvent.TYPE_SUCCESS " + event.b());
                // The per-platform tracking keys are picked by c(). Values outside 1 to 4 track
                // nothing.
                switch (event.c()) {
                    case 1:
                        EventTracker.getInstance().track("fqzb.wbfxcs");
                        break;
                    case 2:
                        EventTracker.getInstance().track("fqzb.wxfxcs");
                        break;
                    case 3:
                        EventTracker.getInstance().track("fqzb.pyqfxcs");
                        break;
                    case 4:
                        EventTracker.getInstance().track("fqzb.qqfxcs");
                        break;
                }
                break;
            case 1:
                LogUtil.i("ReleaseLiveActivity", "onShareResult#ShareBusEvent.TYPE_FAILURE");
                // A toast is shown only when a() holds a WeChatUnistallException. Other failures
                // are just logged.
                if (event.a() instanceof WeChatUnistallException) {
                    ToastUtil.show(R.string.we_chat_unistalled);
                }
                break;
            case 2:
                LogUtil.i("ReleaseLiveActivity", "onShareResult#ShareBusEvent.TYPE_CANCEL");
                break;
        }
        requestPermissionAndRelease();
    }

    public void onEvent(FeedTabEvent event) {
        // Only type 0 is handled. It overwrites channelLocation with the event data, whatever
        // source set it before.
        switch (event.getType()) {
            case 0:
                channelLocation = event.getData();
                break;
        }
    }

    private void initLocationState() {
        String location = PreferenceUtil.getString("release_location", null);
        // Any value other than "location_off", including none at all, means location is on.
        if (TextUtils.isEmpty(location) || !location.equals("location_off"))
            locationEnabled = true;
        else
            locationEnabled = false;
        // The off-state tip shows only when location starts off, and is hidden again after 5000 ms
        // if still visible.
        locationTipView.setVisibility(locationEnabled ? View.GONE : View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (locationTipView.getVisibility() == View.VISIBLE) {
                    locationTipView.setVisibility(View.GONE);
                }
            }
        }, 5000);
        refreshLocationUi();
    }

    private void refreshLocationUi() {
        locationText.setTextColor(ContextCompat.getColor(getContext(), locationEnabled ? R.color.home_white :
                R.color.live_release_hint));
        locationText.setText(locationEnabled ? R.string.location_enable : R.string.location_disable);
        locationIcon.setImageResource(locationEnabled ? R.drawable.icon_location_pressed : R.drawable.icon_location_normal);
        // Turning location on hides the tip. Turning it off does not show it again.
        if (locationEnabled) {
            locationTipView.setVisibility(View.GONE);
        }
    }

    private void saveShareInfo(List<ChannelLabel> list) {
        // A null or empty list, or a null first entry, leaves the share fields as they were (null
        // before any load).
        if (null != list && list.size() > 0 && null != list.get(0)) {
            ChannelLabel label = list.get(0);
            shareUrl = label.getShared_url();
            shareTitle = label.getShare_title();
            shareIntro = label.getShare_intro();
        }
    }

    private void updateLiveActivityMode(boolean pushType) {
        // This parameter shadows the pushType field and only carries the Weibo choice.
        if (getActivity() != null && getActivity() instanceof LiveActivity) {
            ((LiveActivity) getActivity()).setWeiboShare(pushType);
        }
    }

    private void showAddTopicTipIfNeeded() {
        String hasShowTopicTip = PreferenceUtil.getString("add_topic_tip", null);
        // Shown only to anchors and only once per install. The preference is marked before the
        // hide message goes out.
        if (isAnchor() && (hasShowTopicTip == null || !hasShowTopicTip.equals("add_topic_first"))) {
            showTopicTip();
            // topicTipView is set inside showTopicTip, so that call has to come first.
            topicTipView.setVisibility(View.VISIBLE);
            PreferenceUtil.putString("add_topic_tip", "add_topic_first");
            Message msg = new Message();
            // obj 1 is the only value FragmentHandler acts on. It schedules the hide 5000 ms
            // later.
            msg.obj = 1;
            handler.sendMessage(msg);
        }
    }

    private void showLinkTipIfNeeded() {
        // Not shown for pushType 1, and only until shown once. The preference is set in the 5 s
        // runnable, so a fragment destroyed before then clears delayHandler and shows the tip
        // again on a later visit. The 10 s runnable hides it.
        if (pushType != 1 && !PreferenceUtil.getBoolean("link_hint_show", false)) {
            linkTipView = (ImageView) rootView.findViewById(R.id.iv_link_tips);
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PreferenceUtil.putBoolean("link_hint_show", true);
                    linkTipView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_show));
                    linkTipView.setVisibility(View.VISIBLE);
                }
            }, 5000);
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    linkTipView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_hide));
                    linkTipView.setVisibility(View.GONE);
                }
            }, 10000);
        }
    }

    @Override
    public void beautyIndexChanged(int index) {
        ((LiveActivity) getActivity()).setBeautyLevel(index);
        // The field is updated before the icon refresh, because updateMakeUpIcon reads both
        // levels.
        beautyIndex = index;
        updateMakeUpIcon(beautyIndex, whiteIndex);
        // 保存美颜和美白选择的savepoint
        PreferenceUtil.putInt("beauty_select_index", beautyIndex);
    }

    /**
     * Passes the whitening value to the host through setWhiteLevel, and saves it the same way
     * as the beauty value.
     */
    @Override
    public void whiteIndexChanged(int index) {
        ((LiveActivity) getActivity()).setWhiteLevel(index);
        // Stored before the icon refresh, the same way as the beauty level.
        whiteIndex = index;
        updateMakeUpIcon(beautyIndex, whiteIndex);
        // 保存美颜和美白选择的savepoint
        PreferenceUtil.putInt("white_select_index", whiteIndex);
    }

    private void updateMakeUpIcon(int beautyIndex, int whiteIndex) {
        // The icon is pressed whenever either level is non-zero, and normal only when both are 0.
        if (beautyIndex == 0 && whiteIndex == 0) {
            makeUpView.setImageResource(R.drawable.icon_create_make_up_normal);
        } else {
            makeUpView.setImageResource(R.drawable.icon_create_make_up_pressed);
        }
    }

    public boolean dispatchTouchOutside(MotionEvent ev) {
        // Touches outside the panel's seek bar hide the panel if it is visible. The method always
        // returns true.
        if (!beautySelectView.isSeekbarFocus(ev)) {
            if (beautySelectView.getVisibility() == View.VISIBLE) {
                beautySelectView.hide(R.anim.es_snack_out);
            }
        }
        return true;
    }

    private static class FragmentHandler extends Handler {
        /**
         * The weak reference lets a destroyed fragment be collected while messages are still
         * queued.
         */
        WeakReference<LiveReleaseFragment> fragmentRef;

        FragmentHandler(LiveReleaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final LiveReleaseFragment fragment = fragmentRef.get();
            if (fragment == null) {
                // Once the fragment has been collected, every pending message is dropped.
                this.removeCallbacksAndMessages(null);
            } else {
                // msg.obj must be an Integer. Only 1 is acted on, and any other value does
                // nothing.
                switch ((Integer) msg.obj) {
                    case 1:
                        // 5秒后隐藏话题提示
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The runnable holds the fragment strongly for the 5 s delay.
                                fragment.hideViewWithAnimation(fragment.topicTipView);
                                fragment.topicTipView.setVisibility(View.GONE);
                            }
                        }, 5000);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    public boolean init() {
        // True from the first onResume until onDestroy.
        return resumed;
    }

    private boolean isAnchor() {
        // A user counts as an anchor only when logged in with getUserSubject() equal to 1. This
        // gates topic tips, stock counts and stock ids.
        return UserManager.getUser() != null && 1 == UserManager.getUser().getUserSubject();
    }

    public void handleBackPress() {
        // Before labels load, a dialog that can't be cancelled asks for confirmation. Its positive
        // button closes the activity and its negative button just dismisses the dialog.
        if (labelsLoaded) {
            getActivity().finish();
        } else {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.cancelable(false);

            builder.title(R.string.notify)
                    .content(R.string.release_exit_hint)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            }).positiveText(R.string.sure).negativeText(R.string.cancel);
            MaterialDialog releaseDialog = builder.build();
            releaseDialog.show();
        }
    }
}

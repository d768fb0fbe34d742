/*
 * Runs the screen shown before a live broadcast starts. It collects a title, a topic label,
 * location on/off, a beauty level, the camera facing and an optional share target, restores most
 * of them from preferences, and passes them to the hosting LiveActivity's startPublish. onCreate
 * resolves a location string. onCreateView binds the views, restores saved choices, asks the
 * presenter for channel labels and shows a progress dialog, which onLabelsLoaded hides before it
 * fills in the topics and share texts. The start button either launches a share first and
 * publishes on the next onResume, or checks camera permission and publishes at once; EventBus
 * events update the location and record share outcomes.
 */
package com.elveza.emlive.view.fragment;

import android.annotation.SuppressLint;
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
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocationClient;
import com.elveza.AppConfig;
import com.elveza.cache.CacheManager;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.AppExitHelper;
import com.elveza.emlive.R;
import com.elveza.emlive.statistics.EventTracker;
import com.elveza.emlive.navigation.IntentRouter;
import com.elveza.emlive.navigation.SettingsNavigator;
import com.elveza.emlive.event.LocationEvent;
import com.elveza.emlive.manager.StockSelectionManager;
import com.elveza.emlive.presenter.impl.ReleaseLivePresenter;
import com.elveza.emlive.presenter.LiveReleasePresenter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.channel.model.ChannelLabel;
import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.elveza.emlive.view.activity.BaseActivity;
import com.elveza.emlive.view.activity.LiveActivity;
import com.elveza.emlive.view.contract.LiveReleaseView;
import com.elveza.emlive.view.component.BeautySelectView;
import com.elveza.emlive.view.component.HintCenterEditText;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.emlive.view.component.ToggleableRadioButton;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.a_2;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.b.ShareBusEvent;
import com.vellebex.android.socialsdk.share.Exception.WeChatUnistallException;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 发布直播的界面
 */
@SuppressLint("ValidFragment")
public class LiveReleaseFragment extends BaseFragment implements View.OnClickListener, LiveReleaseView, BeautySelectView.OnBeautyIndexChangedListener {

    private View rootView;
    private Button showButton;
    private ImageView closeButton;
    private ImageView cameraSwitchButton;
    private ImageView makeUpButton;
    private BeautySelectView beautySelectView;
    private HintCenterEditText titleEdit;
    private TextView locationText;
    private View topLayout;
    private ImageView locationIcon;
    private RadioGroup shareGroup;
    private TextView shareTipText;
    private AMapLocationClient locationClient;
    private MsgView moneyTopicView;
    private MsgView lifeTopicView;
    private View addTopicView;
    private TextView addTopicText;
    private TextView stockCountText;
    private View dividerView;

    private LiveReleasePresenter presenter;
    private CacheManager cache;
    private TextView topicTipText;
    private MaterialDialog errorDialog;

    /**
     * When false, publishLive sends an empty location string; toggleLocation persists the value as
     * "location_on" or "location_off" under "release_location".
     */
    private boolean locationEnabled = true;
    /**
     * Drives only the switch icon; the camera itself is switched by LiveActivity.switchCamera in
     * toggleCamera.
     */
    private boolean frontCamera = true;
    /**
     * Sent to startPublish; starts at 5 and is replaced and persisted by beautyIndexChanged.
     */
    private int beautyIndex = 5;
    /**
     * Either "longitude;latitude" built in onCreate, a cached string, or the data of a
     * LocationEvent of type 0.
     */
    private String location = "";
    private SocialShareScene shareScene;
    /**
     * Set when a share is launched and cleared in onResume, which then publishes; while set,
     * shareToPlatform skips sharing and publishes directly.
     */
    private boolean shareInProgress = false;
    /**
     * When true, the next animateShareTip starts after a 2000 ms offset and then clears the flag,
     * so only the first tip is delayed.
     */
    private boolean showTipDelay = true;
    /**
     * Stays "" until loadTopicChoice or a topic click sets it; stock features apply only when it
     * equals moneyTopicId.
     */
    private String selectedTopicId = "";
    /**
     * Id of label 0 from setupTopics; stays null until labels arrive, so equals checks against it
     * are false before that.
     */
    private String moneyTopicId;
    /**
     * Id of label 1; set only when exactly two labels are loaded.
     */
    private String lifeTopicId;
    /**
     * Share url, title and intro come from the first loaded label in updateShareInfo.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareIntro;
    private ReleaseHandler handler;
    private boolean paused = false;
    /**
     * True from the first onResume until onDestroy; onPause does not reset it. Read through
     * isPageResumed.
     */
    private boolean resumed = false;
    /**
     * Inserted into the title box by setupListeners when not null.
     */
    private String presetTitle;

    /**
     * Fragments need a public no-argument constructor for the framework to recreate them;
     * presetTitle stays null on that path.
     */
    public LiveReleaseFragment() {
    }

    /**
     * The title is kept only in a field, not in the arguments Bundle, so a fragment recreated by
     * the framework starts without it.
     */
    public LiveReleaseFragment(String title) {
        this.presetTitle = title;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy; while registered, the two onEvent methods receive
        // ShareBusEvent and LocationEvent.
        EventBus.getDefault().register(this);
        locationClient = new AMapLocationClient(getContext());
        handler = new ReleaseHandler(this);
        presenter = new ReleaseLivePresenter(this);
        location = getArguments().getString("location_cache");
        cache = CacheManager.getInstance(AppContextHolder.getContext());
        if (TextUtils.isEmpty(location) && locationClient.getLastKnownLocation() != null) {
            location = locationClient.getLastKnownLocation().getLongitude() + ";" + locationClient.getLastKnownLocation().getLatitude();
        }
        if (TextUtils.isEmpty(location)) {
            location = cache.getString("location_cache");
        }

        sessionData.setSessionOrder("page.fqzb");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_release, container, false);
        rootView = view;
        bindViews(view);
        setupListeners();
        presenter.loadLabels();
        LogUtil.i("@Lan getlabel and showDialog");
        ((BaseActivity) getActivity()).showProgress(getString(R.string.loading), false);
        return view;
    }

    /**
     * Runs refreshTopicTip while selectedTopicId is "" and moneyTopicId is null, so the topic tip
     * starts hidden. It registers the share group listener and applies the saved location state
     * before setupListeners restores the remaining choices.
     */
    private void bindViews(View root) {
        showButton = (Button) root.findViewById(R.id.btn_show);
        titleEdit = (HintCenterEditText) root.findViewById(R.id.live_title);
        closeButton = (ImageView) root.findViewById(R.id.btn_close);
        cameraSwitchButton = (ImageView) root.findViewById(R.id.btn_camera_switch);
        makeUpButton = (ImageView) root.findViewById(R.id.btn_make_up);
        locationText = (TextView) root.findViewById(R.id.tv_location);
        locationIcon = (ImageView) root.findViewById(R.id.im_location);
        shareGroup = (RadioGroup) root.findViewById(R.id.rg_share);
        shareTipText = (TextView) root.findViewById(R.id.share_tip);
        moneyTopicView = (MsgView) root.findViewById(R.id.topic_money);
        lifeTopicView = (MsgView) root.findViewById(R.id.topic_life);
        addTopicView = root.findViewById(R.id.add_topic);
        addTopicText = (TextView) root.findViewById(R.id.add_topic_txt);
        stockCountText = (TextView) root.findViewById(R.id.release_stock_count);
        dividerView = root.findViewById(R.id.divider_vertical);
        topicTipText = (TextView) root.findViewById(R.id.topic_tip);
        beautySelectView = (BeautySelectView) root.findViewById(R.id.beauty_select_view_release);
        topLayout = root.findViewById(R.id.release_top);
        refreshTopicTip();
        setupShareGroup(root);
        loadLocationState();
    }

    /**
     * Restores the camera icon, preset title and share option from preferences, and attaches the
     * click and text listeners.
     */
    private void setupListeners() {
        initBeauty();
        titleEdit.setCursorVisible(true);
        titleEdit.setSelection(0);
        showButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        cameraSwitchButton.setOnClickListener(this);
        makeUpButton.setOnClickListener(this);
        locationText.setOnClickListener(this);
        locationIcon.setOnClickListener(this);
        moneyTopicView.setOnClickListener(this);
        lifeTopicView.setOnClickListener(this);
        addTopicView.setOnClickListener(this);

        // A stored "back" flips the flag so the icon shows the back-facing state; the camera
        // itself is not switched here.
        if ("back".equals(PrefUtil.getString("release_camera", null))) {
            frontCamera = !frontCamera;
            cameraSwitchButton.setImageResource(frontCamera ? R.drawable.icon_create_switch_pressed : R.drawable.icon_create_switch_normal);
        }

        // The preset text goes in through insertTopic, so the same 30-character limit applies; the
        // cursor then moves to the end.
        if (presetTitle != null) {
            titleEdit.setGravity(Gravity.CENTER_HORIZONTAL);
            insertTopic(presetTitle);
            titleEdit.setSelection(titleEdit.getText().length());
        }
        // Non-empty text is centred and empty text is left-aligned.
        titleEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (titleEdit.getText().length() != 0) {
                    titleEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                } else {
                    titleEdit.setGravity(Gravity.LEFT);
                }
            }
        });

        // The preference holds a view id as a decimal string. A stored value matching none of the
        // four ids, such as "-1", clears the group, and a missing value defaults to the circle
        // option. A non-numeric value would make Integer.valueOf throw NumberFormatException.
        String shareWay = PrefUtil.getString("release_share_way", null);
        if (!TextUtils.isEmpty(shareWay)) {
            Integer id = Integer.valueOf(shareWay);
            if (id.equals(R.id.share_wechat)) {
                checkShareOption(R.id.share_wechat, R.string.release_share_wechat_tip, R.drawable.btn_create_wechat_normal, rootView);
            } else if (id.equals(R.id.share_wecircle)) {
                checkShareOption(R.id.share_wecircle, R.string.release_share_wecircle_tip, R.drawable.btn_create_circle_normal, rootView);
            } else if (id.equals(R.id.share_weibo)) {
                checkShareOption(R.id.share_weibo, R.string.release_share_weibo_tip, R.drawable.btn_create_sina_normal, rootView);
            } else if (id.equals(R.id.share_qq)) {
                checkShareOption(R.id.share_qq, R.string.release_share_qq_tip, R.drawable.btn_create_qq_normal, rootView);
            }else {
                shareGroup.clearCheck();
            }
        } else {
            checkShareOption(R.id.share_wecircle, R.string.release_share_wecircle_tip, R.drawable.btn_create_circle_normal, rootView);
        }
    }

    /**
     * Limits the beauty picker to a maximum of 9 and restores the saved index, defaulting to 5.
     */
    private void initBeauty() {
        beautySelectView.setMaxBeauty(9);
        beautySelectView.setBeautyIndexChangedListener(this);
        beautySelectView.setBeautyIndex(PrefUtil.getInt("beauty_select_index", 5));
    }

    /**
     * Rejects a topic when the combined length would pass 30. For example, a 25-character title
     * plus a 6-character topic gives 31 and shows title_too_long. Otherwise the topic goes in at
     * the cursor; "abc" with the cursor at 1 and topic "#x#" becomes "a#x#bc". A cursor at the end
     * or at -1 appends.
     */
    private void insertTopic(String topicName) {
        if ((titleEdit.getText().length() + topicName.length()) > 30) {
            ToastUtil.show(R.string.title_too_long);
        } else if (titleEdit.getText().length() >= 30) {
            ToastUtil.show(R.string.add_topic_failed);
        } else {
            int cursorPos = titleEdit.getSelectionStart();
            Editable editable = titleEdit.getEditableText();
            if (cursorPos >= 0 && cursorPos < editable.length()) {
                editable.insert(cursorPos, topicName);
            } else {
                editable.append(topicName);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        refreshStockCount();
        if (shareInProgress) {
            shareInProgress = false;
            publishLive();
        }
        showTipDelay = shareGroup.getCheckedRadioButtonId() < 0 ? false : true;
        MobclickAgent.a("page_fqzb");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.b("page_fqzb");
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == 1) {
                    String topicName = data.getStringExtra("type_topic_name");
                    insertTopic(topicName);
                    titleEdit.setSelection(titleEdit.getText().length());
                }
                break;
            case 10:
                if (resultCode == 1) {
                    ToastUtil.show(R.string.phone_bind_success);
                    presenter.loadLabels();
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
        StockSelectionManager.clearSelectedStocks();
        if (presenter != null) {
            presenter.destroy();
        }
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_show:
                shareToPlatform();
                saveTopicChoice(selectedTopicId);
                EventTracker.getInstance().track("fqzb.kszb");
                break;

            case R.id.btn_close:
                EventTracker.getInstance().track("fqzb.gb");
                getActivity().finish();
                break;

            case R.id.btn_camera_switch:
                toggleCamera();
                EventTracker.getInstance().track("fqzb.sxt");
                break;

            case R.id.btn_make_up:
                beautySelectView.show(R.anim.release_top_in);
                hideTopLayout();
                break;

            case R.id.tv_location:
                toggleLocation();
                break;

            case R.id.im_location:
                toggleLocation();
                break;

            case R.id.topic_money:
                // Selecting the money topic may show the one-time topic tip and the linked stock
                // count; the life topic below only refreshes the count.
                selectedTopicId = moneyTopicId;
                lifeTopicView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                moneyTopicView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.tran70_blue));
                refreshTopicTip();
                refreshStockCount();
                EventTracker.getInstance().track("fqzb.cf");
                break;

            case R.id.topic_life:
                selectedTopicId = lifeTopicId;
                lifeTopicView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.tran70_blue));
                moneyTopicView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                refreshStockCount();
                EventTracker.getInstance().track("fqzb.sh");
                break;

            case R.id.add_topic:
                // Passes request code 2, matched in onActivityResult, and whether the money topic
                // is selected.
                IntentRouter.openTopicSelector(getActivity(), true, selectedTopicId.equals(moneyTopicId), 2);
                break;
        }
    }

    /**
     * Shows the linked-stock label and count only for the money topic with at least one stock. For
     * example, three selected stocks show "3". Otherwise the add-topic text returns and the count
     * becomes INVISIBLE, which keeps its layout space.
     */
    private void refreshStockCount() {
        int count = StockSelectionManager.getSelectedCount();
        if (selectedTopicId.equals(moneyTopicId) && count > 0) {
            addTopicText.setText(R.string.connected_stock_count);
            stockCountText.setVisibility(View.VISIBLE);
            stockCountText.setText(String.valueOf(count));
        } else {
            addTopicText.setText(R.string.add_topic);
            stockCountText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * While the cached "location_err" is "NO_PERMISSION", the flag cannot be toggled. A tap when
     * location is off opens the permission dialog, and a tap when it is on does nothing. Otherwise
     * the flag flips, the view updates, and the choice is persisted and tracked.
     */
    private void toggleLocation() {
        String permissionError = cache.getString("location_err");
        if (permissionError != null && permissionError.equals("NO_PERMISSION")) {
            //未开启定位权限
            if (!locationEnabled) {
                showLocationPermissionDialog();
            }
        } else {
            locationEnabled = !locationEnabled;
            updateLocationView();
            PrefUtil.putString("release_location", locationEnabled ? "location_on" : "location_off");
            EventTracker.getInstance().track("fqzb.dw");
        }
    }

    /**
     * The positive button stores "location_on" before leaving for the system settings, so location
     * is on when the screen is next opened. The negative button only dismisses.
     */
    private void showLocationPermissionDialog() {
        MaterialDialog.Builder alertDialog = new MaterialDialog.Builder(getActivity());
        alertDialog.title(R.string.permission_request).
                content(R.string.location_permission_content).
                onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        PrefUtil.putString("release_location", "location_on");
                        openLocationSettings();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).positiveText(R.string.go_set_permission)
                .negativeColorRes(R.color.home_gray_8)
                .negativeText(R.string.cancel);

        MaterialDialog locationPermissionDialog = alertDialog.build();
        locationPermissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        locationPermissionDialog.show();
    }

    /**
     * Opens the app's system settings page, flushes tracked events, and then calls
     * AppExitHelper.exitApp; flush has to run before the exit call.
     */
    private void openLocationSettings() {
        SettingsNavigator.openAppSettings(getContext());
        EventTracker.getInstance().flush();
        AppExitHelper.exitApp();
    }

    /**
     * The flag and icon change here, while LiveActivity performs the actual switch; the host must
     * be a LiveActivity.
     */
    private void toggleCamera() {
        frontCamera = !frontCamera;
        cameraSwitchButton.setImageResource(frontCamera ? R.drawable.icon_create_switch_pressed : R.drawable.icon_create_switch_normal);
        ((LiveActivity) getActivity()).switchCamera();
    }

    /**
     * On every change, a visible tip is hidden with the hide animation and set GONE at once. The
     * tip is then placed under the newly checked option. A cleared group (id -1) matches no
     * branch, so the tip stays hidden.
     */
    private void setupShareGroup(final View root) {
        shareGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (shareTipText.getVisibility() == View.VISIBLE) {
                    hideWithAnimation(shareTipText);
                    shareTipText.setVisibility(View.GONE);
                }
                if (checkedId == R.id.share_wechat) {
                    positionShareTip(R.id.share_wechat, R.string.release_share_wechat_tip, R.drawable.btn_create_wechat_normal,root);
                } else if (checkedId == R.id.share_wecircle) {
                    positionShareTip(R.id.share_wecircle, R.string.release_share_wecircle_tip, R.drawable.btn_create_circle_normal,root);
                } else if (checkedId == R.id.share_weibo) {
                    positionShareTip(R.id.share_weibo, R.string.release_share_weibo_tip, R.drawable.btn_create_sina_normal,root);
                } else if (checkedId == R.id.share_qq) {
                    positionShareTip(R.id.share_qq, R.string.release_share_qq_tip, R.drawable.btn_create_qq_normal,root);
                }
                if (shareGroup.getCheckedRadioButtonId() < 0) {
                    PrefUtil.putString("release_share_way", "" + shareGroup.getCheckedRadioButtonId());
                }
            }
        });
    }

    /**
     * Uses the show animation, delayed by 2000 ms only on the first call after showTipDelay was
     * set.
     */
    private void animateShareTip() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_dialog_show);
        if(showTipDelay) {
            animation.setStartOffset(2000);
            showTipDelay = false;
        }
        shareTipText.startAnimation(animation);
    }

    /**
     * Only animates; callers set the visibility themselves.
     */
    private void showTopicTip() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_dialog_show);
        topicTipText.startAnimation(animation);
    }

    /**
     * Plays the hide animation; callers set the view GONE right after.
     */
    private void hideWithAnimation(final View view) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_dialog_hide);
        view.startAnimation(animation);
    }

    /**
     * Persists the option as its view id, sets the tip text and centres the tip under the button.
     * The tip width is measured, then the icon's intrinsic width is subtracted, and leftMargin
     * becomes the button's left + 72dp - width/2. For example, left 200 px, 72dp = 216 px, tip 300
     * px and icon 60 px give 200 + 216 - 120 = 296. A missing button id does nothing.
     */
    private void positionShareTip(int viewId, int stringId, int shareIcon, View rootView) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareTipText.getLayoutParams();
        ToggleableRadioButton checkedButton = (ToggleableRadioButton) rootView.findViewById(viewId);
        if (checkedButton != null) {
            PrefUtil.putString("release_share_way", "" + viewId);
            shareTipText.setText(stringId);
            shareTipText.setVisibility(View.VISIBLE);
            shareTipText.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int width = shareTipText.getMeasuredWidth(); // 获取宽度
            if (ContextCompat.getDrawable(getContext(), shareIcon) != null) {
                width -= ContextCompat.getDrawable(getContext(), shareIcon).getIntrinsicWidth();
            }
            layoutParams.leftMargin = checkedButton.getLeft() + DensityUtil.dp2px(72.0F) - width / 2;
            shareTipText.setLayoutParams(layoutParams);

            animateShareTip();
        }
    }

    /**
     * Used while restoring the saved option, when the button has not been laid out yet and getLeft
     * would still be 0. So the margin is computed in a global layout listener that removes itself
     * on its first call, using the API 16 method name where available. The same centring formula
     * as positionShareTip applies, and the delay flag is set so the tip fades in 2 s later.
     */
    private void checkShareOption(final int viewId, final int stringId, final int shareIcon,final View rootView) {
        showTipDelay = true;
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareTipText.getLayoutParams();
        final ToggleableRadioButton checkedButton = (ToggleableRadioButton) rootView.findViewById(viewId);
        if (checkedButton != null) {
            checkedButton.setChecked(true);
            shareTipText.setText(stringId);
            shareTipText.setVisibility(View.VISIBLE);
            checkedButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= 16) {
                        checkedButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        checkedButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    shareTipText.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    int width = shareTipText.getMeasuredWidth(); // 获取宽度
                    if (ContextCompat.getDrawable(getContext(), shareIcon) != null) {
                        width -= ContextCompat.getDrawable(getContext(), shareIcon).getIntrinsicWidth();
                    }
                    layoutParams.leftMargin = checkedButton.getLeft() + DensityUtil.dp2px(72.0F) - width / 2;
                    shareTipText.setLayoutParams(layoutParams);

                    animateShareTip();
                }
            });
        }
    }

    /**
     * Opens phone binding with request code 10; its result is handled in onActivityResult.
     */
    @Override
    public void onPublishFailed(String message) {
        ToastUtil.show(message);
        IntentRouter.openPhoneBind(getActivity(), AppConfig.getPhoneBindUrl(), 10);
    }

    /**
     * The dialog cannot be cancelled; its only button closes the host activity.
     */
    @Override
    public void showConfirmDialog(String message) {
        errorDialog = new MaterialDialog.Builder(getActivity())
                .content(message)
                .cancelable(false)
                .positiveText(R.string.sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        errorDialog.dismiss();
                        getActivity().finish();
                    }
                }).build();
        errorDialog.show();
    }

    /**
     * Hides the progress dialog opened in onCreateView, then fills the topics and share texts from
     * the same list.
     */
    @Override
    public void onLabelsLoaded(List<ChannelLabel> labels) {
        ((BaseActivity) getActivity()).hideProgress();
        LogUtil.d("ReleaseLiveActivity", "label size:" + labels.size());
        setupTopics(labels);
        updateShareInfo(labels);
    }

    @Override
    public void onFinishWithError(String message) {
        ToastUtil.show(message);
        getActivity().finish();
    }

    @Override
    public void onInit() {
        ToastUtil.showError();
        getActivity().finish();
    }

    /**
     * The index is the checked button's position among the group's children, so cases 0-3 follow
     * the layout order. With nothing checked, the id is -1 and the index is -1, so the code goes
     * straight to the permission check and publish. Publishing after a share is left to onResume.
     * Without a network, only a toast is shown.
     */
    private void shareToPlatform() {
        int checkedId = shareGroup.getCheckedRadioButtonId();
        View checkedButton = shareGroup.findViewById(checkedId);
        int index = shareGroup.indexOfChild(checkedButton);
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            if (index >= 0 && !shareInProgress) {
                shareInProgress = true;

                // The avatar comes from the user, then from the account, and is otherwise "".
                String head = "";
                if (UserManager.getUser() != null) {
                    head = UserManager.getUser().getAvatarUrl();
                } else if (AccountManager.getAccount() != null) {
                    head = AccountManager.getAccount().getAvatarURL();
                }
                // The title falls back to the app name when the labels supplied none.
                shareScene = new SocialShareScene(0, getString(R.string.app_name), TextUtils.isEmpty(shareTitle) ? getString(R.string.app_name) : shareTitle, shareIntro,
                        TextUtils.isEmpty(head) ? "" : head, shareUrl);
                // Share types 3, 2, 1 and 4 match the codes onEvent(ShareBusEvent) checks when
                // tracking a successful share; only index 2 passes true to setActivityShareMode.
                switch (index) {
                    case 0:
                        setActivityShareMode(false);
                        shareScene.setType(3);
                        shareScene.setMergeTitleDesc(true);
                        a_2.a(true);
                        a_2.b((Context) getActivity(), shareScene);
                        EventTracker.getInstance().track("fqzb.pyqfx");
                        break;
                    case 1:
                        setActivityShareMode(false);
                        shareScene.setType(2);
                        a_2.a(true);
                        a_2.a((Context) getActivity(), shareScene);
                        EventTracker.getInstance().track("fqzb.wxfx");
                        break;
                    case 2:
                        setActivityShareMode(true);
                        shareScene.setType(1);
                        a_2.a(true);
                        a_2.a(getActivity(), shareScene);
                        EventTracker.getInstance().track("fqzb.wbfx");
                        break;
                    case 3:
                        setActivityShareMode(false);
                        shareScene.setType(4);
                        a_2.a(true);
                        a_2.b(getActivity(), shareScene);
                        EventTracker.getInstance().track("fqzb.qqfx");
                        break;
                }
            } else {
                checkPermissionThenPublish();
            }
        } else {
            ToastUtil.show(R.string.release_no_network);
        }
    }

    /**
     * On API 23 and above, when NetworkUtil2 reports that a check is needed, it installs a handler
     * on the BaseActivity that publishes on any message and then requests camera permissions.
     * Otherwise it publishes at once.
     */
    private void checkPermissionThenPublish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && NetworkUtil2.isPermissionCheckNeeded()) {
            ((BaseActivity) getActivity()).setHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    publishLive();
                }
            });
            ((BaseActivity) getActivity()).requestCameraPermissions();
        } else {
            publishLive();
        }
    }

    /**
     * Checks the network again because it can also run later from onResume or the permission
     * handler. The title is trimmed, and the location is sent only when enabled. getStockIds has
     * the side effect of clearing the stock selection.
     */
    private void publishLive() {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            String title = titleEdit.getText().toString().trim();
            if (locationEnabled) {
                ((LiveActivity) getActivity()).startPublish(title, location, beautyIndex, selectedTopicId, getStockIds());
            } else {
                LogUtil.d("ReleaseLiveActivity", "location not enable");
                ((LiveActivity) getActivity()).startPublish(title, "", beautyIndex, selectedTopicId, getStockIds());
            }
        } else {
            ToastUtil.show(R.string.release_no_network);
        }
    }

    /**
     * Joins stock ids with commas only for the money topic; for example, "600000" and "000001"
     * give "600000,000001". The selection is cleared after joining, so a later call returns "".
     * Any other topic, or an empty list, gives "".
     */
    private String getStockIds() {
        String ids = "";
        List<StockEntity> list = StockSelectionManager.getSelectedStocks();
        if (list != null && !list.isEmpty() && selectedTopicId.equals(moneyTopicId)) {
            ids = list.get(0).getStockId();
            for (int i = 1; i < list.size(); i++) {
                ids += ("," + list.get(i).getStockId());
            }
            StockSelectionManager.clearSelectedStocks();
        }
        return ids;
    }

    /**
     * The log text labels cases 0, 1 and 2 of event.d() as success, failure and cancel; on
     * success, event.c() picks the tracking key for each share type set in shareToPlatform.
     */
    public void onEvent(ShareBusEvent event) {
        switch (event.d()) {
            case 0:
                LogUtil.i("ReleaseLiveActivity", "onShareResult#ShareBusEvent.TYPE_SUCCESS " + event.b());

                switch (event.c()) {
                    case 4:
                        EventTracker.getInstance().track("fqzb.qqfxcs");
                        break;
                    case 2:
                        EventTracker.getInstance().track("fqzb.wxfxcs");
                        break;
                    case 3:
                        EventTracker.getInstance().track("fqzb.pyqfxcs");
                        break;
                    case 1:
                        EventTracker.getInstance().track("fqzb.wbfxcs");
                        break;
                }
                break;
            case 1:
                LogUtil.i("ReleaseLiveActivity", "onShareResult#ShareBusEvent.TYPE_FAILURE");
                // Only this exception type gets a toast; other failures are only logged.
                if (event.a() instanceof WeChatUnistallException) {
                    ToastUtil.show(R.string.we_chat_unistalled);
                }
                break;
            case 2:
                LogUtil.i("ReleaseLiveActivity", "onShareResult#ShareBusEvent.TYPE_CANCEL");
                break;
        }
    }

    /**
     * Type 0 replaces the location used by publishLive; other types are ignored.
     */
    public void onEvent(LocationEvent event) {
        switch (event.getType()) {
            case 0:
                location = event.getData();
                break;
            default:
                break;
        }
    }

    /**
     * With no labels, both topic views and the divider are hidden. With one label, only the money
     * view is filled, and selectedTopicId stays "", so that topic is not preselected. With two
     * labels, both are shown and the saved choice is restored.
     */
    private void setupTopics(List<ChannelLabel> labels) {
        if (labels == null || labels.size() == 0) {
            moneyTopicView.setVisibility(View.GONE);
            lifeTopicView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            return;
        }
        dividerView.setVisibility(View.VISIBLE);
        switch (labels.size()) {
            case 1:
                moneyTopicView.setText(labels.get(0).getTitle());
                moneyTopicId = labels.get(0).getId();
                moneyTopicView.setVisibility(View.VISIBLE);
                break;
            case 2:
                moneyTopicView.setText(labels.get(0).getTitle());
                lifeTopicView.setText(labels.get(1).getTitle());
                moneyTopicId = labels.get(0).getId();
                lifeTopicId = labels.get(1).getId();
                moneyTopicView.setVisibility(View.VISIBLE);
                lifeTopicView.setVisibility(View.VISIBLE);
                loadTopicChoice();
                break;
        }
    }

    /**
     * Any stored value other than "location_off", including none, turns location on.
     */
    private void loadLocationState() {
        String location = PrefUtil.getString("release_location", null);
        if (TextUtils.isEmpty(location) || !location.equals("location_off")) {
            locationEnabled = true;
        } else {
            locationEnabled = false;
        }
        updateLocationView();
    }

    private void updateLocationView() {
        locationText.setTextColor(ContextCompat.getColor(getContext(), locationEnabled ? R.color.home_white : R.color.live_release_hint));
        locationText.setText(locationEnabled ? R.string.location_enable : R.string.location_disable);
        locationIcon.setImageResource(locationEnabled ? R.drawable.icon_location_pressed : R.drawable.icon_location_normal);
    }

    /**
     * Only "topic_money" selects the money topic; a missing value, "" or "topic_life" select the
     * life topic.
     */
    private void loadTopicChoice() {
        String topic = PrefUtil.getString("topic_choose", null);
        if (topic == null || !topic.equals("topic_money")) {
            moneyTopicView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            lifeTopicView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.tran70_blue));
            selectedTopicId = lifeTopicId;
        } else {
            moneyTopicView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.tran70_blue));
            lifeTopicView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            selectedTopicId = moneyTopicId;
        }
    }

    /**
     * An empty id stores "", which loadTopicChoice reads as the life topic. A non-empty id equal
     * to lifeTopicId stores "topic_life"; any other id stores "topic_money".
     */
    private void saveTopicChoice(String topicId) {
        if (TextUtils.isEmpty(topicId)) {
            PrefUtil.putString("topic_choose", "");
            return;
        }
        PrefUtil.putString("topic_choose", topicId.equals(lifeTopicId) ? "topic_life" : "topic_money");
    }

    /**
     * Share texts come only from the first label; an empty list or a null first label keeps the
     * previous values.
     */
    private void updateShareInfo(List<ChannelLabel> labels) {
        if (labels != null && labels.size() > 0 && labels.get(0) != null) {
            shareUrl = labels.get(0).getShared_url();
            shareTitle = labels.get(0).getShare_title();
            shareIntro = labels.get(0).getShare_intro();
        }
    }

    /**
     * Does nothing unless the host is a LiveActivity.
     */
    private void setActivityShareMode(boolean shareByWeibo) {
        if (getActivity() != null && getActivity() instanceof LiveActivity) {
            ((LiveActivity) getActivity()).notifyPermissionResult(shareByWeibo);
        }
    }

    /**
     * Shows the topic tip at most once across launches: only when the money topic is selected and
     * the "add_topic_tip" mark is not yet stored. The mark is written right away. The message sent
     * to the handler schedules the hide 5 s later.
     */
    private void refreshTopicTip() {
        String cache = PrefUtil.getString("add_topic_tip", null);
        if (selectedTopicId.equals(moneyTopicId) && (cache == null || !cache.equals("add_topic_first"))) {
            showTopicTip();
            topicTipText.setVisibility(View.VISIBLE);
            PrefUtil.putString("add_topic_tip", "add_topic_first");

            Message message = new Message();
            message.obj = ReleaseHandler.MSG_HIDE_TOPIC_TIP;
            handler.sendMessage(message);
        } else {
            topicTipText.setVisibility(View.GONE);
        }
    }

    @Override
    public void beautyIndexChanged(int index) {
        ((LiveActivity) getActivity()).setChannelId(index);
        makeUpButton.setImageResource(index == 0 ? R.drawable.icon_create_make_up_normal : R.drawable.icon_create_make_up_pressed);
        beautyIndex = index;
        PrefUtil.putInt("beauty_select_index", beautyIndex);
    }

    /**
     * A touch outside the seek bar while the beauty panel is visible hides the panel and brings
     * back the top layout. It always returns true.
     */
    public boolean handleTouch(MotionEvent event) {
        if (!beautySelectView.isSeekbarFocus(event) && beautySelectView.getVisibility() == View.VISIBLE) {
            beautySelectView.hide(R.anim.release_top_out);
            showTopLayout();
        }
        return true;
    }

    /**
     * Set INVISIBLE rather than GONE, so the layout keeps its space while the panel covers it.
     */
    private void hideTopLayout() {
        topLayout.setVisibility(View.INVISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.release_top_out);
        topLayout.startAnimation(animation);
    }

    private void showTopLayout() {
        topLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.release_top_in);
        topLayout.startAnimation(animation);
    }

    /**
     * Reports whether onResume has run since creation; pausing does not reset it.
     */
    public boolean isPageResumed() {
        return resumed;
    }


    /**
     * Holds the fragment weakly so queued messages do not keep it alive. Each message must carry
     * an Integer in obj, because handleMessage casts it to read the message code.
     */
    private static class ReleaseHandler extends Handler {
        final static int MSG_HIDE_TOPIC_TIP = 1;

        WeakReference<LiveReleaseFragment> fragmentRef;

        ReleaseHandler(LiveReleaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final LiveReleaseFragment fragment = fragmentRef.get();
            // The fragment has been collected, so all pending work is dropped.
            if (fragment == null) {
                removeCallbacksAndMessages(null);
            } else {
                switch ((Integer) msg.obj) {
                    case MSG_HIDE_TOPIC_TIP:
                        // The runnable holds the fragment strongly until it runs 5000 ms later, or
                        // until onDestroy removes it.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragment.hideWithAnimation(fragment.topicTipText);
                                fragment.topicTipText.setVisibility(View.GONE);
                            }
                        }, 5000);
                        break;
                }
            }
        }
    }
}

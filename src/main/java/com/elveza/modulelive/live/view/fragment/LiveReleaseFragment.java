/*
 * Runs the setup screen shown before a live broadcast, where the user enters a title with labels,
 * picks a location, a privacy mode with an optional password, and a share target.
 * ChannelLabelsPresenter loads labels when the view is created, and its ChannelLabelView callbacks
 * either reveal the screen or send the user through H5 authorisation and binding pages, which come
 * back via onActivityResult. Pressing start either shares through SocialSdk and waits for the
 * matching ShareBusEvent, or goes straight to the camera-permission check; both paths end in
 * startLive, which hands a StartLiveChannelParam to the hosting LiveActivity. State is kept across
 * sessions in PrefUtil keys such as "password", "release_share_way" and the location keys.
 * EventBus registration and the WeakHandler's delayed hint tasks are set up during creation and
 * released in onDestroy.
 */
package com.elveza.modulelive.live.view.fragment;

import com.vellebex.android.socialsdk.SocialSdk;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.android.util.DeviceUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.ChannelLabel;
import com.elveza.emlive.sdk.channel.model.StartLiveChannelParam;
import com.elveza.emlive.sdk.social.model.SocialPubPosItem;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.input.ChatInputView;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.likeimage.H5UrlProvider;
import com.elveza.modulebase.base.ActivityStack;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.social.panel.SocialPanelUtil;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.LinkMicUtil;
import com.elveza.modulebase.util.span.RoundRectTextSpan;
import com.elveza.modulebase.util.ConnectedStockCache;
import com.elveza.modulebase.widget.BottomMenuDialog;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.presenter.ChannelLabelsPresenter;
import com.elveza.modulelive.live.contract.LifecycleListener;
import com.elveza.modulelive.live.view.activity.LiveActivity;
import com.elveza.modulelive.live.view.ChannelLabelView;
import com.elveza.modulelive.live.widget.ToggleableRadioButton;
import com.elveza.modulelive.live.widget.room.SetPasswordDialog;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.navigation.Navigator;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.share.Exception.WeChatUnistallException;
import com.elveza.modulebase.model.IdNameHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives presenter results through ChannelLabelView and password dialog buttons through
 * OnDialogMenuClickListener. The host activity must be a LiveActivity, and also a BaseActivity,
 * because many methods cast getActivity() to those types without checking.
 */
public class LiveReleaseFragment extends BaseFragment implements View.OnClickListener, ChannelLabelView,
        SetPasswordDialog.OnDialogMenuClickListener {

    private static final String TAG = LiveReleaseFragment.class.getSimpleName();
    private ChatInputView titleInput;

    private ImageView closeButton;
    private ImageView cameraSwitchButton;
    private ImageView makeUpButton;
    private ImageView micButton;
    private Button showButton;
    private ImageView locationIcon;
    private RadioGroup shareGroup;
    private TextView shareTipView;
    /**
     * Posts the delayed show and hide tasks for the hint views; onDestroy removes every pending
     * callback on it.
     */
    private WeakHandler scheduler = new WeakHandler();
    /**
     * Set by restoreLocation from the "release_location" preference. It decides whether the
     * location text is shown, what a location tap does, and whether startLive attaches location
     * data.
     */
    private boolean locationEnabled = true;
    private ViewStub secretHintStub;
    private ImageView secretHintView;
    private MaterialDialog noticeDialog;
    private boolean frontCamera = true;
    /**
     * Sent as the mic flag in StartLiveChannelParam; toggleMic flips it and swaps the button icon
     * to match.
     */
    private boolean micOn = false;
    private boolean resumed = false;
    /**
     * Set only by showInfo. When the authorisation page returns OK (request 15), this flag sends
     * the user on to the binding page instead of reloading labels.
     */
    private boolean liveCreated = false;
    private boolean labelsLoaded = false;
    /**
     * Holds "longitude;latitude" when taken from the last known fix, or whatever the IdNameHolder
     * event with id 0 carries. startLive sends it only together with a real location name.
     */
    private String locationCode = "";
    private TextView addLabelView;
    private ViewStub labelTipStub;
    private TextView labelTipView;
    private LifecycleListener presenter;
    private ImageView locationTipView;
    private ViewStub locationTipStub;
    private String shareUrl;
    private String topicName;
    private String shareTitle;
    private String shareIntro;
    private ViewStub secretOpenTipStub;
    private TextView secretOpenTipView;
    private View rootView3;
    private AMapLocationClient locationClient;
    private TextView locationText;
    private String locationName;
    /**
     * Stores the position tapped in the privacy menu and is passed to StartLiveChannelParam.
     * onCancelMenuClick sets it back to 0 when no password is stored.
     */
    private int privacyType;
    private SetPasswordDialog passwordDialog;
    /**
     * When true, the next share tip animation starts 2000 ms late. playShareTipAnim clears it, so
     * only one animation is delayed each time it is set.
     */
    private boolean animPending = true;
    private ImageView secretLiveIcon;
    /**
     * A value of 1 hides the camera switch, beauty, mic and paster buttons (see
     * hideControlsForMode).
     */
    private int livePushType;
    private ImageView pasterButton;

    /**
     * Location item passed to the location search page; it is rebuilt from text when the picker
     * returns no item.
     */
    private SocialPubPosItem posItem;

    /**
     * The bundle keys here are the ones onCreate reads back. channelLocation may be empty, which
     * triggers the location fallbacks in onCreate.
     */
    public static LiveReleaseFragment newInstance(int livePushType, String topicName, String channelLocation) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_live_push_type", livePushType);
        bundle.putString("type_topic_name", topicName);
        bundle.putString("channelLocation", channelLocation);
        LiveReleaseFragment fragment = new LiveReleaseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the unregister in onDestroy. It lets onShareBusEvent and
        // onLocationEvent receive events for the whole life of the fragment.
        EventBus.getDefault().register(this);
        locationClient = new AMapLocationClient(getContext());
        presenter = new ChannelLabelsPresenter(this);
        livePushType = getArguments().getInt("extra_live_push_type");
        locationCode = getArguments().getString("channelLocation");
        topicName = getArguments().getString("type_topic_name");

        // Fallback chain for locationCode: the fragment argument first, then the client's last
        // known fix (skipped when the "location_mock" preference is true), then the
        // "location_cache" preference. For example, a fix at longitude 116.4 and latitude 39.9
        // gives "116.4;39.9". TextUtils.isEmpty also treats a missing (null) argument as empty.
        if (!PrefUtil.getBoolean("location_mock", false) && TextUtils.isEmpty(locationCode)
                && locationClient.getLastKnownLocation() != null) {
            locationCode = locationClient.getLastKnownLocation().getLongitude() + ";"
                    + locationClient.getLastKnownLocation().getLatitude();
        }

        if (TextUtils.isEmpty(locationCode)) {
            locationCode = PrefUtil.getString("location_cache", "");
        }

        sessionData.setSessionOrder("page.fqzb");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView3 must be assigned before bindViews runs, because setStatusBar, the hint helpers
        // and restoreLocation find their ViewStubs through this field rather than through the
        // parameter.
        rootView3 = inflater.inflate(R.layout.fragment_live_release, container, false);
        setStatusBar();
        bindViews(rootView3);
        initListeners();
        // The progress dialog stays up until showLabels hides it. On error, showError or
        // showLoading finishes the activity instead.
        presenter.loadLabels();
        ((BaseActivity) getActivity()).showProgressWithMessage(getString(R.string.loading), false);
        return rootView3;
    }

    private void setStatusBar() {
        StatusBarUtil.apply(getActivity(), rootView3);
    }

    private void bindViews(View rootView) {
        showButton = (Button) rootView.findViewById(R.id.btn_show);
        titleInput = (ChatInputView) rootView.findViewById(R.id.live_title);
        closeButton = (ImageView) rootView.findViewById(R.id.btn_close);
        cameraSwitchButton = (ImageView) rootView.findViewById(R.id.btn_camera_switch);
        makeUpButton = (ImageView) rootView.findViewById(R.id.btn_make_up);
        micButton = (ImageView) rootView.findViewById(R.id.btn_create_micphone);
        locationText = (TextView) rootView.findViewById(R.id.tv_location);
        locationIcon = (ImageView) rootView.findViewById(R.id.im_location);
        shareGroup = (RadioGroup) rootView.findViewById(R.id.rg_share);
        shareTipView = (TextView) rootView.findViewById(R.id.share_tip);
        addLabelView = (TextView) rootView.findViewById(R.id.add_label);
        secretLiveIcon = (ImageView) rootView.findViewById(R.id.secret_live);
        pasterButton = (ImageView) rootView.findViewById(R.id.btn_paster);

        // These helpers run after every findViewById above, because they use the bound views and
        // livePushType, which onCreate has already read.
        hideControlsForMode();
        showSecretHint();
        showLabelHint();
        setShareListener(rootView);

        // restoreLocation runs last so that showLocation can write to the already bound
        // locationText view.
        restoreLocation();
    }

    private void hideControlsForMode() {
        if (livePushType == 1) {
            micButton.setVisibility(View.GONE);
            makeUpButton.setVisibility(View.GONE);
            pasterButton.setVisibility(View.GONE);
            cameraSwitchButton.setVisibility(View.GONE);
        }
    }

    /**
     * Wires up the title box and button clicks, then restores the camera side, the topic label and
     * the last chosen share target from preferences.
     */
    private void initListeners() {
        titleInput.setCursorVisible(true);
        titleInput.setSelection(0);

        // From Android M upward the title is left-aligned while empty and centred once it holds
        // text, and the watcher updates this on every change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            titleInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    if (TextUtils.isEmpty(s)) {
                        titleInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    } else {
                        titleInput.setGravity(Gravity.CENTER);
                    }
                }
            });
        }
        showButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        cameraSwitchButton.setOnClickListener(this);
        makeUpButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        addLabelView.setOnClickListener(this);
        secretLiveIcon.setOnClickListener(this);
        locationIcon.setOnClickListener(this);
        locationText.setOnClickListener(this);
        pasterButton.setOnClickListener(this);

        // A stored value of "back" only flips the local flag; no camera switch is sent to the
        // activity from here.
        String camera = PrefUtil.getString("release_camera", null);
        if ("back".equals(camera)) {
            frontCamera = !frontCamera;
        }

        // A topic passed in the arguments goes into the title as plain text, not as a styled
        // label, and the cursor is then moved to the end.
        if (topicName != null) {
            addLabel(topicName, false);
            titleInput.setSelection(titleInput.getText().length());
        }

        // The stored value is the resource id of the last checked share button, saved as a string.
        // With no value saved, moments (share_wecircle) is preselected. A stored "-1" (written
        // when nothing is checked) matches no id and clears the group, so no tip is shown.
        String shareWay = PrefUtil.getString("release_share_way", null);
        if (!TextUtils.isEmpty(shareWay)) {
            Integer id = Integer.valueOf(shareWay);
            if (id.equals(R.id.share_wechat)) {
                showShareTipOnLayout(R.id.share_wechat, R.string.release_share_wechat_tip, R.drawable.btn_create_wechat_normal, rootView3);
            } else if (id.equals(R.id.share_wecircle)) {
                showShareTipOnLayout(R.id.share_wecircle, R.string.release_share_wecircle_tip, R.drawable.btn_create_circle_normal, rootView3);
            } else if (id.equals(R.id.share_weibo)) {
                showShareTipOnLayout(R.id.share_weibo, R.string.release_share_weibo_tip, R.drawable.btn_create_sina_normal, rootView3);
            } else if (id.equals(R.id.share_qq)) {
                showShareTipOnLayout(R.id.share_qq, R.string.release_share_qq_tip, R.drawable.btn_create_qq_normal, rootView3);
            } else {
                shareGroup.clearCheck();
            }
        } else {
            showShareTipOnLayout(R.id.share_wecircle, R.string.release_share_wecircle_tip, R.drawable.btn_create_circle_normal, rootView3);
        }
    }

    /**
     * Limits the title to 30 characters. For example, 25 existing characters plus a 6-character
     * label gives 31, so the label is refused with the title_too_long toast. A label picked from
     * search (byLabelSelect) is inserted as a styled span; other names are inserted as plain text.
     */
    private void addLabel(String labelName, boolean byLabelSelect) {
        SpannableString spannableString;
        Editable editable;
        int selectionStart;
        if (titleInput.getText().length() + labelName.length() > 30) {
            ToastUtil.showResId(R.string.title_too_long);
        } else if (titleInput.getText().length() >= 30) {
            ToastUtil.showResId(R.string.add_label_failed);
        } else {
            selectionStart = titleInput.getSelectionStart();
            editable = titleInput.getEditableText();
            // The cursor is inside the text. A styled label goes in at the cursor, but the
            // separating space is appended at the end of the whole text, not right after the
            // label.
            if (selectionStart >= 0 && selectionStart < editable.length()) {
                if (byLabelSelect) {
                    spannableString = buildLabelSpan(labelName);
                    titleInput.insertLabel(selectionStart, spannableString);
                    editable.append(" ");
                } else {
                    editable.insert(selectionStart, labelName);
                }

            } else {
                // The cursor is at the end, or no selection exists (negative start). At the end, a
                // styled label is appended and followed by a space; with a negative start,
                // setLabelSpannable is used instead and no space is added.
                if (byLabelSelect) {
                    spannableString = buildLabelSpan(labelName);
                    int index = editable.length();
                    if (selectionStart >= index) {
                        titleInput.appendLabel(spannableString);
                        editable.append(" ");
                    } else {
                        titleInput.setLabelSpannable(spannableString);
                    }
                } else {
                    editable.append(labelName);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        int checkedId = shareGroup.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is checked. So the next share tip is
        // delayed only when a share target is already selected on resume.
        animPending = checkedId >= 0;
        MobclickAgent.onPageStart("page_fqzb");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_fqzb");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 returns a topic and request 38 a searched label, both added to the title.
        // Requests 10 and 15 are the binding and authorisation pages, where any non-success result
        // closes the screen. Request 23 returns a chosen location.
        switch (requestCode) {
            case 2:
                if (resultCode == 1) {
                    addLabel(data.getStringExtra("type_topic_name"), false);
                    titleInput.setSelection(titleInput.getText().length());
                }
                break;
            case 10:
                // Binding reports success with result code 1. Labels are then loaded again so the
                // presenter can re-check access.
                if (resultCode == 1) {
                    ToastUtil.showResId(R.string.phone_bind_success);
                    presenter.loadLabels();
                } else {
                    getActivity().finish();
                }
                break;
            case 15:
                if (resultCode == Activity.RESULT_OK) {
                    // liveCreated means showInfo started the authorisation, so a bind step
                    // follows. Otherwise loading the labels again repeats the access check.
                    if (liveCreated) {
                        AppNavigator.openH5ForResult(getActivity(), H5UrlProvider.getBindUrl(), 10);
                    } else {
                        presenter.loadLabels();
                    }
                } else {
                    getActivity().finish();
                }
                break;
            case 23:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String locationText = data.getStringExtra("extra_location");
                        SocialPubPosItem posItem = data.getParcelableExtra("extra_current_location_item");
                        // An empty location means the user chose not to show one. posItem is
                        // cleared, and showLocation and saveCity then use the placeholder string.
                        if (!TextUtils.isEmpty(locationText)) {
                            setPosItem(locationText, posItem);
                        } else {
                            this.posItem = null;
                        }
                        LogUtil.d(TAG, "onActivityResult location:" + locationText);
                        showLocation(locationText);
                        saveCity(locationText);
                    }
                }
                break;
            case 38:
                // The result code here is compared with SocialPanelUtil's code rather than
                // RESULT_OK; the returned name is added as a styled label.
                if (resultCode == SocialPanelUtil.getResultCode()) {
                    addLabel(data.getStringExtra("type_label_name"), true);
                    titleInput.setSelection(titleInput.getText().length());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the resumed flag, which onPause never resets, so isPageResumed reports false only
        // after destruction.
        resumed = false;
        ConnectedStockCache.clearConnectedStocks();
        // Removes any room password stored by onSureMenuClick, so it is not read by a later
        // screen.
        PrefUtil.remove("password");
        if (presenter != null) {
            presenter.destroy();
        }
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        if (scheduler != null) {
            // Drops the delayed hint tasks. They call getContext() and touch views, and would
            // otherwise run after the fragment is gone.
            scheduler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_show) {
            // Shares first if a target is checked; in that case the live start happens later, in
            // onShareBusEvent.
            shareCurrent();
            StatisticsManager.getInstance().putButtonData("fqzb.kszb");

        } else if (i == R.id.btn_close) {
            StatisticsManager.getInstance().putButtonData("fqzb.gb");
            getActivity().finish();
        } else if (i == R.id.btn_camera_switch) {
            toggleCamera();
            StatisticsManager.getInstance().putButtonData("fqzb.sxt");

        } else if (i == R.id.btn_make_up) {
            openBeauty();
        } else if (i == R.id.btn_paster) {
            openPaster();
        } else if (i == R.id.im_location || i == R.id.tv_location) {
            onLocationClick();
        } else if (i == R.id.add_label) {
            // Opens label search with request 38; the chosen label comes back through
            // onActivityResult.
            AppNavigator.openSearchLabel(getActivity(), 38);
        } else if (i == R.id.btn_create_micphone) {
            toggleMic();
        } else if (i == R.id.secret_live) {
            showPrivacyMenu();
        }
    }

    /**
     * The positive button opens the anchor authorisation page with request 15. The negative button
     * closes the whole screen, so the user cannot stay here without authorising.
     */
    private void showAuthDialog(int title) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(R.layout.dialog_auth_layout, false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        AppNavigator.openH5ForResult(getActivity(), H5UrlProvider.getAnchorAuthUrl(), 15);
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        getActivity().finish();
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.anchor_auth_sure)
                .negativeColorRes(R.color.home_gray_8)
                .negativeText(R.string.cancel);
        MaterialDialog dialog = builder.build();
        setAuthTitle(dialog, title).show();
    }

    /**
     * Returns the dialog unchanged when it has no custom view, so the caller can still show it
     * without a title.
     */
    private MaterialDialog setAuthTitle(MaterialDialog dialog, int title) {
        if (dialog == null || dialog.getCustomView() == null) {
            return dialog;
        }
        TextView textView = (TextView) dialog.getCustomView().findViewById(R.id.tv_auth_title);
        textView.setText(title);
        return dialog;
    }

    private void openBeauty() {
        if (DeviceUtil.isUnsupported(getContext())) {
            ToastUtil.showResId(R.string.sdk_not_support);
            return;
        }

        // If the panel cannot open right away, the keyboard is hidden first, and the panel is
        // shown 200 ms later through the scheduler.
        if (((LiveActivity) getActivity()).canShowBeautyPanel()) {
            ((LiveActivity) getActivity()).showBeautyPanel();
        } else {
            KeyboardUtil.hideSoftInput((View) titleInput);
            scheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LiveActivity) getActivity()).showBeautyPanel();
                }
            }, 200);
        }

    }

    private void openPaster() {
        if (DeviceUtil.isUnsupported(getContext())) {
            ToastUtil.showResId(R.string.sdk_not_support);
            return;
        }
        KeyboardUtil.hideSoftInput((View) titleInput);
    }

    /**
     * The tapped position is stored directly as privacyType. Position 0 goes back to public by
     * clearing the password and resetting the icon. Position 1 opens the password dialog, whose
     * buttons are handled by onSureMenuClick and onCancelMenuClick.
     */
    private void showPrivacyMenu() {
        final BottomMenuDialog menu = new BottomMenuDialog();
        menu.setItemsIds(R.array.release_ids);
        menu.setItems(R.array.release_items);

        menu.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {

            @Override
            public void onItemClick(int position) {
                privacyType = position;
                switch (position) {
                    case 0:
                        hideSecretOpenTip();
                        secretLiveIcon.setImageResource(R.drawable.icon_create_private_normal);
                        PrefUtil.remove("password");
                        menu.dismiss();
                        break;
                    case 1:
                        showPasswordDialog();
                        menu.dismiss();
                        break;
                    case 2:
                        doNothing();
                        menu.dismiss();
                    default:
                        menu.dismiss();
                        break;
                }
            }
        });

        menu.show(getFragmentManager(), "release_live_type");
    }

    private void doNothing() {
    }

    private void showPasswordDialog() {

        // Pre-fills the dialog with any password stored earlier, and registers this fragment to
        // receive the sure and cancel clicks.
        passwordDialog = SetPasswordDialog.newInstance(false, PrefUtil.getString("password", null));
        passwordDialog.setDialogMenuClickListener(LiveReleaseFragment.this);
        passwordDialog.show(getFragmentManager(), "live_set_password");
    }

    /**
     * Keeps the full name in locationName for startLive and shows a shortened form. A 15-character
     * name shows its first 12 characters plus "...", and an empty name shows the
     * not_to_show_location string. When location is disabled, the text is cleared and the view
     * hidden.
     */
    private void showLocation(String locationText) {
        locationName = locationText;
        if (locationEnabled) {
            String text = locationText;
            if (TextUtils.isEmpty(locationText)) {
                text = getString(R.string.not_to_show_location);
            } else if (locationText.length() > 12) {
                text = locationText.substring(0, 12) + "...";
            }
            locationText = text;
            this.locationText.setText(locationText);
            this.locationText.setVisibility(View.VISIBLE);
        } else {
            this.locationText.setText("");
            this.locationText.setVisibility(View.GONE);
        }
    }

    private void onLocationClick() {
        if (locationEnabled) {
            AppNavigator.openLocationSearch(getActivity(), posItem, true, 0, true, true);
        } else {
            // A permission failure recorded under "location_err" gets a dialog that leads to
            // system settings; any other failure gets only a toast.
            String locationError = PrefUtil.getString("location_err", "");
            if (!TextUtils.isEmpty(locationError) && TextUtils.equals(locationError, "NO_PERMISSION")) {
                showLocationPermissionDialog();
            } else {
                ToastUtil.showText(getString(R.string.live_location_tips));
            }
        }
    }

    /**
     * Keeps the item from the picker when there is one. Otherwise it builds an item from the text
     * with -1 coordinates, taking the part after "·" as the city, so "A·B" gives the city "B".
     * Empty text leaves posItem unchanged.
     */
    private void setPosItem(String locationText, SocialPubPosItem posItem) {
        if (!TextUtils.isEmpty(locationText)) {
            if (posItem != null) {
                this.posItem = posItem;
            } else {
                String city = locationText;
                if (locationText.contains("·")) {
                    city = locationText.split("·")[1];
                }
                this.posItem = new SocialPubPosItem(city, "", -1, -1);
            }
        }
    }

    /**
     * Plain city names are remembered under "release_selected_city", while names containing "·"
     * remove that key. An empty name is saved as the not_to_show_location string.
     */
    private void saveCity(String locationText) {
        if (TextUtils.isEmpty(locationText)) {
            locationText = getString(R.string.not_to_show_location);
        }

        if (locationText.contains("·")) {
            PrefUtil.remove("release_selected_city");
        } else {
            PrefUtil.putString("release_selected_city", locationText);
        }
    }

    private void showLocationPermissionDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.location_permission_title)
                .content(R.string.live_location_tips)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        openLocationSettings();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.go_to_open)
                .negativeColorRes(R.color.home_gray_8)
                .negativeText(R.string.cancel);
        MaterialDialog dialog = builder.build();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Opens the app's system settings, flushes the cached statistics, then finishes every activity
     * in ActivityStack, so the app closes after leaving for settings.
     */
    private void openLocationSettings() {
        Navigator.openAppSettings(getContext());
        StatisticsManager.getInstance().cacheStatistics();
        ActivityStack.finishAll();
    }


    private void toggleCamera() {
        frontCamera = !frontCamera;
        ((LiveActivity) getActivity()).switchCamera();
    }

    private void toggleMic() {
        // When link-mic is not supported, only a toast is shown; micOn and the icon stay as they
        // were.
        if (!LinkMicUtil.isSupported()) {
            ToastUtil.showResId(R.string.sdk_not_support);
            return;
        }
        micOn = !micOn;
        micButton.setImageResource(micOn ? R.drawable.icon_create_micphone_pressed : R.drawable.icon_create_micphone_normal);


        if (micOn) {
            StatisticsManager.getInstance().putButtonData("fqzb.dklm");
        } else {
            StatisticsManager.getInstance().putButtonData("fqzb.gblm");
        }

    }

    /**
     * On each change, any visible tip is animated out, then a tip is placed above the newly
     * checked button; showShareTip also saves that button's id.
     */
    private void setShareListener(@NonNull final View rootView) {

        shareGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (shareTipView.getVisibility() == View.VISIBLE) {

                    hideView(shareTipView);
                    shareTipView.setVisibility(View.GONE);
                }

                if (checkedId == R.id.share_wechat) {
                    showShareTip(R.id.share_wechat, R.string.release_share_wechat_tip, R.drawable.btn_create_wechat_normal, rootView);
                } else if (checkedId == R.id.share_wecircle) {
                    showShareTip(R.id.share_wecircle, R.string.release_share_wecircle_tip, R.drawable.btn_create_circle_normal, rootView);
                } else if (checkedId == R.id.share_weibo) {
                    showShareTip(R.id.share_weibo, R.string.release_share_weibo_tip, R.drawable.btn_create_sina_normal, rootView);
                } else if (checkedId == R.id.share_qq) {
                    showShareTip(R.id.share_qq, R.string.release_share_qq_tip, R.drawable.btn_create_qq_normal, rootView);
                }

                // This write happens only when nothing is checked, and stores "-1"; initListeners
                // later reads it back and clears the group.
                if (shareGroup.getCheckedRadioButtonId() < 0) {
                    PrefUtil.putString("release_share_way", shareGroup.getCheckedRadioButtonId() + "");
                }
            }
        });
    }

    /**
     * Only the first animation after animPending is set waits 2000 ms; later ones start at once.
     */
    private void playShareTipAnim() {
        Animation shareTipAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_dialog_show);
        if (animPending) {
            shareTipAnim.setStartOffset(2000);
            animPending = false;
        }
        shareTipView.startAnimation(shareTipAnim);
    }

    private void hideView(View view) {

        if (view != null) {
            view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_dialog_hide));
        }

    }

    /**
     * Centres the tip near the checked button using the button's current layout, so it must run
     * after layout (here, at click time). For example, with the button's left at 300 px, 72 dp as
     * 216 px, a tip 400 px wide and an icon 120 px wide: w is 280, so the left margin is 300 + 216
     * - 140 = 376.
     */
    private void showShareTip(int checkedId, int resId, int iconRes, @NonNull View rootView) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareTipView.getLayoutParams();
        final ToggleableRadioButton button = (ToggleableRadioButton) rootView.findViewById(checkedId);
        if (button == null) {
            return;
        }
        // Persists the checked target here; the on-layout variant below does not write this
        // preference.
        PrefUtil.putString("release_share_way", checkedId + "");
        final int leftPadding = DensityUtil.dp2px(72);
        shareTipView.setText(resId);
        shareTipView.setVisibility(View.VISIBLE);
        shareTipView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int w = shareTipView.getMeasuredWidth();
        if (ContextCompat.getDrawable(getContext(), iconRes) != null) {
            w -= ContextCompat.getDrawable(getContext(), iconRes).getIntrinsicWidth();
        }

        layoutParams.leftMargin = button.getLeft() + leftPadding - w / 2;
        shareTipView.setLayoutParams(layoutParams);
        playShareTipAnim();
    }

    // Positions the tip once the button has been laid out
    private void showShareTipOnLayout(int checkedId, int resId, final int iconRes, @NonNull View rootView) {

        // Used while restoring the saved choice. The first tip gets the 2-second delay, and
        // positioning waits for a global layout pass because the button's left edge is not known
        // before that.
        animPending = true;
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareTipView.getLayoutParams();
        final ToggleableRadioButton button = (ToggleableRadioButton) rootView.findViewById(checkedId);
        if (button == null) {
            return;
        }
        button.setChecked(true);
        shareTipView.setText(resId);
        shareTipView.setVisibility(View.VISIBLE);

        ViewTreeObserver viewTreeObserver = button.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removes the listener on its first call, so the tip is positioned once and
                    // not on every later layout pass. Older APIs need the deprecated method name.
                    button.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    button.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                shareTipView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int w = shareTipView.getMeasuredWidth();
                if (ContextCompat.getDrawable(getContext(), iconRes) != null) {
                    w -= ContextCompat.getDrawable(getContext(), iconRes).getIntrinsicWidth();
                }

                int leftPadding = DensityUtil.dp2px(72);

                layoutParams.leftMargin = button.getLeft() + leftPadding - w / 2;
                shareTipView.setLayoutParams(layoutParams);
                playShareTipAnim();
            }
        });
    }

    @Override
    public void showSuccess(String result) {
        ToastUtil.showText(result);
        // After the success message, the binding page opens with request 10; its result decides
        // whether labels reload or the screen closes.
        AppNavigator.openH5ForResult(getActivity(), H5UrlProvider.getBindUrl(), 10);
    }

    @Override
    public void showWarning(String message) {
        // The dialog cannot be cancelled, so its only button, which closes the screen, is the only
        // way out.
        noticeDialog = new MaterialDialog.Builder(getActivity())
                .content(message)
                .cancelable(false)
                .positiveText(R.string.sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        noticeDialog.dismiss();
                        getActivity().finish();
                    }
                })
                .build();
        noticeDialog.show();
    }

    @Override
    public void showTip(String accessNoBind) {
        ToastUtil.showText(accessNoBind);
        showAuthDialog(R.string.create_living_tips);
    }

    @Override
    public void showInfo(String accessNoAuth) {
        // Same dialog as showTip, but it also sets liveCreated, so a successful authorisation
        // continues to the binding page.
        ToastUtil.showText(accessNoAuth);
        liveCreated = true;
        showAuthDialog(R.string.create_living_tips);
    }

    @Override
    public void showLabels(List<ChannelLabel> result) {
        // Labels arriving ends the loading state. Only share data from the first label is kept,
        // and the keyboard opens on the title.
        labelsLoaded = true;
        ((BaseActivity) getActivity()).hideProgressHud();
        LogUtil.d(TAG, "label size:" + result.size());
        saveLabelInfo(result);
        KeyboardUtil.showSoftInput(titleInput);
    }

    @Override
    public void showError(String result) {
        getActivity().finish();
        ToastUtil.showText(result);
    }

    @Override
    public void showLoading() {
        getActivity().finish();
        ToastUtil.showDefault();
    }

    private void shareCurrent() {
        // With nothing checked, the id is -1, findViewById returns null, and indexOfChild(null)
        // gives -1, so the else branch starts the live directly. Otherwise the child index picks
        // the platform: 0 moments, 1 WeChat, 2 Weibo, 3 QQ, following the layout's child order.
        int checkId = shareGroup.getCheckedRadioButtonId();
        View button = shareGroup.findViewById(checkId);
        int index = shareGroup.indexOfChild(button);
        if (NetworkUtil.hasActiveNetwork(getContext())) {

            String headUrl = "";
            if (index >= 0) {
                // The avatar comes from the user record first, then from the account record; an
                // empty string is used when neither has one.
                if (UserManager.getUser2() != null) {
                    headUrl = UserManager.getUser2().getAvatarUrl();
                } else if (AccountManager.getAccount2() != null) {
                    headUrl = AccountManager.getAccount2().getAvatarURL();
                }

                String shareTitle = TextUtils.isEmpty(this.shareTitle)
                        ? getString(R.string.app_name)
                        : this.shareTitle;
                // Scene id 7 is the one onShareBusEvent filters on, and that handler starts the
                // live once the share reports back.
                SocialShareScene scene = new SocialShareScene(7,
                        getString(R.string.app_name), shareTitle, shareIntro,
                        TextUtils.isEmpty(headUrl) ? "" : headUrl,
                        shareUrl);
                switch (index) {
                    case 0:
                        // Only the Weibo branch tells LiveActivity that the share went to Weibo;
                        // every other target sets the flag to false.
                        setLiveShareFlag(false);
                        scene.setType(1);
                        // 朋友圈分享合并标题和描述
                        scene.setMergeTitleDesc(true);
                        SocialSdk.setDebugMode(true);
                        SocialSdk.shareToWechatTimeline((Context) getActivity(), scene);
                        StatisticsManager.getInstance().putButtonData("fqzb.pyqfx");
                        break;
                    case 1:

                        setLiveShareFlag(false);
                        // The scene type does not match the child index: moments uses type 1 and
                        // WeChat chat uses type 0.
                        scene.setType(0);
                        SocialSdk.setDebugMode(true);
                        SocialSdk.shareToWechat((Context) getActivity(), scene);
                        StatisticsManager.getInstance().putButtonData("fqzb.wxfx");
                        break;
                    case 2:
                        setLiveShareFlag(true);
                        scene.setType(2);
                        SocialSdk.setDebugMode(true);
                        SocialSdk.shareToWeibo(getActivity(), scene);
                        StatisticsManager.getInstance().putButtonData("fqzb.wbfx");
                        break;
                    case 3:
                        setLiveShareFlag(false);
                        scene.setType(3);
                        SocialSdk.setDebugMode(true);
                        SocialSdk.shareToQq(getActivity(), scene);
                        StatisticsManager.getInstance().putButtonData("fqzb.qqfx");
                        break;
                    default:
                        break;
                }
            } else {
                checkPermissionThenStart();
            }
        } else {
            ToastUtil.showResId(R.string.release_no_network);
        }
    }

    private void checkPermissionThenStart() {
        // On Android M and up, when a request is needed, BaseActivity calls the handler once the
        // permission request completes, and any message to it starts the live. Otherwise the live
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && VersionUtil.needsPermissionRequest()) {
            ((BaseActivity) getActivity()).setPermissionHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    startLive();
                }
            });
            ((BaseActivity) getActivity()).requestCameraPermissions();
        } else {
            startLive();
        }
    }

    private void startLive() {
        // The password is read here, before the network check, and removed only after the push has
        // started.
        String pwd = PrefUtil.getString("password", null);

        if (NetworkUtil.hasActiveNetwork(getContext())) {
            String title = titleInput.getText().toString().trim();
            KeyboardUtil.closeSoftInput(titleInput);

            // privacyType and micOn come from the menu and the mic toggle. Location fields are
            // added below only when they hold real values.
            StartLiveChannelParam liveChannelParam = new StartLiveChannelParam(title, "", "", "", -1, -1, "", micOn, -1, pwd, privacyType);

            if (locationEnabled) {
                String location = locationName;
                // Location is sent only with a real name. An empty name, or the
                // not_to_show_location string that saveCity can store, sends none, even though
                // locationCode may hold coordinates.
                if (!TextUtils.isEmpty(location) && !TextUtils.equals(location, getString(R.string.not_to_show_location))) {
                    liveChannelParam.setLocation(locationCode);
                    liveChannelParam.setLocCity(location);
                }
                ((LiveActivity) getActivity()).startPush(liveChannelParam);
            } else {
                LogUtil.d(TAG, "location not enable");
                ((LiveActivity) getActivity()).startPush(liveChannelParam);
            }
            PrefUtil.remove("password");
        } else {
            ToastUtil.showResId(R.string.release_no_network);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShareBusEvent(com.vellebex.android.socialsdk.event.ShareBusEvent event) {

        // Only events for scene 7, the scene built in shareCurrent, are handled. Whatever the
        // result (success, failure or cancel), the switch falls through to
        // checkPermissionThenStart, so the live starts whether or not the share went through.
        if (event != null && event.getSceneId() == 7) {
            LogUtil.i(TAG, "onShareResult#ShareBusEvent.type:" + event.getResult());
            switch (event.getResult()) {
                case 0:
                    LogUtil.i(TAG, "onShareResult#ShareBusEvent.TYPE_SUCCESS " + event.getSceneId());

                    // These platform codes are the SDK's result codes for success statistics; they
                    // differ from the radio child index used in shareCurrent.
                    switch (event.getPlatform()) {
                        case 0:
                            StatisticsManager.getInstance().putButtonData("fqzb.wxfxcs");
                            break;
                        case 1:
                            StatisticsManager.getInstance().putButtonData("fqzb.pyqfxcs");
                            break;
                        case 2:
                            StatisticsManager.getInstance().putButtonData("fqzb.wbfxcs");
                            break;
                        case 3:
                            StatisticsManager.getInstance().putButtonData("fqzb.qqfxcs");
                            break;
                    }
                    break;
                case 1:
                    LogUtil.i(TAG, "onShareResult#ShareBusEvent.TYPE_FAILURE");

                    // Among failures, only a missing WeChat app gets a message for the user.
                    if (event.getError() instanceof WeChatUnistallException) {
                        ToastUtil.showResId(R.string.we_chat_unistalled);
                    }

                    break;
                case 2:
                    LogUtil.i(TAG, "onShareResult#ShareBusEvent.TYPE_CANCEL");

                    break;
            }

            checkPermissionThenStart();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    @SuppressWarnings("unused")
    public void onLocationEvent(IdNameHolder nameHolder) {
        // Only id 0 carries a location code; other ids are ignored. POSTING mode runs this on the
        // thread that posted the event.
        switch (nameHolder.getId()) {
            case 0:
                locationCode = nameHolder.getName();
                break;
            default:
                break;
        }
    }

    /**
     * Restores the on/off state and the last city from preferences. It also shows a tip for 5
     * seconds when location is off.
     */
    private void restoreLocation() {
        String selectedLocation = PrefUtil.getString("release_location", null);
        if (!TextUtils.isEmpty(selectedLocation) && selectedLocation.equals("location_off")) {
            locationEnabled = false;
        } else {
            locationEnabled = true;
        }

        // This local variable hides the field of the same name and holds a city name, not
        // coordinates, so the locationCode field is left as it was.
        String locationCode = PrefUtil.getString("release_selected_city", null);

        if (TextUtils.isEmpty(locationCode) && locationEnabled) {
            // When location is enabled and no city was chosen by hand, the last city recorded
            // under "release_location_city" is used.
            locationCode = PrefUtil.getString("release_location_city", null);
        }

        setPosItem(locationCode, null);
        showLocation(locationCode);

        if (!locationEnabled) {
            if (locationTipStub == null) {
                // The stub is inflated only once; after that the inflated view is reused through
                // locationTipView.
                locationTipStub = (ViewStub) rootView3.findViewById(R.id.release_location_tip_vs);
                locationTipView = (ImageView) locationTipStub.inflate();
            }
            locationTipView.setVisibility(View.VISIBLE);
        }

        // Runs even when no tip was shown; the null and visibility check makes it do nothing in
        // that case.
        scheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (locationTipView != null && locationTipView.getVisibility() == View.VISIBLE) {
                    locationTipView.setVisibility(View.GONE);
                }
            }
        }, 5000);
    }

    private void saveLabelInfo(List<ChannelLabel> result) {
        // Only the first label supplies share data. An empty or null list keeps the earlier
        // values, so shareCurrent falls back to the app name as the title.
        if (result != null && result.size() > 0 && result.get(0) != null) {
            shareUrl = result.get(0).getShared_url();
            shareTitle = result.get(0).getShare_title();
            shareIntro = result.get(0).getShare_intro();
        }
    }

    private void setLiveShareFlag(boolean toShareWei) {
        if (getActivity() != null && getActivity() instanceof LiveActivity) {
            ((LiveActivity) getActivity()).setShareToWeibo(toShareWei);
        }
    }

    /**
     * A one-time hint. At 5 seconds it is shown and the shown flag saved; at 10 seconds it is
     * hidden. If the screen is destroyed before 5 seconds, the tasks are dropped and the hint
     * appears again next time.
     */
    private void showSecretHint() {
        if (!PrefUtil.getBoolean("secret_hint_show", false)) {
            if (secretHintStub == null) {
                secretHintStub = (ViewStub) rootView3.findViewById(R.id.secret_hint_vs);
                secretHintView = (ImageView) secretHintStub.inflate();
            }
            scheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PrefUtil.putBoolean("secret_hint_show", true);
                    secretHintView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_show));
                    secretHintView.setVisibility(View.VISIBLE);
                }
            }, 5000);

            scheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    secretHintView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_hide));
                    secretHintView.setVisibility(View.GONE);
                }
            }, 10000);
        }
    }

    private void showLabelHint() {
        // Same one-time pattern as showSecretHint, keyed on "live_release_add_label_hint".
        if (!PrefUtil.getBoolean("live_release_add_label_hint", false)) {
            if (labelTipStub == null) {
                labelTipStub = (ViewStub) rootView3.findViewById(R.id.release_label_tip_vs);
                labelTipView = (TextView) labelTipStub.inflate();
            }
            scheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PrefUtil.putBoolean("live_release_add_label_hint", true);
                    labelTipView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_show));
                    labelTipView.setVisibility(View.VISIBLE);
                }
            }, 5000);

            scheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    labelTipView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_hide));
                    labelTipView.setVisibility(View.GONE);
                }
            }, 10000);
        }
    }

    /**
     * Inflates the tip on first use and animates it in only if it is hidden. Each call posts its
     * own 3-second hide, so repeated calls can hide the tip earlier than 3 seconds after the last
     * one.
     */
    private void showSecretOpenTip() {
        if (secretOpenTipStub == null) {
            secretOpenTipStub = (ViewStub) rootView3.findViewById(R.id.release_secret_open_tip_vs);
            secretOpenTipView = (TextView) secretOpenTipStub.inflate();
        }

        if (secretOpenTipView.getVisibility() != View.VISIBLE) {
            secretOpenTipView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_show));
            secretOpenTipView.setVisibility(View.VISIBLE);
        }

        scheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSecretOpenTip();
            }
        }, 3000);
    }

    private void hideSecretOpenTip() {
        // The null check is needed because the stub is inflated only after showSecretOpenTip first
        // runs.
        if (secretOpenTipView != null && secretOpenTipView.getVisibility() == View.VISIBLE) {
            secretOpenTipView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_hide));
            secretOpenTipView.setVisibility(View.GONE);
        }
    }

    /**
     * True from the first onResume until onDestroy; onPause does not clear it.
     */
    public boolean isPageResumed() {
        return resumed;
    }

    @Override
    public void onCancelMenuClick() {

        // Cancelling goes back to public only when no password is stored yet; an earlier password
        // and its private state are kept.
        if (TextUtils.isEmpty(PrefUtil.getString("password", null))) {
            privacyType = 0;
            secretLiveIcon.setImageResource(R.drawable.icon_create_private_normal);
            hideSecretOpenTip();
        }
        passwordDialog.dismiss();
    }

    @Override
    public void onSureMenuClick(String pwd) {
        showSecretOpenTip();
        secretLiveIcon.setImageResource(R.drawable.icon_create_private_pressed);
        // Stores the password for startLive to read; it is removed again after the push starts or
        // when the fragment is destroyed.
        PrefUtil.putString("password", pwd);
        passwordDialog.dismiss();
    }

    public void finishPage() {
        if (labelsLoaded) {
            getActivity().finish();
        } else {
            getActivity().finish();
        }
    }

    private SpannableString buildLabelSpan(String labelName) {
        SpannableString spannableString = new SpannableString(labelName);
        RoundRectTextSpan span = new RoundRectTextSpan(ContextCompat.getColor(getContext(), R.color.transparent), Color
                .WHITE, 20);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the label outside the span,
        // so the styling covers only the label's own characters.
        spannableString.setSpan(span, 0, labelName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}

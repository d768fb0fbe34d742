/*
 * Collects a red packet's count, diamond total and greeting in a dialog, checks them as the user
 * types, and asks the red packet presenter to send the packet. Launch values arrive through the
 * argument bundle built by newInstance and are read in onCreate. The view and presenter are
 * created in onCreateView, and the presenter is detached in onDestroy. Two text watchers keep
 * mRedPacketNum and mDiamondNum in step with the fields and decide whether sending is allowed. The
 * send click also checks the balance refreshed in onResume. On success an event is posted on the
 * default EventBus and the dialog closes, and each resume and pause brackets a tracked session.
 */
package com.elveza.emlive.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.router.IntentRouter;
import com.elveza.emlive.presenter.impl.RedPacketPresenterImpl;
import com.elveza.emlive.presenter.RedPacketPresenter;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponseData;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponseData;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponseData;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.view.contract.RedPacketView;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class RedPacketDialog extends SafeDialogFragment implements RedPacketView {


    /**
     * Bundle keys: newInstance writes them and onCreate reads them, so both must use the same
     * constants.
     */
    private static final String CHANNEL_ID = "channelId";
    private static final String GIFT_NO = "giftNo";
    private static final String ROOM_NUM = "roomNum";
    private static final String DIAMOND_NUM = "diamondOwnNum";
    private static final String ANCHOR_ID = "anchorUid";
    private static final String IS_MANAGER = "isManager";
    /**
     * Bounds used by both the text watchers and setSendRedPacketEnable: 1 to 100 packets, and at
     * least 1000 diamonds in total.
     */
    private static final int MAX_REDPACKET_NUM = 100;
    private static final int MIN_REDPACKET_AMOUNT = 1000;

    private EditText mRedPacketNumEditText;
    private EditText mBlessWordEditText;
    private EditText mDiamondNumEditText;
    private TextView mDiamondOwnTip;
    private TextView mRedPacketTip;
    private LoadingButton mRedPacketSend;
    private ImageButton mCloseBtn;

    private int mChannelId;
    private int mGiftNo;
    private String mAnchorUid;
    private int mRoomNum;
    private int mDiamondOwnNum;
    /**
     * Parsed field values. Each is 0 while its field is empty or holds a non-digit, which keeps
     * sending disabled.
     */
    private int mDiamondNum;
    private int mRedPacketNum;
    private String mBlessWord;
    /**
     * Gate for the send button, kept in step with its background. Clicks are ignored while it is
     * false.
     */
    private boolean mIsSendClickEnable;
    private boolean mIsManager = false;
    private SessionDataObject mSessionDataObject;
    private RedPacketPresenter mRedPacketPresenter;
    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * Values go into the arguments Bundle so the framework can restore them when it recreates the
     * fragment.
     */
    public static RedPacketDialog newInstance(String anchorUid, int channelId, int giftNo, int roomNum, int diamond, boolean isManager) {
        RedPacketDialog f = new RedPacketDialog();
        Bundle args = new Bundle();
        args.putString(ANCHOR_ID, anchorUid);
        args.putInt(CHANNEL_ID, channelId);
        args.putInt(GIFT_NO, giftNo);
        args.putInt(ROOM_NUM, roomNum);
        args.putInt(DIAMOND_NUM, diamond);
        args.putBoolean(IS_MANAGER, isManager);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        mChannelId = getArguments().getInt(CHANNEL_ID);
        mGiftNo = getArguments().getInt(GIFT_NO);
        mRoomNum = getArguments().getInt(ROOM_NUM);
        mDiamondOwnNum = getArguments().getInt(DIAMOND_NUM);
        mAnchorUid = getArguments().getString(ANCHOR_ID);
        mIsManager = getArguments().getBoolean(IS_MANAGER);

        // The session tag is one of two values, chosen by whether the opener is a manager. The
        // start and stay times are filled in on resume and pause.
        mSessionDataObject = new SessionDataObject();
        if (mIsManager)
            mSessionDataObject.setSessionOrder("page.zbzbj");
        else
            mSessionDataObject.setSessionOrder("page.kzbj");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is not shown as a dialog, so the cancel settings
        // apply only when a dialog exists.
        if (null != getDialog()) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
        }
        View rootView = inflater.inflate(R.layout.fragment_redpacket_group, container);
        // The presenter reports back through this view's onSendRedPacket* methods. It is created
        // before the click handlers that use it are set.
        mRedPacketPresenter = new RedPacketPresenterImpl(this);
        findView(rootView);
        setView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the balance on every resume, for example after returning from the recharge
        // screen, and replaces the value passed in the arguments. The normal tip shows while the
        // balance covers the entered total; otherwise the red warning shows.
        User user = UserManager.getCurrentUser();
        if (user != null) {
            mDiamondOwnNum = user.getCoin();
            if (mDiamondOwnTip != null) {
                if (mDiamondOwnNum >= mDiamondNum) {
                    mDiamondOwnTip.setText(String.format(getString(R.string.redpacket_wave_have), mDiamondOwnNum));
                    mDiamondOwnTip.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray_6));
                } else {
                    mDiamondOwnTip.setTextColor(Color.RED);
                    mDiamondOwnTip.setText(getString(R.string.redpacket_wave_below));
                }
            }
        }

        // The listener stored by setOnDismissListener is applied here, so one set after the dialog
        // has resumed takes effect only at the next resume.
        getDialog().setOnDismissListener(mOnDismissListener);

        mSessionDataObject.setSessionSartTime(System.currentTimeMillis());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        LogUtil.i("@Robin onSaveInstanceState");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stay time in whole seconds, as a string: resuming at 10,000 ms and pausing at 22,345 ms
        // gives 12345 / 1000 = 12, sent as "12". A session is tracked on every pause.
        mSessionDataObject.setSessionStayTime((System.currentTimeMillis() - mSessionDataObject.getSessionSartTime()) / 1000 + "");
        EventTracker.getInstance().trackSession(mSessionDataObject);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }


    private void setView(View rootView) {
        mBlessWord = getString(R.string.redpacket_word);
        mRedPacketSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断点击是否有效
                if (!mIsSendClickEnable) {
                    return;
                }

                // 隐藏软件盘
                InputMethodManager imm = (InputMethodManager) AppContextHolder.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // 红包祝福
                if (!TextUtils.isEmpty(mBlessWordEditText.getText().toString())) {
                    // An empty greeting field keeps the default greeting read from resources
                    // above.
                    mBlessWord = mBlessWordEditText.getText().toString();
                }

                // setSendRedPacketEnable does not check the balance. An amount above it is caught
                // here and opens the recharge prompt instead of sending a request.
                if (mDiamondNum > mDiamondOwnNum) {
                    showChoosePayDialog();
                } else {
                    sendRedPacket();
                    // The button stays in its loading state until onSendRedPacketSucceed or
                    // onSendRedPacketFailed restores its text.
                    mRedPacketSend.showLoading();
                }
            }
        });

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no field focused the dialog closes at once. Otherwise the keyboard is
                // hidden first, and dismiss runs 500 ms later on a Handler bound to this thread's
                // looper.
                if (!mBlessWordEditText.hasFocus() && !mDiamondNumEditText.hasFocus() && !mRedPacketNumEditText.hasFocus()) {
                    dismiss();
                } else {
                    hideKeyBoard();
                    // 收起键盘后延时关闭
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 500);
                }
            }
        });

        mDiamondOwnTip.setText(String.format(getString(R.string.redpacket_wave_have), mDiamondOwnNum));
        mRedPacketNumEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    String str = s.toString();
                    // The regex accepts digits only, so "-5", "1.5" or "5a" take the not-a-number
                    // branch and set the count to zero.
                    String regex = "[0-9]*";
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(str);
                    if (!m.matches()) {
                        mRedPacketTip.setText(getString(R.string.redpacket_num_only_tip));
                        mRedPacketNum = 0;
                        mRedPacketTip.setTextColor(Color.RED);
                    } else {
                        int input;
                        try {
                            input = Integer.parseInt(str);
                        } catch (NumberFormatException e) {
                            // A digit string too long for an int, such as "99999999999", becomes
                            // 101, so it lands in the over-100 branch.
                            input = MAX_REDPACKET_NUM + 1;
                        }
                        if (input > MAX_REDPACKET_NUM) {
                            mRedPacketTip.setTextColor(Color.RED);
                            mRedPacketTip.setText(getString(R.string.redpacket_num_below_hundred));
                        } else if (input <= 0) {
                            mRedPacketTip.setTextColor(Color.RED);
                            mRedPacketTip.setText(getString(R.string.redpacket_num_above_zero));
                        } else {
                            mRedPacketTip.setText("");
                        }
                        // Out-of-range values such as 150 or 0 are still stored, and
                        // setSendRedPacketEnable then turns sending off for them.
                        mRedPacketNum = input;
                    }

                    setSendRedPacketEnable();

                } else {
                    // An empty field resets the count to 0 and disables sending directly, without
                    // going through setSendRedPacketEnable.
                    mRedPacketNum = 0;
                    mRedPacketTip.setText("");

                    mIsSendClickEnable = false;
                    mRedPacketSend.setBackgroundResource(R.drawable.background_red_not_allowed_corner);
                    mRedPacketSend.invalidate();
                }
            }
        });

        mDiamondNumEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    String str = s.toString();
                    String regex = "[0-9]*";
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(str);
                    if (!m.matches()) {
                        mDiamondOwnTip.setText(getString(R.string.redpacket_wave_only_tip));
                        mDiamondNum = 0;
                        mDiamondOwnTip.setTextColor(Color.RED);
                    } else {
                        int input;
                        try {
                            input = Integer.parseInt(str);
                        } catch (NumberFormatException e) {
                            // An overflowing amount becomes Integer.MAX_VALUE, which is above any
                            // balance, so the below-balance warning shows.
                            input = Integer.MAX_VALUE;
                        }
                        LogUtil.i("@Robin 钻石数: " + input + " .." + mDiamondNum);
                        // The minimum is checked before the balance. With 5000 owned, 800 shows
                        // the minimum warning, 6000 the balance warning, and 2000 the normal
                        // balance tip.
                        if (input < MIN_REDPACKET_AMOUNT) {
                            mDiamondOwnTip.setTextColor(Color.RED);
                            mDiamondOwnTip.setText(getString(R.string.redpacket_wave_above));
                        } else if (input > mDiamondOwnNum) {
                            mDiamondOwnTip.setTextColor(Color.RED);
                            mDiamondOwnTip.setText(getString(R.string.redpacket_wave_below));
                        } else {
                            mDiamondOwnTip.setText(String.format(getString(R.string.redpacket_wave_have), mDiamondOwnNum));
                            mDiamondOwnTip.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray_6));
                        }

                        // A value above the balance still counts as valid for
                        // setSendRedPacketEnable, because the balance is checked later in the send
                        // click.
                        mDiamondNum = input;
                    }

                    setSendRedPacketEnable();
                } else {
                    LogUtil.i("@Robin diamond text changed");
                    // Clearing the amount restores the normal balance tip and disables sending.
                    mDiamondNum = 0;

                    mDiamondOwnTip.setText(String.format(getString(R.string.redpacket_wave_have), mDiamondOwnNum));
                    mDiamondOwnTip.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray_6));
                    mDiamondOwnTip.invalidate();

                    mIsSendClickEnable = false;
                    mRedPacketSend.setBackgroundResource(R.drawable.background_red_not_allowed_corner);
                    mRedPacketSend.invalidate();
                }
            }
        });
    }

    /**
     * 钻石余额不足弹框
     */
    private void showChoosePayDialog() {

        // The positive choice opens the recharge screen. Either choice closes only this prompt and
        // leaves the red packet dialog open.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.insufficient_balance)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        IntentRouter.toRecharge(getContext());
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.dialog_choice_yes)
                .negativeText(R.string.dialog_choice_no);

        MaterialDialog dialog = builder.build();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        dialog.show();
    }

    /**
     * 发红包
     */
    private void sendRedPacket() {
        // The tracking event name depends on the manager flag, matching the session tag chosen in
        // onCreate.
        mRedPacketPresenter.sendRedPacket(mAnchorUid, mBlessWord, mChannelId, mGiftNo, mRedPacketNum, mDiamondNum);
        if (mIsManager)
            EventTracker.getInstance().trackEvent("zbzbj.fhb");
        else
            EventTracker.getInstance().trackEvent("kzbj.fhb");
    }

    @Override
    public int getTheme() {
        return R.style.CustomDialogTheme;
    }

    /**
     * 设置发送红包的可点性
     */
    private void setSendRedPacketEnable() {
        // Sending is enabled only when 1 <= count <= 100 and the amount is at least 1000. For
        // example, a count of 10 with 999 diamonds stays disabled.
        if (mRedPacketNum > MAX_REDPACKET_NUM || mRedPacketNum <= 0 || mDiamondNum < MIN_REDPACKET_AMOUNT) {
            mIsSendClickEnable = false;
            mRedPacketSend.setBackgroundResource(R.drawable.background_red_not_allowed_corner);
        } else {
            mRedPacketSend.setBackgroundResource(R.drawable.background_red_allowed_corner);
            mIsSendClickEnable = true;
        }
    }

    private void findView(View rootView) {
        mRedPacketNumEditText = (EditText) rootView.findViewById(R.id.red_packet_num);
        mDiamondNumEditText = (EditText) rootView.findViewById(R.id.redpacket_diamond);
        mBlessWordEditText = (EditText) rootView.findViewById(R.id.redpacket_blessword);
        mDiamondOwnTip = (TextView) rootView.findViewById(R.id.redpacket_diamond_own);
        mRedPacketTip = (TextView) rootView.findViewById(R.id.redpacket_num_tip);
        mRedPacketSend = (LoadingButton) rootView.findViewById(R.id.redpacket_send);
        mCloseBtn = (ImageButton) rootView.findViewById(R.id.redpacket_close);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the presenter created in onCreateView.
        mRedPacketPresenter.detach();
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any of the three fields may own the keyboard, so it is hidden against each field's
        // window token.
        imm.hideSoftInputFromWindow(mRedPacketNumEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mDiamondNumEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mBlessWordEditText.getWindowToken(), 0);
    }


    @Override
    public void onSendRedPacketSucceed(SendRedPacketResponseData sendRedPacketResponseData, String remark) {
        // Posts the new packet id, the remark and the response's current diamond count for
        // EventBus subscribers. It then restores the button text before closing.
        EventBus.getDefault().post(
                new SendRedPacketSucceedEvent(sendRedPacketResponseData
                        .getRedPacketId(), remark, sendRedPacketResponseData
                        .getMyCurrentDiamond()));
        mRedPacketSend.showButtonText();

        dismiss();
    }

    @Override
    public void onSendRedPacketFailed(String msg) {
        ToastUtil.show(msg);
        mRedPacketSend.showButtonText();
    }

    /**
     * This dialog only sends, so the grab and list callbacks required by the view contract do
     * nothing here.
     */
    @Override
    public void onGetGrabRedPacketListSucceed(GetGrabRedPacketListResponseData result) {

    }

    @Override
    public void onGetGrabRedPacketListFailed(String msg) {

    }

    @Override
    public void onGrabRedPacketSucceed(GrabRedPacketResponseData result) {

    }

    @Override
    public void onGrabRedPacketSucceedNoMoney(String msg) {

    }

    @Override
    public void onGrabRedPacketFailed(String msg) {

    }


    /**
     * Event posted on the default EventBus after a successful send. It carries the packet id, the
     * remark and the resulting diamond balance.
     */
    public static class SendRedPacketSucceedEvent {
        private long redPacketId;
        private String remark;
        private long myDiamond;

        public SendRedPacketSucceedEvent(long redPacketId, String remark, long myDiamond) {
            this.redPacketId = redPacketId;
            this.remark = remark;
            this.myDiamond = myDiamond;
        }

        public long getRedPacketId() {
            return redPacketId;
        }

        public String getRemark() {
            return remark;
        }

        public long getMyDiamond() {
            return myDiamond;
        }
    }
}

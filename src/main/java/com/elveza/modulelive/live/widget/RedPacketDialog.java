/*
 * Lets the user fill in a red packet (how many packets, how many diamonds and an optional
 * blessing), sends it through a presenter and reacts to the RedPacketView callbacks. onCreate
 * reads the arguments written by newInstance. onCreateView then builds the presenter, binds the
 * views and installs text watchers that validate both numbers and keep mIsSendClickEnable and the
 * button background in step. The send click either opens a top-up prompt when the total exceeds
 * the balance, or calls the presenter and shows a loading state that the result callbacks clear. A
 * session timed between onResume and onPause is pushed to StatisticsManager.
 */
package com.elveza.modulelive.live.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponseData;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponseData;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponseData;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.contract.StatsListener;
import com.elveza.modulelive.live.presenter.RedPacketPresenter2;
import com.elveza.modulelive.live.view.RedPacketView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 红包对话框，分发红包操作
 */
@SuppressLint("ValidFragment")
public class RedPacketDialog extends SafeDialogFragment implements RedPacketView {
    /**
     * Bundle keys shared by newInstance and onCreate; a value must be read back under the same key
     * it was written with.
     */
    private static final String CHANNEL_ID = "channelId";
    private static final String GIFT_NO = "giftNo";
    private static final String ROOM_NUM = "roomNum";
    private static final String DIAMOND_NUM = "diamondOwnNum";
    private static final String ANCHOR_ID = "anchorUid";
    private static final String IS_MANAGER = "isManager";

    /**
     * Limits the watchers and setSendRedPacketEnable enforce: sending needs 1 to 100 packets and a
     * total of at least 1000 diamonds.
     */
    private static final int MIN_REDPACKET_AMOUNT = 1000;
    private static final int MAX_REDPACKET_NUM = 100;

    private EditText mRedPacketNumEditText;
    private EditText mDiamondNumEditText;
    private EditText mBlessWordEditText;
    private TextView mDiamondOwnTip;
    private TextView mRedPacketTip;
    private LoadingButton mRedPacketSend;
    private ImageButton mCloseBtn;

    /**
     * Created in onCreateView and detached in onDestroy; sendRedPacket goes through it, so it must
     * exist before the send button can be clicked.
     */
    private StatsListener mRedPacketPresenter;
    private OnDismissListener mOnDismissListener;

    /**
     * Starts as the default R.string.redpacket_word in setView and is replaced only by non-empty
     * text from the blessing field at send time.
     */
    private String mBlessWord;//祝福语
    private int mChannelId;
    private int mGiftNo;
    /**
     * Balance from the arguments, refreshed from the current user's coins in onResume; compared
     * with mDiamondNum both for the tip and for the send branch.
     */
    private int mDiamondOwnNum;
    /**
     * Set to 0 when the field is empty or not all digits; otherwise the parsed value is kept even
     * when out of range, so setSendRedPacketEnable can reject it.
     */
    private int mDiamondNum;//钻石数目
    private int mRedPacketNum;//总共分多少个
    private String mAnchorUid;
    private boolean mIsSendClickEnable;//是否可以点击发送红包，条件为红包个数，钻石数目符合要求才能点击
    private boolean mIsManager = false;
    /**
     * Holds the page order (manager or viewer variant), the start time set in onResume and the
     * stay time set in onPause.
     */
    private SessionDataObject mSessionDataObject;
    /**
     * @param channelId     频道id
     * @param roomNum       直播间人数
     * @param diamondOwnNum 我拥有钻石的数目
     */
    public static RedPacketDialog newInstance(String anchorUid, int channelId, int giftNo, int roomNum, int diamondOwnNum, boolean isManager) {
        // Values travel in the fragment arguments so they are there again when the fragment is
        // re-created; roomNum is stored but onCreate does not read it back.
        RedPacketDialog fragment = new RedPacketDialog();
        Bundle args = new Bundle();
        args.putString(ANCHOR_ID, anchorUid);
        args.putInt(CHANNEL_ID, channelId);
        args.putInt(GIFT_NO, giftNo);
        args.putInt(ROOM_NUM, roomNum);
        args.putInt(DIAMOND_NUM, diamondOwnNum);
        args.putBoolean(IS_MANAGER, isManager);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, which holds when the dialog was built by
        // newInstance.
        mChannelId = getArguments().getInt(CHANNEL_ID);
        mGiftNo = getArguments().getInt(GIFT_NO);
        mDiamondOwnNum = getArguments().getInt(DIAMOND_NUM);
        mAnchorUid = getArguments().getString(ANCHOR_ID);
        mIsManager = getArguments().getBoolean(IS_MANAGER);

        mSessionDataObject = new SessionDataObject();
        // The session order string depends on whether the dialog was opened as manager.
        if(mIsManager) {
            mSessionDataObject.setSessionOrder("page.zbzbj");
        }else{
            mSessionDataObject.setSessionOrder("page.kzbj");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both tapping outside and pressing back cancel the dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redpacket_group, container);
        // The presenter is made before setView wires the send click, and findView must run before
        // setView, which uses every bound view.
        mRedPacketPresenter = new RedPacketPresenter2(this);
        findView(view);
        setView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the balance each time the dialog resumes, such as after the pay screen opened
        // by showChoosePayDialog. With 5000 owned and 3000 entered the tip shows the balance in
        // gray; with 2000 owned it turns red with the below-balance text. A user of null leaves
        // the tip unchanged.
        User user = UserManager.getUser2();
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
        // Start time for the stay measured in onPause.
        mSessionDataObject.setSessionSartTime(System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stay time in whole seconds, as a string: 12500 ms elapsed gives "12".
        mSessionDataObject.setSessionStayTime((System.currentTimeMillis() - mSessionDataObject.getSessionSartTime()) / 1000 + "");
        StatisticsManager.getInstance().putSessionData(mSessionDataObject);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    private void setView() {
        mBlessWord = getString(R.string.redpacket_word);
        mRedPacketSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until the watchers have validated both numbers.
                if (mIsSendClickEnable) {
                    InputMethodManager inputManager = (InputMethodManager) AppContext.getAppContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);

                    // Hides the keyboard through the send button's window token before acting.
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // An empty blessing field keeps the previous or default wording.
                    if (!TextUtils.isEmpty(mBlessWordEditText.getText().toString())) {
                        mBlessWord = mBlessWordEditText.getText().toString();
                    }
                    // A valid entry above the balance leads to the top-up prompt instead of
                    // sending, because setSendRedPacketEnable does not compare with the balance.
                    if (mDiamondNum > mDiamondOwnNum) {
                        showChoosePayDialog();
                    } else {
                        sendRedPacket();
                        // The loading state is cleared by onSendRedPacketSucceed or
                        // onSendRedPacketFailed.
                        mRedPacketSend.showLoading();
                    }
                }
            }
        });

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any field has focus the keyboard is hidden first and dismiss waits 500 ms, so
                // the keyboard closes before the dialog goes.
                if (mBlessWordEditText.hasFocus() ||
                        mDiamondNumEditText.hasFocus() ||
                        mRedPacketNumEditText.hasFocus()) {
                    hideKeyBoard();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dismiss();
                        }
                    }, 500);
                } else {
                    dismiss();
                }
            }
        });

        // The initial tip shows the balance passed in the arguments.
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
                // Example: "5" clears the tip and stores 5; "150" shows the below-hundred tip but
                // still stores 150; "0" shows the above-zero tip; digits too long for an int fall
                // back to 101 so they read as over the limit.
                if (!TextUtils.isEmpty(s.toString())) {
                    String strNum = s.toString();
                    int tempNum = 0;
                    // Only digits pass, so "12a" or "-3" shows the digits-only tip and sets the
                    // count to 0.
                    Pattern pattern = Pattern.compile("[0-9]*");
                    Matcher matcher = pattern.matcher(strNum);
                    if (!matcher.matches()) {
                        mRedPacketTip.setText(getString(R.string.redpacket_num_only_tip));
                        mRedPacketNum = 0;
                        mRedPacketTip.setTextColor(Color.RED);
                    } else {
                        try {
                            tempNum = Integer.parseInt(strNum);
                        } catch (NumberFormatException e) {
                            tempNum = MAX_REDPACKET_NUM + 1;
                        }
                        if (tempNum > MAX_REDPACKET_NUM) {
                            mRedPacketTip.setTextColor(Color.RED);
                            mRedPacketTip.setText(getString(R.string.redpacket_num_below_hundred));
                        } else if (tempNum <= 0) {
                            mRedPacketTip.setTextColor(Color.RED);
                            mRedPacketTip.setText(getString(R.string.redpacket_num_above_zero));
                        } else {
                            mRedPacketTip.setText("");
                        }
                        mRedPacketNum = tempNum;
                    }
                    setSendRedPacketEnable();
                } else {
                    // An empty field disables sending directly, without going through
                    // setSendRedPacketEnable.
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
                // Example with 5000 owned: "800" shows the above-minimum tip, "6000" the
                // below-balance tip, "3000" the gray balance; each value is stored in mDiamondNum.
                // Digits too long for an int become Integer.MAX_VALUE, which lands in the
                // below-balance branch for any smaller balance.
                if (!TextUtils.isEmpty(s.toString())) {
                    String strDiamond = s.toString();
                    int tempDiamond = 0;
                    Pattern pattern = Pattern.compile("[0-9]*");
                    Matcher matcher = pattern.matcher(strDiamond);
                    if (!matcher.matches()) {
                        mDiamondOwnTip.setText(getString(R.string.redpacket_wave_only_tip));
                        mDiamondNum = 0;
                        mDiamondOwnTip.setTextColor(Color.RED);
                    } else {
                        try {
                            tempDiamond = Integer.parseInt(strDiamond);
                        } catch (NumberFormatException e) {
                            tempDiamond = Integer.MAX_VALUE;
                        }
                        // Logs the new value next to the previous mDiamondNum, since the
                        // assignment comes after.
                        LogUtil.i("@Mira 钻石数: " + tempDiamond + " .." + mDiamondNum);
                        if (tempDiamond < MIN_REDPACKET_AMOUNT) {
                            mDiamondOwnTip.setTextColor(Color.RED);
                            mDiamondOwnTip.setText(getString(R.string.redpacket_wave_above));
                        } else if (tempDiamond > mDiamondOwnNum) {
                            mDiamondOwnTip.setTextColor(Color.RED);
                            mDiamondOwnTip.setText(getString(R.string.redpacket_wave_below));
                        } else {
                            mDiamondOwnTip.setText(String.format(getString(R.string.redpacket_wave_have), mDiamondOwnNum));
                            mDiamondOwnTip.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray_6));
                        }
                        mDiamondNum = tempDiamond;
                    }
                    setSendRedPacketEnable();
                } else {
                    LogUtil.i("@Mira diamond text changed");
                    // Clearing the field restores the gray balance tip and disables sending.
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

    private void showChoosePayDialog() {
        // Yes dismisses and opens the pay screen through AppNavigator; No only dismisses. The
        // dismiss listener does nothing.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.getActivity())
                .title(getResources().getString(R.string.notify))
                .titleColor(getResources().getColor(R.color.black))
                .content(R.string.insufficient_balance)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        AppNavigator.openPayFromContext(getContext());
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
        MaterialDialog materialDialog = builder.build();
        materialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        materialDialog.show();
    }

    private void sendRedPacket() {
        // Sends the current field values; the button statistic key depends on whether the dialog
        // was opened as manager.
        mRedPacketPresenter.sendRedPacket(mAnchorUid, mBlessWord, mChannelId, mGiftNo, mRedPacketNum, mDiamondNum);
        if(mIsManager){
            StatisticsManager.getInstance().putButtonData("zbzbj.fhb");
        }else{
            StatisticsManager.getInstance().putButtonData("kzbj.fhb");
        }
    }

    private void setSendRedPacketEnable() {
        // Example: 10 packets with 1000 diamonds enable the button; 10 with 999, 0 with 5000, or
        // 101 with 5000 disable it. Only the flag and background change here.
        if (mRedPacketNum <= MAX_REDPACKET_NUM && mRedPacketNum > 0 && mDiamondNum >= MIN_REDPACKET_AMOUNT) {
            mRedPacketSend.setBackgroundResource(R.drawable.background_red_allowed_corner);
            mIsSendClickEnable = true;
        } else {
            mIsSendClickEnable = false;
            mRedPacketSend.setBackgroundResource(R.drawable.background_red_not_allowed_corner);
        }

    }

    private void findView(View view) {
        mRedPacketNumEditText = (EditText) view.findViewById(R.id.red_packet_num);
        mDiamondNumEditText = (EditText) view.findViewById(R.id.redpacket_diamond);
        mBlessWordEditText = (EditText) view.findViewById(R.id.redpacket_blessword);
        mDiamondOwnTip = (TextView) view.findViewById(R.id.redpacket_diamond_own);
        mRedPacketTip = (TextView) view.findViewById(R.id.redpacket_num_tip);
        mRedPacketSend = (LoadingButton) view.findViewById(R.id.redpacket_send);
        mCloseBtn = (ImageButton) view.findViewById(R.id.redpacket_close);
    }

    @Override
    public void onSendRedPacketSucceed(SendRedPacketResponseData sendRedPacketResponseData, String text) {
        // Posts the new packet id, the text passed back and the diamond count from the response on
        // the default EventBus, restores the button text and closes.
        EventBus.getDefault().post(new SendRedPacketSucceedEvent(sendRedPacketResponseData.getRedPacketId(), text, sendRedPacketResponseData.getMyCurrentDiamond()));
        mRedPacketSend.showButtonText();
        dismiss();
    }

    @Override
    public void onSendRedPacketFailed(String exceptionMessage) {
        // On failure the message is toasted and the button restored, while the dialog stays open
        // for another try.
        ToastUtil.showToast(exceptionMessage);
        mRedPacketSend.showButtonText();
    }

    /**
     * The grab and list callbacks of RedPacketView have no work in this dialog and are left empty.
     */
    @Override
    public void onGrabRedPacketSucceed(GrabRedPacketResponseData grabRedPacketResponseData) {

    }

    @Override
    public void onGrabRedPacketSucceedNoMoney(String exceptionMessage) {
    }

    @Override
    public void onGrabRedPacketFailed(String exceptionMessage) {

    }

    @Override
    public void onGetGrabRedPacketListSucceed(GetGrabRedPacketListResponseData getGrabRedPacketListResponseData) {

    }

    @Override
    public void onGetGrabRedPacketListFailed(String exceptionMessage) {

    }

    @Override
    public int getTheme() {
        return R.style.CustomDialogTheme;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter, then tells the owner the dialog is gone.
        mRedPacketPresenter.detach();
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
        LogUtil.d("red packet dialog onDestroy");
    }

    private void hideKeyBoard() {
        // Hides the keyboard for each field's window token; getActivity() is dereferenced, so this
        // must run while the dialog is attached.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mRedPacketNumEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mDiamondNumEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mBlessWordEditText.getWindowToken(), 0);
    }

    /**
     * Called from onDestroy, after the presenter is detached.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Carried on the default EventBus by onSendRedPacketSucceed; the constructor is
     * package-private, so only this package creates it.
     */
    public static class SendRedPacketSucceedEvent {
        private long redPacketId;
        private String remark;
        private long myDiamond;

        SendRedPacketSucceedEvent(long redPacketId, String remark, long myDiamond) {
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

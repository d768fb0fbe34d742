/*
 * Lets the user build a custom mission from a name, typed or picked from a two-column
 * recommendation grid, a price stepper and a time stepper, then confirm and send it. Each edit
 * updates mMissionName, mMissionPrice or mMissionTime and re-runs setSendButtonAble, which enables
 * commit only while all three are in range. Commit hides this dialog behind a confirmation dialog;
 * confirming passes the values to the SendActionListener with this dialog as the result callback,
 * and cancelling shows it again. Dismissal releases the recommendation adapter and notifies the
 * OnDismissListener.
 */
package com.elveza.emlive.mission.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.transition.TransitionManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseGridLayoutManager;
import com.elveza.emlive.common.util.NicknameFormatter;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.mission.view.adapter.HotMissionAdapter;
import com.elveza.emlive.sdk.mission.model.RecommendMission;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.live.ui.animshopbutton.IOnAddDelListener;
import com.elveza.live.ui.plus_minus_btn.PlusMinusBtn;

import java.util.ArrayList;
import java.util.List;

public class DefineMissionDialog extends SafeDialogFragment implements View.OnClickListener,
        HotMissionAdapter.OnMissionChooseListener, SendActionCallback {

    private static final String RECOMMEND_LIST = "recommend_list";
    private List<RecommendMission> mRecommendMissionList;
    private ViewGroup mRootViewGroup;
    private EditText mMissionNameEditText;
    private RecyclerView mRecommendListRecyclerView;
    private HotMissionAdapter mHotMissionAdapter;
    private PlusMinusBtn mMissionTimeView;
    private PlusMinusBtn mMissionPriceView;
    private LoadingButton mCommitMissionBtn;

    /**
     * Seconds, kept between 30 and 180 by the time stepper listener; starts at 30 in initView.
     */
    private int mMissionTime;
    /**
     * Starts at 500 in initView and only takes stepper values from 500 to 10000.
     */
    private int mMissionPrice;
    /**
     * Null until the first text change; setSendButtonAble treats null like empty.
     */
    private String mMissionName;
    private int mChannelId;
    private String mUserId;
    private ImageView mBackBtn;
    private TextView mNameTipView;

    private OnDismissListener mOnDismissListener;

    private SendActionListener mSendActionListener;

    private View mRecommendLayout;

    public static DefineMissionDialog newInstance(List<RecommendMission> items, int channelId, String userId) {
        DefineMissionDialog dialog = new DefineMissionDialog();
        Bundle bundle = new Bundle();
        // The cast needs items to be an ArrayList or null; any other List implementation fails
        // here.
        bundle.putParcelableArrayList(RECOMMEND_LIST, (ArrayList) items);
        bundle.putInt("channelId", channelId);
        bundle.putString("user_id", userId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecommendMissionList = getArguments().getParcelableArrayList(RECOMMEND_LIST);
        mChannelId = getArguments().getInt("channelId");
        mUserId = getArguments().getString("user_id");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is set, which is why it happens while
        // the dialog is created rather than in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        // Width is 650/750 of the screen, e.g. 936 px on a 1080 px screen; height follows the
        // content.
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth() * 650 / 750, ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_define_mission, container);
        findView(view);
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mHotMissionAdapter != null) {
            // Releases what prepare set up in initView; the null check covers a dismissal before
            // the view was built.
            mHotMissionAdapter.release();
        }

        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mission_commit:
                // The enabled check repeats the setSendButtonAble verdict, so an out-of-range
                // mission never reaches the confirmation step.
                if (mCommitMissionBtn.isEnabled()) {
                    //开启二次确认dialog
                    showConfirmDialog();
                }
            default:
                break;
        }
    }

    private void showConfirmDialog() {
        // Hidden rather than dismissed, so the entered values and this fragment stay alive while
        // the confirmation is open.
        getDialog().hide();

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        String startMissionTipString = getContext().getString(R.string.start_mission_tip, mMissionPrice,
                mMissionName);
        // The formatter gets the digit count of the price and the length of the name, e.g. 500 and
        // "run" give 3 and 3. The confirmation is not cancelable, so it can only be left through
        // its two buttons.
        builder.content(NicknameFormatter.format(getContext(), startMissionTipString,
                String.valueOf(mMissionPrice).length(), mMissionName.length()))
                .positiveText(R.string.sure)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The cancel path brings this dialog back with its entered values intact.
                        getDialog().show();
                    }
                })
                .negativeText(R.string.cancel)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        sendMission();
                    }
                });
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Requires setSendActionListener to have been called. Passes 0 and an empty string as fixed
     * values beside the entered name, price and time, and passes this dialog so the result comes
     * back through onSendSucc or onSendErr.
     */
    private void sendMission() {
        mSendActionListener.onSendMission(
                0,
                mMissionName,
                mUserId,
                "",
                mMissionPrice,
                mMissionTime,
                mChannelId,
                this);
    }

    @Override
    public void onSendSucc() {

    }

    @Override
    public void onSendErr() {
        // On failure the hidden dialog is dismissed, which also runs onDismiss and its adapter
        // release.
        dismiss();
    }

    public void setSendActionListener(SendActionListener listener) {
        this.mSendActionListener = listener;
    }

    @Override
    public void onChooseItem(int pos, String name, int id) {
        // setText fires the TextWatcher below, which copies the name into mMissionName and checks
        // its length; setSelection then puts the cursor after the last character.
        mMissionNameEditText.setText(name);
        mMissionNameEditText.setSelection(name.length());
        setSendButtonAble();
    }

    public void setOnDismissLisener(OnDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    private void findView(View view) {
        mRootViewGroup = (ViewGroup) view.findViewById(R.id.root);
        mMissionNameEditText = (EditText) view.findViewById(R.id.mission_name);
        mRecommendLayout = view.findViewById(R.id.recommend_layout);
        mRecommendListRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mMissionTimeView = (PlusMinusBtn) view.findViewById(R.id.mission_time);
        mMissionPriceView = (PlusMinusBtn) view.findViewById(R.id.mission_price);
        mCommitMissionBtn = (LoadingButton) view.findViewById(R.id.mission_commit);
        mBackBtn = (ImageView) view.findViewById(R.id.back_btn);
        mNameTipView = (TextView) view.findViewById(R.id.mission_name_tip);
    }

    private void initView() {
        // Two columns of recommendations.
        mRecommendListRecyclerView.setLayoutManager(new BaseGridLayoutManager(getContext(), 2));
        mRecommendListRecyclerView.setHasFixedSize(true);

        mHotMissionAdapter = new HotMissionAdapter(getActivity(),
                R.layout.item_live_recommend_mission, mRecommendMissionList, true);
        // The adapter is prepared before it gets its listener and is attached; onDismiss calls
        // release to undo this.
        mHotMissionAdapter.prepare();
        mHotMissionAdapter.setOnMissionChooseListener(this);
        mRecommendListRecyclerView.setAdapter(mHotMissionAdapter);

        // With no recommendations the whole recommendation section is removed, while the adapter
        // is still attached to the empty list.
        if (mRecommendMissionList == null || mRecommendMissionList.size() == 0) {
            mRecommendLayout.setVisibility(View.GONE);
        }

        // Both defaults sit at the lower bounds checked in setSendButtonAble, so at first only the
        // empty name keeps commit disabled.
        mMissionPrice = 500;
        mMissionTime = 30;

        mMissionNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Read from the field again rather than from s. Example: an 11-character name
                // shows the tip and setSendButtonAble disables commit; deleting one character
                // hides the tip again.
                mMissionName = mMissionNameEditText.getText().toString();
                if (mMissionName.length() > 10) {
                    showMissionNameTipView();
                } else {
                    hideMissionNameTipView();
                }
                setSendButtonAble();
            }
        });

        mMissionPriceView.setOnAddDelListener(new IOnAddDelListener() {
            // 浪花值最小500
            private int MISSION_MIN_COIN_CNT = 500;
            // 浪花值最大10000
            private int MISSION_MAX_COIN_CNT = 10000;

            @Override
            public void onAddSuccess(int i) {
                // A value outside 500..10000 leaves the previous price in place, e.g. a step to
                // 10500 keeps 10000; the button state is re-checked either way.
                if (i >= MISSION_MIN_COIN_CNT && i <= MISSION_MAX_COIN_CNT) {
                    mMissionPrice = i;
                }
                setSendButtonAble();
            }

            @Override
            public void onAddFailed(int i, FailType reason) {
            }

            @Override
            public void onDelSuccess(int i) {
                //要么 >=500 且<= 10000，要么没有变化
                if (i >= MISSION_MIN_COIN_CNT && i <= MISSION_MAX_COIN_CNT) {
                    mMissionPrice = i;
                }
                setSendButtonAble();
            }

            @Override
            public void onDelFaild(int i, FailType reason) {
            }
        });

        mMissionTimeView.setOnAddDelListener(new IOnAddDelListener() {
            // 时间最小是半分钟
            private int MISSION_MIN_TIME = 30;
            // 时间最大3分钟
            private int MISSION_MAX_TIME = 180;

            @Override
            public void onAddSuccess(int i) {
                // Same rule for time: only 30..180 seconds is stored, e.g. a step down to 20 keeps
                // 30.
                if (i >= MISSION_MIN_TIME && i <= MISSION_MAX_TIME) {
                    mMissionTime = i;
                }
                setSendButtonAble();
            }

            @Override
            public void onAddFailed(int i, FailType reason) {
            }

            @Override
            public void onDelSuccess(int i) {
                if (i >= MISSION_MIN_TIME && i <= MISSION_MAX_TIME) {
                    mMissionTime = i;
                }
                setSendButtonAble();
            }

            @Override
            public void onDelFaild(int i, FailType reason) {
            }
        });

        mCommitMissionBtn.setOnClickListener(this);
        // Starts disabled because the name is still empty.
        mCommitMissionBtn.setEnabled(false);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first, then the SendActionListener is asked to show the
                // mission list again, so that listener must already be set.
                dismiss();
                mSendActionListener.onBackToShowMissonListDialog();
            }
        });
    }

    private void setSendButtonAble() {
        // Enabled only when the name has 1 to 10 characters, the price is 500 to 10000 and the
        // time is 30 to 180. Example: "run", 500 and 30 enable it; an empty or 11-character name
        // disables it.
        if (TextUtils.isEmpty(mMissionName) || mMissionName.length() > 10
                || (mMissionPrice < 500 || mMissionPrice > 10000)
                || (mMissionTime < 30 || mMissionTime > 180)) {
            mCommitMissionBtn.setEnabled(false);
        } else {
            mCommitMissionBtn.setEnabled(true);
        }
    }

    private void showMissionNameTipView() {
        // Starting the transition before the visibility change animates the root layout into its
        // new arrangement.
        TransitionManager.beginDelayedTransition(mRootViewGroup);
        mNameTipView.setVisibility(View.VISIBLE);
    }

    private void hideMissionNameTipView() {
        TransitionManager.beginDelayedTransition(mRootViewGroup);
        mNameTipView.setVisibility(View.GONE);
    }
}

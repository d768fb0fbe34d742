/*
 * Lets a user set up a custom mission: a name, typed in or picked from a grid of recommended
 * missions, plus a price and a duration set with two stepper buttons. onCreate reads the arguments
 * from newInstance, and onCreateView binds and wires the views. Every edit re-runs
 * setSendButtonAble, which enables the commit button only when all three values are in range.
 * Committing hides this dialog behind a confirmation dialog; confirming hands the values to the
 * SendActionListener, and cancelling shows this dialog again. On dismissal the recommendation
 * adapter is released and the optional dismiss listener is notified.
 */
package com.elveza.modulelive.mission.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.elveza.emlive.sdk.mission.model.RecommendMission;
import com.elveza.live.ui.DialogUtil;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.live.ui.animshopbutton.IOnAddDelListener;
import com.elveza.live.ui.animshopbutton.IOnAddDelListener.FailType;
import com.elveza.live.ui.plus_minus_btn.PlusMinusBtn;
import com.elveza.modulebase.base.BaseGridLayoutManager;
import com.elveza.modulebase.util.span.SpannableUtil;
import com.elveza.modulelive.R;
import com.elveza.modulelive.mission.view.adapter.MissionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener, the recommendation-choice listener and the send-result callback
 * itself, so the adapter, the commit button and the send listener all report back into this one
 * instance's fields.
 */
public class DefineMissionDialog extends SafeDialogFragment implements View.OnClickListener, MissionAdapter.ChooseListener, SendActionCallback {
    private static final String RECOMMEND_LIST = "recommend_list";
    private List<RecommendMission> mRecommendMissionList;
    private EditText mMissionNameEditText;
    private View mRecommendLayout;
    private RecyclerView mRecommendListRecyclerView;
    private PlusMinusBtn mMissionTimeView;
    private PlusMinusBtn mMissionPriceView;
    /**
     * Mirrors the edit text and is updated in afterTextChanged; it is null until the first text
     * change, which keeps the commit button disabled.
     */
    private String mMissionName;
    private SendActionListener mSendActionListener;
    private MissionAdapter mHotMissionAdapter;
    private ViewGroup mRootViewGroup;
    /**
     * Price and time hold the last in-range values reported by the steppers; initView sets their
     * defaults.
     */
    private int mMissionPrice;
    private int mMissionTime;
    private LoadingButton mCommitMissionBtn;
    private ImageView mBackBtn;
    private TextView mNameTipView;
    private int mChannelId;
    private String mUserId;
    private OnDismissListener mOnDismissListener;

    public static DefineMissionDialog newInstance(List<RecommendMission> data, int channelId, String userId) {
        DefineMissionDialog dialogFragment = new DefineMissionDialog();
        Bundle bundle = new Bundle();
        // The cast requires the caller to pass an ArrayList of Parcelable missions; the list,
        // channel id and user id go into the arguments bundle so they survive fragment
        // re-creation.
        bundle.putParcelableArrayList(RECOMMEND_LIST, (ArrayList<? extends Parcelable>) data);
        bundle.putInt("channelId", channelId);
        bundle.putString("user_id", userId);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing list key yields null, which initView handles by hiding the recommendation
        // section.
        mRecommendMissionList = getArguments().getParcelableArrayList(RECOMMEND_LIST);
        mChannelId = getArguments().getInt("channelId");
        mUserId = getArguments().getString("user_id");
    }


    /**
     * 设置Dialog样式
     */
    @NonNull
    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        // Width is 650/750 of the screen width, multiplied before dividing so integer division
        // loses little: a 1080 px screen gives 1080 * 650 / 750 = 936 px; height wraps the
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

    /**
     * Runs on every kind of dismissal: an outside touch, the back key, dismiss() after a send
     * error, or the back button.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mHotMissionAdapter != null) {
            mHotMissionAdapter.release();
        }

        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mission_commit) {
            // Re-checks the enabled state, so a click does nothing unless setSendButtonAble last
            // judged the inputs valid.
            if (mCommitMissionBtn.isEnabled()) {
                showConfirmDialog();
            }
        }
    }

    private void showConfirmDialog() {
        // hide() keeps the fragment and its dialog alive, unlike dismiss(), so the negative
        // callback can show it again without losing the entered values.
        getDialog().hide();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        String tip = getContext().getString(R.string.start_mission_tip, mMissionPrice, mMissionName);
        // The two lengths are the character counts of the price and the name inserted into the
        // tip; for example, price 500 and a four-character name give 3 and 4.
        builder.content(SpannableUtil.highlight(getContext(), tip, String.valueOf(mMissionPrice).length(), mMissionName.length())).positiveText(R.string.sure)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The fragment's dialog may be gone by the time cancel is tapped, so it is
                        // shown again only if it still exists.
                        if (getDialog() != null) {
                            getDialog().show();
                        }
                    }
                }).negativeText(R.string.cancel)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // After confirmation this dialog stays hidden while the send runs;
                        // onSendErr dismisses it.
                        sendMission();
                    }
                });
        builder.build().show();

    }

    private void sendMission() {
        if (mSendActionListener != null) {
            // From this dialog the first and fourth arguments are always 0 and an empty string,
            // and this fragment is passed as the SendActionCallback.
            mSendActionListener.onSendMission(0, mMissionName, mUserId, "",
                    mMissionPrice, mMissionTime, mChannelId, this);
        } else {
            // Without a listener the mission has nowhere to go, so a failure message is shown
            // through DialogUtil instead.
            DialogUtil.show("小任务发送失败，请重试");
        }
    }

    @Override
    public void onSendSucc() {

    }

    @Override
    public void onSendErr() {
        dismiss();
    }

    public void setSendActionListener(SendActionListener listener) {
        mSendActionListener = listener;
    }

    @Override
    public void onChooseItem(int position, String missionName, int channelId) {
        // setText fires the TextWatcher, which updates mMissionName and the length tip before
        // setSendButtonAble runs; the selection then puts the cursor after the chosen name.
        mMissionNameEditText.setText(missionName);
        mMissionNameEditText.setSelection(missionName.length());
        setSendButtonAble();
    }

    public void setOnDismissLisener(OnDismissListener onDismissLisener) {
        mOnDismissListener = onDismissLisener;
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
        // Recommendations are laid out in two columns.
        mRecommendListRecyclerView.setLayoutManager(new BaseGridLayoutManager(getContext(), 2));
        mRecommendListRecyclerView.setHasFixedSize(true);
        mHotMissionAdapter = new MissionAdapter(getActivity(), R.layout.item_live_recommend_mission, mRecommendMissionList, true);
        mHotMissionAdapter.init();
        mHotMissionAdapter.setChooseListener(this);
        mRecommendListRecyclerView.setAdapter(mHotMissionAdapter);
        // The adapter is created even for a null or empty list; only the surrounding section is
        // hidden.
        if (mRecommendMissionList == null || mRecommendMissionList.size() == 0) {
            mRecommendLayout.setVisibility(View.GONE);
        }

        // The defaults equal the lower bounds of the price and time ranges checked in
        // setSendButtonAble.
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
                // Reads the whole field text; names are limited to 10 characters, so an
                // 11-character name shows the tip and disables sending.
                mMissionName = mMissionNameEditText.getText().toString();
                if (mMissionName.length() > 10) {
                    showMissionNameTipView();
                } else {
                    hideMissionNameTipView();
                }
                setSendButtonAble();
            }
        });

        mMissionPriceView.setAddDelListener(new IOnAddDelListener() {
            @Override
            public void onAddSuccess(int currentNumber) {
                // Values outside 500 to 10000 are not stored, so mMissionPrice keeps its last
                // valid value; the button state is recomputed either way.
                if (currentNumber >= 500 && currentNumber <= 10000) {
                    mMissionPrice = currentNumber;
                }
                setSendButtonAble();
            }

            @Override
            public void onAddFailed(int limitNumber, FailType failType) {

            }

            @Override
            public void onDelSuccess(int currentNumber) {
                if (currentNumber >= 500 && currentNumber <= 10000) {
                    mMissionPrice = currentNumber;
                }
                setSendButtonAble();
            }

            @Override
            public void onDelFaild(int limitNumber, FailType failType) {

            }
        });

        mMissionTimeView.setAddDelListener(new IOnAddDelListener() {
            @Override
            public void onAddSuccess(int currentNumber) {
                // Same pattern as the price stepper, with a range of 30 to 180.
                if (currentNumber >= 30 && currentNumber <= 180) {
                    mMissionTime = currentNumber;
                }
                setSendButtonAble();
            }

            @Override
            public void onAddFailed(int limitNumber, FailType failType) {
            }

            @Override
            public void onDelSuccess(int currentNumber) {
                if (currentNumber >= 30 && currentNumber <= 180) {
                    mMissionTime = currentNumber;
                }
                setSendButtonAble();
            }

            @Override
            public void onDelFaild(int limitNumber, FailType failType) {
            }
        });

        mCommitMissionBtn.setOnClickListener(this);

        // Starts disabled because no name has been entered yet.
        mCommitMissionBtn.setEnabled(false);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses this dialog first, then asks the listener to bring back the mission
                // list dialog.
                dismiss();
                mSendActionListener.onBackToShowMissonListDialog();
            }
        });
    }

    private void setSendButtonAble() {
        // Sending is allowed only when the name has 1 to 10 characters, the price is 500 to 10000
        // and the time is 30 to 180, all bounds inclusive; for example, name "abc", price 500 and
        // time 30 enable it.
        if (TextUtils.isEmpty(mMissionName)
                || mMissionName.length() > 10
                || mMissionPrice < 500
                || mMissionPrice > 10000
                || mMissionTime < 30
                || mMissionTime > 180 ) {
            mCommitMissionBtn.setEnabled(false);
        } else {
            mCommitMissionBtn.setEnabled(true);
        }
    }

    private void showMissionNameTipView() {
        // Animates the tip appearing and the re-layout of the root view group that follows.
        TransitionManager.beginDelayedTransition(mRootViewGroup);
        mNameTipView.setVisibility(View.VISIBLE);
    }

    private void hideMissionNameTipView() {
        TransitionManager.beginDelayedTransition(mRootViewGroup);
        mNameTipView.setVisibility(View.GONE);
    }
}

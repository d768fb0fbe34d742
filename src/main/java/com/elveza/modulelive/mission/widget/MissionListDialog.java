/*
 * Dialog fragment that lists the publisher's missions, sends the one the user picks, and can open
 * a second dialog for defining a custom mission. The host builds it with newInstance, whose
 * argument bundle onCreate reads back, and registers its callbacks through the setters. A pick
 * reaches onSendMission, which checks the cached coin balance and either shows a top-up prompt or
 * asks SendMissionPresenterImpl to send. The presenter reports back through the SendMissionView
 * methods, which notify the picker's callback and the host. While the custom-mission dialog is
 * open, this dialog is hidden, not dismissed, so it can be shown again.
 */
package com.elveza.modulelive.mission.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.mission.model.PublisherMission;
import com.elveza.emlive.sdk.mission.model.RecommendMission;
import com.elveza.emlive.sdk.mission.model.SendMissionEntity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.live.ui.DialogUtil;
import com.elveza.modulebase.base.BaseLinearLayoutManager;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.TextHelper;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulelive.R;
import com.elveza.modulelive.mission.presenter.SendMissionPresenter;
import com.elveza.modulelive.mission.presenter.impl.SendMissionPresenterImpl;
import com.elveza.modulelive.mission.view.SendMissionView;
import com.elveza.modulelive.mission.view.adapter.MissionListAdapter;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the adapter's choose listener and as the custom-mission dialog's send and
 * dismiss listener, so both lists route sends through onSendMission.
 */
public class MissionListDialog extends SafeDialogFragment implements SendMissionView, OnDismissListener, SendActionListener {
    /**
     * Bundle keys shared by newInstance and onCreate; the literal "user_id" and "channelId" keys
     * must also match between the two methods.
     */
    private static final String PUBLISHER_MISSION_LIST = "publisher_mission_list";
    private static final String RECOMMEND_MISSION_LIST = "recommend_mission_list";
    private static final String NET_MSG = "net_msg";
    private static final String IS_GET_MISSION_LIST_SUCC = "get_mission_list_succ";

    private RecyclerView mMissionListRecyclerView;
    private ProgressWheel mLoadingView;
    private String mAnchorUid; // 主持人的用户id
    private FrameLayout mDefineMissionBtn;
    private List<PublisherMission> mPublisherMissionList;
    private List<RecommendMission> mRecommendMissionList;

    private MissionListAdapter mMissionListAdapter;
    private String mNetMsg; // 获取任务列表的时候网络错误的信息
    /**
     * When true, an empty list shows the empty-mission text instead of mNetMsg.
     */
    private boolean isGetMissionListSucc; // 是否获取任务列表成功
    /**
     * Kept as a long but cast to int wherever it is passed on, to the adapter and to the
     * custom-mission dialog.
     */
    private long mChannelId;
    private DefineMissionDialog mDefineMissionDialog;
    private ReGetMissionListCall mReGetMissionListCall;
    private CommitMissionListener mCommitMissionListener;
    private SendMissionPresenter mSendMissionPresenter;
    /**
     * Only the most recent picker's callback is kept, so a second send before the first result
     * arrives replaces it.
     */
    private SendActionCallback mSendActionCallback;
    private OnDismissListener mOnDismissListener;


    /**
     * Required way to create the dialog, because onCreate reads every field from these arguments
     * and does not check for a missing bundle.
     */
    public static MissionListDialog newInstance(ArrayList<PublisherMission> publisherMissions, ArrayList<RecommendMission> recommendMissions, String netMsg, String userId, long channelId, boolean isGetMissionListSucc) {
        MissionListDialog missionListDialog = new MissionListDialog();

        Bundle bt = new Bundle();
        bt.putParcelableArrayList(PUBLISHER_MISSION_LIST, publisherMissions);
        bt.putParcelableArrayList(RECOMMEND_MISSION_LIST, recommendMissions);
        bt.putString(NET_MSG, netMsg);
        bt.putString("user_id", userId);
        bt.putLong("channelId", channelId);
        bt.putBoolean(IS_GET_MISSION_LIST_SUCC, isGetMissionListSucc);
        missionListDialog.setArguments(bt);
        return missionListDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPublisherMissionList = getArguments().getParcelableArrayList(PUBLISHER_MISSION_LIST);
        mRecommendMissionList = getArguments().getParcelableArrayList(RECOMMEND_MISSION_LIST);
        mNetMsg = getArguments().getString(NET_MSG);
        mAnchorUid = getArguments().getString("user_id");
        mChannelId = getArguments().getLong("channelId");
        isGetMissionListSucc = getArguments().getBoolean(IS_GET_MISSION_LIST_SUCC);
        // The presenter gets this fragment as its view, so its results come back through the
        // SendMissionView methods; onDestroy releases it.
        mSendMissionPresenter = new SendMissionPresenterImpl(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        // Width is 650/750 of the screen, multiplied before dividing to keep precision: on a
        // 1080px screen, 1080 * 650 / 750 = 936px.
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth() * 650 / 750, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.partial_mission_list, container);
        // findView must run first, since initView uses the views it looks up.
        findView(rootView);
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the presenter before the fragment is torn down.
        mSendMissionPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Both the framework dismiss and the custom-mission dialog's dismiss (the no-argument
        // onDismiss below) reach the same host listener.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    @Override
    public void onSendMissionSucc(SendMissionEntity sendMissionEntity, String message) {
        // The custom-mission dialog is closed only when it is attached and showing; a send made
        // from the main list skips this.
        if (mDefineMissionDialog != null && mDefineMissionDialog.isAdded() && mDefineMissionDialog.isVisible()) {
            mDefineMissionDialog.dismiss();
        }
        DialogUtil.showMessage(message);
        if (mSendActionCallback != null) {
            mSendActionCallback.onSendSucc();
        }

        if (mCommitMissionListener != null) {
            // Passes the balance after payment, cast to int, to the host.
            mCommitMissionListener.onCommitMissionSucc((int) sendMissionEntity.getMyCurrrentMoney());
        }

        // Updates the cached user's coins so the next balance check in onSendMission uses the new
        // amount.
        UserManager.getUser2().setCoin((int) sendMissionEntity.getMyCurrrentMoney());

    }

    @Override
    public void onSendMissionErr(String message) {
        DialogUtil.showMessage(message);
        if (mSendActionCallback != null) {
            mSendActionCallback.onSendErr();
        }
    }

    @Override
    public void onSendMissonNetworkErr() {
        // Network failures show the generic network message instead of a server message, then fail
        // the pending send the same way.
        DialogUtil.showNetworkError();
        if (mSendActionCallback != null) {
            mSendActionCallback.onSendErr();
        }
    }

    @Override
    public void onSendMission(int missionId, String missonName, String missionTime, String missionScore, int missionCostCurrency, int scorePeopleCnt, int score, SendActionCallback sendActionCallback) {
        // Stored before the branch so both the local balance failure and the presenter's later
        // result can notify the caller.
        mSendActionCallback = sendActionCallback;
        // Sending is refused only when the cost exceeds the balance: cost 50 with 30 coins shows
        // the top-up prompt, while cost 30 with 30 coins is sent.
        if (missionCostCurrency > UserManager.getUser2().getCoin()) {
            if (mSendActionCallback != null) {
                mSendActionCallback.onSendErr();
            }
            showChoosePayDialog();
        } else {
            mSendMissionPresenter.sendMission(missionId, missonName, missionTime, missionScore, missionCostCurrency, scorePeopleCnt, score);
        }
    }

    @Override
    public void onPreShowConfirmDialog() {
        // Hidden rather than dismissed, so the fragment and its list survive until
        // onBackToShowMissonListDialog shows it again.
        getDialog().hide();
    }

    @Override
    public void onDismissMissionListDialog() {
        dismiss();
    }

    @Override
    public void onBackToShowMissonListDialog() {
        // Null when the fragment has no dialog, for example after it was dismissed, so nothing is
        // shown then.
        if (getDialog() != null) {
            getDialog().show();
        }
    }

    /**
     * Wires the list and the custom-mission button, then shows the list or the empty view.
     */
    private void initView() {
        mLoadingView.setVisibility(View.GONE);
        mMissionListRecyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
        mMissionListRecyclerView.setHasFixedSize(true);
        // The adapter starts with the list from the arguments; later lists arrive through
        // setNewMissionList.
        mMissionListAdapter = new MissionListAdapter(mPublisherMissionList, (int) mChannelId);
        mMissionListAdapter.setChooseListener(this);
        // Tapping refresh on the empty view hides it, shows the spinner and asks the host to fetch
        // again. This needs setReGetMissionListCall to have been called, and the spinner stays up
        // until the host answers with setNewMissionList, whose checkIfShowEmpty hides it.
        LoadMoreEmptyHelper.setEmptyViewWithRefresh(mMissionListAdapter, getContext(), mMissionListRecyclerView, new LoadMoreEmptyHelper.RefreshListener() {
            @Override
            public void OnRefresh() {
                LoadMoreEmptyHelper.hideEmptyViews(mMissionListAdapter);
                mLoadingView.setVisibility(View.VISIBLE);
                mReGetMissionListCall.onGetMissionList();
            }
        });
        mMissionListRecyclerView.setAdapter(mMissionListAdapter);

        mDefineMissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDefineMissionDialog();
            }
        });
        // Also hides the spinner, so the first display never shows it.
        checkIfShowEmpty();
    }


    /**
     * 设置新的任务列表
     */
    public void setNewMissionList(List<PublisherMission> publisherMissionList, List<RecommendMission> recommendMissionList, String netMsg) {
        // The recommended list is used the next time the custom-mission dialog opens.
        mPublisherMissionList = publisherMissionList;
        mRecommendMissionList = recommendMissionList;
        mNetMsg = netMsg;
        // Adapter and empty view are refreshed only while visible; otherwise only the fields
        // change.
        if (isVisible()) {
            mMissionListAdapter.setNewData(mPublisherMissionList);
            checkIfShowEmpty();
        }
    }

    private void checkIfShowEmpty() {
        mLoadingView.setVisibility(View.GONE);
        // A null list counts as empty, the same as size 0.
        if (mPublisherMissionList == null || mPublisherMissionList.size() <= 0) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mMissionListAdapter.getEmptyView().getLayoutParams();
            // Gives the empty view a fixed 205dp height so the dialog keeps a usable size with no
            // rows.
            layoutParams.height = DensityUtil.dp2px(205.0F);
            mMissionListAdapter.getEmptyView().setLayoutParams(layoutParams);
            LoadMoreEmptyHelper.bindEmptyText(mMissionListAdapter, mNetMsg, R.drawable.icon_none_task, false);
            // The network text bound above stays only when the fetch failed; on success it is
            // replaced by the empty-mission string, and mNetMsg is overwritten with it.
            if (isGetMissionListSucc) {
                mNetMsg = getString(R.string.empty_mission);
                TextView emptyView = (TextView) mMissionListAdapter.getEmptyView().findViewById(R.id.tv_empty);
                emptyView.setText(TextHelper.formatText(getContext(), mNetMsg));
            }
        } else {
            LoadMoreEmptyHelper.hideEmptyViews(mMissionListAdapter);
        }
    }

    private void findView(View rootView) {
        mMissionListRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mLoadingView = (ProgressWheel) rootView.findViewById(R.id.loading_view);
        mDefineMissionBtn = (FrameLayout) rootView.findViewById(R.id.viewer_define_mission_btn);
    }

    private void showDefineMissionDialog() {
        // A new instance on each tap, built from the current recommended list.
        mDefineMissionDialog = DefineMissionDialog.newInstance(mRecommendMissionList, (int) mChannelId, mAnchorUid);
        mDefineMissionDialog.setSendActionListener(this);
        mDefineMissionDialog.setOnDismissLisener(this);
        // The isAdded guard skips showing and hiding if the dialog is already attached.
        if (!mDefineMissionDialog.isAdded()) {
            mDefineMissionDialog.show(getFragmentManager(), "define_mission");
            // show() commits the fragment transaction asynchronously, so getDialog() may still be
            // null here; the explicit show only applies when the dialog already exists.
            if (mDefineMissionDialog.getDialog() != null) {
                mDefineMissionDialog.getDialog().show();
            }
            // This dialog is hidden while the custom one is shown; onBackToShowMissonListDialog or
            // onDismissMissionListDialog ends that state.
            getDialog().hide();
        }
    }


    /**
     * 设置提交任务的回调
     */
    public void setCommistMissionListner(CommitMissionListener commitMissionListener) {
        mCommitMissionListener = commitMissionListener;
    }

    public void setReGetMissionListCall(ReGetMissionListCall reGetMissionListCall) {
        mReGetMissionListCall = reGetMissionListCall;
    }

    public void setOnDismissionListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * 显示余额不足提示
     */
    private void showChoosePayDialog() {
        // Top-up prompt shown when a mission costs more than the balance.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(getResources().getString(R.string.notify)).titleColor(getResources().getColor(R.color.black)).content(R.string.insufficient_balance).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                // Either answer closes both the prompt and this list; only the positive answer
                // also opens the payment screen.
                dismiss();
                AppNavigator.openPayFromContext(getContext());
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                dismiss();
            }
        }).positiveText(R.string.dialog_choice_yes).negativeText(R.string.dialog_choice_no);
        MaterialDialog dialog = builder.build();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        dialog.show();
    }

    @Override
    public void onDismiss() {
        // Called by the custom-mission dialog when it closes, and forwarded to the same host
        // listener as this dialog's own dismissal.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    /**
     * Receives the balance after a successful send, as an int.
     */
    public interface CommitMissionListener {
        void onCommitMissionSucc(int currentMoney);
    }

    /**
     * 重新获取任务列表的回调
     */
    public interface ReGetMissionListCall {
        void onGetMissionList();
    }


}

/*
 * Shows a dialog listing the publisher's missions from the arguments given to newInstance, and
 * lets the viewer send a mission or open a DefineMissionDialog to make a custom one. A send is
 * checked against the current user's coin balance. If it passes, it goes to SendMissionPresenter,
 * whose success and error results come back through the SendMissionView methods. Those methods
 * update the coin balance and notify the stored SendActionCallback and CommitMissionListener.
 * While the define dialog or a confirm step is showing, this dialog is hidden rather than
 * dismissed, and onBackToShowMissonListDialog shows it again. A pull-to-refresh asks the owner for
 * a new list through ReGetMissionListCall, and the owner pushes the result back with
 * setNewMissionList.
 */
package com.elveza.emlive.mission.widget;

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
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseLinearLayoutManager;
import com.elveza.emlive.common.util.AdapterHelper;
import com.elveza.emlive.common.util.NicknameFormatter;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.mission.presenter.SendMissionPresenter;
import com.elveza.emlive.mission.presenter.impl.SendMissionPresenterImpl;
import com.elveza.emlive.mission.view.SendMissionView;
import com.elveza.emlive.mission.view.adapter.MissionListAdapter;
import com.elveza.emlive.sdk.mission.model.PublisherMission;
import com.elveza.emlive.sdk.mission.model.RecommendMission;
import com.elveza.emlive.sdk.mission.model.SendMissionEntity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.live.ui.ToastUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class MissionListDialog extends SafeDialogFragment implements SendMissionView, OnDismissListener, SendActionListener {

    /**
     * Bundle keys shared by newInstance and onCreate. The user id and channel id keys are written
     * as literals in both places, so they must be changed together.
     */
    private static final String PUBLISHER_MISSION_LIST = "publisher_mission_list";
    private static final String RECOMMEND_MISSION_LIST = "recommend_mission_list";
    private static final String NET_MSG = "net_msg";
    private static final String IS_GET_MISSION_LIST_SUCC = "get_mission_list_succ";

    private CommitMissionListener mCommitMissionListener;

    private OnDismissListener mOnDismissListener;

    /**
     * The channelName parameter is stored under "channelId" and read back as mChannelId. Later it
     * is cast to int for the adapter and the define dialog, so values above Integer.MAX_VALUE
     * wrap.
     */
    public static MissionListDialog newInstance(ArrayList<PublisherMission> missionItemList, ArrayList<RecommendMission> recommendMissions, String netMsg,
                                                String userId,long channelName,boolean isGetMissionListSucc) {
        MissionListDialog dialog = new MissionListDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(PUBLISHER_MISSION_LIST, missionItemList);
        bundle.putParcelableArrayList(RECOMMEND_MISSION_LIST, recommendMissions);
        bundle.putString(NET_MSG, netMsg);
        bundle.putString("user_id", userId);
        bundle.putLong("channelId", channelName);
        bundle.putBoolean(IS_GET_MISSION_LIST_SUCC, isGetMissionListSucc);
        dialog.setArguments(bundle);
        return dialog;
    }

    private RecyclerView mMissionListRecyclerView;
    private MissionListAdapter mMissionListAdapter;

    private FrameLayout mDefineMissionBtn;

    private List<PublisherMission> mPublisherMissionList;
    private List<RecommendMission> mRecommendMissionList;
    private String mNetMsg;
    private ProgressWheel mLoadingView;
    /**
     * Chooses the empty-view text: when true, the fixed empty-mission string replaces mNetMsg.
     */
    private boolean isGetMissionListSucc;

    /**
     * OnRefresh calls this without a null check, so it must be set before the user can pull to
     * refresh.
     */
    private ReGetMissionListCall mReGetMissionListCall;

    private String mAnchorUid;

    private long mChannelId;

    private SendMissionPresenter mSendMissionPresenter;
    private DefineMissionDialog mDefineMissionDialog;

    /**
     * Replaced on every onSendMission call, so presenter results always reach the callback of the
     * most recent send.
     */
    private SendActionCallback mSendActionCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, so the fragment must be created through newInstance. The presenter
        // built here is released in onDestroy.
        mPublisherMissionList = getArguments().getParcelableArrayList(PUBLISHER_MISSION_LIST);
        mRecommendMissionList = getArguments().getParcelableArrayList(RECOMMEND_MISSION_LIST);
        mNetMsg = getArguments().getString(NET_MSG);
        mAnchorUid = getArguments().getString("user_id");
        mChannelId = getArguments().getLong("channelId");
        isGetMissionListSucc = getArguments().getBoolean(IS_GET_MISSION_LIST_SUCC);
        mSendMissionPresenter = new SendMissionPresenterImpl(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (dialog.getWindow() != null){
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        // Width is 650/750 of the screen, multiplied before dividing: a 1080 px screen gives
        // 1080*650/750 = 936 px. Height wraps the content.
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth()*650/750, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.partial_mission_list, container);
        // findView must run before initView, because initView uses the views it assigns.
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
        mSendMissionPresenter.detachView();
        super.onDestroy();

    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The dismissal is forwarded to the same listener that DefineMissionDialog's dismissals
        // reach through onDismiss(), so that listener may be called from either source.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    @Override
    public void onSendMissionSucc(SendMissionEntity data, String missionName) {
        // Closes the define dialog only when it is attached and showing, so a send started from
        // the list alone does not touch it.
        if (mDefineMissionDialog != null && mDefineMissionDialog.isAdded() && mDefineMissionDialog.isVisible()){
            mDefineMissionDialog.dismiss();
        }

        ToastUtil.show(missionName);
        if (mSendActionCallback != null){
            mSendActionCallback.onSendSucc();
        }

        if(mCommitMissionListener != null){
            // The returned balance is truncated to int. The same value goes to the listener and
            // becomes the current user's coin count.
            mCommitMissionListener.onCommitMissionSucc((int) data.getMyCurrrentMoney());
        }
        UserManager.getCurrentUser().setCoin((int) data.getMyCurrrentMoney());
    }

    @Override
    public void onSendMissionErr(String desc) {
        ToastUtil.show(desc);
        if (mSendActionCallback != null){
            mSendActionCallback.onSendErr();
        }
    }

    @Override
    public void onSendMissonNetworkErr() {
        ToastUtil.showNetworkErr();
        if (mSendActionCallback != null){
            mSendActionCallback.onSendErr();
        }
    }

    @Override
    public void onSendMission(int type, String userId, String userName, String userIconUrl, int totalCost, int totalTimes,
                              int duration, SendActionCallback callback) {
        // Stored before the balance check, so the early failure below and any later presenter
        // result both report to this callback.
        mSendActionCallback = callback;
        // Only a cost strictly above the balance is refused. With 100 coins, a cost of 100 is sent
        // and a cost of 101 opens the recharge prompt.
        if (totalCost > UserManager.getCurrentUser().getCoin()){
            if (mSendActionCallback != null){
                mSendActionCallback.onSendErr();
            }
            showChoosePayDialog();
            return;
        }

        mSendMissionPresenter.sendMission(type, userId, userName, userIconUrl, totalCost, totalTimes,
                duration);
    }

    @Override
    public void onPreShowConfirmDialog() {
        // Hides the dialog instead of dismissing it, so the fragment and its state remain for
        // onBackToShowMissonListDialog.
        getDialog().hide();
    }

    @Override
    public void onDismissMissionListDialog() {
        this.dismiss();
    }


    @Override
    public void onBackToShowMissonListDialog() {
        if (getDialog() != null){
            getDialog().show();
        }
    }

    private void initView(){
        mLoadingView.setVisibility(View.GONE);
        mMissionListRecyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
        mMissionListRecyclerView.setHasFixedSize(true);
        // The channel id is narrowed to int here. The adapter reports mission choices back to this
        // fragment as its SendActionListener.
        mMissionListAdapter = new MissionListAdapter(mPublisherMissionList, (int) mChannelId);
        mMissionListAdapter.setOnMissionChooseListener(this);
        AdapterHelper.setupListRefresh(mMissionListAdapter, getContext(),mMissionListRecyclerView,
                new AdapterHelper.ListRefreshCallback() {
                    @Override
                    public void OnRefresh() {
                        // Refresh hides the empty view and shows the spinner. The spinner is
                        // cleared again in checkIfShowEmpty once setNewMissionList arrives while
                        // visible.
                        AdapterHelper.hideEmptyView(mMissionListAdapter);
                        mLoadingView.setVisibility(View.VISIBLE);
                        mReGetMissionListCall.onGetMissionList();
                    }
        });
        mMissionListRecyclerView.setAdapter(mMissionListAdapter);

        mDefineMissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDefineMissionDialog();
            }
        });

        checkIfShowEmpty();
    }

    public void setNewMissionList(List<PublisherMission> publisherMissionList,
                                  List<RecommendMission> recommendMissions, String netMsg){
        // The recommended list and message are kept for the next define dialog and empty view,
        // even when the adapter is not updated below.
        mPublisherMissionList = publisherMissionList;
        mRecommendMissionList = recommendMissions;
        mNetMsg = netMsg;

        // When the fragment is not visible, only the fields change and the adapter keeps its old
        // data.
        if (isVisible()){
            mMissionListAdapter.setData(mPublisherMissionList);
            checkIfShowEmpty();
        }
    }

    private void checkIfShowEmpty(){
        // Always clears the spinner. A null or empty list shows the empty view at 205 dp with
        // mNetMsg, and any other list hides it.
        mLoadingView.setVisibility(View.GONE);
        if (mPublisherMissionList == null || mPublisherMissionList.size()<=0){

            //设置空布局高度
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mMissionListAdapter.getEmptyView().getLayoutParams();
            params.height = DensityUtil.dipToPx(205);
            mMissionListAdapter.getEmptyView().setLayoutParams(params);

            AdapterHelper.showEmptyView(mMissionListAdapter,mNetMsg,R.drawable.icon_none_task,false);
            // After a successful fetch, the empty text becomes the empty-mission string and
            // mNetMsg is overwritten with it. Otherwise, the network message stays.
            if (isGetMissionListSucc) {
                mNetMsg = getString(R.string.empty_mission);
                TextView textView = (TextView) mMissionListAdapter.getEmptyView().findViewById(R.id.tv_empty);
                textView.setText(NicknameFormatter.format(getContext(), mNetMsg));
            }
        } else {
            AdapterHelper.hideEmptyView(mMissionListAdapter);
        }
    }

    private void findView(View rootView){
        mMissionListRecyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        mLoadingView = (ProgressWheel)rootView.findViewById(R.id.loading_view);
        mDefineMissionBtn = (FrameLayout) rootView.findViewById(R.id.viewer_define_mission_btn);
    }

    private void showDefineMissionDialog(){
        // A new define dialog is built on each click, with the current recommended list, channel
        // id and anchor uid. This fragment receives its send requests and dismissals.
        mDefineMissionDialog = DefineMissionDialog.newInstance(mRecommendMissionList, (int) mChannelId,
                mAnchorUid);
        mDefineMissionDialog.setSendActionListener(this);
        mDefineMissionDialog.setOnDismissLisener(this);
        if (!mDefineMissionDialog.isAdded()){
            mDefineMissionDialog.show(getFragmentManager(),"define_mission");
            // show() commits asynchronously, so getDialog() can still be null here. The list
            // dialog is hidden right after.
            if (mDefineMissionDialog.getDialog() != null){
                mDefineMissionDialog.getDialog().show();
            }
            getDialog().hide();
        }
    }

    /**
     * The owner's hook for fetching the list again. The dialog only sees the new data when
     * setNewMissionList is called.
     */
    public interface ReGetMissionListCall {
        void onGetMissionList();
    }

    /**
     * Receives the user's coin balance as an int after a successful send.
     */
    public interface CommitMissionListener{
        void onCommitMissionSucc(int total);
    }

    public void setCommistMissionListner(CommitMissionListener commitMissionListner){
        mCommitMissionListener = commitMissionListner;
    }

    public void setReGetMissionListCall(ReGetMissionListCall reGetMissionListCall){
        mReGetMissionListCall = reGetMissionListCall;
    }

    public void setOnDismissionListener(OnDismissListener onDismissListener){
        mOnDismissListener = onDismissListener;
    }


    /**
     * 弹出对话框提示用户是否充值
     */
    private void showChoosePayDialog() {
        // Both buttons close this prompt and the mission list dialog. Only the positive button
        // then opens the recharge screen.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity()).title(getResources().
                        getString(R.string.notify))
                .titleColor(getResources().getColor(R.color.black)).content(R.string.insufficient_balance)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        MissionListDialog.this.dismiss();
                        Navigator.openRecharge(getContext());
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        MissionListDialog.this.dismiss();
                    }
                }).positiveText(R.string.dialog_choice_yes)
                .negativeText(R.string.dialog_choice_no);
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
        if(mOnDismissListener != null){
            mOnDismissListener.onDismiss();
        }
    }
}

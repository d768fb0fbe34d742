/*
 * Handles the sending side of a mission: it loads the mission lists through a presenter, shows
 * them in a dialog fragment, and after a commit shows a countdown wait view in the room layout.
 * reqMissionList stores the anchor and channel and asks the presenter; the presenter answers
 * through the onGetMissionList callbacks. Results are kept in fields, so the dialog, built on
 * first show, starts from the last result and is refreshed in place while added. The dialog calls
 * back through the commit, reload and dismiss hooks. The wait view sits lower when the status
 * badge is visible.
 */
package com.elveza.emlive.mission.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.mission.presenter.impl.MissionListPresenterImpl;
import com.elveza.emlive.mission.presenter.MissionListPresenter;
import com.elveza.emlive.mission.view.MissionListView;
import com.elveza.emlive.sdk.mission.model.IncomingMission;
import com.elveza.emlive.sdk.mission.model.PublisherMission;
import com.elveza.emlive.sdk.mission.model.PublisherMissionData;
import com.elveza.emlive.sdk.mission.model.RecommendMission;

import java.util.ArrayList;

public class PlayMissionSendManager implements MissionListView, IPlayMissionSendManager,
        MissionListDialog.CommitMissionListener, MissionListDialog.ReGetMissionListCall,
        OnDismissListener {
    private FragmentManager mFragmentManager;
    private MissionListPresenter mMissionListPresenter;
    private ArrayList<PublisherMission> mPublisherMissionList;
    private ArrayList<RecommendMission> mRecommendMissionList;
    /**
     * This starts true, so a dialog opened before any load is built as a success with null lists.
     */
    private boolean isGetMissionListSucc = true;
    private String mNetMsg;
    private RelativeLayout mRootView;
    private Context mContext;
    private MissionListDialog mMissionListDialog;
    private MissionWaitView mMissionWaitView;
    private UpdateMyDiamondListener mUpdateMyDiamondListener;
    private String mAnchorId;
    private long mChannelId;
    private OnDismissListener mOnDismissListener;

    public PlayMissionSendManager(Context context, RelativeLayout rootView, FragmentManager fragmentManager,
            UpdateMyDiamondListener listener,OnDismissListener onDismissListener) {
        mContext = context;
        mRootView = rootView;
        mFragmentManager = fragmentManager;
        // The presenter receives this object as its view and is detached in onDestroy.
        mMissionListPresenter = new MissionListPresenterImpl(this);
        mUpdateMyDiamondListener = listener;
        mOnDismissListener = onDismissListener;
        init();
    }

    private void init() {
    }

    @Override
    public void showMissionListDialog() {
        // The dialog is built once from whatever data exists at that moment; later data reaches it
        // only through setNewMissionList while it is added.
        if (mMissionListDialog == null) {
            mMissionListDialog = MissionListDialog.newInstance(mPublisherMissionList, mRecommendMissionList, mNetMsg, mAnchorId
                    , mChannelId, isGetMissionListSucc);
            mMissionListDialog.setCommistMissionListner(this);
            mMissionListDialog.setReGetMissionListCall(this);
            mMissionListDialog.setOnDismissionListener(this);
        }
        // The isAdded check keeps the same fragment from being shown twice.
        if (!mMissionListDialog.isAdded()) {
            mMissionListDialog.show(mFragmentManager, "mission_list");
        }
        // If the fragment is already added but its dialog was hidden, the dialog is shown again.
        if(mMissionListDialog.getDialog()!=null){
            mMissionListDialog.getDialog().show();
        }
    }

    @Override
    public void reqMissionList(String anchorId, long channelId) {
        mAnchorId = anchorId;
        mChannelId = channelId;
        // Anchor and channel are saved so that onGetMissionList can repeat the same request.
        mMissionListPresenter.loadMissionList(anchorId, channelId);
    }

    @Override
    public void enterChannel(IncomingMission incomingMission) {
        // Only the "enqueue" state shows the wait view, using the mission's limit time in seconds.
        switch (incomingMission.getTaskState()) {
            case "enqueue":
                showCountDownView(incomingMission.getLimitTime());
                break;
        }
    }

    @Override
    public void onGetMissionListSucc(PublisherMissionData publisherMissionData, String netMsg) {
        isGetMissionListSucc = true;
        mPublisherMissionList = publisherMissionData.getTaskList();
        mRecommendMissionList = publisherMissionData.getRecommendMissionList();
        if(mRecommendMissionList!=null&&mRecommendMissionList.size()>4){
            // subList returns a view of the original list; copying it into a new ArrayList gives a
            // separate list that fits the field's type.
            mRecommendMissionList = new ArrayList(mRecommendMissionList.subList(0,3));
        }
        mNetMsg = netMsg;
        if (mMissionListDialog != null&&mMissionListDialog.isAdded()) {
            mMissionListDialog.setNewMissionList(mPublisherMissionList,mRecommendMissionList, mNetMsg);
        }
    }

    @Override
    public void onGetMissonListErr(String netMsg) {
        // On failure, the previous lists are kept and only the message changes.
        isGetMissionListSucc = false;
        mNetMsg = netMsg;
        if (mMissionListDialog != null&&mMissionListDialog.isAdded()) {
            mMissionListDialog.setNewMissionList(mPublisherMissionList,mRecommendMissionList, mNetMsg);
        }
    }

    @Override
    public void onGetMissionListNetworkErr() {
        isGetMissionListSucc = false;
        // A network failure shows the app's own network_error string instead of a server message.
        mNetMsg = mContext.getString(R.string.network_error);
        if (mMissionListDialog != null&&mMissionListDialog.isAdded()) {
            mMissionListDialog.setNewMissionList(mPublisherMissionList,mRecommendMissionList, mNetMsg);
        }
    }

    @Override
    public void onCommitMissionSucc(int myRemainMoney) {
        // The dialog closes before the wait view appears, and the new balance then goes to the
        // listener.
        mMissionListDialog.dismiss();
        showCountDownView();
        if(mUpdateMyDiamondListener!=null) {
            mUpdateMyDiamondListener.updateMyDiamond(myRemainMoney);
        }
    }
    private void showCountDownView(){
        // The default wait is 300 seconds, so startTimer receives 300000 ms.
        showCountDownView(300);
    }
    private void showCountDownView(int second) {
        // A single wait view is built lazily and reused on later commits or channel entries.
        if (mMissionWaitView == null) {
            mMissionWaitView = new MissionWaitView(mContext);
            mMissionWaitView.setId(R.id.mission_wait_view);
        }
        // The view is removed before it is added, since it may still be in the layout from an
        // earlier countdown and a view can have only one parent.
        mRootView.removeView(mMissionWaitView);
        RelativeLayout.LayoutParams lp;
        lp = new RelativeLayout.LayoutParams(DensityUtil.dp2px(110), DensityUtil.dp2px(57.5f));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // 149dp puts the wait view below the 57.5dp status badge at 87dp; without a visible badge,
        // it takes the 87dp slot itself.
        if(mRootView.findViewById(R.id.mission_status_view)!=null&&mRootView.findViewById(R.id.mission_status_view).getVisibility()==View.VISIBLE){
            lp.setMargins(DensityUtil.dp2px(12), DensityUtil.dp2px(149), 0, 0);
        }else {
            lp.setMargins(DensityUtil.dp2px(12), DensityUtil.dp2px(87), 0, 0);
        }
        mRootView.addView(mMissionWaitView, lp);
        mMissionWaitView.setVisibility(View.VISIBLE);
        // When the countdown ends, the view is hidden and removed, so the next showCountDownView
        // starts from a clean layout.
        mMissionWaitView.startTimer(new MissionWaitView.TimerFinishListener() {
            @Override
            public void onFinish() {
                mMissionWaitView.setVisibility(View.GONE);
                mRootView.removeView(mMissionWaitView);
            }
        }, 1000 * second);
    }

    @Override
    public void onDestroy() {
        // Only the presenter link and the wait timer are released here; the wait view is left in
        // the layout.
        if (mMissionListPresenter != null) {
            mMissionListPresenter.detach();
        }
        if (mMissionWaitView != null) {
            mMissionWaitView.cancelTimer();
        }
    }

    @Override
    public void onCountDownViewHide() {
        // A hide request stops the timer first, so its finish callback cannot run after the view
        // is hidden.
        if (mMissionWaitView != null) {
            mMissionWaitView.cancelTimer();
            mMissionWaitView.setVisibility(View.GONE);
        }
        mRootView.removeView(mMissionWaitView);
    }

    @Override
    public void onGetMissionList() {
        // A reload from the dialog reuses the last anchor and channel; before any reqMissionList
        // call, these are null and 0.
        reqMissionList(mAnchorId,mChannelId);
    }

    @Override
    public void onDismiss() {
        if(mOnDismissListener!=null){
            mOnDismissListener.onDismiss();
        }
    }
}

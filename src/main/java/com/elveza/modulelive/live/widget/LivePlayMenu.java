/*
 * Runs the in-stream popup menu that lists the publisher's missions, opens a dialog for defining a
 * custom mission, and shows a link-mic button with a countdown ring. init creates the send-mission
 * presenter and wires the views, and initData then fills the mission adapter and sets the link-mic
 * state, so initData needs the views from init. A send request arriving in onSendMission is
 * checked against the user's coin balance and then either opens a pay prompt or goes to the
 * presenter. The presenter reports back through onSendMissionSucc or onSendMissionErr, which
 * notify the callback stored by the latest onSendMission call.
 */
package com.elveza.modulelive.live.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.android.util.GlobalContext;
import com.elveza.emlifecycle_api.LifecycleListener;
import com.elveza.emlive.sdk.mission.model.PublisherMission;
import com.elveza.emlive.sdk.mission.model.RecommendMission;
import com.elveza.emlive.sdk.mission.model.SendMissionEntity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.BasePopupWindow;
import com.elveza.live.ui.progress.CircleProgress;
import com.elveza.live.ui.DialogUtil;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.LinkMicUtil;
import com.elveza.modulelive.R;
import com.elveza.modulelive.mission.presenter.SendMissionPresenter;
import com.elveza.modulelive.mission.presenter.impl.SendMissionPresenterImpl;
import com.elveza.modulelive.mission.view.SendMissionView;
import com.elveza.modulelive.mission.view.adapter.MissionListAdapter;
import com.elveza.modulelive.mission.widget.DefineMissionDialog;
import com.elveza.modulelive.mission.widget.MissionListDialog;
import com.elveza.modulelive.mission.widget.SendActionCallback;
import com.elveza.modulelive.mission.widget.SendActionListener;

import java.util.ArrayList;

/**
 * Acts as a popup window, as the view that receives the presenter's results, and as the send and
 * dismiss listener for the mission dialogs, so most callbacks from those dialogs end up in this
 * one object.
 */
public class LivePlayMenu extends BasePopupWindow implements LifecycleListener, SendMissionView,
        com.elveza.modulelive.mission.widget.OnDismissListener, SendActionListener {
    /**
     * Backs the mission list and also sets the row count used by calculateShowLocation.
     */
    private ArrayList<PublisherMission> mPublisherMissionList;
    private String mAnchorUid;
    private long mChannelId;
    private ArrayList<RecommendMission> mRecommendMissionList;
    private boolean mLinkMicAllowed;
    private RecyclerView mMissionListRecyclerView;
    private TextView mDefineMissionBtn, mLinkMicBtn;
    private View mLinkMicDivider;
    private CircleProgress mLinkMicCountDown;
    private FragmentManager mFragmentManager;
    private DefineMissionDialog mDefineMissionDialog;
    /**
     * Replaced on every onSendMission call, so each result is reported only to the most recent
     * requester.
     */
    private SendActionCallback mSendActionCallback;
    private SendMissionPresenter mSendMissionPresenter;
    /**
     * May be null; the link-mic click checks for this before calling it.
     */
    private final LinkMicCallBack mLinkMicCallback;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private MissionListAdapter mAdapter;
    private MissionListDialog.CommitMissionListener mCommitMissionListener;

    public LivePlayMenu(Context context, FragmentManager fragmentManager,
                        LinkMicCallBack linkMicCallback) {
        super(context);
        mFragmentManager = fragmentManager;
        mLinkMicCallback = linkMicCallback;
    }

    @Override
    protected void init() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.home_bottom_menu_animation);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The presenter gets this menu as its view, so send results come back into the
        // onSendMission* methods below.
        mSendMissionPresenter = new SendMissionPresenterImpl(this);
        // inner view
        findView();
        initView();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.view_live_play_menu;
    }

    private void findView() {
        mMissionListRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recycler_view);
        mDefineMissionBtn = (TextView) mContentView.findViewById(R.id.viewer_define_mission_btn);
        mLinkMicBtn = (TextView) mContentView.findViewById(R.id.link_mic_btn);
        mLinkMicCountDown = (CircleProgress) mContentView.findViewById(R.id.link_mic_count_down);
        mLinkMicDivider = mContentView.findViewById(R.id.link_mic_divider);
    }

    private void initView() {
        mMissionListRecyclerView.setLayoutManager(new LinearLayoutManager(null));
        mMissionListRecyclerView.setHasFixedSize(true);
        mDefineMissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu closes before the define-mission dialog opens, so the two are never
                // shown together.
                LivePlayMenu.this.dismiss();
                showDefineMissionDialog();
            }
        });
        // Styles the countdown ring, then invalidate redraws it with the new colours.
        mLinkMicCountDown.setType(0);
        mLinkMicCountDown.setPaintColor(R.color.link_mic_count_down_progress_left);
        mLinkMicCountDown.setTextStyle(R.color.home_black, DensityUtil.dip2px(10.0F));
        mLinkMicCountDown.setMainPaintColor(R.color.transparent);
        mLinkMicCountDown.setBottomColor(R.color.link_mic_count_down_progress);
        mLinkMicCountDown.invalidate();
    }

    /**
     * The first call builds the adapter for the list and channel id, and later calls reuse it with
     * the new data. The channel id is narrowed to int for the adapter.
     */
    public void initData(ArrayList<PublisherMission> publisherMissionList,
                         ArrayList<RecommendMission> recommendMissionList, String anchorUid,
                         long channelId, boolean linkMicAllowed, boolean isLinkMicPrepared) {
        mPublisherMissionList = publisherMissionList;
        mChannelId = channelId;
        // adapter
        if (mAdapter == null) {
            mAdapter = new MissionListAdapter(mPublisherMissionList, (int) mChannelId);
            // Registers this menu as the adapter's listener, so a mission chosen in the list
            // reaches this object.
            mAdapter.setChooseListener(this);
            mMissionListRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setNewData(publisherMissionList);
            mAdapter.setChannelId((int) mChannelId);
        }
        // other
        mRecommendMissionList = recommendMissionList;
        mAnchorUid = anchorUid;
        mChannelId = channelId;
        mLinkMicAllowed = linkMicAllowed;
        // Must come after mLinkMicAllowed is stored, because setLinkMicReady reads it.
        setLinkMicReady(isLinkMicPrepared);
    }

    private void hideLinkMic() {
        mLinkMicBtn.setVisibility(View.GONE);
        mLinkMicBtn.setOnClickListener(null);
        mLinkMicCountDown.setVisibility(View.GONE);
        mLinkMicDivider.setVisibility(View.GONE);
    }

    /**
     * The button is shown only when link mic is allowed and LinkMicUtil reports support. Otherwise
     * it is disabled, and the button, ring and divider are all hidden. Example: allowed and
     * supported with isLinkMicPrepared false leaves a visible, greyed-out button.
     */
    public void setLinkMicReady(boolean isLinkMicPrepared) {
        if (mLinkMicAllowed && LinkMicUtil.isLinkMicSupported()) {
            showAndEnableLinkMic(isLinkMicPrepared);
        } else {
            unableLinkMic();
            mLinkMicCountDown.setVisibility(View.GONE);
            hideLinkMic();
        }
    }


    /**
     * The ring is always hidden here; only initLinkMicCountDown or updateCountDownTime shows it.
     */
    private void showAndEnableLinkMic(boolean isLinkMicPrepared) {
        mLinkMicBtn.setVisibility(View.VISIBLE);
        if (isLinkMicPrepared) {
            enableLinkMic();
        } else {
            unableLinkMic();
        }
        mLinkMicCountDown.setVisibility(View.GONE);
        mLinkMicDivider.setVisibility(View.VISIBLE);
    }


    private void enableLinkMic() {
        mLinkMicBtn.setEnabled(true);
        int color = GlobalContext.getContext().getResources()
                .getColor(R.color.home_black);
        mLinkMicBtn.setTextColor(color);
        mLinkMicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu closes before the callback runs, so whatever the callback opens is not
                // covered by the popup.
                dismiss();
                if (mLinkMicCallback != null) {
                    mLinkMicCallback.onClickLinkMic();
                }
            }
        });
    }

    /**
     * Leaves any click listener attached; a disabled view does not deliver clicks, so the listener
     * stays inert until enableLinkMic runs again.
     */
    private void unableLinkMic() {
        mLinkMicBtn.setEnabled(false);
        mLinkMicBtn.setTextColor(GlobalContext.getContext().getResources().getColor(R.color.home_black_50));
    }

    /**
     * Does nothing while the button is hidden, so the ring cannot appear when link mic is
     * unavailable. Otherwise it greys out the button and uses the duration in seconds as the
     * ring's maximum progress.
     */
    public void initLinkMicCountDown(int duraSeconds) {
        if (mLinkMicBtn.getVisibility() != View.VISIBLE) {
            return;
        }

        unableLinkMic();
        mLinkMicCountDown.setMaxProgress(duraSeconds);
        mLinkMicCountDown.setVisibility(View.VISIBLE);
    }

    /**
     * Each tick disables the button once, shows the ring if it is GONE, and sets the ring's text.
     */
    public void updateCountDownTime(String sCountDownSec) {
        if (mLinkMicBtn.isEnabled()) {
            mLinkMicBtn.setEnabled(false);
            mLinkMicBtn.setTextColor(GlobalContext.getContext().getResources()
                    .getColor(R.color.white50));
        }
        if (mLinkMicCountDown.getVisibility() == View.GONE) {
            mLinkMicCountDown.setVisibility(View.VISIBLE);
        }
        mLinkMicCountDown.setText(sCountDownSec);
        // An empty string skips the progress update. For "5" the progress passed is 1 - 5 = -4. A
        // non-numeric string makes Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(sCountDownSec)) {
            int nowSec = 1 - Integer.valueOf(sCountDownSec);
            mLinkMicCountDown.setSubCurProgress(nowSec);
        }
    }

    @Override
    public void onSendMissionSucc(SendMissionEntity sendMissionEntity, String msg) {
        // The define-mission dialog is dismissed only while it is attached and visible, so a
        // dialog that is not attached is left alone.
        if (mDefineMissionDialog != null && mDefineMissionDialog.isAdded() && mDefineMissionDialog.isVisible()) {
            mDefineMissionDialog.dismiss();
        }
        DialogUtil.show(msg);
        if (mSendActionCallback != null) {
            mSendActionCallback.onSendSucc();
        }
        if (mCommitMissionListener != null) {
            // The new balance goes to the commit listener first and is then written to the user's
            // coin count, in both cases narrowed to int.
            mCommitMissionListener.onCommitMissionSucc((int) sendMissionEntity.getMyCurrrentMoney());
        }
        UserManager.getUser2().setCoin((int) sendMissionEntity.getMyCurrrentMoney());
    }

    @Override
    public void onSendMissionErr(String msg) {
        // Both failure paths show a message and report onSendErr to the pending callback.
        DialogUtil.show(msg);
        if (mSendActionCallback != null) {
            mSendActionCallback.onSendErr();
        }
    }

    @Override
    public void onSendMissonNetworkErr() {
        DialogUtil.showNetworkError();
        if (mSendActionCallback != null) {
            mSendActionCallback.onSendErr();
        }
    }

    public void onBaseResume() {
    }

    public void onBasePause() {
    }

    public void onBaseDestroy() {
    }

    /**
     * If the cost is above the user's coins, the presenter is skipped: the caller gets onSendErr
     * and the pay prompt opens. Example: 100 coins and a cost of 120 opens the prompt, while a
     * cost of exactly 100 is sent.
     */
    @Override
    public void onSendMission(int missionId, String missionName, String missionIcon,
                              String defaultName, int diamondCount, int dayLimit, int attachDuration,
                              SendActionCallback callback) {
        mSendActionCallback = callback;
        if (diamondCount > UserManager.getUser2().getCoin()) {
            if (mSendActionCallback != null) {
                mSendActionCallback.onSendErr();
            }
            showChoosePayDialog();
        } else {
            mSendMissionPresenter.sendMission(missionId, missionName, missionIcon, defaultName, diamondCount, dayLimit, attachDuration);
        }
    }

    @Override
    public void onPreShowConfirmDialog() {
        // Closes the menu so the confirm dialog that follows is not shown under it.
        this.dismiss();
    }

    @Override
    public void onDismissMissionListDialog() {
        this.dismiss();
    }

    @Override
    public void onBackToShowMissonListDialog() {

    }

    public interface LinkMicCallBack {
        void onClickLinkMic();
    }

    public void setCommistMissionListner(MissionListDialog.CommitMissionListener missionListener) {
        mCommitMissionListener = missionListener;
    }

    /**
     * Stored here and called from onDismiss when the define-mission dialog closes.
     */
    public void setOnDismissionListener(PopupWindow.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * A new dialog is created on every call and replaces the field, so onSendMissionSucc only ever
     * dismisses the latest one.
     */
    private void showDefineMissionDialog() {
        mDefineMissionDialog = DefineMissionDialog.newInstance(mRecommendMissionList,
                (int) mChannelId, mAnchorUid);
        mDefineMissionDialog.setSendActionListener(this);
        mDefineMissionDialog.setOnDismissLisener(this);
        if (!mDefineMissionDialog.isAdded()) {
            mDefineMissionDialog.show(mFragmentManager, "define_mission");
            //立即显示dialog
            if (mDefineMissionDialog.getDialog() != null) {
                mDefineMissionDialog.getDialog().show();
            }
        }
    }

    /**
     * Either button closes both the prompt and the menu; only the positive button also opens the
     * payment screen.
     */
    private void showChoosePayDialog() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this.getContentView().getContext());
        MaterialDialog dialog = builder.title(mContentView.getResources().getString(R.string.notify))
                .titleColor(mContentView.getResources().getColor(R.color.black))
                .content(R.string.insufficient_balance)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                       @Override
                       public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                           dialog.dismiss();
                           LivePlayMenu.this.dismiss();
                           AppNavigator.openPayFromContext(mContentView.getContext());
                       }
                   }
                ).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        LivePlayMenu.this.dismiss();
                    }
                })
                .positiveText(R.string.dialog_choice_yes)
                .negativeText(R.string.dialog_choice_no).build();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    /**
     * Works out the popup's screen position from dimension resources rather than the measured
     * content: one row per mission plus one more, right-aligned 11dp from the screen edge, and
     * bottom placed 15dp above the anchor's top. Example: 3 missions and 48px rows give 192px;
     * with the anchor top at 1000px and 15dp = 45px, y = 763.
     */
    public int[] calculateShowLocation(View anchorView) {
        int[] windowLoc = new int[2];
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        //加上偏移量后在屏幕上的左坐标及上坐标
        int windowWidth = (int) GlobalContext.getContext().getResources().getDimension(R.dimen.play_menu_item_width);
        // A null list still counts as one row.
        int itemCount = mPublisherMissionList != null ? mPublisherMissionList.size() + 1 : 1;
        int windowHeight = (int) (GlobalContext.getContext().getResources().getDimension(R.dimen.play_menu_item_height) * itemCount);
        windowLoc[0] = ScreenUtils.getScreenWidth() - windowWidth - DensityUtil.dip2px(11.0F);
        windowLoc[1] = anchorLoc[1] - windowHeight - DensityUtil.dip2px(15.0F);
        LogUtil.d("PMSM windowWidth " + windowWidth + " windowHeight " + windowHeight + " ... " + mContentView.getMeasuredHeight() + " anchorLoc1 " + anchorLoc[1]);
        return windowLoc;
    }

    /**
     * Does nothing before initData has created the adapter.
     */
    public void setAdapter(ArrayList<PublisherMission> list) {
        if (mAdapter != null) {
            mAdapter.setNewData(list);
        }
    }

    @Override
    public void onDismiss() {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }
}

/*
 * A bottom-anchored dialog with a row of share targets and a row of operations for a record or a
 * lesson. The caller sets the deleteById, manageOnly and showReport flags and then calls
 * setRecordData or setLessonData. This must happen before the view is created, because those
 * setters fill the action lists that initRecyclerViews gives to two OperateAdapters. Taps come
 * back to onItemClick as integer codes. Share codes start a SocialSdk share and post a
 * ShareBusEvent. The remaining codes go to the SocialActionListener and close the dialog. The
 * fragment is registered on the default EventBus from onCreate until onDestroy, and it closes
 * itself when a ShareBusEvent with result 4 arrives.
 */
package com.elveza.modulebase.social;

import com.vellebex.android.socialsdk.SocialSdk;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.lesson.model.Chapter;
import com.elveza.emlive.sdk.lesson.model.Lesson;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.KProgressHUD;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.modulebase.R;
import com.elveza.modulebase.base.BaseLinearLayoutManager;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分享和操作选项对话框
 */

public class SocialOperateDialogFragment extends SafeDialogFragment implements View.OnClickListener,OperateAdapter.OperateItemListener {

    /**
     * The record id as a string. For a lesson it is the first chapter's channel id, and it stays
     * null when the lesson has no chapters.
     */
    private String recordId;
    private String anchorId;
    private RecordEntity record;
    private Lesson lesson;

    /**
     * The scene passed to every SocialSdk share call. Its type is overwritten with the tapped
     * share code just before each share.
     */
    private SocialShareScene shareScene;

    private TextView cancelButton;
    private LinearLayout shareLayout;
    private RecyclerView shareList;
    private RecyclerView operateList;
    private OperateAdapter shareAdapter;
    private OperateAdapter operateAdapter;
    /**
     * Neither action list is cleared before it is filled, except the share list for a hidden
     * record. Each data setter should therefore be called only once per fragment, or its codes are
     * appended again.
     */
    private List<Integer> shareActions = new ArrayList<>();
    private List<Integer> operateActions = new ArrayList<>();
    private SocialActionListener listener;
    private KProgressHUD progressHud;

    /**
     * True while the share progress HUD is showing. onItemClick ignores all taps in that time, and
     * only hideProgress clears it.
     */
    private boolean loading = false;
    /**
     * When true, deleting a lesson, or a record without a publish time stamp, calls
     * onDeleteRecordById at once with no confirmation.
     */
    private boolean deleteById;
    /**
     * Grants the delete action as if the current user owned the item. It is read only inside the
     * data setters, so it must be set before them.
     */
    private boolean manageOnly;
    /**
     * Appends code 11 at the end of the operate row, except for records in list state 5 or with a
     * failed publish.
     */
    private boolean showReport;

    public void setListener(SocialActionListener listener) {
        this.listener = listener;
    }

    public SocialOperateDialogFragment() {
    }

    public void setDeleteById(boolean deleteById) {
        this.deleteById = deleteById;
    }

    public void setManageOnly(boolean manageOnly) {
        this.manageOnly = manageOnly;
    }

    public void setShowReport(boolean showReport) {
        this.showReport = showReport;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so ShareBusEvents reach the fragment for its
        // whole life.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is null when the fragment is shown embedded rather than as a dialog, so the
        // window is set up only in dialog mode. requestWindowFeature has to run before the
        // dialog's content is set, which is why it is called here.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setWindowAnimations(R.style.anim_dialog_bottom);
        }
        View view = inflater.inflate(R.layout.dialog_social_opreate, container, false);
        bindViews(view);
        // Must run after bindViews, because it uses shareLayout and both RecyclerViews.
        initRecyclerViews();
        return view;
    }

    /**
     * Seeds the share row in display order 0, 1, 3, 2. setRecordData may later clear it or put 9
     * at the front; for example, a record whose type is not 0 ends up with 9, 0, 1, 3, 2.
     */
    private void initShareActions(){
        shareActions.add(0);
        shareActions.add(1);
        shareActions.add(3);
        shareActions.add(2);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null) {
            // Done in onStart because the dialog window exists by then. It stretches the dialog to
            // the full screen width, wraps its height and pins it to the bottom edge.
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = ScreenUtils.getScreenWidth();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops share results from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dereferences record.getAnchor() and UserManager.getUser2() without null checks.
     */
    public void setRecordData(RecordEntity record, SocialShareScene shareScene){
        this.shareScene = shareScene;
        this.record = record;
        this.recordId = String.valueOf(this.record.getId());
        this.anchorId = this.record.getAnchor().getId();

        initShareActions();

        // Ownership compares the anchor id with the current user's id. Owners and managers get
        // delete only; other users get collect and follow, plus unfollow if they already follow
        // the anchor. For example, a user who follows the anchor, with showReport set, gets 8, 7,
        // 10, 11.
        boolean isFollow = record.getAnchor().isIsFollow();
        boolean isMine = TextUtils.equals(record.getAnchor().getId(), UserManager.getUser2().getId());
        boolean isOnlyAudio = record.getType() == 0;

        //列表状态为5或发布失败时不显示分享项，只可能有删除选项
        if (record.getListState() == 5 || record.getPublishState() == RecordEntity.PUBLISH_FAILED) {
            // Removes the four seeded share codes, which hides the share section.
            shareActions.clear();
            if (isMine || manageOnly) {
                operateActions.add(6);
            }
        } else {
            if (!isOnlyAudio) {
                // Records of type 0 get no code 9. For other records, 9 is inserted at the front
                // of the share row.
                shareActions.add(0,9);
            }

            if (isMine || manageOnly) {
                operateActions.add(6);
            } else {
                if (isFollow) {
                    operateActions.add(8);
                    operateActions.add(7);
                    operateActions.add(10);
                } else {
                    operateActions.add(8);
                    operateActions.add(7);
                }
            }
            // Added last, so the report entry always ends the operate row.
            if(showReport){
                operateActions.add(11);
            }
        }
    }

    /**
     * Adds no share actions, so the share row stays hidden for lessons. Dereferences
     * lesson.getAnchor() and UserManager.getUser2().
     */
    public void setLessonData(Lesson lesson, SocialShareScene shareScene){
        this.shareScene = shareScene;
        this.lesson = lesson;
        // Uses the first chapter's channel id as recordId when chapters exist. Otherwise recordId
        // keeps its previous value.
        if (this.lesson.getChapters()!=null && this.lesson.getChapters().size()>0 && this.lesson.getChapters().get(0)!=null) {
            this.recordId = String.valueOf(((Chapter) this.lesson.getChapters().get(0)).getChannelId());
        }
        this.anchorId = this.lesson.getAnchor().getId();
        // The owner or a manager gets delete. Lessons never get follow, collect or share codes.
        if (TextUtils.equals(lesson.getAnchor().getId(), UserManager.getUser2().getId()) || manageOnly) {
            operateActions.add(6);
        }
        if(showReport){
            operateActions.add(11);
        }
    }

    private void initRecyclerViews(){
        // An empty share list hides the whole share section and leaves shareAdapter null.
        if (shareActions.size()>0) {
            shareLayout.setVisibility(View.VISIBLE);
            BaseLinearLayoutManager shareManager = new BaseLinearLayoutManager(getContext());
            shareManager.setOrientation(RecyclerView.HORIZONTAL);
            shareList.setLayoutManager(shareManager);
            // Both adapters start with empty lists and receive the action lists through
            // setNewData. Both send their taps to this fragment's onItemClick.
            shareAdapter = new OperateAdapter(new ArrayList<>());
            shareAdapter.setItemClickListener(this);
            shareList.setAdapter(shareAdapter);
            shareAdapter.setNewData(shareActions);
        }else{
            shareLayout.setVisibility(View.GONE);
        }

        // The operate row is always built, even when it has no codes.
        BaseLinearLayoutManager operateManager = new BaseLinearLayoutManager(getContext());
        operateManager.setOrientation(RecyclerView.HORIZONTAL);
        operateList.setLayoutManager(operateManager);
        operateAdapter = new OperateAdapter(new ArrayList<>());
        operateAdapter.setItemClickListener(this);
        operateList.setAdapter(operateAdapter);
        operateAdapter.setNewData(operateActions);
    }

    private void bindViews(View view) {
        shareLayout = (LinearLayout) view.findViewById(R.id.ll_share);
        shareList = (RecyclerView) view.findViewById(R.id.rv_share_action);
        operateList = (RecyclerView) view.findViewById(R.id.rv_operate_action);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.tv_cancel){
            dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShareBusEvent(com.vellebex.android.socialsdk.event.ShareBusEvent shareEvent){
        // Only result 4 closes the dialog. Any other result is ignored, including the result-3
        // events this class posts itself, which arrive here during the post call.
        if (shareEvent != null) {
            if (shareEvent.getResult() == 4) {
                dismiss();
            }
        }
    }

    // 0-3：分享平台；6：删除；7：关注；8：收藏；10：取消关注；11：举报
    @Override
    public void onItemClick(int type) {
        // Blocks every tap while the share HUD is up, including taps on actions that are not
        // shares.
        if (loading){
            return;
        }
        switch (type){
            case 0:
                // Each share shows a cancellable HUD, sets the scene type to the tapped code and
                // calls SocialSdk. Right after that call returns, it posts a ShareBusEvent with
                // result 3, the type and the scene id. Cases 2 and 3 pass the activity, not the
                // context.
                showProgress("分享跳转中...",true);
                shareScene.setType(0);
                SocialSdk.shareToWechat(getContext(), shareScene);
                EventBus.getDefault().post(new com.vellebex.android.socialsdk.event.ShareBusEvent(3,shareScene.getType(),shareScene.getId()));
                break;
            case 1:
                showProgress("分享跳转中...",true);
                shareScene.setType(1);
                SocialSdk.shareToWechatTimeline(getContext(), shareScene);
                EventBus.getDefault().post(new com.vellebex.android.socialsdk.event.ShareBusEvent(3,shareScene.getType(),shareScene.getId()));
                break;
            case 2:
                showProgress("分享跳转中...",true);
                shareScene.setType(2);
                SocialSdk.shareToWeibo(getActivity(), shareScene);
                EventBus.getDefault().post(new com.vellebex.android.socialsdk.event.ShareBusEvent(3,shareScene.getType(),shareScene.getId()));
                break;
            case 3:
                showProgress("分享跳转中...",true);
                shareScene.setType(3);
                SocialSdk.shareToQq(getActivity(), shareScene);
                EventBus.getDefault().post(new com.vellebex.android.socialsdk.event.ShareBusEvent(3,shareScene.getType(),shareScene.getId()));
                break;
            case 11:
                if(listener != null) {
                    listener.onReportAnchor(anchorId);
                    dismiss();
                }
                break;
            case 6:
                if(listener != null){
                    // For a record with a publish time stamp, a real id (not empty and not "0")
                    // asks for delete confirmation, while an empty id or "0" opens onEditRecord
                    // instead; for example, getId() 0 gives "0", which edits. Without a time
                    // stamp, or for a lesson, deleteById deletes at once; otherwise a confirmation
                    // is shown.
                    if(record != null && !TextUtils.isEmpty(record.getPublishTimeStamp())){
                        if(!TextUtils.isEmpty(recordId) && !recordId.equals("0")){
                            showDeleteDialog();
                        }else {
                            listener.onEditRecord(record);
                        }
                    }else if(deleteById){
                        listener.onDeleteRecordById(recordId);
                    }else {
                        showDeleteDialog();
                    }
                    // A confirmation dialog is built from the context before this call, and its
                    // button still uses this fragment's listener and recordId.
                    dismiss();
                }
                break;
            case 7:
                if(listener != null){
                    listener.onFollow(anchorId);
                    dismiss();
                }
                break;
            case 8:
                if(listener != null){
                    listener.onCollect(anchorId,recordId);
                    dismiss();
                }
                break;
            case 10:
                if(listener != null){
                    showCancelFollowDialog();
                    dismiss();
                }
                break;
            case 9:
                // Needs a record, so it does nothing for lessons. It posts a result-3 event with
                // type 9 but shows no HUD and does not dismiss.
                if(listener != null && record != null){
                    listener.onShareToFriends(record);
                    EventBus.getDefault().post(new com.vellebex.android.socialsdk.event.ShareBusEvent(3,9,shareScene.getId()));
                }
                break;
            default:break;

        }
    }

    //取消关注需要再次确认
    private void showCancelFollowDialog(){
        // The first callback calls listener.onUnfollow(anchorId). listener was non-null when
        // the dialog was opened.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.tishi)
                .titleColor(ContextCompat.getColor(getContext(), R.color.black))
                .content(R.string.cancel_follow_tips)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.onUnfollow(anchorId);
                    }
                })
                .positiveText(R.string.sure)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.cancel)
                .cancelable(true);
        MaterialDialog replyDialog = builder.build();
        replyDialog.show();
    }

    /**
     * Unlike the unfollow prompt, this confirmation cannot be cancelled by back or by an outside
     * touch. Only the positive button deletes, and it uses recordId as it stands when tapped.
     */
    private void showDeleteDialog(){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.tishi)
                .titleColor(ContextCompat.getColor(getContext(), R.color.black))
                .content(R.string.delete_social)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.onDeleteRecordById(recordId);
                    }
                })
                .positiveText(R.string.sure)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.cancel)
                .cancelable(false);
        MaterialDialog replyDialog = builder.build();
        replyDialog.show();
    }

    private void showProgress(String title, boolean cancellable){
        // loading is set before the HUD is built, and it is reset only through hideProgress.
        loading = true;
        progressHud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.PROGRESS_WHEEL)
                .setCancelable(cancellable)
                .setLabel(title);

        progressHud.show();

    }

    private void hideProgress(){
        // loading is cleared only if a HUD was created at some point. progressHud keeps its last
        // HUD, so later calls dismiss that same HUD again.
        if(progressHud != null) {
            progressHud.dismiss();
            loading = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    @Override
    public void dismiss() {
        // The HUD is closed first so it does not outlive the dialog.
        hideProgress();
        super.dismiss();
    }



    /**
     * Receives every action that is not a share. The anchorId and recordId it is given are the
     * ones captured by the last data setter.
     */
    public interface SocialActionListener{
        void onEditRecord(RecordEntity record);
        void onDeleteRecordById(String recordId);
        void onCollect(String anchorId,String courseId);
        void onShareToFriends(RecordEntity record);
        void onUnfollow(String anchorId);
        void onReportAnchor(String anchorId);
        void onFollow(String anchorId);
    }
}

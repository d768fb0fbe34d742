/*
 * Lists shell missions in a RecyclerView, mixing header rows with plain rows. Rows whose mission
 * has isShowTitle set get view type 10, inflate the title layout and are bound by bindTitle, which
 * writes a daily or platform heading and then the same mission details. All other rows go through
 * the base adapter to convert and bindMission. Both paths render the icon, texts and state button
 * through bindMissionDetail and send button taps to the optional OnMissionClickListener.
 */
package com.elveza.moduleme.view.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.user.model.ShellMission;
import com.elveza.live.ui.MsgView;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.moduleme.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 贝壳任务列表适配器
 */
public class ShellMissionAdapter extends BaseQuickAdapter {

    public interface OnMissionClickListener{
        void onMissionClick(ShellMission mission);
    }

    /**
     * Layout for title rows; plain rows use the layoutResId passed to the constructor.
     */
    private int layoutId;
    private OnMissionClickListener listener;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // Only plain rows reach convert, and their items must be ShellMission.
        ShellMission mission = (ShellMission) o;
        bindMission(baseViewHolder, mission);
    }

    public ShellMissionAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        layoutId = R.layout.item_title_shell_mission;
    }

    public void setMissionClickListener(OnMissionClickListener listener){
        this.listener = listener;
    }

    /**
     * Must differ from 0, the type returned for plain rows.
     */
    private static final int TYPE_TITLE = 10;

    @Override
    protected int getDefItemViewType(int position) {
        ShellMission mission = (ShellMission) mData.get(position);
        if (mission.isShowTitle()) {
            return TYPE_TITLE;
        }
        return 0;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        BaseViewHolder holder;
        switch (viewType) {
            case TYPE_TITLE:
                layoutId = this.layoutId;
                holder = createBaseViewHolder(getItemView(layoutId, parent));
                break;
            default:
                holder = super.onCreateDefViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Dispatch is by the holder's view type, so title rows skip the base binding and convert
        // entirely.
        switch (holder.getItemViewType()) {
            case TYPE_TITLE:
                bindTitle(holder, (ShellMission) mData.get(position));
                break;
            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    private void bindTitle(BaseViewHolder holder, final ShellMission mission) {
        // The heading depends only on isDaily, and the official divider shows only under non-daily
        // headings.
        holder.setText(R.id.tv_shell_title, mission.isDaily() ? "每日任务" : "平台任务");
        holder.setVisible(R.id.div_official, !mission.isDaily());

        bindMissionDetail(holder, mission);

        holder.getView(R.id.mv_shell_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onMissionClick(mission);
                }
            }
        });
    }

    protected void bindMission(BaseViewHolder holder, final ShellMission mission) {
        bindMissionDetail(holder, mission);

        holder.getView(R.id.mv_shell_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onMissionClick(mission);
                }
            }
        });
    }

    private void bindMissionDetail(BaseViewHolder holder, ShellMission mission){
        SimpleDraweeView simpleDraweeView = holder.getView(R.id.iv_mission_icon);
        RecordViewUtils.loadImage(simpleDraweeView, mission.getIconUrl(), -1,180);

        holder.setText(R.id.tv_mission_content, mission.getTaskDesc());
        if (mission.isDaily()){
            // Daily missions format shell_task_tile with the task name, current count and total
            // count, and their button follows applyDailyState, where canGet is true only when the
            // status is 1.
            holder.setText(R.id.tv_mission_title, String.format(mContext.getString(R.string.shell_task_tile), mission.getTaskName(), mission.getCurTaskRate(), mission.getTotalTaskRate()));
            applyDailyState((MsgView) holder.getView(R.id.mv_shell_state), mission.getCurTaskRate(), mission.getTotalTaskRate(), mission.getTaskStatus() == 1);
        }else {
            holder.setText(R.id.tv_mission_title, mission.getTaskName());
            applyState((MsgView) holder.getView(R.id.mv_shell_state), mission.getTaskStatus());
        }
    }

    /**
     * Platform state codes: 0 gives the first label on blue, 1 the second on the VIP colour, and
     * anything else the third on gray. Only exactly 2 disables the button, so e.g. state 3 shows
     * the gray label yet stays clickable.
     */
    private void applyState(MsgView msg, int taskState){
        msg.setText(stateLabel(taskState));
        msg.setBackgroundColor(stateColor(taskState));
        msg.setEnabled(!(taskState == 2));
    }

    private String stateLabel(int taskState){
        if (taskState == 0) {
            return "去完成";
        } else if (taskState == 1) {
            return "领取";
        } else {
            return "已领取";
        }
    }

    private int stateColor(int taskState){
        if (taskState == 0){
            return  ContextCompat.getColor(mContext, R.color.blue_0096ff);
        }else if (taskState == 1){
            return  ContextCompat.getColor(mContext, R.color.vip_background);
        }else {
            return  ContextCompat.getColor(mContext, R.color.home_gray);
        }
    }

    /**
     * Text, colour and enabled state depend only on canGet: true gives received_shell on gray with
     * the button disabled, false gives go_complete on blue with it enabled.
     */
    private void applyDailyState(MsgView msg, int finish, int total, boolean canGet){
        msg.setText(canGet ? mContext.getResources().getString(R.string.received_shell) : mContext.getResources().getString(R.string.go_complete));
        msg.setBackgroundColor(canGet ? ContextCompat.getColor(mContext, R.color.home_gray) : ContextCompat.getColor(mContext, R.color.blue_0096ff));
        msg.setEnabled(!canGet);
    }

}

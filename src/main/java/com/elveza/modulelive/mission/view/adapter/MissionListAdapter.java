/*
 * Binds each of the host's missions to a row of item_mission_list that shows its name, coins and
 * use time. A tap on a row becomes one onSendMission call on the listener. The channel id is held
 * by the adapter, not by the missions, so setChannelId changes what each later tap sends without
 * any rebind.
 */
package com.elveza.modulelive.mission.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.mission.model.PublisherMission;
import com.elveza.modulelive.R;
import com.elveza.modulelive.mission.widget.SendActionListener;

import java.util.List;

/**
 * The host's missions in the live room: a viewer taps one to send it to the host.
 */
public class MissionListAdapter extends BaseQuickAdapter<PublisherMission, BaseViewHolder> {
    /**
     * Read when a row is tapped, not when it is bound, so a setChannelId call also reaches rows
     * already on screen.
     */
    private int channelId;
    private SendActionListener chooseListener;

    public MissionListAdapter(List<PublisherMission> data, int channelId) {
        super(R.layout.item_mission_list, data);
        this.channelId = channelId;
    }

    public void setChooseListener(SendActionListener listener) {
        chooseListener = listener;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    @Override
    protected void convert(BaseViewHolder helper, final PublisherMission item) {
        helper.setText(R.id.mission_name, item.getTaskName());
        helper.setText(R.id.mission_coin, String.valueOf(item.getCoins()));
        helper.setText(R.id.mission_time, String.valueOf(item.getUseTime()));
        // Set again on each bind and replaces the listener of a recycled row, so a tap sends the
        // mission bound last to that row; with no chooseListener set, a tap does nothing.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseListener != null) {
                    chooseListener.onSendMission(item.getTaskId(), item.getTaskName(), item.getUid(), "",
                            item.getCoins(), item.getUseTime(), channelId, null);
                }
            }
        });
    }
}

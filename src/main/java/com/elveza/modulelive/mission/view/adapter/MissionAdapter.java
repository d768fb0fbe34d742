/*
 * Renders each RecommendMission as a name cell whose selected state follows its choose flag. The
 * close button shows only for self-defined entries, and only when the grid is not choose-only.
 * Choosing is single: chooseItem clears every other flag, redraws, then tells the ChooseListener.
 * The define entry opens the naming screen instead of choosing. Removing takes the entry out of
 * the data and then tells the RemoveListener, and release drops both listeners.
 */
package com.elveza.modulelive.mission.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.mission.model.RecommendMission;
import com.elveza.modulelive.R;
import com.elveza.modulelive.mission.view.activity.SetMissionNameActivity;

import java.util.List;

/**
 * A grid of mission names to choose one from. Unless the grid is choose-only, the host's own missions
 * can be removed and the define button asks for a new name (SetMissionNameActivity, whose result goes
 * to the activity's onActivityResult).
 */
public class MissionAdapter extends BaseQuickAdapter<RecommendMission, BaseViewHolder> {
    /**
     * Request code the hosting activity checks in onActivityResult to read the new name.
     */
    public static final int REQUEST_MISSION_NAME = 30;

    public interface ChooseListener {
        /**
         * @param taskId the chosen mission's id, 0 for the host's own
         */
        void onChooseItem(int position, String name, int taskId);
    }

    public interface RemoveListener {
        void onMissionRemoved(RecommendMission mission);
    }

    private final Activity activity;
    private final boolean chooseOnly;
    /**
     * Both listeners may be null; events are then just not reported.
     */
    private ChooseListener chooseListener;
    private RemoveListener removeListener;

    public MissionAdapter(Activity activity, int layoutResId, List<RecommendMission> data, boolean chooseOnly) {
        super(layoutResId, data);
        this.activity = activity;
        this.chooseOnly = chooseOnly;
    }

    /** Starts with nothing chosen. */
    public void init() {
        // Clears flags on the data in place, so the same objects start unchosen if reused.
        for (RecommendMission mission : getData()) {
            mission.setIsChoose(false);
        }
        notifyDataSetChanged();
    }

    public void setChooseListener(ChooseListener listener) {
        chooseListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void release() {
        chooseListener = null;
        removeListener = null;
    }

    /** Chooses the mission at the position; the one chosen before is let go. */
    public void chooseItem(int position, RecommendMission mission) {
        for (RecommendMission item : getData()) {
            // Compares by identity, so only this exact object is marked even if another one holds
            // the same name.
            item.setIsChoose(item == mission);
        }
        notifyDataSetChanged();
        if (chooseListener != null) {
            // The listener runs after the redraw is requested, with the already updated flags.
            chooseListener.onChooseItem(position, mission.getTaskName(), mission.getTaskId());
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, final RecommendMission item) {
        helper.setText(R.id.mission_name, item.getTaskName());
        helper.getView(R.id.mission_name).setSelected(item.isIsChoose());
        // setGone shows the view when its flag is true, so the close button appears only for
        // self-defined entries in a grid that is not choose-only.
        helper.setGone(R.id.btn_close, !chooseOnly && item.isSelfDefine());
        helper.setOnClickListener(R.id.mission_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The define entry never becomes chosen; it only opens the naming screen.
                if (item.isDefineBtn()) {
                    activity.startActivityForResult(new Intent(activity, SetMissionNameActivity.class), REQUEST_MISSION_NAME);
                } else {
                    // Subtracts header rows so the position indexes the data list, not the
                    // adapter.
                    chooseItem(helper.getAdapterPosition() - getHeaderLayoutCount(), item);
                }
            }
        });
        helper.setOnClickListener(R.id.btn_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the item up at click time, since earlier removals shift positions; -1
                // means it is already gone and nothing happens.
                int position = getData().indexOf(item);
                if (position >= 0) {
                    // BaseQuickAdapter.remove drops the entry from the data and notifies the list.
                    remove(position);
                    if (removeListener != null) {
                        // Called after removal, so the data no longer holds the item when the
                        // listener runs.
                        removeListener.onMissionRemoved(item);
                    }
                }
            }
        });
    }
}

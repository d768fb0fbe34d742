/*
 * Renders each PublisherMission as its name, coins and use time, and shows a null item as the add
 * label with blank numbers. enterEditMode and exitEditMode flip editMode and rebind every row, so
 * the detail button and tap handling follow the mode. Recommendations set beforehand travel to
 * AddMissionActivity as a copied list. Outside edit mode, a tap on a real mission does nothing.
 */
package com.elveza.modulelive.mission.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.mission.model.PublisherMission;
import com.elveza.emlive.sdk.mission.model.RecommendMission;
import com.elveza.modulelive.R;
import com.elveza.modulelive.mission.view.activity.AddMissionActivity;
import com.elveza.modulelive.mission.view.activity.EditMissionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's own missions. A null entry is an empty slot that adds a mission (AddMissionActivity,
 * request 28); in edit mode a mission opens EditMissionActivity (request 29).
 */
public class MissionAdapter2 extends BaseQuickAdapter<PublisherMission, BaseViewHolder> {
    /**
     * Request codes the hosting activity checks in onActivityResult to tell add results from edit
     * results.
     */
    public static final int REQUEST_ADD = 28;
    public static final int REQUEST_EDIT = 29;

    private final Activity activity;
    private boolean editMode;
    /**
     * Never null, so the add intent always gets a list extra.
     */
    private ArrayList<RecommendMission> recommendMissions = new ArrayList<>();

    public MissionAdapter2(Activity activity, List<PublisherMission> data) {
        super(R.layout.item_mission, data);
        this.activity = activity;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void enterEditMode(RecyclerView recyclerView) {
        editMode = true;
        // The row count comes from the RecyclerView's adapter rather than this data list.
        notifyItemRangeChanged(0, recyclerView.getAdapter().getItemCount());
    }

    public void exitEditMode(RecyclerView recyclerView) {
        editMode = false;
        notifyItemRangeChanged(0, recyclerView.getAdapter().getItemCount());
    }

    /** Offered when a mission is added. */
    public void setRecommendMissions(ArrayList<RecommendMission> missions) {
        // Null becomes an empty list; a non-null list is kept as given, not copied.
        recommendMissions = missions == null ? new ArrayList<RecommendMission>() : missions;
    }

    @Override
    protected void convert(BaseViewHolder helper, final PublisherMission item) {
        boolean empty = item == null;
        helper.setText(R.id.mission_name, empty ? activity.getString(R.string.add_mission) : item.getTaskName());
        helper.setText(R.id.mission_coin, empty ? "" : String.valueOf(item.getCoins()));
        helper.setText(R.id.mission_time, empty ? "" : String.valueOf(item.getUseTime()));
        // The detail button shows only for real missions while edit mode is on.
        helper.setGone(R.id.detail_btn, !empty && editMode);
        // The click listener is set again on every bind, so it always sees the current item and
        // mode.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null) {
                    Intent intent = new Intent(activity, AddMissionActivity.class);
                    // Copies the recommendations at tap time, so later changes to the list do not
                    // reach the screen already opened.
                    intent.putParcelableArrayListExtra("mission_recommend_list", new ArrayList<>(recommendMissions));
                    activity.startActivityForResult(intent, REQUEST_ADD);
                } else if (editMode) {
                    Intent intent = new Intent(activity, EditMissionActivity.class);
                    // Passes the tapped mission under mission_publisher for the edit screen to
                    // read.
                    intent.putExtra("mission_publisher", item);
                    activity.startActivityForResult(intent, REQUEST_EDIT);
                }
            }
        });
    }
}

/*
 * Lets the user build a mission to publish. A four-column grid shows the recommended missions
 * passed in, then the user's saved custom missions, then a last entry that acts as the define
 * button. Choosing an item records its name and type, two plus/minus buttons set price and time,
 * and publishMission hands all four values to the presenter. Custom missions are read from
 * preferences in onCreate, grow when a name comes back through onActivityResult, shrink through
 * the adapter's remove callback, and are written back unselected in onDestroy.
 */
package com.elveza.modulelive.mission.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.util.PrefUtil;
import com.elveza.cache.json.JsonUtils;
import com.elveza.emlive.sdk.mission.model.RecommendMission;
import com.elveza.live.ui.DialogUtil;
import com.elveza.live.ui.animshopbutton.IOnAddDelListener;
import com.elveza.live.ui.animshopbutton.IOnAddDelListener.FailType;
import com.elveza.live.ui.plus_minus_btn.PlusMinusBtn;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulelive.R;
import com.elveza.modulelive.mission.presenter.MissionEditor;
import com.elveza.modulelive.mission.presenter.impl.MissionEditPresenterImpl;
import com.elveza.modulelive.mission.view.MissionEditView;
import com.elveza.modulelive.mission.view.adapter.MissionAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加任务弹窗
 */
public class AddMissionFragment extends BaseFragment implements MissionAdapter.RemoveListener,MissionEditView {
    private PlusMinusBtn timeBtn;//任务时间
    private PlusMinusBtn priceBtn;//任务价格

    //热门任务
    private RecyclerView recyclerView;
    private MissionAdapter adapter;
    /**
     * Starts at 30 in initListener and afterwards takes only values from 30 to 180 reported by
     * timeBtn.
     */
    private int time;//时间
    /**
     * Starts at 500 in initListener and afterwards takes only values from 500 to 10000 reported by
     * priceBtn.
     */
    private int price;//价钱
    /**
     * The list from the arguments; initRecyclerView appends the custom entries and the define
     * entry to it, and it becomes the adapter's data.
     */
    private List<RecommendMission> recommendMissions;
    //自定义任务
    private List<RecommendMission> customMissions;// 用于记录自定义的任务项

    private MissionEditor presenter;
    /**
     * Set by the adapter's choose callback; publishMission will not submit while it is null or
     * empty.
     */
    private String missionName;//任务名
    private int missionType; // 任务类型

    public static AddMissionFragment newInstance(List<RecommendMission> recommendMissions) {
        AddMissionFragment fragment = new AddMissionFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("mission_recommend_list", (ArrayList<RecommendMission>) recommendMissions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter=new MissionEditPresenterImpl(this);
        recommendMissions = getArguments().getParcelableArrayList("mission_recommend_list");
        //显示之前记录的自定义的任务项
        customMissions = JsonUtils.fromJson(PrefUtil.getString("mission_name",""), new TypeToken<List<RecommendMission>>() {});
        // A null result from the saved JSON is replaced by an empty list, so the later add, remove
        // and save steps never see null.
        if(customMissions==null) {
            customMissions = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       View view=inflater.inflate(R.layout.fragment_add_mission,container,false);
       initView(view);
       initListener(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Clear the selection flag before saving so entries restored on the next open start
        // unselected.
        for(int i=0;i<customMissions.size();i++){
            customMissions.get(i).setIsChoose(false);
        }
        PrefUtil.putString("mission_name", JsonUtils.toJson(customMissions));
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data adds a custom mission; a cancel or null data leaves
        // the list unchanged.
        if(resultCode==Activity.RESULT_OK&&data!=null){
            RecommendMission mission = new RecommendMission();
            mission.setTaskName((String) data.getCharSequenceExtra("mission_name"));
            mission.setSelfDefine(true);
            customMissions.add(mission);
            // Insert just before the define entry so that entry stays last; e.g. with 5 items the
            // new one goes to index 4 and the list grows to 6.
            adapter.addData(adapter.getData().size() - 1, mission);
            // After the insert, size - 2 is the new item's index (6 - 2 = 4), so the new mission
            // becomes the chosen one.
            adapter.chooseItem(adapter.getData().size() - 2, mission);
        }
    }

    /**
     * 初始化view
     */
    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.hot_mission_recycleview);
        timeBtn = (PlusMinusBtn) view.findViewById(R.id.mission_time);
        priceBtn = (PlusMinusBtn) view.findViewById(R.id.mission_price);
    }

    /**
     * 处理控件逻辑
     */

    private void initListener(View view) {
        initRecyclerView();

        // These defaults are the lower bounds the listeners accept, so publishing without touching
        // the buttons sends price 500 and time 30.
        price=500;
        time=30;

        //添加减少价格的监听
        priceBtn.setAddDelListener(new IOnAddDelListener() {
            @Override
            public void onAddSuccess(int i) {
                // A value outside 500 to 10000 is ignored and price keeps its last accepted value.
                if(i>=500&&i<=10000) {
                    price = i;
                }
            }

            @Override
            public void onAddFailed(int i, FailType failType) {

            }

            @Override
            public void onDelSuccess(int i) {
                if(i>=500&&i<=10000)
                price = i;
            }

            @Override
            public void onDelFaild(int i, FailType failType) {

            }
        });

        //添加时间的监听
        timeBtn.setAddDelListener(new IOnAddDelListener() {
            @Override
            public void onAddSuccess(int i) {
                // Same rule for time, limited to 30 to 180.
                if(i>=30&&i<=180)
                time=i;
            }

            @Override
            public void onAddFailed(int i, FailType failType) {

            }

            @Override
            public void onDelSuccess(int i) {
                if(i>=30&&i<=180)
                time=i;
            }

            @Override
            public void onDelFaild(int i, FailType failType) {

            }
        });
    }

    /**
     * recycleview 布局适配
     */
    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Grid order is recommended missions first, then custom ones, then the define entry added
        // next.
        recommendMissions.addAll(customMissions);
        RecommendMission mission = new RecommendMission();
        mission.setTaskName(getString(R.string.define_mission));
        // Marks this entry as the button for defining a new mission rather than a real mission.
        mission.setDefineBtn(true);
        recommendMissions.add(mission);
        adapter = new MissionAdapter(getActivity(), R.layout.item_recommend_mission, recommendMissions, false);
        adapter.init();
        //记录选中的任务,获取任务名以及任务类型
        adapter.setChooseListener(new MissionAdapter.ChooseListener() {
            @Override
            public void onChooseItem(int position, String name, int type) {
                missionName=name;
                missionType=type;
            }
        });
        adapter.setRemoveListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 发布任务
     */
    public void publishMission() {
    // Without a chosen name, show a tip and skip the presenter call.
    if(TextUtils.isEmpty(missionName)) {
        DialogUtil.showToast(R.string.mission_name_empty_tip);
    }else
    presenter.addMission(missionName,price,time,missionType);
    }

    @Override
    public void onMissionRemoved(RecommendMission mission) {
        // Keeps the persisted list in step with the grid, so a removed custom mission is not saved
        // again in onDestroy.
        customMissions.remove(mission);
    }

    @Override
    public void onSubmitResult(boolean isSelfDefined, String name) {
        // When isSelfDefined is false the activity gets result -1, the value of
        // Activity.RESULT_OK, and closes; otherwise the name-not-same tip is shown.
        if(!isSelfDefined){
            getActivity().setResult(-1,null);
            getActivity().finish();
        }else{
            DialogUtil.showToast(R.string.mission_name_not_same);
        }
    }

    @Override
    public void showToast(String text) {
        DialogUtil.showToast(text);
    }

    @Override
    public void hideProgress() {
        DialogUtil.dismissProgress();
    }
}

/*
 * Keeps one privacyInfos list shared by the adapter and the view callbacks: the presenter supplies
 * the options through showPrivacyList and the current choice through showPrivacyOption, and a
 * tapped row goes back to it through setPrivacy. Because the adapter holds that same list, it is
 * changed in place and never reassigned.
 */
package com.elveza.moduleme.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.sdk.user.model.DistancePrivacyInfo;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.CountPresenter;
import com.elveza.moduleme.presenter.impl.DistancePrivacyPresenter;
import com.elveza.moduleme.view.DistancePrivacyView;
import com.elveza.moduleme.view.adapter.DistancePrivacyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list of distance privacy options. A click forwards the position to the presenter,
 * and the presenter is released when the fragment is destroyed.
 */
public class DistancePrivacyFragment extends BaseFragment implements DistancePrivacyView {

    private DistancePrivacyAdapter adapter;
    /**
     * This same instance is handed to the adapter in setupRecycler, so replacing the field would
     * cut the adapter off from later updates.
     */
    private List<DistancePrivacyInfo> privacyInfos = new ArrayList<>();
    private RecyclerView recyclerView;
    private CountPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.layout_diantance_privacy,container,false);
        initViews(view);
        // The adapter must exist before the presenter is created and loads the list, because the
        // view callbacks below read and notify it.
        setupRecycler();
        presenter = new DistancePrivacyPresenter(this);
        presenter.loadPrivacyList();
        return view;
    }

    private void initViews(View view){
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);

    }

    private void setupRecycler(){
        adapter = new DistancePrivacyAdapter(R.layout.item_distance_privacy,privacyInfos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new DistancePrivacyAdapter.OnPrivacyClickListener() {
            @Override
            public void onPrivacySelected(int position) {
                // Only the position is forwarded; the check mark moves only when showPrivacyOption
                // is called, not in this listener.
                DistancePrivacyFragment.this.presenter.setPrivacy(position);
            }
        });

    }

    /**
     * Clears every flag and then sets one, so at most one row is checked; for example with three
     * options and position 1 only the second row shows checked.
     */
    private void checkItem(int position){
        for(DistancePrivacyInfo privacyInfo:privacyInfos){
            privacyInfo.setChecked(false);
        }
        // position must be a valid index into privacyInfos, or get throws.
        privacyInfos.get(position).setChecked(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter stays null if the fragment is destroyed before onCreateView ever ran.
        if(null != presenter){
            presenter.release();
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void showError(String error) {
        ToastUtil.show(error);
    }

    @Override
    public void hideLoading() {
        // Ending the loading state shows the default toast here rather than hiding any view.
        ToastUtil.showDefault();
    }

    @Override
    public void showPrivacyList(List<DistancePrivacyInfo> privacyInfos) {
        // The rows are copied into the held list instead of assigning the argument, so the adapter
        // and checkItem keep working on the same object.
        this.privacyInfos.clear();
        this.privacyInfos.addAll(privacyInfos);
        adapter.setNewData(this.privacyInfos);
    }

    @Override
    public void showPrivacyOption(int service_distance_show) {
        // The stored option value is used directly as a list index, so option values must follow
        // list order starting at 0.
        checkItem(service_distance_show);
    }
}

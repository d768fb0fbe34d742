/*
 * Lets the user pick a vocation from a list of labels and saves the choice. Neither API call's
 * return value is used: the list and save outcomes are handled as UserBase events from the
 * EventBus. For that reason the activity registers in onCreate, before sending the list request,
 * and unregisters in onDestroy. Type 20 events fill the list. Type 21 events confirm the save,
 * after which the choice is written to the stored user and the screen closes with result -1.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.account.model.GetInfoLabelResponse;
import com.elveza.emlive.sdk.account.model.InfoLabel;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.adapter.WorkAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseVocationActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private WorkAdapter adapter;
    /**
     * The same list is given to WorkAdapter. The event handler refills it in place and then
     * notifies the adapter.
     */
    private List<InfoLabel> labels = new ArrayList<>();
    private String workId;

    /**
     * Text of the last tapped label, kept until the save is confirmed so it can be written to the
     * user.
     */
    private String vocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_choose_vocation);
        workId = getIntent().getStringExtra("workID");
        ApiLocator.getUserApi().getInfoLabel(1, workId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.profile_choose_work);
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_vocation);
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WorkAdapter(this, labels);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new WorkAdapter.OnWorkClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Each tap sends an update at once. Two quick taps send two requests, and the user
                // is saved with the text of the later tap.
                vocation = labels.get(pos).getText();
                ApiLocator.getUserApi().updateInfoLabel(1, labels.get(pos).getId(), workId, 0);
                for (InfoLabel infoLabel : labels) {
                    infoLabel.setChoose(false);
                }
                // Every label was just unchosen, so this branch always marks the tapped one
                // chosen, which makes the list single-select.
                if (labels.get(pos).isChoose()) {
                    labels.get(pos).setChoose(false);
                } else {
                    labels.get(pos).setChoose(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * POSTING runs the handler on the thread that posts the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        switch (event.type) {
            case 20:
                // Only events whose ext is 1, the same value passed as the first argument to both
                // requests, are handled. Others reach the break.
                if ((int) event.ext == 1) {
                    if (event.success) {
                        GetInfoLabelResponse getCategoryOneResponse = (GetInfoLabelResponse) event.data;
                        // A result of 1 replaces the whole list, and any other result shows the
                        // server's message.
                        if (getCategoryOneResponse.getResult() == 1) {
                            labels.clear();
                            labels.addAll(getCategoryOneResponse.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(getCategoryOneResponse.getMessage());
                        }
                    } else {
                        ToastUtil.showDefaultError();
                    }
                }
                break;
            case 21:
                if ((int) event.ext == 1) {
                    if (event.success) {
                        Response response = (Response) event.data;
                        if (response.getResult() == 1) {
                            UserManager.getUser2().setVocation(vocation);
                            UserManager.updateUser();
                            // -1 is RESULT_OK.
                            setResult(-1);
                            finish();
                        } else {
                            ToastUtil.showToast(response.getMessage());
                        }
                    } else {
                        ToastUtil.showDefaultError();
                    }
                }
                break;
            default:
                break;
        }

    }
}

/*
 * Lets the user pick an industry from the work list and then a position from the vocation list,
 * and sends the pair to the presenter once both are known. The presenter is built in onCreate and
 * gets cancelShare there, then dismissShare in onDestroy. initData seeds industry, vocation and
 * the icon URL from the current user and wires two RecyclerViews over workLabels and
 * vocationLabels. showLabels and showSelectedLabels refill those lists and restore an earlier
 * choice by matching label text, and hideLoading ends the screen with RESULT_OK.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.elveza.emlive.sdk.account.model.InfoLabel;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.ShareActionPresenter;
import com.elveza.moduleme.presenter.impl.ProfileLabelPresenter;
import com.elveza.moduleme.view.LabelSelectView;
import com.elveza.moduleme.view.adapter.VocationAdapter;
import com.elveza.moduleme.view.adapter.WorkAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助用户选择行业或行业信息
 */

public class ChooseWorkActivity extends BaseActivity implements LabelSelectView {
    private RecyclerView vocationRecycler;
    private RecyclerView workRecycler;
    private ShareActionPresenter presenter;
    private VocationAdapter vocationAdapter;
    private WorkAdapter workAdapter;
    /**
     * workId and vocationId stay null until a label is matched or clicked, and shareContent is
     * only reached when both are non-empty.
     */
    private String workId, vocationId;
    private String industry, vocation, industryIconUrl;
    /**
     * The adapters are built over these same list instances, and every update clears and refills
     * them in place instead of assigning new lists.
     */
    private List<InfoLabel> workLabels = new ArrayList<>(), vocationLabels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_work);
        presenter = new ProfileLabelPresenter(this);
        presenter.cancelShare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.dismissShare();
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.profile_choose_work);
    }

    @Override
    public void initViews() {
        workRecycler = (RecyclerView) findViewById(R.id.rv_work_work);
        vocationRecycler = (RecyclerView) findViewById(R.id.rv_vocation);
    }

    @Override
    public void initData() {
        industryIconUrl = UserManager.getUser2().getIndustryIconUrl();
        industry = UserManager.getUser2().getIndustry();
        vocation = UserManager.getUser2().getVocation();
        vocationRecycler.setLayoutManager(new LinearLayoutManager(this));
        vocationAdapter = new VocationAdapter(this, vocationLabels);
        vocationRecycler.setAdapter(vocationAdapter);
        vocationAdapter.setOnItemClickListener(new VocationAdapter.OnVocationClickListener() {
                
            @Override
            public void onItemClick(int position) {
                vocationId = vocationLabels.get(position).getId();
                vocation = vocationLabels.get(position).getText();
                // Every flag is cleared first, so the check below always finds the clicked item
                // unchosen and marks it, which makes the list single-choice; inside this loop,
                // vocation names the label, not the field.
                for (InfoLabel vocation : vocationLabels) {
                    vocation.setChoose(false);
                }
                if (vocationLabels.get(position).isChoose()) {
                    vocationLabels.get(position).setChoose(false);
                } else {
                    vocationLabels.get(position).setChoose(true);
                }
                vocationAdapter.notifyDataSetChanged();
                // Example: if no industry label was matched, workId is still null, so a click only
                // shows the profile_work_reminder toast.
                if (!TextUtils.isEmpty(workId) && !TextUtils.isEmpty(vocationId)) {
                    presenter.shareContent(vocationId, workId, vocation, industry, industryIconUrl);
                } else {
                    ToastUtil.showToast(R.string.profile_work_reminder);
                }
            }
            
        });

        workRecycler.setLayoutManager(new LinearLayoutManager(this));
        workAdapter = new WorkAdapter(this, workLabels);
        workRecycler.setAdapter(workAdapter);

        workAdapter.setOnItemClickListener(new WorkAdapter.OnWorkClickListener() {
            @Override
            public void onItemClick(int position) {
                industryIconUrl = workLabels.get(position).getWebpPreviewUrl();
                workId = workLabels.get(position).getId();
                industry = workLabels.get(position).getText();
                // The same single-choice reset applies here, so the else branch runs on every
                // click: it drops the previous vocation and calls shareLink with the new industry
                // id.
                for (InfoLabel work : workLabels) {
                    work.setChoose(false);
                }
                if (workLabels.get(position).isChoose()) {
                    workLabels.get(position).setChoose(false);
                } else {
                    vocationId = null;
                    vocation = null;
                    presenter.shareLink(workId);
                    workLabels.get(position).setChoose(true);
                }
                workAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取行业接口
     * @param labels 获取所有行业
     */
    @Override
    public void showLabels(List<InfoLabel> labels) {
        workLabels.clear();
        workLabels.addAll(labels);

        // At most one label is chosen. With no saved industry, the first label is taken together
        // with its icon URL; otherwise the label whose text equals it is taken. Example: industry
        // "Finance" and labels [IT, Finance] selects Finance and sets workId to its id. With no
        // match, nothing is chosen and workId keeps its value.
        for (InfoLabel label : workLabels) {
            if (TextUtils.isEmpty(industry)) {
                industry = label.getText();
                workId = label.getId();
                industryIconUrl = label.getWebpPreviewUrl();
                label.setChoose(true);
                presenter.shareLink(label.getId());
                break;
            } else if (industry.equals(label.getText())) {
                workId = label.getId();
                label.setChoose(true);
                presenter.shareLink(label.getId());
                break;
            }
        }
        workAdapter.notifyDataSetChanged();
    }

    /**
     * 单个行业所属职位接口
     * @param labels 所选行业下的职位
     */
    @Override
    public void showSelectedLabels(List<InfoLabel> labels) {
        vocationLabels.clear();
        vocationLabels.addAll(labels);
        // Only a label whose text equals the current vocation is restored. After a work click
        // vocation is null, so the new list starts with nothing chosen and vocationId stays null.
        for (InfoLabel label : vocationLabels) {
            if (!TextUtils.isEmpty(vocation) && vocation.equals(label.getText())) {
                vocationId = label.getId();
                label.setChoose(true);
                break;
            }
        }
        vocationAdapter.notifyDataSetChanged();
    }

    /**
     * 个人资料修改成功后返回上一个页面
     */
    @Override
    public void hideLoading() {
        setResult(RESULT_OK);
        finish();
    }
}

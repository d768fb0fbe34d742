/*
 * Lets the user pick profile labels from the full list supplied by LabelPresenter, adding at most
 * three by tapping, and saves the choice back through the presenter. loadLabels leads to
 * showLabels, which fills allLabels and preselects labels whose text appears in the "labels_cache"
 * list from CacheManager. selectedLabels holds the same InfoLabel objects as allLabels, so the
 * choose flag set on a label is what the full list's adapter shows, and each tap keeps that flag
 * and the selected list in step. The save action sends the label texts and a comma-joined id
 * string to the presenter, and hideLoading then ends the screen with RESULT_OK.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.account.model.InfoLabel;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.LabelPresenter;
import com.elveza.moduleme.presenter.TagPresenter;
import com.elveza.moduleme.view.adapter.ChooseLabelAdapter;
import com.elveza.moduleme.view.adapter.LabelAdapter;
import com.elveza.moduleme.view.InfoLabelView;

import java.util.ArrayList;
import java.util.List;

public class ProfileLabelActivity extends BaseActivity implements InfoLabelView{
    private TextView reminderText;
    private RecyclerView goodLabelList,allLabelList;
    private LabelAdapter goodLabelAdapter;
    private ChooseLabelAdapter allLabelAdapter;
    /**
     * Full list from the presenter; each item's choose flag marks it as selected.
     */
    private List<InfoLabel> allLabels = new ArrayList<>();
    /**
     * Selected labels in the order they were picked or preselected; the items are the same objects
     * held in allLabels.
     */
    private List<InfoLabel> selectedLabels = new ArrayList<>();
    private TagPresenter presenter;
    private CacheManager cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        presenter = new LabelPresenter(this);
        presenter.loadLabels();

        cache = CacheManager.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.profile_set_content);
        addLeftAction(new TitleBar.TextAction(getResources().getString(R.string.profile_save)) {
            @Override
            public void onActionClick(View v) {
                // Joins ids with commas and no trailing comma, e.g. ids 7 and 12 give "7,12"; with
                // nothing selected both the id string and the text list are empty.
                StringBuffer buffer = new StringBuffer();
                List<String> labels = new ArrayList<String>();
                for(int i = 0 ;i < selectedLabels.size() ; i++){
                    labels.add(selectedLabels.get(i).getText());
                    if(i < selectedLabels.size() - 1) {
                        buffer.append(selectedLabels.get(i).getId()).append(",");
                    } else {
                        buffer.append(selectedLabels.get(i).getId());
                    }
                }
                presenter.updateLabels(labels, buffer.toString());
            }
        });
    }

    @Override
    public void initViews() {
        reminderText = (TextView) findViewById(R.id.tv_content_good);
        goodLabelList = (RecyclerView) findViewById(R.id.rv_content_good);
        allLabelList = (RecyclerView) findViewById(R.id.rv_content_all);
        goodLabelList.setLayoutFrozen(true);
        allLabelList.setLayoutFrozen(true);
    }

    @Override
    public void initData() {
        // Three columns for the chosen labels, four for the full list.
        goodLabelList.setLayoutManager(new GridLayoutManager(this, 3));
        allLabelList.setLayoutManager(new GridLayoutManager(this, 4));
        goodLabelAdapter = new LabelAdapter(this,selectedLabels);
        allLabelAdapter = new ChooseLabelAdapter(this,allLabels);
        goodLabelList.setAdapter(goodLabelAdapter);
        allLabelList.setAdapter(allLabelAdapter);

        goodLabelAdapter.setListener(new LabelAdapter.OnLabelClickListener() {
            @Override
            public void onLabelClick(final int position) {
                // The position refers to selectedLabels, so the matching item in the full list is
                // found by id to clear its choose flag.
                for(InfoLabel label : allLabels){
                    if(label.getId().equals(selectedLabels.get(position).getId())){
                        label.setChoose(false);
                        break;
                    }
                }
                // Removal by index must come after the lookup above, which reads
                // selectedLabels.get(position); reversing the two would uncheck the wrong label.
                selectedLabels.remove(position);
                goodLabelAdapter.notifyDataSetChanged();
                allLabelAdapter.notifyDataSetChanged();
                reminderText.setText(String.format(getResources().getString(R.string.profile_set_labels_reminder), selectedLabels.size()));

            }
        });

        allLabelAdapter.setListener(new ChooseLabelAdapter.OnChooseLabelListener() {
            @Override
            public void onLabelClick(final int position) {
                // Toggles the tapped label. Deselecting removes the selected entries with the same
                // text; selecting is refused with a hint once three are chosen. When four or more
                // are already selected, as preselection from the cache can produce, the whole tap
                // is refused with the same hint.
                if (selectedLabels.size() < 4) {
                    if (allLabels.get(position).isChoose()) {
                        for (int k = 0; k < selectedLabels.size(); k++) {
                            if(selectedLabels.get(k).getText().equals(allLabels.get(position).getText())) {
                                selectedLabels.remove(k);
                            }
                        }
                        allLabels.get(position).setChoose(false);
                    } else {
                        if(selectedLabels.size() == 3){
                            ToastUtil.showTextRes(R.string.profile_set_labels_hint);
                        } else {
                            allLabels.get(position).setChoose(true);
                            selectedLabels.add(allLabels.get(position));
                        }
                    }
                    goodLabelAdapter.notifyDataSetChanged();
                    allLabelAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showTextRes(R.string.profile_set_labels_hint);
                }

                // The count text refreshes on every tap, refused or not.
                reminderText.setText(String.format(getResources().getString(R.string.profile_set_labels_reminder), selectedLabels.size()));
            }
        });
    }

    @Override
    public void showLabels(List<InfoLabel> labels) {
        // Both lists are rebuilt from scratch, so a repeated load keeps only the selections the
        // cache reselects.
        selectedLabels.clear();
        allLabels.clear();
        allLabels.addAll(labels);

        //选中缓存中保存的标签
        List<String> cacheLabels = cache.get("labels_cache", List.class);
        // Matching is by label text, not id, and selectedLabels follows the order of allLabels
        // rather than the cached list: with the cache holding "B","A" and labels A, B, C loaded, A
        // and B are chosen and listed as A then B.
        if(cacheLabels != null && cacheLabels.size() > 0){
            for(InfoLabel label : allLabels){
                for(String cacheLabel : cacheLabels){
                    if(cacheLabel.equals(label.getText())){
                        label.setChoose(true);
                        selectedLabels.add(label);
                    }
                }
            }
        }

        // Needs reminderText and both adapters from initViews and initData to exist already.
        reminderText.setText(String.format(getResources().getString(R.string.profile_set_labels_reminder), selectedLabels.size()));
        goodLabelAdapter.notifyDataSetChanged();
        allLabelAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showText(msg);
    }

    @Override
    public void hideLoading() {
        // Shows a success toast, reports RESULT_OK to the caller and closes the screen.
        ToastUtil.showTextRes(R.string.profile_set_success);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void handleLogout(String msg) {
        ToastUtil.showText(msg);
    }

    @Override
    public void showEmpty() {
        ToastUtil.showDefaultError();
    }
}

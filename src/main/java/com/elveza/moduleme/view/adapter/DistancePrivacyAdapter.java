/*
 * Shows distance privacy options, each with a title, a description and a selected state, and
 * forwards a tap on a row to an optional OnPrivacyClickListener as that option's integer value.
 * The adapter never changes the checked state itself, so the owner of the data has to update it
 * and rebind for the selection to move.
 */
package com.elveza.moduleme.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.user.model.DistancePrivacyInfo;
import com.elveza.moduleme.R;

import java.util.List;

public class DistancePrivacyAdapter extends BaseQuickAdapter<DistancePrivacyInfo, BaseViewHolder> {

    private OnPrivacyClickListener listener;

    public DistancePrivacyAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DistancePrivacyInfo item) {
        bindItem(helper, item);
    }

    public void setListener(OnPrivacyClickListener listener){
        this.listener = listener;
    }

    protected void bindItem(BaseViewHolder helper, final DistancePrivacyInfo item) {
        helper.setText(R.id.tv_distance_title, item.getText());
        helper.setText(R.id.tv_distance_intro, item.getDesc());
        helper.a(R.id.iv_selected, item.isChecked());

        // The whole row is the tap target. Only the item's value is passed on, not its position,
        // and a null listener makes the tap do nothing.
        helper.getView(R.id.rl_distance_privacy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(listener!=null){
                    listener.onPrivacySelected(item.getValue());
                }
            }
        });
    }


    public interface OnPrivacyClickListener {
        void onPrivacySelected(int value);
    }

}

/*
 * Lists school labels, highlights the current search keyword in each name, and reports a tapped
 * row's label to an optional OnSchoolClickListener. setKeyword only stores the keyword, so rows
 * already on screen keep their old highlighting until they are bound again.
 */
package com.elveza.moduleme.view.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.account.model.InfoLabel;
import com.elveza.modulebase.util.TextSpanUtils;
import com.elveza.moduleme.R;

import java.util.List;

public class SchoolAdapter extends BaseQuickAdapter<InfoLabel, BaseViewHolder> {
    private String keyword = "";
    private OnSchoolClickListener listener;

    public SchoolAdapter(Context context, int layoutResId, List<InfoLabel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoLabel item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, final InfoLabel label) {
        // The listener is read at click time and may be null. The label captured is the one from
        // this bind, so recycled rows report their current label.
        helper.setOnClickListener(R.id.ll_item_choose_school, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSchoolClick(label);
                }
            }
        });

        SpannableStringBuilder schoolSpan = TextSpanUtils.highlightKeyword(label.getText(),
                keyword);
        // When no span comes back, the text view keeps its previous text.
        if (schoolSpan!= null) {
            helper.setText(R.id.tv_item_choose_school, schoolSpan);
        }
    }

    public void setListener(OnSchoolClickListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect on the next bind of each row; callers refresh the list to re-highlight visible
     * rows.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void clear() {
        this.mData = null;
    }

    public interface OnSchoolClickListener {
        void onSchoolClick(InfoLabel label);
    }
}

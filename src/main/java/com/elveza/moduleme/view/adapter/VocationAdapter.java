/*
 * A plain RecyclerView adapter listing vocation labels; each row shows the label text, colored by
 * its choose flag. Taps pass only the row position to an optional OnVocationClickListener. The
 * adapter never changes the flag, so the caller updates the labels and notifies for the colors to
 * change. Colors come from the application context's resources; the context passed in is used only
 * to build the inflater.
 */
package com.elveza.moduleme.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.emlive.sdk.account.model.InfoLabel;
import com.elveza.moduleme.R;

import java.util.List;

public class VocationAdapter extends RecyclerView.Adapter {
    private List<InfoLabel> labels;
    private LayoutInflater inflater;
    private OnVocationClickListener listener;

    /**
     * The label list is held by reference. getItemCount reads its size, so it must not be null,
     * and outside changes need a notify.
     */
    public VocationAdapter(Context context, List<InfoLabel> labels) {
        this.labels = labels;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnVocationClickListener listener) {
        this.listener = listener;
    }

    public interface OnVocationClickListener {
        void onItemClick(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.item_choose_vocation, parent, false);
        return new VocationViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because there is one view type and onCreateViewHolder always builds a
        // VocationViewHolder.
        VocationViewHolder viewHolder = (VocationViewHolder) holder;

        // 填充数据
        final InfoLabel label = labels.get(position);
        viewHolder.nameView.setText(label.getText());
        // Chosen rows get black text on the divider color, and others get gray text on the back
        // color. Both branches set both values because views are recycled between chosen and
        // unchosen rows.
        if (label.isChoose()) {
            viewHolder.nameView.setTextColor(AppContext.getAppContext().getResources().getColor(R
                    .color.home_black));
            viewHolder.itemLayout.setBackgroundColor(AppContext.getAppContext().getResources()
                    .getColor(R.color.home_divider));
        } else {
            viewHolder.nameView.setTextColor(AppContext.getAppContext().getResources().getColor(R
                    .color.home_gray_8));
            viewHolder.itemLayout.setBackgroundColor(AppContext.getAppContext().getResources()
                    .getColor(R.color.home_back));
        }

        // 添加监听器
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position given to this bind. If rows are inserted or moved without a
                // rebind, the reported position is the old one.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    /**
     * Looks up the row's two views once per holder, so binding doesn't search the layout again.
     */
    static class VocationViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        TextView nameView;

        public VocationViewHolder(View itemView) {
            super(itemView);

            // 初始化视图
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rv_item_vocation);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_vocation);
        }
    }

}

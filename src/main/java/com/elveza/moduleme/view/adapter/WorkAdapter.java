/*
 * A plain RecyclerView adapter listing work labels, each with a preview image and a name, drawn
 * highlighted when the label's choose flag is set. Taps pass only the row position to an optional
 * OnWorkClickListener. Selection lives in the labels, so the caller updates them and notifies to
 * redraw. Colors are read from the context passed in, which is why it is kept as a field.
 */
package com.elveza.moduleme.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.sdk.account.model.InfoLabel;
import com.elveza.moduleme.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class WorkAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<InfoLabel> labels;
    private LayoutInflater inflater;
    private OnWorkClickListener listener;

    /**
     * The label list is held by reference and must not be null, since getItemCount reads its size.
     */
    public WorkAdapter(Context context, List<InfoLabel> labels) {
        this.context = context;
        this.labels = labels;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnWorkClickListener listener) {
        this.listener = listener;
    }

    public interface OnWorkClickListener {
        void onItemClick(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.item_choose_work, parent, false);
        return new WorkViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder always builds a WorkViewHolder for the single
        // view type.
        WorkViewHolder viewHolder = (WorkViewHolder) holder;

        // 填充数据
        final InfoLabel label = labels.get(position);
        viewHolder.imageView.setImageURI(label.getWebpPreviewUrl());
        // Chosen rows get name-back colored text on the divider background, and others gray text
        // on white. Both branches set both values because views are recycled.
        if (label.isChoose()) {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color
                    .liveitem_name_back));
            viewHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color
                    .home_divider));
        } else {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.home_gray_8));
            viewHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R
                    .color.white));
        }
        viewHolder.nameView.setText(label.getText());

        // 添加监听器
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one from this bind, so rows moved without a rebind report
                // their old position.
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
     * Looks up the name, layout and image views once per holder so binding can set them directly.
     */
    static class WorkViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        RelativeLayout itemLayout;
        SimpleDraweeView imageView;

        public WorkViewHolder(View itemView) {
            super(itemView);

            // 初始化视图
            nameView = (TextView) itemView.findViewById(R.id.tv_item_work);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rv_item_work);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_item_work);
        }

    }
}

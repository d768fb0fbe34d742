/*
 * Shows InfoLabel entries as chips that all share one style and reports each tap by its position
 * to an optional listener. It inflates the same item_content layout and tv_item_content view as
 * the choosing list, but ignores any chosen state. The list is held by reference, so callers
 * change it and notify the adapter themselves.
 */
package com.elveza.moduleme.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.sdk.account.model.InfoLabel;
import com.elveza.moduleme.R;

import java.util.List;

/**
 * 标签
 */
public class LabelAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<InfoLabel> labels;
    private LayoutInflater inflater;
    private OnLabelClickListener listener;

    public LabelAdapter(Context context, List<InfoLabel> list) {
        this.context = context;
        this.labels = list;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_content, parent, false);
        LabelViewHolder holder = new LabelViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LabelViewHolder labelViewHolder = (LabelViewHolder) holder;
        InfoLabel label = labels.get(position);

        // The style is applied on every bind without any condition, so all rows look the same
        // whatever the label's data.
        labelViewHolder.labelView.setBackgroundResource(R.drawable.btn_corners_box_blue);
        labelViewHolder.labelView.setTextColor(context.getResources().getColor(R.color.colorAccent));

        labelViewHolder.labelView.setText(label.getText());
        labelViewHolder.labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, taps do nothing. The position is the one captured at bind
                // time.
                if (listener != null) {
                    listener.onLabelClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter instance.
     */
    class LabelViewHolder extends RecyclerView.ViewHolder {

        TextView labelView;

        public LabelViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.tv_item_content);
        }
    }

    public interface OnLabelClickListener {
        void onLabelClick(int position);
    }
}

/*
 * Shows a list of InfoLabel entries as tappable text chips and reports each tap by its position.
 * Each row inflates item_content and styles its tv_item_content TextView from the label's isChoose
 * flag on every bind. The adapter never changes that flag itself, so a listener set through
 * setListener must update the list and refresh the adapter for a tap to show.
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
 * 选择标签
 */
public class ChooseLabelAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference, not copied, and read directly by getItemCount and onBindViewHolder, so
     * any change to it needs a notify call.
     */
    private List<InfoLabel> listDatas;
    private LayoutInflater inflater;
    private OnChooseLabelListener listener;

    public ChooseLabelAdapter(Context context, List<InfoLabel> list) {
        this.context = context;
        this.listDatas = list;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnChooseLabelListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_content, parent, false);
        ChooseLabelViewHolder holder = new ChooseLabelViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ChooseLabelViewHolder labelViewHolder = (ChooseLabelViewHolder) holder;
        InfoLabel label = listDatas.get(position);
        // Both branches set the background and the text color because holders are reused. Without
        // the else branch, a chosen style left from an earlier row would stay on an unchosen
        // label.
        if (label.isChoose()) {
            labelViewHolder.labelView.setBackgroundResource(R.drawable.btn_corners_full_blue);
            labelViewHolder.labelView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            labelViewHolder.labelView.setBackgroundResource(R.drawable.btn_corners_box_gray);
            labelViewHolder.labelView.setTextColor(context.getResources().getColor(R.color.black));
        }
        labelViewHolder.labelView.setText(label.getText());
        labelViewHolder.labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps are ignored. The position passed is the one captured
                // when this row was bound.
                if (listener != null) {
                    listener.onLabelClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listDatas.size();
    }

    static class ChooseLabelViewHolder extends RecyclerView.ViewHolder {

        TextView labelView;

        public ChooseLabelViewHolder(View itemView) {
            super(itemView);
            // The cast requires tv_item_content in item_content to be a TextView.
            labelView = (TextView) itemView.findViewById(R.id.tv_item_content);
        }
    }


    public interface OnChooseLabelListener {
        void onLabelClick(int position);
    }
}

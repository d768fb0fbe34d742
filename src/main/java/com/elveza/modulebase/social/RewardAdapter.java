/*
 * Shows reward options in a RecyclerView and highlights the one the user taps. A tap first
 * notifies the RewardSelectListener, then rewrites the selected flag on every entity and redraws
 * the whole list. resetSelection clears every flag. The adapter keeps the list reference it was
 * given, so the selection flags it writes are visible to whoever else holds that list.
 */
package com.elveza.modulebase.social;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.sdk.social.model.RewardEntity;
import com.elveza.modulebase.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter {

    private Context context;
    private RewardSelectListener listener;
    private List<RewardEntity> rewards;

    public RewardAdapter(Context context, RewardSelectListener listener, List<RewardEntity> rewards) {
        this.context = context;
        this.listener = listener;
        this.rewards = rewards;
    }

    private void updateSelection(RewardEntity entity){
        for(RewardEntity tmp : rewards){
            // Entities match by reward number, not by object identity. If several entities share
            // the tapped number, all of them become selected. getRewardNo() must be non-null on
            // every item.
            if(tmp.getRewardNo().equals(entity.getRewardNo())){
                tmp.setSelected(true);
            }else {
                tmp.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public void resetSelection(RewardAdapter adapter) {
        for(int i=0;i<rewards.size();i++){
            rewards.get(i).setSelected(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_reward_langhua, parent, false);
        return new RewardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RewardViewHolder rewardViewHolder = (RewardViewHolder) holder;
        final RewardEntity entity = rewards.get(position);
        rewardViewHolder.iconView.setImageURI(entity.getGiftImg());
        rewardViewHolder.nameView.setText(entity.getRewardName());
        // A positive diamond count uses the reward_langhua format with that count. Zero or less
        // falls back to reward_shell with the shell count: for example, diamondNum 0 and shellNum
        // 50 formats reward_shell with 50. The formatted text is parsed as HTML, so markup in the
        // string resource styles the value.
        if (entity.getDiamondNum() > 0) {
            rewardViewHolder.valueView.setText(Html.fromHtml(String.format(context.getString(R.string.reward_langhua), entity.getDiamondNum())));
        } else {
            rewardViewHolder.valueView.setText(Html.fromHtml(String.format(context.getString(R.string.reward_shell), entity.getShellNum())));
        }
        // The background is set in both branches because row views are recycled. Without the else
        // branch, a row that last showed a selected item would keep the pressed background.
        if(entity.isSelected()){
            rewardViewHolder.rewardItemView.setBackgroundResource(R.drawable.bg_item_reward_pressed);
        }else {
            rewardViewHolder.rewardItemView.setBackgroundResource(R.drawable.bg_item_reward_normal);
        }

        rewardViewHolder.rewardItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection changes only when a listener exists. The listener runs before the
                // flags are rewritten, so it still sees the previous selection in the list.
                if(listener != null){
                    listener.onRewardSelected(entity);
                    // updateSelection calls notifyDataSetChanged, which rebinds every visible row
                    // and gives each row a fresh click listener for its current entity.
                    updateSelection(entity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    public interface RewardSelectListener{
        void onRewardSelected(RewardEntity rewardSelected);
    }

    /**
     * Looks up the four row views once per inflated row so that binding does not search for them
     * again.
     */
    class RewardViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iconView;
        TextView nameView;
        TextView valueView;
        View rewardItemView;

        public RewardViewHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.reward_img);
            nameView = (TextView) itemView.findViewById(R.id.tv_reward_name);
            valueView = (TextView) itemView.findViewById(R.id.reward_value);
            rewardItemView = itemView.findViewById(R.id.reward_item_view);
        }
    }
}

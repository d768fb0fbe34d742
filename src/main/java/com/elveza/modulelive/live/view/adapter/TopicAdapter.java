/*
 * Lists topics with their name and formatted join count. A row tap forwards the topic to the
 * OnTopicClickListener, and the divider is switched off for the last row.
 */
package com.elveza.modulelive.live.view.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.modulebase.util.MarketUtil;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.widget.OnTopicClickListener;

import java.util.List;

/**
 * Topic list adapter.
 */
public class TopicAdapter extends BaseQuickAdapter<TopicEntity, BaseViewHolder> {

    /**
     * Must be set before any tap; it is called without a null check.
     */
    private OnTopicClickListener listener;
    private Context context;

    public TopicAdapter(Context context, int layoutResId, List<TopicEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final TopicEntity topic) {
        helper.setText(R.id.topic_name, topic.getName())
                .setText(R.id.topic_viewer_count,
                        MarketUtil.formatJoinCount(context, topic.getJoinCount()));

        helper.setOnClickListener(R.id.topic_one_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTopicClick(topic);
            }
        });

        // hide the divider below the last item
        if (helper.getAdapterPosition() == mData.size() + getHeaderLayoutCount() - 1) {
            // Positions include headers: with one header and 5 topics, the last topic is at
            // adapter position 5.
            helper.a(R.id.divider_topic, false);
        } else {
            helper.a(R.id.divider_topic, true);
        }
    }

    public void setOnTopicClickListener(OnTopicClickListener listener) {
        this.listener = listener;
    }
}

/*
 * Shows each string of the list as one tip row by writing it into the MsgView of
 * item_record_video_tip. convert delegates to the protected bindTip, so a subclass can change how
 * a tip is bound.
 */
package com.elveza.modulevod.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.live.ui.MsgView;
import com.elveza.modulevod.R;

import java.util.List;

public class VideoTipAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public VideoTipAdapter(List<String> list) {
        super(R.layout.item_record_video_tip, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindTip(helper, item);
    }

    protected void bindTip(BaseViewHolder holder, String text) {
        ((MsgView) holder.getView(R.id.tip)).setText(text);
    }
}

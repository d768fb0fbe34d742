/*
 * Shows a list of Lesson items through BaseQuickAdapter using the item_class_tab layout. The
 * library's createBaseViewHolder and convert hooks forward to the protected createLessonHolder and
 * bindLessonItem, so a subclass can swap the holder type or the binding without touching the
 * library overrides. Binding fills the lesson title, anchor nickname, join count and price. It
 * loads the cover and avatar images, opens the lesson page full screen when the cover is tapped,
 * and adds a VIP icon after the nickname when the anchor has an identify value.
 */
package com.elveza.moduleme.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.lesson.model.Lesson;
import com.elveza.live.ui.VipTagResources;
import com.elveza.modulebase.likeimage.H5UrlProvider;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulebase.view.adapter.ItemViewHolder;
import com.elveza.moduleme.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ClassTabAdapter extends BaseQuickAdapter<Lesson, ItemViewHolder> {

    public ClassTabAdapter(List<Lesson> mData) {
        super(R.layout.item_class_tab, mData);
    }

    /**
     * A separate factory method, so a subclass can return its own ItemViewHolder subtype while the
     * library hook stays fixed.
     */
    protected ItemViewHolder createLessonHolder(View root) {
        return new ItemViewHolder(root);
    }

    @Override
    protected ItemViewHolder createBaseViewHolder(View view) {
        return createLessonHolder(view);
    }

    @Override
    protected void convert(final ItemViewHolder helper, final Lesson item) {
        bindLessonItem(helper, item);
    }

    protected void bindLessonItem(final ItemViewHolder helper, final Lesson item) {
        helper.setText(R.id.title, item.getLessonName())
                .setText(R.id.intro, item.getAnchor().getNickname())
                .setText(R.id.join_num, String.format(mContext.getString(R.string.class_join_num), item.getUserCount()))
                .setText(R.id.price, String.format(mContext.getString(R.string.class_charge), item.getCharge()));
        // The cover is requested at full screen width, with a postprocessor that the holder builds
        // from the same cover URL it is loading.
        RecordViewUtils.loadImage((SimpleDraweeView) helper.getView(R.id.cover), item.getCoverImg(), R.drawable.img_home_default_002, ScreenUtils.getScreenWidth(), "640", null, helper.getCoverPostprocessor(item.getCoverImg()));
        RecordViewUtils.loadImage((SimpleDraweeView) helper.getView(R.id.avatar), item.getAnchor()
                .getAvatarUrl(), R.drawable.img_home_default_002, DensityUtil.dp2px(20.0F), "74");

        // A new listener is set on every bind, so a recycled cover always opens the lesson it
        // currently shows.
        helper.getView(R.id.cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openH5Full(mContext, H5UrlProvider.getLessonUrl(item.getLessonId()), null, null, true);
            }
        });

        TextView introTv = (TextView) helper.getView(R.id.intro);
        // Both branches set the drawables because rows are recycled: without the else, a VIP icon
        // from an earlier lesson would stay on a reused row.
        if(ImageUrlUtil.hasIdentify(item.getAnchor().getIdentify())) {
            introTv.setCompoundDrawablesWithIntrinsicBounds(0,0, VipTagResources.getVipSquareIcon(item.getAnchor().getIdentify()),0);
        }else {
            introTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
    }
}

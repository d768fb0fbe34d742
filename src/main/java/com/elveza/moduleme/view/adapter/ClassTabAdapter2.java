/*
 * Binds Lesson objects into item_class_tab rows: title, anchor nickname with an optional VIP icon,
 * join count, price, cover and avatar images, and a cover tap that opens the lesson's H5 page. The
 * base adapter creates holders through createBaseViewHolder, which routes through
 * createLessonViewHolder so every holder is an ItemViewHolder. convert relies on that when it
 * casts before calling bindLesson, so a subclass overriding createLessonViewHolder must still
 * return an ItemViewHolder.
 */
package com.elveza.moduleme.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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

/**
 * 课程页 适配器
 */
public class ClassTabAdapter2 extends BaseQuickAdapter<Lesson, BaseViewHolder> {

    public ClassTabAdapter2(List<Lesson> datas) {
        super(R.layout.item_class_tab, datas);
    }

    protected ItemViewHolder createLessonViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Returning an ItemViewHolder here is what keeps the cast in convert from failing for
        // holders created by this adapter.
        return createLessonViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Lesson item) {
        bindLesson((ItemViewHolder) helper, item);
    }

    protected void bindLesson(ItemViewHolder holder, final Lesson lesson) {
        // Stays empty for free lessons and for paid lessons already bought, so the price field
        // shows nothing for them. Only an unpaid, charged lesson gets the class_charge template
        // filled with getCharge().
        String chargeDes = "";
        if (lesson.isFree()) {
            chargeDes = "";
        } else {
            if (lesson.isHasPay()) {
                chargeDes = "";
            } else {
                chargeDes = String.format(mContext.getString(R.string.class_charge), lesson.getCharge());
            }
        }

        holder.a(R.id.title, lesson.getLessonName())
                .a(R.id.intro, lesson.getAnchor().getNickname())
                .a(R.id.join_num, String.format(mContext.getString(R.string.class_join_num), lesson.getUserCount()))
                .a(R.id.price, chargeDes);

        // The cover is requested at the full screen width, with a postprocessor the holder builds
        // for this cover URL. The avatar below is requested at 20dp converted to pixels.
        RecordViewUtils.loadImage(
                (SimpleDraweeView) holder.a(R.id.cover),
                lesson.getCoverImg(),
                R.drawable.img_home_default_002,
                ScreenUtils.getScreenWidth(),
                "640",
                null,
                holder.getCoverPostprocessor(lesson.getCoverImg()));

        RecordViewUtils.loadImage(
                (SimpleDraweeView) holder.a(R.id.avatar),
                lesson.getAnchor().getAvatarUrl(),
                R.drawable.img_home_default_002,
                DensityUtil.dipToPx(20.0F),
                "74");

        holder.a(R.id.cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is built at tap time from the lesson captured when the row was bound.
                String lessonUrl = H5UrlProvider.getLessonUrl(lesson.getLessonId());
                AppNavigator.openH5Full(mContext, lessonUrl, null, null, true);
            }
        });

        TextView name = (TextView) holder.a(R.id.intro);
        // Clearing the drawables in the else branch matters because rows are recycled. Otherwise a
        // VIP icon from a previous lesson would remain beside this nickname.
        if (ImageUrlUtil.isValidIdentify(lesson.getAnchor().getIdentify())) {
            name.setCompoundDrawablesWithIntrinsicBounds(0, 0, VipTagResources.getVipSquareIcon(lesson.getAnchor().getIdentify()), 0);
        } else {
            name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

}

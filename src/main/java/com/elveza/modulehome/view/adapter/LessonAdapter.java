/*
 * Binds each Lesson into an item_class_tab row: title, anchor nickname, join count, price, cover,
 * avatar and an optional VIP icon beside the nickname. The adapter creates its own ItemViewHolder
 * through createBaseViewHolder, which is what lets convert cast the holder. Both the holder
 * factory and bindLesson are protected, so a subclass can replace either one. Tapping the cover
 * opens the lesson's full-screen H5 page.
 */
package com.elveza.modulehome.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.lesson.model.Lesson;
import com.elveza.live.ui.VipTagResources;
import com.elveza.modulebase.likeimage.H5UrlProvider;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulebase.view.adapter.ItemViewHolder;
import com.elveza.modulehome.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LessonAdapter extends BaseQuickAdapter<Lesson, BaseViewHolder> {

    public LessonAdapter(List<Lesson> list) {
        super(R.layout.item_class_tab, list);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return createLessonHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Lesson lesson) {
        // This cast holds only because createBaseViewHolder returns the result of
        // createLessonHolder; if that override returned a plain BaseViewHolder, this line would
        // throw.
        ItemViewHolder item = (ItemViewHolder) baseViewHolder;

        bindLesson(item, lesson);
    }

    protected ItemViewHolder createLessonHolder(View view) {
        return new ItemViewHolder(view);
    }


    protected void bindLesson(ItemViewHolder holder, final Lesson lesson) {
        holder.setText(R.id.title, lesson.getLessonName())
                .setText(R.id.intro, lesson.getAnchor().getNickname())
                .setText(R.id.join_num, String.format(mContext.getString(R.string.class_join_num), lesson.getUserCount()));

        TextView priceTV = (TextView) holder.getView(R.id.price);

        // Both branches set the text and the left drawable because rows are recycled; a charge of
        // 0 or less counts as free, so a row reused from a paid lesson loses the icon.
        if (lesson.getCharge() > 0) {
            priceTV.setText(String.format(mContext.getString(R.string.class_charge), lesson.getCharge()));
            priceTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_langhua, 0, 0, 0);
        } else {
            priceTV.setText(R.string.free);
            priceTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        RecordViewUtils.loadImageWithPlaceholder((SimpleDraweeView) holder.getView(R.id.cover), lesson.getCoverImg(),
                R.drawable.img_home_default_002,
                ScreenUtils.getScreenWidth(), "640", ScalingUtils.ScaleType.CENTER, holder.getCoverPostprocessor(lesson.getCoverImg()), true);

        RecordViewUtils.loadImage((SimpleDraweeView) holder.getView(R.id.avatar), lesson
                        .getAnchor().getAvatarUrl(), R.drawable.img_home_default_002,
                DensityUtil.dipToPx(20.0F), "74");
        // A new listener is attached on each bind so that it captures this row's lesson, and the
        // URL is built from the lesson id when the cover is clicked.
        holder.getView(R.id.cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppNavigator.openH5Full(LessonAdapter.this.mContext,
                        H5UrlProvider.getLessonUrl(lesson.getLessonId()), null, null, true);
            }
        });
        TextView introTv = (TextView) holder.getView(R.id.intro);
        // The VIP icon goes to the right of the nickname only when the anchor's identify value
        // passes isIdentified; otherwise the drawable is cleared, for the same recycling reason as
        // the price.
        if(!ImageUrlUtil.isIdentified(lesson.getAnchor().getIdentify())) {
            introTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }else{
            introTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, VipTagResources
                    .getVipSquareIcon(lesson.getAnchor().getIdentify()), 0);
        }
    }

}

/*
 * Lays out recommended lesson cards, each a cover sized from the screen width plus the anchor's
 * avatar, name and intro. Only the first card gets a leading margin. A tap on the cover opens the
 * lesson's H5 page full screen.
 */
package com.elveza.modulelive.live.view.adapter;

import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.lesson.model.Lesson;
import com.elveza.modulebase.likeimage.H5UrlProvider;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulelive.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Recommend lesson list adapter.
 */
public class RecommendLessonAdapter extends BaseQuickAdapter<Lesson, BaseViewHolder> {

    /**
     * Example: on a 1080 px screen with a 30 px margin, itemWidth = 1080 - 90 = 990.
     */
    private final int standardMargin = AppContext.getDimen(R.dimen.standard_margin);
    // cover height is 16/34 of its width
    private final int itemWidth = ScreenUtils.getScreenWidth() - standardMargin * 3;
    /**
     * Integer math truncates: 990 × 16 / 34 = 15840 / 34 = 465.
     */
    private final int itemHeight = itemWidth * 16 / 34;

    public RecommendLessonAdapter(List<Lesson> data) {
        super(R.layout.item_recommend_class_cover, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Lesson lesson) {
        SimpleDraweeView cover = helper.getView(R.id.cover);
        ConstraintLayout.LayoutParams coverParams =
                (ConstraintLayout.LayoutParams) cover.getLayoutParams();
        // The zero margin must be set explicitly because a recycled first-card view would
        // otherwise keep its leading margin.
        if (helper.getAdapterPosition() == 0) {
            coverParams.leftMargin = standardMargin;
        } else {
            coverParams.leftMargin = 0;
        }
        coverParams.width = itemWidth;
        coverParams.height = itemHeight;
        // Sets the params again so the new size and margin take effect.
        cover.setLayoutParams(coverParams);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lesson URL is built from the lesson id alone.
                AppNavigator.openH5Full(mContext,
                        H5UrlProvider.getLessonUrl(lesson.getLessonId()), null, null, true);
            }
        });
        // The cover loads with CENTER scaling at the recommend_lesson_cover_size dimension; the
        // avatar below uses its own size and placeholder.
        RecordViewUtils.loadImage(cover, lesson.getCoverImg(), R.drawable.img_home_default_002,
                AppContext.getDimen(R.dimen.recommend_lesson_cover_size), "640",
                com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER);
        RecordViewUtils.loadImage((SimpleDraweeView) helper.getView(R.id.avatar),
                lesson.getAnchor().getAvatarUrl(), R.drawable.avatar_default,
                AppContext.getDimen(R.dimen.recommend_lesson_avatar_size), "74");
        helper.setText(R.id.title, lesson.getLessonName())
                .setText(R.id.name, lesson.getAnchor().getNickname())
                .setText(R.id.intro, lesson.getAnchor().getIntroduce());
    }
}

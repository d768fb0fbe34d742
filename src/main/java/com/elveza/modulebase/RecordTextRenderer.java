/*
 * Renders a record's description with tappable label and stock spans, sends click statistics,
 * opens the record's detail page and checks whether a title fits beside the cover image.
 * buildLabeledText relies on getLabelTypes for its ordered tag list. isTitleFit uses a lazily
 * built Paint and a width computed once per process.
 */
package com.elveza.modulebase;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.label.model.LabelEntity;
import com.elveza.emlive.sdk.stock.model.ChannelStock;
import com.elveza.emlive.sdk.stock.model.LabelType;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.TagUtil;
import com.elveza.modulebase.util.span.BlockListUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordTextRenderer {

    /**
     * Width left for a title: screen width minus the standard margin on each side and the cover
     * width. It is fixed at class load, so later screen changes are not seen.
     */
    private static final int maxTitleWidth;

    static {
        maxTitleWidth = ScreenUtils.getScreenWidth() - AppContext.getDimen(R.dimen.standard_margin) * 2 - AppContext.getDimen(R.dimen.item_video_cover_width);
    }

    private Context context;
    /**
     * Created on the first isTitleFit call and reused.
     */
    private Paint textPaint;

    public RecordTextRenderer(Context context) {
        this.context = context;
    }

    /**
     * Sends two events per click: one chosen by whether the record is live, and one by whether its
     * anchor is the current user. The record's anchor and the current user must be non-null.
     */
    public void reportClick(final RecordEntity record, boolean isLive) {
        if (isLive) {
            StatisticsManager.getInstance().putButtonData("lkq.zbtjdj");
        } else {
            StatisticsManager.getInstance().putButtonData("lkq.lbdj");
        }
        if (record.getAnchor().getId().equals(UserManager.getUser2().getId())) {
            StatisticsManager.getInstance().putButtonData("wdlkq.lbdj");
        } else {
            StatisticsManager.getInstance().putButtonData("lkq.lbdj");
        }
    }

    public void openRecord(final RecordEntity record) {
        AppNavigator.openSocialDetail(context, String.valueOf(record.getId()), record.getType(), false, record);
    }

    /**
     * Walks the tags in getLabelTypes order (all labels, then all stocks) and consumes desText
     * from left to right. Text before each found tag is appended plain, then the tag as a
     * clickable span, and the remainder becomes desText. A tag not found in the remainder is
     * skipped, so a stock that appears before a label in the text ends up as plain text.
     */
    public SpannableStringBuilder buildLabeledText(final RecordEntity record, String desText, int tabType, String statistics) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        List<LabelType> mLables = this.getLabelTypes(record);
        if (mLables == null || mLables.size() <= 0) {
            // With no tags, the text is appended without any colour span.
            spannableStringBuilder.append(desText);
        } else {
            int index;
            int size = mLables.size();
            for (int i = 0; i < size; i++) {
                LabelType labelType = mLables.get(i);
                switch (labelType.getType()) {
                    case 0:
                        LabelEntity labelEntity = labelType.getLabelEntity();
                        String labelEntityName = labelEntity.getName();
                        // For example, labels "A" and "B" with text "xAyBz" give "x", link A, "y",
                        // link B, and then "z" as trailing text.
                        index = desText.indexOf(labelEntityName);
                        if (index != -1) {
                            SpannableString spannableTextDes = BlockListUtil.createColorText(desText.substring(0, index), "#333333");
                            desText = desText.substring(index + labelEntityName.length());
                            SpannableString spannableString = buildLabelSpan(labelEntity, tabType);
                            spannableStringBuilder.append(spannableTextDes);
                            spannableStringBuilder.append(spannableString);
                        }
                        break;
                    case 1:
                        ChannelStock channelStock = labelType.getChannelStock();
                        String mStockText = TagUtil.formatStockTag(channelStock);
                        index = desText.indexOf(mStockText);
                        if (index != -1) {
                            SpannableString desSpannable = BlockListUtil.createColorText(desText.substring(0, index), "#333333");
                            desText = desText.substring(index + mStockText.length());
                            SpannableString stockSpannable = buildStockSpan(channelStock, mStockText, statistics);
                            spannableStringBuilder.append(desSpannable);
                            spannableStringBuilder.append(stockSpannable);
                        }
                        break;
                }

            }
            // Whatever follows the last matched tag is appended in the same #333333 colour.
            if (!TextUtils.isEmpty(desText)) {
                spannableStringBuilder.append(BlockListUtil.createColorText(desText, "#333333"));
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Label and stock spans both use #576b95 and get their click handlers from BlockListUtil; only
     * the stock span also carries the statistics string.
     */
    private SpannableString buildLabelSpan(final LabelEntity labelEntity, int tabType) {
        SpannableString spannableString = BlockListUtil.createColorText(labelEntity.getName(), "#576b95");
        BlockListUtil.setLabelClick(spannableString, context, labelEntity, tabType);
        return spannableString;
    }

    private SpannableString buildStockSpan(ChannelStock channelStock, String value, String statistics) {
        SpannableString spannableString = BlockListUtil.createColorText(value, "#576b95");
        BlockListUtil.setStockClick(spannableString, context, channelStock, statistics);
        return spannableString;
    }

    /**
     * Type 0 entries carry a label and type 1 entries a stock, matching the switch in
     * buildLabeledText. Null lists add nothing, so the result is never null.
     */
    public List<LabelType> getLabelTypes(final RecordEntity record) {
        List<LabelEntity> labels = record.getLabelEntities();
        List<ChannelStock> stocks = record.getStocks();
        List<LabelType> labelTypes = new ArrayList<>();
        if (labels != null) {
            int size = labels.size();
            for (int i = 0; i < size; i++) {
                LabelType labelType = new LabelType(labels.get(i), null, 0);
                labelTypes.add(labelType);
            }
        }
        if (stocks != null) {
            int size = stocks.size();
            for (int i = 0; i < size; i++) {
                LabelType labelType = new LabelType(null, stocks.get(i), 1);
                labelTypes.add(labelType);
            }
        }
        return labelTypes;
    }

    /**
     * 获取列表日分组名称
     *
     * @param day 时间
     */
    public static String getDayDescription(int day) {
        final String descText;
        // Only 3 and 1 are matched; any other value, 0 or 2 included, yields "昨天".
        if (day == 3) {
            descText = "更早";
        } else if (day == 1) {
            descText = "今天";
        } else {
            descText = "昨天";
        }
        return descText;
    }

    /**
     * The measured float width is truncated to int. Returns true when the title is narrower than
     * maxTitleWidth; an empty or null title always fits.
     */
    public boolean isTitleFit(String title) {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTextSize(AppContext.getDimen(R.dimen.item_title_text_size));
        }
        if (!TextUtils.isEmpty(title)) {
            int strLength = (int) textPaint.measureText(title);
            return maxTitleWidth > strLength;
        }
        return true;
    }

}

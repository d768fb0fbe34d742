package com.elveza.modulebase.util.span;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.sdk.label.model.LabelEntity;
import com.elveza.emlive.sdk.stock.model.ChannelStock;
import com.elveza.modulebase.R;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.modulebase.widget.clickspan.BaseTouchableSpan;

/**
 * 文字转换成SpannableString：等级、昵称、身份标签、内容，以及标签和股票的点击
 */
public final class BlockListUtil {

    private static final String AUTH_UID_TEST = "1071024786586932";

    private static final String AUTH_UID = "3229014701908722";

    private BlockListUtil() {
    }

    /**
     * The certified official account (one per environment). Its name opens no person sheet and
     * shows the certification tag instead of a level.
     */
    public static boolean isAuthUser(String userId) {
        return (EnvironmentSwitch.testMode && AUTH_UID_TEST.equals(userId))
                || (!EnvironmentSwitch.testMode && AUTH_UID.equals(userId));
    }

    /**
     * Text in one colour, given as "#RRGGBB".
     */
    public static SpannableString createColorText(String text, String color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, span.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 昵称Span, with the separator before the content; an empty colour uses the default name colour.
     */
    public static SpannableString nameBuilder(String name, String color) {
        return createColorText(name + ": ", TextUtils.isEmpty(color) ? "#FFD54F" : color);
    }

    /**
     * 内容Span; an empty colour uses the default content colour.
     */
    public static SpannableString contentColorBuilder(String content, String color) {
        return createColorText(content, TextUtils.isEmpty(color) ? "#FFFFFF" : color);
    }

    /**
     * 用户等级Span: the level number on a rounded badge whose colour goes up with the level.
     */
    public static SpannableString leveBuilder(int level, Context context, int textSizeDp) {
        String levelStr = String.valueOf(level);
        SpannableString span = new SpannableString(levelStr);
        span.setSpan(new RoundRectTextSpan(Color.parseColor(levelColor(level)), Color.WHITE, textSizeDp), 0,
                levelStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private static String levelColor(int level) {
        if (level < 10) {
            return "#7ED321";
        } else if (level < 30) {
            return "#2D8CF0";
        } else if (level < 60) {
            return "#F5A623";
        }
        return "#F44336";
    }

    /**
     * 身份标签Span (课堂、财经…); an empty colour uses the default tag colour.
     */
    public static SpannableString supportBuilder(String label, String color) {
        return tagSpan(label, TextUtils.isEmpty(color) ? "#F5A623" : color);
    }

    /**
     * 认证标签Span, for the certified account.
     */
    public static SpannableString authBuilder(String label, String color) {
        return tagSpan(label, TextUtils.isEmpty(color) ? "#FF5A5F" : color);
    }

    private static SpannableString tagSpan(String label, String color) {
        SpannableString span = new SpannableString(label);
        span.setSpan(new RoundRectTextSpan(Color.parseColor(color), Color.WHITE, 10), 0, label.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 回复内容: "回复name：content" in one colour.
     */
    public static SpannableString convertContentToSpan(String content, String fatherName, String color, String prefix) {
        return createColorText(prefix + "回复" + fatherName + "：" + content, color);
    }

    /**
     * 组装等级和昵称; without a level span the name stands alone.
     */
    public static SpannableStringBuilder levelWithNameBuilder(int level, SpannableString levelSpan, SpannableString nameSpan) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (levelSpan != null) {
            builder.append(levelSpan);
            builder.append(" ");
        }
        builder.append(nameSpan);
        return builder;
    }

    /**
     * 组装等级、身份标签和昵称.
     */
    public static SpannableStringBuilder techBuilder(SpannableString levelSpan, SpannableString typeSpan, SpannableString nameSpan) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (levelSpan != null) {
            builder.append(levelSpan);
            builder.append(" ");
        }
        builder.append(typeSpan);
        builder.append(" ");
        builder.append(nameSpan);
        return builder;
    }

    /**
     * A tap on the span opens the label's page, unless tabType is that label's own id.
     */
    public static void setLabelClick(SpannableString span, Context context, LabelEntity label, int tabType) {
        span.setSpan(new LabelClickSpan(context, label, tabType, R.color.haitun_blue, R.color.haitun_blue,
                R.color.transparent, R.color.tran30_blue), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * A tap on the span counts the statistics key (when given) and opens the stock's label page.
     */
    public static void setStockClick(SpannableString span, final Context context, final ChannelStock stock, final String statistics) {
        span.setSpan(new BaseTouchableSpan() {
            @Override
            public void setPressed(boolean pressed) {
            }

            @Override
            public void onSpanClick(View widget) {
                if (!TextUtils.isEmpty(statistics)) {
                    StatisticsManager.getInstance().putButtonData(statistics);
                }
                AppNavigator.openLabelSpecStock(context, stock.getStockCode(), stock.getChineseName(), stock.getStockImgUrl());
            }
        }, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    /**
     * A tap on the name opens the person sheet the builder describes; a null user id adds nothing.
     */
    public static void setPersonSheetClick(SpannableString nameSpan, PersonSheetSpan.Builder builder) {
        if (builder.getUserId() != null) {
            PersonSheetSpan span = new PersonSheetSpan(builder.getUserId(), builder.getUserLevel(), builder.getNickname(),
                    builder.getHeadUrl(), builder.getSourceType(), builder.getFromPage(), builder.getFragmentManager());
            span.setListeners(builder.getReportPresenter(), builder.getAtPersonListener(), builder.getManagerListener(),
                    builder.isAtPersonForbidden());
            nameSpan.setSpan(span, 0, nameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * A tap on a commenter's name opens that user's home page; an empty user id adds nothing.
     */
    public static void setNameClickSpan(SpannableString nameSpan, Context context, String userId, String userName) {
        if (!TextUtils.isEmpty(userId)) {
            nameSpan.setSpan(new ColoredClickableSpan(context, userId, userName, R.color.haitun_blue, R.color.haitun_blue,
                    R.color.transparent, R.color.tran30_blue), 0, nameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Rank line of the quiz share picture: the rank and the prize in the accent colour; a rank of
     * 0 or less means not ranked.
     */
    public static void setRankInfo(Context context, TextView textView, int userRank, String ranking) {
        if (userRank <= 0) {
            textView.setText("Not ranked yet");
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("Rank No.");
        builder.append(createColorText(String.valueOf(userRank), "#f3c806"));
        if (!TextUtils.isEmpty(ranking)) {
            builder.append(", won ").append(createColorText(ranking, "#f3c806"));
        }
        textView.setText(builder);
    }

    /**
     * Win line of the quiz share picture: questions answered right of the total, the share of
     * players beaten, the winners and the prize pool, and the money won. revived adds that a
     * revive card was used.
     */
    public static void setWinIntro(Context context, TextView textView, long winNum, String winPercent, String bonus,
                                   String winMoney, int rightCount, int questionCount, boolean revived) {
        SpannableStringBuilder builder = new SpannableStringBuilder("Answered ");
        builder.append(createColorText(rightCount + "/" + questionCount, "#f3c806"));
        builder.append(", beat ").append(createColorText(winPercent + "%", "#f3c806")).append(" of players. ");
        builder.append(createColorText(String.valueOf(winNum), "#f3c806")).append(" winners share ￥");
        builder.append(createColorText(bonus, "#f3c806")).append(", I won ￥");
        builder.append(createColorText(winMoney == null ? "0" : winMoney, "#f3c806"));
        if (revived) {
            builder.append(" with a revive card");
        }
        textView.setText(builder);
    }
}

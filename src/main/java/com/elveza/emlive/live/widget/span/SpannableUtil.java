/*
 * Builds the styled pieces of a chat line as SpannableStrings: a level badge, a coloured nickname,
 * coloured message text and click spans on names. A caller typically creates the level and name
 * spans, attaches a click action to the name, and joins them with addLevelName. addNameClickAction
 * turns a NameClickSpan.UserClickParam into a configured NameClickSpan. isSNH48 compares an id
 * against one of two constants chosen by EnvConfig.isTestEnv, and NameClickSpan uses it to ignore
 * taps on that account.
 */
package com.elveza.emlive.live.widget.span;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.elveza.emlive.common.util.EnvConfig;
import com.elveza.emlive.common.util.LevelStyle;
import com.elveza.emlive.common.widget.RoundedBackgroundSpan;
import com.elveza.emlive.social.widget.CommentNameClickSpan;

/**
 * 文字转换成SpannableString
 */

public final class SpannableUtil {

    /**
     * Throwing here keeps the class from being instantiated, even through reflection.
     */
    private SpannableUtil() {
        throw new AssertionError();
    }

    /**
     * 用户等级Span
     *
     * @param level 用户等级
     */
    public static SpannableString createLevelSpan(int level, Context context) {
        // The text is the decimal level, so level 25 gives "25". The rounded background span
        // covers every character, with the badge colour and style taken from LevelStyle and the
        // text drawn white.
        String levelStr = String.valueOf(level);
        SpannableString levelSpan = new SpannableString(levelStr);
        int levelColor = ContextCompat.getColor(context, LevelStyle.getLevelColorRes(level));
        RoundedBackgroundSpan backgroundSpan =
                new RoundedBackgroundSpan(levelColor, Color.WHITE, LevelStyle.getBadgeStyle(level));
        levelSpan.setSpan(backgroundSpan, 0, levelStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return levelSpan;
    }

    /**
     * 用户昵称Span
     *
     * @param nickName  昵称
     * @param nameColor 颜色
     */
    public static SpannableString createNameSpan(String nickName, String nameColor) {
        SpannableString nameSpan = new SpannableString(nickName);
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so
        // nameColor must be a form like "#RRGGBB" or a known colour name.
        nameSpan.setSpan(new ForegroundColorSpan(Color.parseColor(nameColor)),
                0,
                nameSpan.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return nameSpan;
    }

    /**
     * 添加用户点击事件
     *
     * @param nickNameSpan 昵称span
     */
    public static void addNameClickAction(SpannableString nickNameSpan, final NameClickSpan.UserClickParam param) {
        // Only a null id skips the span; an empty id still gets one, which NameClickSpan.onClick
        // then ignores.
        if (param.getUserId() != null) {
            NameClickSpan nameClickSpan = new NameClickSpan(param.getUserId(),
                    param.getLevel(),
                    param.getNickName(),
                    param.getAvatarUrl(),
                    param.getChannelId(),
                    param.getAnchorId(),
                    param.getFragmentManager());
            nameClickSpan.setDialogListener(param.getReportUserPresenter(),
                    param.getAtPersonClickListener(),
                    param.getManagerClickListener(),
                    param.isAtPersonForbid());
            // The span covers the whole nickname, so a tap anywhere on it reaches
            // NameClickSpan.onClick.
            nickNameSpan.setSpan(nameClickSpan,
                    0,
                    nickNameSpan.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 添加评论页用户点击事件
     *
     * @param nickNameSpan 昵称span
     */
    public static void addCommentNameClickAction(SpannableString nickNameSpan, Context context,
                                                 String userId, String userName) {
        // Unlike addNameClickAction, this skips empty ids as well as null ones.
        if (!TextUtils.isEmpty(userId)) {
            CommentNameClickSpan nameClickSpan = new CommentNameClickSpan(context, userId, userName);
            nickNameSpan.setSpan(nameClickSpan,
                    0,
                    nickNameSpan.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 消息内容Span
     *
     * @param msgContent 消息内容
     * @param color      颜色
     */
    public static SpannableString createContentSpan(String msgContent, String color) {
        SpannableString contentSpan = new SpannableString(msgContent);
        // This parses the colour the same way as createNameSpan, so an unparseable colour string
        // throws here too.
        contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
                0,
                contentSpan.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return contentSpan;
    }

    /**
     * 组装等级和昵称
     */
    public static SpannableStringBuilder addLevelName(int level,
                                                      SpannableString levelSpan,
                                                      SpannableString nameSpan) {
        SpannableStringBuilder infoSpan = new SpannableStringBuilder();

        // A null levelSpan gives the nickname alone, with no padding.
        if (levelSpan != null) {
            infoSpan.append(levelSpan);

            // The padding shrinks by two spaces for each extra digit: level 7 gets 8 spaces, level
            // 42 gets 6 and level 150 gets 4. Negative levels fall into the first branch.
            if (level < 10) {
                infoSpan.append(new SpannableString("        "));
            } else if (level < 100) {
                infoSpan.append(new SpannableString("      "));
            } else {
                infoSpan.append(new SpannableString("    "));
            }
        }

        infoSpan.append(nameSpan);
        return infoSpan;
    }

    /**
     * 是否为SNH48账号(不同环境账号不同)
     */
    public static boolean isSNH48(String userId) {
        // A null userId returns false, because the constants' equals(null) is false. Which
        // constant is checked depends only on EnvConfig.isTestEnv.
        return (EnvConfig.isTestEnv && SNH48UIN2.equals(userId)) || (!EnvConfig.isTestEnv && UIN_SNH48A2.equals(userId));
    }

    private static final String SNH48UIN2 = "1071024786586932";
    private static final String UIN_SNH48A2 = "3229014701908722";

}

/*
 * Contract for one parsed push: parse fills it from raw text, parseOk reports success, and
 * fillIntent and isSwitchOn decide where a tap leads and whether it shows. Because it extends
 * Serializable, a message can be put into intent extras.
 */
package com.elveza.calrarex.push.interfaces;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public interface IPushMessage extends Serializable {

    /**
     * 解析文本内容
     *
     * @param pushContent 文本内容
     */
    IPushMessage parse(String pushContent, boolean isGroupMessage);

    boolean parseOk();

    String divide(boolean isGroupMessage);

    /**
     * 重新设置消息内容
     */
    void changeMsg(String msg);

    /**
     * 生成跳转用的 Intent
     *
     * @see Context#startActivity(Intent)
     */
    Intent fillIntent(Context context);

    /**
     * 是否已打开应用通知开关
     */
    boolean isSwitchOn(Context context);

    /**
     * 相关事件统计
     */
    void logEvent(Context context);

    /**
     * 显示用的详情文字
     */
    String getShowDetail(boolean isGroupMessage);

    /**
     * 生成推送标题
     */
    String getPushTitle(Context context);

}

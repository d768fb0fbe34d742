/*
 * Describes one carousel ad: its image and target URLs, the event name used for click logging, a
 * closed flag that can be set and cleared, and log records for exposure and click, plus group,
 * weight, time range and permissions from its parent types.
 */
package com.elveza.android.ad;

import com.elveza.android.logevent.bean.EmAppLogEventInfo;
import com.elveza.model.GroupedWeighted;
import com.elveza.model.TimeRange;
import com.elveza.permission.PermissionProvider;

public interface AdItem extends GroupedWeighted, TimeRange, PermissionProvider {

    /**
     * 图片url
     */
    String getImageUrl();

    /**
     * 跳转的url
     */
    String getJumpUrl();

    /**
     * 上报点击的AppEvent的Key
     */
    String getLogEventName();

    /**
     * 是否已经关闭（隐藏）
     */
    boolean isClosed();

    /**
     * 标记为关闭（隐藏）
     */
    void markClosed();

    /**
     * 清除关闭（隐藏）的标记
     */
    void clearClosed();

    EmAppLogEventInfo getExposeEventInfo();

    EmAppLogEventInfo getClickEventInfo();

}

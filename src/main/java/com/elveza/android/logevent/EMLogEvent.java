/*
 * Static entry points for recording click events. Each w overload builds an AppLogEventInfo
 * stamped with TimeHelper.getCurrentTime() and funnels into w(AppLogEventInfo, View), which hands
 * it to LogEventDispatcher.sendClickEvent. When a View is given, it travels along so the
 * dispatcher can record the hash codes of its parent chain. The integer fields are public category
 * codes, and wGuBaNews writes NEWS_SOURCETYPE_GUBA as the info source.
 */
package com.elveza.android.logevent;

import android.content.Context;
import android.view.View;

import com.elveza.android.logevent.bean.AppLogEventInfo;
import com.elveza.android.logevent.helper.TimeHelper;

public class EMLogEvent {
    public static int SEARCHSTYPE_NORMAL = 0;
    public static int SEARCHTYPE_GUBA = 1;
    public static int SEARCHTYPE_NEIRONG = 2;
    public static int SEARCHTYPE_ZUOZHE = 3;

    public static int NEWS_SOURCETYPE_GUBA = 0;
    public static int NEWS_SOURCETYPE_XINWEN = 1;


    public static int TRADECODE_CLICK = 0;
    public static int TRADECODE_NUM = 1;
    public static int TRADECODE_ALPHABET = 2;

    public static void w(AppLogEventInfo eventInfo, final View v) {
        LogEventDispatcher.sendClickEvent(eventInfo, v);
    }

    public static void w(View v, String event) {
        // The source page is the simple class name of the view's Context, or an empty string when
        // the view is null.
        w(new AppLogEventInfo(v != null ? v.getContext().getClass().getSimpleName() : "", event, TimeHelper.getCurrentTime()), v);
    }

    public static void w(String sourecePageKey, String event) {
        // No view is passed, so the dispatched click carries a null list of parent hash codes.
        w(new AppLogEventInfo(sourecePageKey, event, TimeHelper.getCurrentTime()), null);
    }

    @Deprecated
    public static void w(Context context, String event) {
        LogUtil2.logError(LogEventConfig.tag, "clickEvent old function");
        // The context must be non-null, because its class name becomes the source page.
        String sourePage = context.getClass().getSimpleName();
        w(sourePage, event);
    }

    public static void w(View v, String event, String farmatNum) {
        w(v, event, null, farmatNum);
    }

    public static void w(View v, String event, String farmatType, String formatNum) {

        // The source page is left empty here, unlike w(View, String), which derives it from the
        // view's context.
        AppLogEventInfo eventInfo = new AppLogEventInfo("", event, TimeHelper.getCurrentTime());
        eventInfo.setInfocode(formatNum);
        eventInfo.setInfocodetype(farmatType);
        w(eventInfo, v);
    }

    public static void wGuBaNews(View v, String event, String formatNum, int sourcetype) {
        LogUtil2.logError(LogEventConfig.tag, "clickEvent wGuBaNews");
        AppLogEventInfo eventInfo = new AppLogEventInfo("", event, TimeHelper.getCurrentTime());
        eventInfo.setInfocode(formatNum);
        // The caller's sourcetype becomes the info code type as text, so 1 becomes "1". The info
        // source is always the GuBa constant, written as "0".
        eventInfo.setInfocodetype(String.valueOf(sourcetype));
        eventInfo.setInfoSource(String.valueOf(NEWS_SOURCETYPE_GUBA));
        w(eventInfo, v);
    }

}

/*
 * Crash event bean that reuses the app, device and network fields gathered by
 * AppLogFirstVisitInfo. It adds a title, content, the current time and the operation trail
 * recorded before the crash.
 */
package com.elveza.android.logevent.bean;

import com.elveza.android.logevent.LogEventConfig;
import com.elveza.android.logevent.helper.TimeHelper;

/**
 * crash事件Bean
 */
public class APPLOGCrash extends AppLogFirstVisitInfo {

    private String CrashTitle;
    private String CrashContent;
    private String CrashTime;
    private String BeforeCrashOper;

    public APPLOGCrash(String CrashTitle, String CrashContent, StringBuilder CrashopenMsg) {
        // Visit time does not apply to a crash, so it is passed as null.
        super(null);
        this.CrashTitle = CrashTitle;
        this.CrashContent = CrashContent;
        this.CrashTime = TimeHelper.getCurrentTime();
        // 拼接出来的openmsg组件
        String openMsgStr = CrashopenMsg.toString();
        // 如果长度超过上限只保留最后的部分字符
        if (openMsgStr.length() > LogEventConfig.maxLength) {
            // Keeps only the trailing maxLength characters. For example, a 1200-character trail
            // with maxLength 1000 becomes substring(200), which is the last 1000 characters.
            openMsgStr = openMsgStr.substring(openMsgStr.length() - LogEventConfig.maxLength);
        }

        BeforeCrashOper = openMsgStr;
    }
}

/*
 * Base push message with do-nothing defaults: parse returns null, fillIntent gives no intent, the
 * switch is off and nothing expires. Subclasses fill msg, dataTime and isOk while parsing, and opt
 * into expiry by overriding isOutOfDate() to call isOutOfDate(days).
 */
package com.elveza.android.push.logic.eastmoney.bean;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elveza.android.push.sdk.PushMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公共推送消息实体
 */
public class EmPushMessage implements PushMessage {
    private final static String TAG = EmPushMessage.class.getSimpleName();
    protected String dataTime;
    protected String msg;
    /**
     * Starts true and is only cleared by a failed subclass parse; nothing here sets it back to
     * true.
     */
    protected boolean isOk = true;

    @Override
    public PushMessage parse(String message) {
        return null;
    }

    @Override
    public boolean parseOk() {
        // A message passes only if its parse succeeded and it is not older than its type's limit.
        return isOk && (!isOutOfDate());
    }

    public String divide() {
        return "";
    }

    /**
     * 设置intent的所有参数
     */
    @Override
    public Intent fillIntent(Context context) {
        return null;
    }


    /**
     * 消息开关
     */
    @Override
    public boolean isSwitchOn(Context context) {
        return false;
    }

    @Override
    public String msg() {
        return this.msg;
    }

    @Override
    public void changeMsg(String msg) {
        setMsg(msg);
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    protected boolean isOutOfDate() {
        return false;
    }

    protected boolean isOutOfDate(int days) {
        boolean result = false;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
        Date msgDate;

        try {
            // Expects a 14-digit timestamp string. A null or unparseable dataTime is logged and
            // treated as not out of date.
            msgDate = format.parse(dataTime);
        } catch (Exception e) {
            Log.e(TAG, "parse error");
            return result;
        }

        Date now = new Date();
        Log.i(TAG, "time diff is " + (now.getTime() - msgDate.getTime()) / 1000 / 60 / 60 + "h");

        // Compares the age in milliseconds with the day limit converted to milliseconds. For days
        // = 8 the limit is 691,200,000 ms, so a message 9 days old is out of date.
        if (now.getTime() - msgDate.getTime() > days * 24 * 60 * 60 * 1000)
            result = true;
        else
            result = false;

        return result;
    }


    public String getHour() {
        if (dataTime != null && dataTime.length() >= 14) {
            // Characters 8 and 9 of the timestamp are the hour digits; a null value or one shorter
            // than 14 characters gives "".
            return dataTime.substring(8, 10);
        }
        return "";
    }


    public String getMinute() {
        if (dataTime != null && dataTime.length() >= 14) {
            return dataTime.substring(10, 12);
        }
        return "";
    }
}

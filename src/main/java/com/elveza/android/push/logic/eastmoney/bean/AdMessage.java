/*
 * Ad push message. It parses a "**"-separated payload into push number, open type, URL, title,
 * text and time, then builds an intent that opens that URL in the web page activity.
 */
package com.elveza.android.push.logic.eastmoney.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.push.sdk.PushMessage;

public class AdMessage extends EmPushMessage {


    public final static int OPEN_TYPE_LOCAL = 1;
    public final static int OPEN_TYPE_WEB = 2;
    public final static String WEB_H5_ACTIVITY = "com.elveza.android.berlin.h5.WebH5Activity";

    private String pushNo;
    private int openType;
    private String url;
    private String title;

    @Override
    public PushMessage parse(String message) {
        try {
            // Fields in order are push number, open type, URL, title, message text and timestamp;
            // "a**1**u**t**m**x" yields six parts. Too few parts, a non-numeric open type or a
            // null message throws. The exception is caught and marks the message failed, and
            // fields assigned before the failure keep their values.
            String[] splits = message.split(divide());
            pushNo = splits[0];
            openType = Integer.parseInt(splits[1]);
            url = splits[2];
            title = splits[3];
            this.msg = splits[4];
            dataTime = splits[5];
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return this;
    }


    @Override
    public String divide() {
        // Regex form of a literal double asterisk; the backslashes are needed because "*" is a
        // quantifier in String.split patterns.
        return "\\*\\*";
    }

    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, WEB_H5_ACTIVITY);
        Bundle bundle = new Bundle();
        bundle.putString("url", getUrl());
        // The web activity gets the page address under "url" and a "supportzoom" flag set to true.
        bundle.putBoolean("supportzoom", true);
        intent.putExtras(bundle);
        intent.putExtra("message", this.getMsg());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    public String getPushNo() {
        return pushNo;
    }

    public void setPushNo(String pushNo) {
        this.pushNo = pushNo;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}

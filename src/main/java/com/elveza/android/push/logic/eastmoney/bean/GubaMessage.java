/*
 * Forum message. It parses a "||"-separated payload into a type and a display text made of two
 * fields joined by an action label. It opens the mentions activity on a tab chosen by type and is
 * gated by its own preferences switch.
 */
package com.elveza.android.push.logic.eastmoney.bean;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.push.sdk.PushMessage;
import com.elveza.android.push.sdk.util.PrefsUtil;

/**
 * 股吧消息
 */
public class GubaMessage extends EmPushMessage {
    private static final String gubaAtMeActivity = "com.elveza.android.gubainfo.activity.AtMeActivity";

    private String type;

    @Override
    public PushMessage parse(String msg) {
        try {
            // Parts 0 and 1 are ignored. Part 2 is the type, part 3 the action code and part 4 the
            // timestamp; parts 6 and 5 are joined in that order around the label, so at least
            // seven parts are needed.
            String[] splits = msg.split(divide());
            type = splits[2];
            this.msg = splits[6] + getGubaTypeChar(splits[3]) + splits[5];
            dataTime = splits[4];
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return this;
    }


    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, gubaAtMeActivity);
        // Type "2" selects index 1; any other type, including null after a failed parse, selects
        // 0.
        intent.putExtra("index", "2".equals(getType()) ? 1 : 0);
        intent.putExtra("message", this.getMsg());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    @Override
    public boolean isSwitchOn(Context context) {
        return PrefsUtil.getPrefs("eastmoney", context, Context.MODE_PRIVATE)
                .getBoolean("notification_gubamessage_status", true);
    }


    /**
     * "1":"提到你：",
     * "2":"评论你：",
     * "3":"赞了你："
     */
    private String getGubaTypeChar(String type) {
        // Codes other than "1", "2" and "3", including null, give an empty label, so the two text
        // parts are simply concatenated.
        String result = "";
        if ("1".equals(type)) {
            result = "\u63d0\u5230\u4f60\uff1a";
        } else if ("2".equals(type)) {
            result = "\u8bc4\u8bba\u4f60\uff1a";
        } else if ("3".equals(type)) {
            result = "\u8d5e\u4e86\u4f60\uff1a";
        }
        return result;
    }


    @Override
    public String divide() {
        return "\\|\\|";
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}

/*
 * Portfolio message. It parses a "##"-separated payload into type, portfolio ID, user ID, name,
 * content and time, and uses the content as the display text. Its intent comes from IntentFactory,
 * with a code chosen from the type.
 */
package com.elveza.android.push.logic.eastmoney.bean;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.push.logic.eastmoney.util.IntentFactory;
import com.elveza.android.push.sdk.PushMessage;
import com.elveza.android.push.sdk.util.PrefsUtil;

/**
 * 组合消息
 */
public class CombinationMessage extends EmPushMessage {

    private final static int TYPE_VIRTUAL = 1; // 模拟组合
    private final static int TYPE_REAL = 2;  // 调仓组合

    private int cType;
    private String cid;
    private String cUid;
    private String cName;
    private String content;


    @Override
    public PushMessage parse(String message) {
        try {
            // "##" has no special regex meaning, so it is matched literally. Part 0 is ignored,
            // and part 1 must be an integer or parsing stops with isOk false.
            String[] splits = message.split(divide());
            cType = Integer.parseInt(splits[1]);
            cid = splits[2];
            cUid = splits[3];
            cName = splits[4];
            content = splits[5];
            dataTime = splits[6];
            // This is assigned last, so a failure anywhere earlier in the try leaves msg
            // unchanged.
            this.msg = content;
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return this;
    }


    @Override
    public String divide() {
        return "##";
    }


    @Override
    public Intent fillIntent(Context context) {
        // Only type 2 maps to factory code 1; type 1 and any unknown type map to 0. The portfolio
        // ID is the second argument.
        Intent intent = IntentFactory.create(isRealCmb() ? 1 : 0, getCid());
        intent.putExtra("message", this.getMsg());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    @Override
    public boolean isSwitchOn(Context context) {
        // Gated by its own preferences key, which counts as on until it is written.
        return PrefsUtil.getPrefs("eastmoney", context, Context.MODE_PRIVATE)
                .getBoolean("push_combination_on", true);
    }


    private boolean isVirtualCmb() {
        return cType == TYPE_VIRTUAL;
    }

    private boolean isRealCmb() {
        return cType == TYPE_REAL;
    }

    public int getcType() {
        return cType;
    }

    public void setcType(int cType) {
        this.cType = cType;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getcUid() {
        return cUid;
    }

    public void setcUid(String cUid) {
        this.cUid = cUid;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}

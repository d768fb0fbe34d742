/*
 * Trade message. It parses a "^^"-separated payload into account, numeric trade type, title, text
 * and time. It then builds an intent for the trade frame activity that names the detail fragment
 * and carries those fields as extras.
 */
package com.elveza.android.push.logic.eastmoney.bean;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.push.sdk.PushMessage;

/**
 * 交易消息
 */
public class TradeMessage extends EmPushMessage {

    private String title;
    private int tradeType;
    private String account;


    @Override
    public PushMessage parse(String message) {
        try {
            // Parts in order are account, trade type, title, text and timestamp; "acc^^4^^t^^m^^x"
            // gives trade type 4. A non-integer type stops parsing, leaving tradeType at 0 and
            // isOk false.
            String[] splits = message.split(divide());
            account = splits[0];
            tradeType = Integer.parseInt(splits[1]);
            title = splits[2];
            msg = splits[3];
            dataTime = splits[4];
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return this;
    }


    @Override
    public String divide() {
        // Each caret is escaped because "^" is a regex anchor.
        return "\\^\\^";
    }


    public static final String TRADE_MESSAGE_FRAGMENT = "com.elveza.android.trade.fragment.message.TradeMessageDetailFragment";
    public static final String BULLET_ACTIVITY = "com.elveza.android.trade.activity.TradeFrameActivity";

    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, BULLET_ACTIVITY);
        // Only trade type 4 gets these two extra keys; every type gets the fragment name and the
        // fields below.
        if (getTradeType() == 4) {
            intent.putExtra("trade_flag","webh5");
            intent.putExtra("islogin","1");
        }
        intent.putExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME", TRADE_MESSAGE_FRAGMENT);
        intent.putExtra("messagetype", getTradeType());
        intent.putExtra("title", getTitle());
        // The account field is sent under the "funcid" key.
        intent.putExtra("funcid", getAccount());
        intent.putExtra("message", this.getMsg());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}

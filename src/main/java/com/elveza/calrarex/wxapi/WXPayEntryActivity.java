package com.elveza.calrarex.wxapi;

import com.elveza.third.pay.bean.BaseWxPayEntryActivity;

/**
 * 微信支付回执页
 */
public class WXPayEntryActivity extends BaseWxPayEntryActivity {

}

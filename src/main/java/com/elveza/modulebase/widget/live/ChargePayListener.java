package com.elveza.modulebase.widget.live;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

/**
 * 充值支付监听接口
 */
public interface ChargePayListener {

    /**
     * 充值成功
     *
     * @param record 支付结果
     */
    void onPaySucc(RecordEntity record);
}

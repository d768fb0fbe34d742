package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponseData;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponseData;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponseData;

/**
 * Callbacks for sending red packets, grabbing them, and listing who grabbed one. A grab has three
 * outcomes: success, failure, and a successful request that got no money. Implementers must handle
 * all three.
 */
public interface RedPacketView {

    /**
     * 发红包成功
     *
     * @param data 发红包返回数据
     * @param attachJson 附加属性
     */
    void onSendRedPacketSucceed(SendRedPacketResponseData data,String attachJson);

    /**
     * 发红包失败
     *
     * @param errorMsg 错误信息
     */
    void onSendRedPacketFailed(String errorMsg);

    /**
     * 抢红包成功
     *
     * @param data 抢红包返回数据
     */
    void onGrabRedPacketSucceed(GrabRedPacketResponseData data);

    /**
     * 抢红包失败
     *
     * @param errorMsg 错误信息
     */
    void onGrabRedPacketFailed(String errorMsg);

    /**
     * 成功却抢不到红包
     *
     * @param errorMsg 错误信息
     */
    void onGrabRedPacketSucceedNoMoney(String errorMsg);

    /**
     * 查询红包领取列表成功
     *
     * @param data 获取红包领取列表返回数据
     */
    void onGetGrabRedPacketListSucceed(GetGrabRedPacketListResponseData data);

    /**
     * 查询红包领取列表失败
     *
     * @param errorMsg 错误信息
     */
    void onGetGrabRedPacketListFailed(String errorMsg);
}

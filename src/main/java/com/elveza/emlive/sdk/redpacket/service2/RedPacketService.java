package com.elveza.emlive.sdk.redpacket.service2;

import com.elveza.connect.EMRequest;

public interface RedPacketService {

  /**
   * 发送红包
   *
   * @param type         红包类型
   * @param rTypeId      房间ID
   * @param redPacketTip 红包口令
   * @param totalMoney   总金额
   * @param totalNum     总数量
   * @param formatType   广播内容类型
   */
  EMRequest sendRedPacket(String type, String rTypeId, int redPacketTip, int totalMoney, int totalNum, int formatType);

  /**
   * 抢红包
   */
  EMRequest grabRedPacket(int roomType, long redPacketId);

  /**
   * 获取抢红包列表
   */
  EMRequest getGrabRedPacketList(long redPacketId);

  /**
   * 检查是否还有红包可以抢
   */
  EMRequest queryRedPacketHasMoney(long redPacketId);

  /**
   * In the shown implementation, this answers from a local record without a network call.
   */
  boolean isRedPacketGrabbed(long redPacketId);


}

/*
 * Gson model of the reply to a gift send. It extends SendMessageResponse with a nested Data object
 * holding the new message id, the sender's diamond and shell balances and the send timestamp.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.google.gson.annotations.SerializedName;

public class SendDMGiftMessageResponse extends SendMessageResponse {

    /**
     * Has no SerializedName, so Gson reads it from the JSON key data, and it stays null when that
     * key is absent.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    public static class Data {
        // 消息ID
        @SerializedName("im_msg_id")
        private long msgId;

        // 当前用户“钻石”数量
        @SerializedName("my_diamond_num")
        private long myDiamondNum;

        /**
         * Read from my_shell_num and kept as an int, while the diamond balance is a long.
         */
        @SerializedName("my_shell_num")
        private int myShellNum;

        // 发送时间戳
        @SerializedName("send_time_stamp")
        private int sendTimeStamp;

        public long getMsgId() {
            return msgId;
        }

        public void setMsgId(long msgId) {
            this.msgId = msgId;
        }

        public long getMyDiamondNum() {
            return myDiamondNum;
        }

        public void setMyDiamondNum(long myDiamondNum) {
            this.myDiamondNum = myDiamondNum;
        }



        public int getSendTimeStamp() {
            return sendTimeStamp;
        }

        public void setSendTimeStamp(int sendTimeStamp) {
            this.sendTimeStamp = sendTimeStamp;
        }

        public int getMyShellNum() {
            return myShellNum;
        }

        public void setMyShellNum(int myShellNum) {
            this.myShellNum = myShellNum;
        }

    }

}

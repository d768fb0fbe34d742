/*
 * Base for send-only IM tasks. The constructor puts the command id into the options and marks the
 * task send-only. encodeRequest serializes requestMessage behind a one-byte header, and
 * handleResponse ends the task without reading any reply.
 */
package com.elveza.mars.im.b;

import com.elveza.mars.im.LogWrapper;
import com.elveza.mars.im.bean.MarsProtocolMessage;
import com.google.protobuf.MessageLite;
import com.tencent.mars.stn.StnLogic;

public abstract class ImRequestTask extends ImTaskBase
{

    private static final String logTag = ImRequestTask.class.getSimpleName();

    protected MessageLite responseMessage;

    protected int protocolType;

    protected int cmdId;

    protected MessageLite requestMessage;

    protected MessageLite.Builder responseParser;

    public ImRequestTask(int cmdId)
    {
        super();
        this.cmdId = cmdId;
        setCmdId(cmdId);
        setSendOnly(true);
    }

    @Override
    public byte[] encodeRequest()
    {
        // Stays empty when requestMessage is null or encoding throws, so such a task sends an
        // empty buffer.
        byte[] nsq = new byte[0];
        if (requestMessage != null)
        {
            try
            {
                // 从protobuf message到byte数组
                byte[] msgBuffer = requestMessage.toByteArray();
                // 将protobuf数据转到nst中
                nsq = MarsProtocolMessage.combine(msgBuffer, (byte) cmdId);
                LogWrapper.logDebug(logTag, "mars_im encoded request to buffer, cmdId:" + cmdId);
            } catch (Exception e)
            {
                LogWrapper.logError(logTag, "mars_im req2buf exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
        else
        {
            LogWrapper.logDebug(logTag, "mars_im req2buf, message is null");
        }
        return nsq;
    }

    @Override
    public int handleResponse(byte[] nsq)
    {
        // Send-only tasks expect no reply, so any received data ends the task.
        return StnLogic.RESP_FAIL_HANDLE_TASK_END;
    }

    @Override
    public void onTaskEnd(int errType, int errCode)
    {
        LogWrapper.logDebug(logTag, "mars_im onTaskEnd, cmdId:" + cmdId + ", errType:" + errType + ", errCode:"
                + errCode);
    }

}

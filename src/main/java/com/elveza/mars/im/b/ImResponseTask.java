/*
 * Extends the request task to expect a reply by clearing send-only. Each reply is parsed with the
 * stored protocol type and its content decoded into the protobuf builder. On task end it logs,
 * then calls onResponseReady, which subclasses override to read responseMessage.
 */
package com.elveza.mars.im.b;

import com.elveza.mars.im.LogWrapper;
import com.elveza.mars.im.bean.MarsProtocolMessage;
import com.google.protobuf.MessageLite;
import com.tencent.mars.stn.StnLogic;

/**
 * 带应答的聊天室任务
 */
public class ImResponseTask extends ImRequestTask
{

    private static final String logTag = ImResponseTask.class.getSimpleName();

    public ImResponseTask(int cmdId, int protocolType, MessageLite.Builder pbResponseBuilder)
    {
        super(cmdId);
        this.protocolType = protocolType;
        this.responseParser = pbResponseBuilder;
        setSendOnly(false);
    }

    @Override
    public int handleResponse(byte[] nsq)
    {
        int ret = StnLogic.RESP_FAIL_HANDLE_NORMAL;

        // A zero protocol type or null data ends the task. Otherwise the reply is decoded and
        // normal handling is reported even when decoding fails, because decodeResponse catches its
        // own errors.
        if (protocolType != 0 && nsq != null)
        {
            MarsProtocolMessage marsMessage = MarsProtocolMessage.parse((byte) protocolType, nsq);
            decodeResponse(marsMessage);
        }
        else
        {
            ret = StnLogic.RESP_FAIL_HANDLE_TASK_END;
        }

        return ret;
    }

    @Override
    public void onTaskEnd(int errType, int errCode)
    {
        super.onTaskEnd(errType, errCode);
        onResponseReady(errType, errCode);
    }

    public void decodeResponse(MarsProtocolMessage Response)
    {
        try
        {
            // The builder lives as long as the task, so each call merges into whatever it already
            // holds.
            MessageLite responseMsg = responseParser.mergeFrom(Response.getContentBytes()).build();
            if (responseMsg != null)
            {
                responseMessage = responseMsg;
            }
            else
            {
                LogWrapper.logDebug(logTag, "mars_im decodeResponse null");
            }

        } catch (Exception e)
        {
            LogWrapper.logError(logTag, "mars_im decodeResponse exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    protected void onResponseReady(int errType, int errCode)
    {
    }
}

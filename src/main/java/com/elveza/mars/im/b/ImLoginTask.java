/*
 * Sends a login request carrying the IM token without auth. On task end it records the logged-in
 * state from the feedback, and restarts login if the reply is missing or its result code is 0.
 */
package com.elveza.mars.im.b;

import com.elveza.mars.im.ImLoginManager;
import com.elveza.mars.im.ImTokenHolder;
import com.elveza.mars.im.LogWrapper;
import com.elveza.mars.im.MarsServiceProxy;
import com.elveza.mars.im.proto.MessageEntity;

public class ImLoginTask extends ImResponseTask
{

    private static final String logTag = ImLoginTask.class.getSimpleName();

    public ImLoginTask(String imToken)
    {
        // Passes command id 1 and protocol type 100; a non-zero protocol type makes handleResponse
        // decode the reply into this builder.
        super(1, 100,
                MessageEntity.App275IM_LoginFeedback.newBuilder());

        setNeedAuth(false);

        requestMessage = MessageEntity.App275IM_Login.newBuilder().setIMToken(imToken).build();

        // 请求中含有 im token，不写入日志
        LogWrapper.logDebug(logTag, "mars_im init LoginTask");
    }

    @Override
    protected void onResponseReady(int errType, int errCode)
    {
        // Runs before either branch, so the login wait is released even when login is retried.
        ImLoginManager.getInstance().stopLoginBlocked();

        if (responseMessage == null || !(responseMessage instanceof MessageEntity.App275IM_LoginFeedback))
        {
            LogWrapper.logDebug(logTag, "mars_im login response null, retry");
            // 无应答，重试登录
            MarsServiceProxy.startLogin();
        }
        else
        {
            MessageEntity.App275IM_LoginFeedback lf = (MessageEntity.App275IM_LoginFeedback) responseMessage;

            LogWrapper.logDebug(logTag, "mars_im on im login response: " + lf.toString());

            // Any code other than 1 leaves the state logged out, but only 0 retries; code 2 stays
            // logged out with no retry.
            MarsServiceProxy.instance.setLoggedIn(lf.getResultCode() == 1);

            // 登录失败，重试登录
            if (lf.getResultCode() == 0)
            {
                LogWrapper.logDebug(logTag, "mars_im im login fail, clear im token, retry login");

                ImTokenHolder.setImToken(null);

                MarsServiceProxy.startLogin();
            }
        }
    }

}

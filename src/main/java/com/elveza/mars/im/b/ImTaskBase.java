/*
 * Holds each task's option Bundle under the keys cmd_id, send_only and need_auth. Each setter
 * writes its key and returns the task for chaining. A later call replaces an earlier value, as
 * ImResponseTask does for send_only.
 */
package com.elveza.mars.im.b;

import android.os.Bundle;

import com.elveza.mars.im.a.ImTask;

/**
 * ImTaskBase 项目中的Task都继承它，持有任务的选项 options
 * 
 * @see - ImResponseTask, ImRequestTask
 */
public abstract class ImTaskBase implements ImTask
{

    private Bundle options = new Bundle();

    public ImTaskBase()
    {
        super();
    }

    @Override
    public Bundle getOptions()
    {
        return options;
    }

    public ImTaskBase setCmdId(int cmdId)
    {
        options.putInt("cmd_id", cmdId);
        return this;
    }

    /**
     * 设置消息发出就结束
     */
    public ImTaskBase setSendOnly(boolean val)
    {
        options.putBoolean("send_only", val);
        return this;
    }

    /**
     * 设置是否需要登录鉴权
     */
    public ImTaskBase setNeedAuth(boolean val)
    {
        options.putBoolean("need_auth", val);
        return this;
    }
}

/*
 * Supplies Mars settings: host and a one-port list from ImConfig, a fixed retry limit of 200,
 * getPort fixed at 8080 apart from that list, and the app version code.
 */
package com.elveza.mars.im.service;

import com.elveza.android.util.VersionUtil;
import com.elveza.mars.im.ImConfig;

public class DefaultMarsServiceConfig implements MarsServiceConfig
{
    @Override
    public String getHost()
    {
        return ImConfig.IM_HOST;
    }

    @Override
    public int[] getPorts()
    {
        return new int[] { ImConfig.IM_PORT };
    }

    @Override
    public short getRetryLimit()
    {
        return 200;
    }

    @Override
    public int getPort()
    {
        return 8080;
    }


    @Override
    public int getClientVersion()
    {
        return VersionUtil.getVersionCode();
    }
}

/*
 * Declares the connection settings a Mars service reads: host, ports, single port, retry limit and
 * client version.
 */
package com.elveza.mars.im.service;

import com.elveza.mars.im.ImConfig;

public interface MarsServiceConfig
{
    static final String host = ImConfig.IM_HOST;

    static final int[] ports = { ImConfig.IM_PORT };

    String getHost();

    int[] getPorts();

    short getRetryLimit();

    int getPort();
    int getClientVersion();
}

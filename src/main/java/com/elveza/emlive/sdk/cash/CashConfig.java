package com.elveza.emlive.sdk.cash;

import com.elveza.emlive.sdk.ApiHosts;

/**
 * Host of the payment API (cash, gifts, red packets, pay call-backs). EnvironmentSwitch sets it
 * with the environment.
 */
public final class CashConfig {

    public static String paymentUrl = ApiHosts.paymentHost;

    private CashConfig() {
    }
}

package com.elveza.emlive.sdk.near;

import com.elveza.connect.BaseEvent2;

/**
 * “附近”公用的Connector
 */
public class NearConnector extends BaseEvent2 {
}

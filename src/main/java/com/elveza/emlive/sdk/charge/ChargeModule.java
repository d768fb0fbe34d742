package com.elveza.emlive.sdk.charge;

import com.elveza.connect.BaseEvent2;

/**
 * 付费专区模块（包含付费、预告等）
 */
public class ChargeModule extends BaseEvent2 {
}

/*
 * Empty subclass of BaseEvent2, used by StatisticsApiImpl as its connection event.
 */
package com.elveza.emlive.sdk.statistics;

import com.elveza.connect.BaseEvent2;

public class StatisticsConnection extends BaseEvent2 {
}

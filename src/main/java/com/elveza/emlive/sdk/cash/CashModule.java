/*
 * Empty BaseEvent2 subclass that CashService hands back from buildRequest as its event type.
 */
package com.elveza.emlive.sdk.cash;

import com.elveza.connect.BaseEvent2;

public class CashModule extends BaseEvent2 {
}

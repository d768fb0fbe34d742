/*
 * Empty BaseEvent2 subtype that PayNotifierImpl builds as its request event.
 */
package com.elveza.emlive.sdk.pay;

import com.elveza.connect.BaseEvent2;

public class PayConnection extends BaseEvent2 {
}

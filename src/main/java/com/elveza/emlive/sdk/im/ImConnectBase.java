/*
 * Adds no members to BaseEvent2, giving it a distinct type here.
 */
package com.elveza.emlive.sdk.im;

import com.elveza.connect.BaseEvent2;

public class ImConnectBase extends BaseEvent2 {
}

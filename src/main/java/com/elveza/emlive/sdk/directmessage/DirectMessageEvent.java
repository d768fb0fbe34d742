/*
 * Empty subclass of BaseEvent2 that gives direct-message events their own type.
 */
package com.elveza.emlive.sdk.directmessage;

import com.elveza.connect.BaseEvent2;

public class DirectMessageEvent extends BaseEvent2 {
}

/*
 * Event type that only extends BaseEvent2 and adds no members of its own.
 */
package com.elveza.emlive.sdk.gift;

import com.elveza.connect.BaseEvent2;

public class GiftConnector extends BaseEvent2 {
}

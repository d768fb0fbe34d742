package com.elveza.emlive.sdk.groupmessage;

import com.elveza.connect.BaseEvent2;

/**
 * Adds no members. Only its type tells it apart from other BaseEvent2 events.
 */
public class GroupMessageRequest extends BaseEvent2 {
}

package com.elveza.emlive.sdk.social;

import com.elveza.connect.BaseEvent2;

/**
 * Result of publishing a post in the older app layer; ext carries the post's publish time stamp.
 */
public class PublishEvent extends BaseEvent2 {
}

/*
 * Event type that HomeRequester posts on EventBus to report home request results.
 */
package com.elveza.home.b.event;

import com.elveza.connect.BaseEvent2;

public class HomeResultEvent extends BaseEvent2 {
}

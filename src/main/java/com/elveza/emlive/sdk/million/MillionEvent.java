package com.elveza.emlive.sdk.million;

import com.elveza.connect.BaseEvent2;

/**
 * Result of a live quiz request, posted on the event bus; the type tells the request.
 */
public class MillionEvent extends BaseEvent2 {
}

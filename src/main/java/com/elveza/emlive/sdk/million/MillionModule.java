package com.elveza.emlive.sdk.million;

import com.elveza.connect.BaseEvent2;

/**
 * No fields; the class alone marks an event as a Million result.
 */
public class MillionModule extends BaseEvent2 {

}

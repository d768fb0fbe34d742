package com.elveza.emlive.sdk.million;


/**
 * No fields; the class alone marks an event as a Million result.
 */
public class MillionModule extends MillionEvent {

}

package com.elveza.emlive.sdk.base;

import com.elveza.connect.BaseEvent2;

/**
 * base module
 */
public class BaseModule extends BaseEvent2 {
}

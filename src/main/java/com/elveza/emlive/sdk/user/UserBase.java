/*
 * Empty subclass of BaseEvent2, adding no fields or behavior.
 */
package com.elveza.emlive.sdk.user;

import com.elveza.connect.BaseEvent2;

public class UserBase extends BaseEvent2 {
}

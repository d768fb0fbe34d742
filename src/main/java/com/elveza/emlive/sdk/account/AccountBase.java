/*
 * Empty subclass of BaseEvent2 that adds no fields or methods.
 */
package com.elveza.emlive.sdk.account;

import com.elveza.connect.BaseEvent2;

public class AccountBase extends BaseEvent2 {

}

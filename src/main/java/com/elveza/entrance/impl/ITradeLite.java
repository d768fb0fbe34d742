/*
 * Contract for reporting an open id and matching a user-info string.
 */
package com.elveza.entrance.impl;

public interface ITradeLite {

    String getOpenId();

    boolean matchUserInfo(String userInfo);
}

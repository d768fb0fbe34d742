package com.elveza.emlive.sdk.user.impl;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.Response;

/**
 * Every member but sendRequestForFields only builds an EMRequest for the caller to send.
 * sendRequestForFields returns a Response itself, so calling it performs the exchange.
 */
public interface UserApi {

    EMRequest buildRequestForId(int id);

    EMRequest buildRequestForRange(int start, int end);

    EMRequest buildRequestForIdAndName(int id, String name);

    EMRequest buildRequestForIdNamesAndCode(int id, String firstName, String secondName, int code);

    EMRequest buildRequestForTimestamp(long timestamp);

    EMRequest buildRequestForTimestampNames(long timestamp, String firstName, String secondName, boolean flag);

    EMRequest buildRequestForKey(String key);

    EMRequest buildRequestForLocation(String key, double latitude, double longitude, int startRow, int offset);

    EMRequest buildRequestForKeyAndPage(String key, int page);

    EMRequest buildRequestForKeyPaging(String key, int start, int end);

    EMRequest buildRequestForKeyNameAndCount(String type, String playparams, int count);

    EMRequest buildRequestForFourStrings(String f1, String f2, String f3, String f4);

    EMRequest buildRequestForKeyFlag(String key, boolean flag);

    /**
     * This is the only member returning a Response rather than an EMRequest. Unlike the builders,
     * it has a result the caller can read directly.
     */
    Response sendRequestForFields(String fields1, String fields2, String fields3, int page, String fields4);

    EMRequest buildRequestB();

    EMRequest buildRequestBForRange(int start, int end);

    EMRequest buildRequestBForKey(String department);

    EMRequest buildRequestBForLocation(String action, double lat, double lng, int startRow, int offset);

    EMRequest buildRequestBForKeyAndPage(String key, int page);

    EMRequest buildRequestBForKeyPaging(String key, int start, int end);

    EMRequest buildRequestC();

    /**
     * Unlike buildRequestBForRange, the two ints here are a user id and a start, not a start/end
     * pair.
     */
    EMRequest buildRequestCForRange(int userId, int start);

    EMRequest buildRequestCForKey(String key);

    EMRequest buildRequestCForKeyAndPage(String key, int page);

    EMRequest buildRequestCForKeyPaging(String key, int start, int end);

    EMRequest buildRequestD();

    EMRequest buildRequestDForRange(int userId, int start);

    EMRequest buildRequestDForKey(String key);

    EMRequest buildRequestDForKeyAndPage(String key, int page);

    EMRequest buildRequestDForKeyPaging(String key, int start, int end);

    EMRequest buildRequestE();

    EMRequest buildRequestEForKey(String key);

    EMRequest buildRequestEForKeyPaging(String key, int start, int end);

    EMRequest buildRequestF();

    EMRequest buildRequestFForKey(String key);

    EMRequest buildRequestFForKeyPaging(String key, int start, int end);

    EMRequest buildRequestG();

    EMRequest buildRequestGForKeyPaging(String key, int start, int end);

    EMRequest buildRequestH();

    EMRequest buildRequestHForKeyPaging(String key, int start, int end);

    EMRequest buildRequestIForKeyPaging(String key, int start, int end);

    EMRequest buildRequestJForKeyPaging(String key, int start, int end);
}

package com.elveza.emlive.sdk.directmessage.model;

import com.elveza.emlive.sdk.Response;

/**
 * Common reply of sending a direct message: the result, message and server send time of Response.
 */
public class SendMessageResponse extends Response {
}

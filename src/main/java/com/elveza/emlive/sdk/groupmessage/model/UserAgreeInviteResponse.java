package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.emlive.sdk.Response;

/**
 * Model of UserAgreeInviteResponse.
 */
public class UserAgreeInviteResponse extends Response {
}

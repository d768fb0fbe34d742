package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.emlive.sdk.Response;

/**
 * Reply of setting admin, gag or removal of a member.
 */
public class GroupSettingResponse extends Response {
}

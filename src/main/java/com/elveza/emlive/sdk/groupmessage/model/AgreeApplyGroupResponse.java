package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.emlive.sdk.Response;

/**
 * Model of AgreeApplyGroupResponse.
 */
public class AgreeApplyGroupResponse extends Response {
}

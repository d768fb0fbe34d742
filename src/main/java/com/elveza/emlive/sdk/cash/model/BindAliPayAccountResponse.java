package com.elveza.emlive.sdk.cash.model;

import com.elveza.emlive.sdk.Response;

/**
 * Model of BindAliPayAccountResponse.
 */
public class BindAliPayAccountResponse extends Response {
}

package com.elveza.emlive.sdk.cash.model;

import com.elveza.emlive.sdk.Response;

/**
 * Model of GetCashInfoResponse.
 */
public class GetCashInfoResponse extends Response {
}

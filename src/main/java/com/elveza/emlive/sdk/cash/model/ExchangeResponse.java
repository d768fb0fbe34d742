package com.elveza.emlive.sdk.cash.model;

import com.elveza.emlive.sdk.Response;

/**
 * Model of ExchangeResponse.
 */
public class ExchangeResponse extends Response {
}

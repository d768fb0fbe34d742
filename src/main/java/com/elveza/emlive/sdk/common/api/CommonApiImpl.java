package com.elveza.emlive.sdk.common.api;

/**
 * The CommonApi that ServiceRegistry creates for ApiLocator.
 */
public class CommonApiImpl implements CommonApi {
}

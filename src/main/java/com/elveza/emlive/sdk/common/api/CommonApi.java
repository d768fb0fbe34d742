package com.elveza.emlive.sdk.common.api;

/**
 * The common API that ApiLocator.getCommonApi hands out. No call of it is made yet.
 */
public interface CommonApi {
}

package com.elveza.emlive.sdk.gift.model;

/**
 * Body of the gift list request: only the common fields.
 */
public class GetGiftListBody extends BaseGiftBody {
}

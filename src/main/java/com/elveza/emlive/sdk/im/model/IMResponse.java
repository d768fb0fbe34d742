package com.elveza.emlive.sdk.im.model;

/**
 * Reply of IM calls that carry no data (gag, light message).
 */
public class IMResponse extends BaseIMResponse {
}

package com.elveza.emlive.sdk.im.model;

import com.elveza.emlive.sdk.Response;

/**
 * Common part of IM service replies: the result, message and server time of Response.
 */
public class BaseIMResponse extends Response {
}

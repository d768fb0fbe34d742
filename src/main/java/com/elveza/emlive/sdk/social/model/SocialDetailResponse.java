/*
 * Response subtype returned for a social detail request; it adds no fields of its own.
 */
package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.Response;

public class SocialDetailResponse extends Response {
}

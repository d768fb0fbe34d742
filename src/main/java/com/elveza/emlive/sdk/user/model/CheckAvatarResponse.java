/*
 * Reply to an avatar check, carrying only the base Response fields.
 */
package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.Response;

public class CheckAvatarResponse extends Response {
}

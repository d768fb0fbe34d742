/*
 * Empty BaseEvent2 subtype; all of its behavior comes from BaseEvent2.
 */
package com.elveza.emlive.sdk.social;

import com.elveza.connect.BaseEvent2;

public class SocialService extends BaseEvent2 {
}

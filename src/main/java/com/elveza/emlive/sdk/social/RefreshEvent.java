package com.elveza.emlive.sdk.social;

import com.elveza.connect.BaseEvent2;

/**
 * Asks the social lists to refresh (type 20).
 */
public class RefreshEvent extends BaseEvent2 {
}

/*
 * Contract for starting a version check for a channel and returning its EMRequest handle.
 */
package com.elveza.emlive.sdk.version.request;

import com.elveza.connect.EMRequest;

public interface VersionRequester {
    EMRequest checkVersion(String channel);
}

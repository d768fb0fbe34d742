/*
 * Reply to a version check; data holds one VersionCheck, null when the JSON lacks it.
 */
package com.elveza.emlive.sdk.version.model;

import com.elveza.emlive.sdk.Response;

public class GetVersionCheckResponse extends Response {
    private VersionCheck data;

    public VersionCheck getData() {
        return data;
    }
}

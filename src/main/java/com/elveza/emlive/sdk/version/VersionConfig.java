/*
 * Event built on BaseEvent2; the int constructor stores its argument in the inherited type field.
 */
package com.elveza.emlive.sdk.version;

import com.elveza.connect.BaseEvent2;

public class VersionConfig extends BaseEvent2 {

    public VersionConfig() {
    }

    public VersionConfig(int type) {
        this.type = type;
    }
}

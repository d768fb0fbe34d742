/*
 * Serializable holder of one user id, filled by deserialization, since it has no setter.
 */
package com.elveza.emlive.sdk.user.model;

import java.io.Serializable;

public class UserUidEntity implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
}

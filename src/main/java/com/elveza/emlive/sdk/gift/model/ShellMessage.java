/*
 * A shell message: a type, a uid, a shell amount and a ShellMessageBody with the display details.
 * The class has getters only, so nothing in it sets the fields.
 */
package com.elveza.emlive.sdk.gift.model;

import java.io.Serializable;

public class ShellMessage implements Serializable {
    private int type;
    private String uid;
    private int shellAmount;
    private ShellMessageBody body;

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public int getShellAmount() {
        return shellAmount;
    }

    public ShellMessageBody getBody() {
        return body;
    }
}

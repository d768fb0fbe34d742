package com.elveza.emlive.sdk.user.model;

import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;
import java.io.Serializable;

/**
 * A user with the note name the signed-in user gave them, kept in the "related_user" table.
 */
@Table(name = "related_user")
public class RelatedUserInfo extends TableEntry implements Serializable {
    private String uid;
    private String name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RelatedUserInfo() {
    }

    public RelatedUserInfo(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }
}

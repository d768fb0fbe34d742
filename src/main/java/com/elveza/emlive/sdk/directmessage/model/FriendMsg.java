/*
 * Declares the "friend_msg" table, whose rows take every field from StrangerMsg and add none of
 * their own.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.elveza.orm.annotation.Table;

import java.io.Serializable;

@Table(name = FriendMsg.TABLE_NAME)
public class FriendMsg extends StrangerMsg implements Serializable {

	public static final String TABLE_NAME = "friend_msg";

}

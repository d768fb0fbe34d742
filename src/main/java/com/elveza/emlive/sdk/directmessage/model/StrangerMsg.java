/*
 * A direct-message row in the "stranger_msg" table, holding content, message id and type,
 * nickname, unread count and send time.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;
import com.elveza.orm.annotation.Table.Column;

import java.io.Serializable;

/**
 * Because user_id is the primary key, the table holds at most one row per user id.
 */
@Table(name = StrangerMsg.TABLE_NAME)
public class StrangerMsg extends TableEntry implements Serializable {

	/**
	 * FriendMsg inherits these fields under its own table name, so a column change here affects
	 * both classes.
	 */
	public static final String TABLE_NAME = "stranger_msg";

	// 内容
	@Column(name = "content")
	private String content;
	// 消息ID
	@Column(name = "msg_id")
	private String msg_id;
	// 消息类型
	@Column(name = "msg_type")
	private int msg_type;
	// 消息ownerNickName
	@Column(name = "nickname")
	private String nickname;
	// 未读数量
	@Column(name = "unread_msg_num")
	private int unread_msg_num;
	// 发送时间
	@Column(name = "send_time")
	private int send_time;
	// 用户ID
	@Column(isPrimaryKey = true, name = "user_id")
	private String user_id;

}

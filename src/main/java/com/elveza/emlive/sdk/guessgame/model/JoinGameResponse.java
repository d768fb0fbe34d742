/*
 * Wraps the reply to joining a guess game; its data payload reuses the channel package's
 * GameInfoInChannel type rather than GameInfoEntity.
 */
package com.elveza.emlive.sdk.guessgame.model;

import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.channel.model.GameInfoInChannel;

public class JoinGameResponse extends Response{

	private GameInfoInChannel data;

	public GameInfoInChannel getData() {
		return data;
	}

	public void setData(GameInfoInChannel data) {
		this.data = data;
	}
}

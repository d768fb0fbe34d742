/*
 * Wraps a guess-game info reply, carrying its payload as a GameInfoEntity in the data field on top
 * of Response.
 */
package com.elveza.emlive.sdk.guessgame.model;

import com.elveza.emlive.sdk.Response;

public class GameInfoResponse extends Response {

  private GameInfoEntity data;
  public GameInfoEntity getData() {
    return data;
  }

  public void setData(GameInfoEntity data) {
    this.data = data;
  }
}

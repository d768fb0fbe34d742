/*
 * Wraps one guess-game update: a type code from the constants 11 to 14 (new, update, close, open)
 * and the GameInfoEntity it concerns.
 */
package com.elveza.emlive.sdk.guessgame.model;

public class GameInfoMessage {

    public static final int CLOSE_GUESS_GAME = 13;
    public static final int NEW_GUESS_GAME = 11;
    public static final int UPDATE_GUESS_GAME = 12;
    public static final int OPEN_GUESS_GAME = 14;

    private int type;
    private GameInfoEntity body;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GameInfoEntity getBody() {
        return body;
    }

    public void setBody(GameInfoEntity body) {
        this.body = body;
    }
}

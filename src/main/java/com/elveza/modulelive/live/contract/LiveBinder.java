/*
 * Pairs bind, taking a room id and a type, with unbind; ShellPresenter implements it.
 */
package com.elveza.modulelive.live.contract;

public interface LiveBinder {

    void bind(int roomId, int type);

    void unbind();
}

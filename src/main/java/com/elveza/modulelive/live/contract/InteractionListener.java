package com.elveza.modulelive.live.contract;

import java.util.List;

public interface InteractionListener {

    void onEnd();

    void onDelay(long delay);

    void onTimeout(long timeout);

    void onUsersUpdate(List<Integer> users);

    void onMessage(String message);

    void onMessageCount(String count, int status);

    void onSelectIndex(int index);

    void onClear();

    void onRefresh();

    void onRemove(int index);
}

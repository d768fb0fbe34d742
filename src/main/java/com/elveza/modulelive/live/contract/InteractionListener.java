package com.elveza.modulelive.live.contract;

import java.util.List;

public interface InteractionListener {

    void loadUnreadCount();

    void updateShell(long delay);

    void updateDiamond(long timeout);

    void updateGifts(List<Integer> users);

    void setAnchorId(String anchorId);

    void sendDanmu(String count, int status);

    void loadTopUsers(int index);

    void unfollow();

    void destroy();

    void follow(int index);
}

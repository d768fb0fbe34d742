/*
 * Declares ten void operations. Shell and diamond amounts are long values, gift ids arrive as a
 * list of Integer, and channel-scoped calls take an int channel id.
 */
package com.elveza.modulelive.live.contract;

import java.util.List;

public interface InteractionListener {

    void loadUnreadCount();

    void updateShell(long shell);

    void updateDiamond(long diamond);

    void updateGifts(List<Integer> giftIds);

    void setAnchorId(String anchorId);

    void sendDanmu(String message, int channelId);

    void loadTopUsers(int channelId);

    void unfollow();

    void destroy();

    void follow(int channelId);
}

/*
 * Callback contract for frame display start, finish, and the point just before a packet ends.
 */
package com.elveza.modulelive.live.widget.frameanimation;

interface FrameListener {

    void onStartDisplay();

    void onFinished();

    void beforePacketEnd(int packetIndex, int currentFrameIndex, int packetCount);
}

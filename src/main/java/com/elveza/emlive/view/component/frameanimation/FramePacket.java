/*
 * Describes one packet of animation frames: its order index, its inclusive range of frame numbers,
 * its per-frame duration, its file name prefix and its decoded frames. Packets compare by index
 * alone, so a PriorityBlockingQueue of them, such as the one SDParseRunnable takes, hands them out
 * in ascending index order.
 */
package com.elveza.emlive.view.component.frameanimation;

import android.support.annotation.NonNull;

import java.util.List;

class FramePacket implements Comparable<FramePacket> {
    /**
     * Sentinel index; because it is negative, it sorts ahead of every packet with a non-negative
     * index.
     */
    static final int INDEX_END = -1;
    private int index;
    private int start;
    private int end;
    private int perDuration;
    private String nameStart;
    private List<Frame> frames;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    int getPerDuration() {
        return perDuration;
    }

    void setPerDuration(int perDuration) {
        this.perDuration = perDuration;
    }

    String getNameStart() {
        return nameStart;
    }

    void setNameStart(String nameStart) {
        this.nameStart = nameStart;
    }

    List<Frame> getFrames() {
        return frames;
    }

    void setFrames(List<Frame> frames) {
        this.frames = frames;
    }

    @Override
    public String toString() {
        // The frame list is left out of the text; only the scalar fields and the prefix are
        // printed.
        return "FramePacket{" +
                "index=" + index +
                ", start=" + start +
                ", end=" + end +
                ", perDuration=" + perDuration +
                ", nameStart='" + nameStart + '\'' +
                '}';
    }

    @Override
    public int compareTo(@NonNull FramePacket packet) {
        if (index > packet.getIndex()) {
            return 1;
        } else if (index < packet.getIndex()) {
            return -1;
        } else {
            return 0;
        }
    }
}

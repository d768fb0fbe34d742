/*
 * Holds one contiguous range ("packet") of animation frames: its ordering index, first and last
 * frame numbers, per-frame duration, file name prefix and decoded frames. compareTo orders packets
 * by ascending index, so a PriorityBlockingQueue<FramePacket> hands out the lowest index first.
 * INDEX_END is -1 and sorts before every non-negative index.
 */
package com.elveza.emlive.live.widget.frameanimation;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * 帧包
 */
class FramePacket implements Comparable<FramePacket> {

    /**
     * 帧包尾结束标志
     */
    static final int INDEX_END = -1;

    /**
     * This is the sort key used by compareTo.
     */
    private int index;

    private int start;

    private int end;

    private int perDuration;

    /**
     * 帧名字前缀
     */
    private String nameStart;

    /**
     * setFrames stores the given list reference as is.
     */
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
        return "FramePacket{" +
                "index=" + index +
                ", start=" + start +
                ", end=" + end +
                ", perDuration=" + perDuration +
                ", nameStart='" + nameStart + '\'' +
                '}';
    }

    /**
     * It compares explicitly instead of subtracting, so extreme index values cannot overflow.
     * Equal indices compare as 0, so the queue's order among them is unspecified.
     */
    @Override
    public int compareTo(@NonNull FramePacket another) {
        if (this.index > another.getIndex()) {
            return 1;
        } else if (this.index < another.getIndex()) {
            return -1;
        } else {
            return 0;
        }
    }
}

/*
 * Holds one packet of a frame animation: its own index, its start and end frames, how long each
 * frame shows, the image name prefix and its cached frames. Packets order themselves by index so
 * that a priority queue releases them in sequence.
 */
package com.elveza.modulelive.live.widget.frameanimation;

import android.support.annotation.NonNull;

import java.util.List;

class FramePacket implements Comparable<FramePacket> {
    //解析时结束图片角标
    static final int INDEX_END = -1;
    //本包自己的index，从0开始 用于和上一个包进行排序拼接
    private int index;
    //本包的起始帧，从0开始
    private int start;
    //本包的结束帧
    private int end;
    //本包里每一帧持续的时间 ，单位是毫秒（ms）
    private int perDuration;
    //图片名称(不包括任何编号和格式)
    private String nameStart;
    //本包的帧数据缓存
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

    /**
     * Returns the stored list itself, so any change a caller makes is seen by every other holder
     * of this packet.
     */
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
     * Orders by index alone, so a PriorityBlockingQueue of packets hands them out in ascending
     * index, and two packets with the same index compare as equal. The explicit comparisons,
     * rather than subtracting indices, cannot overflow for extreme values.
     */
    @Override
    public int compareTo(@NonNull FramePacket packet) {
        return index > packet.getIndex() ? 1 : index < packet.getIndex() ? -1 : 0;
    }
}

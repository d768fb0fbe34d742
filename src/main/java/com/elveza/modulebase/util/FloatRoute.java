/*
 * Holds seven float fields, of which only downTime can be set. toString prints the six coordinate
 * fields and leaves out downTime; the coordinate fields stay at 0.0.
 */
package com.elveza.modulebase.util;

public final class FloatRoute {

    private float downX;
    private float downY;
    private float downTime;
    private float lastX;
    private float lastY;
    private float currentX;
    private float currentY;

    public void setDownTime(float downTime) {
        this.downTime = downTime;
    }


    @Override
    public String toString() {
        return "FloatRoute [downX=" + downX + ", downY=" + downY + ", lastX=" + lastX + ", lastY=" + lastY
                + ", currentX=" + currentX + ", currentY=" + currentY + "]";
    }

}

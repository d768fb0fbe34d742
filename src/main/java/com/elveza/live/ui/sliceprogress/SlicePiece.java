/*
 * Holds one finished segment of a slice progress bar as a fixed range of progress units, from
 * start to end; only its colour can change afterwards.
 */
package com.elveza.live.ui.sliceprogress;

class SlicePiece {
    private int start;
    private int end;
    private int color;

    SlicePiece(int start, int end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    void setColor(int color) {
        this.color = color;
    }

    int getStart() {
        return start;
    }

    int getEnd() {
        return end;
    }

    int getColor() {
        return color;
    }
}

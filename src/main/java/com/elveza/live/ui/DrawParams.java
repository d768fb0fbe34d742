/*
 * Holds a drawing size, X and Y scales, and an index slot. Builder collects the four size values
 * and creates instances through the package-private constructor.
 */
package com.elveza.live.ui;

public class DrawParams {
    int width;
    private int height;
    private float scaleX;
    private float scaleY;
    private int index;

    /**
     * Height comes before width in this constructor, and Builder.build passes them in that order.
     */
    DrawParams(int height, int width, float scaleX, float scaleY) {
        this.height = height;
        this.width = width;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Builder never sets the index, so it stays 0 until this setter is called.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Any value left unset defaults to 0. For example, new Builder().withWidth(10).build() has
     * height 0 and both scales 0.
     */
    public static class Builder {
        int height;
        int width;
        float scaleX;
        float scaleY;

        public Builder withHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder withWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder withScaleX(float scaleX) {
            this.scaleX = scaleX;
            return this;
        }

        public Builder withScaleY(float scaleY) {
            this.scaleY = scaleY;
            return this;
        }

        public DrawParams build() {
            return new DrawParams(height, width, scaleX, scaleY);
        }

    }
}

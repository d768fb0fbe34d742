/*
 * Settings for slide back, fixed once created because the class offers getters only. Values are
 * collected through Builder and copied in by the private constructor. SlideBackHelper reads lock,
 * edgeOnly, edgePercent and slideOutPercent.
 */
package com.elveza.modulebase.base.view.slideback;

/**
 * @desc : 滑动返回的配置
 */
public class SlideConfig {

    private boolean rotateScreen;

    private boolean edgeOnly;

    private boolean lock;

    /**
     * Fraction of the frame width, measured from the left, within which an edge-only drag may
     * start.
     */
    private float edgePercent;

    /**
     * Fraction of the frame width that the drag offset must exceed on release to finish the
     * activity.
     */
    private float slideOutPercent;

    private boolean immersive;

    /**
     * The values are copied, so changing the builder afterwards does not affect this config.
     */
    private SlideConfig(Builder builder) {
        rotateScreen = builder.rotateScreen;
        edgeOnly = builder.edgeOnly;
        lock = builder.lock;
        edgePercent = builder.edgePercent;
        slideOutPercent = builder.slideOutPercent;
        immersive = builder.immersive;
    }

    public boolean isRotateScreen() {
        return rotateScreen;
    }

    public boolean isEdgeOnly() {
        return edgeOnly;
    }

    public boolean isLock() {
        return lock;
    }

    public float getEdgePercent() {
        return edgePercent;
    }

    public float getSlideOutPercent() {
        return slideOutPercent;
    }

    public boolean isImmersive() {
        return immersive;
    }

    /**
     * All flags default to false. Each setter returns the builder for chaining, and every create()
     * call makes a new config from the current values.
     */
    public static class Builder {

        private boolean rotateScreen;

        private boolean edgeOnly;

        private boolean lock;

        /**
         * By default a drag may start within the left tenth of the width.
         */
        private float edgePercent = 0.1f;

        /**
         * By default a release past 40 percent of the width finishes the page.
         */
        private float slideOutPercent = 0.4f;

        private boolean immersive;

        public Builder rotateScreen(boolean rotateScreen) {
            this.rotateScreen = rotateScreen;
            return this;
        }

        public Builder edgeOnly(boolean edgeOnly) {
            this.edgeOnly = edgeOnly;
            return this;
        }

        public Builder lock(boolean lock) {
            this.lock = lock;
            return this;
        }

        public Builder edgePercent(float edgePercent) {
            this.edgePercent = edgePercent;
            return this;
        }

        public Builder slideOutPercent(float slideOutPercent) {
            this.slideOutPercent = slideOutPercent;
            return this;
        }

        public Builder immersive(boolean immersive) {
            this.immersive = immersive;
            return this;
        }

        public SlideConfig create() {
            return new SlideConfig(this);
        }
    }
}

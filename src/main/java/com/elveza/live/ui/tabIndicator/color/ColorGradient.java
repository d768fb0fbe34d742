/*
 * Blends linearly between two colours, treating alpha, red, green and blue separately, over a
 * fixed number of steps. interpolate(index) returns the colour index/steps of the way from the
 * start colour, so 0 gives the start and steps gives the end. Other indices extrapolate without
 * clamping.
 */
package com.elveza.live.ui.tabIndicator.color;

import android.graphics.Color;

public class ColorGradient {
    private int startColor;
    private int endColor;
    private int steps;
    private int[] startChannels;
    private int[] endChannels;

    /**
     * steps must be non-zero, since interpolate divides by it.
     */
    public ColorGradient(int startColor, int endColor, int steps) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.steps = steps;
        startChannels = splitChannels(startColor);
        endChannels = splitChannels(endColor);
    }

    public int interpolate(int index) {
        int[] result = new int[4];
        for (int i = 0; i < endChannels.length; ++i) {
            // Each channel is truncated toward zero: going from alpha 0 to 255 in 4 steps, index 1
            // gives 63.75, stored as 63.
            result[i] = (int) (startChannels[i] + ((endChannels[i] - startChannels[i]) * 1.0 / steps * index));
        }
        return Color.argb(result[0], result[1], result[2], result[3]);
    }

    private int[] splitChannels(int color) {
        int[] result = new int[4];
        result[0] = Color.alpha(color);
        result[1] = Color.red(color);
        result[2] = Color.green(color);
        result[3] = Color.blue(color);
        return result;
    }
}

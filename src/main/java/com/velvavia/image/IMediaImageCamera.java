/*
 * Declares what a caller can change on the camera feeding an image context; only the flash and
 * exposure calls hand back a boolean result, and the others return nothing.
 */
package com.velvavia.image;

/**
 * Controls of the camera feeding an image context.
 */
public interface IMediaImageCamera {

    void setOutputSize(int srcWidth, int srcHeight);

    boolean setFlashLight(boolean turnon);

    void setFrameRate(float rate);

    void changeCameraPos();

    void rotateClockwise90Degrees(int rotations);

    void enableAutoFocus(boolean enable);

    void setTouchedFocus(float x, float y, float size);

    boolean setCameraExposureCompensation(float offset);
}

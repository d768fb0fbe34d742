package com.elveza.modulelive.live.widget;

/**
 * A point on a heart's flight path.
 */
public class HeartProperty {
    public float x;
    public float y;
}

package com.elveza.live.ui.emrecyclerview;

/**
 * Entry animation styles for adapter items.
 */
public enum UltimateViewAdapter$AdapterAnimationType {
    AlphaIn,
    SlideInBottom,
    ScaleIn,
    SlideInLeft,
    SlideInRight
}

package com.velvavia.image;

/**
 * A view that shows the frames of an image context; null unbinds it.
 */
public interface IMediaImageView {

    void bindImageContext(MLImageContext context);
}

// Stand-in for Fresco's iterative box blur postprocessor (not in the served Fresco 1.13.0): blurs the image in place
// with Fresco's own box blur filter.
package com.facebook.imagepipeline.postprocessors;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;
import com.facebook.imagepipeline.request.BasePostprocessor;

public class IterativeBoxBlurPostProcessor extends BasePostprocessor {

    private final int mIterations;
    private final int mBlurRadius;

    public IterativeBoxBlurPostProcessor(int iterations, int blurRadius) {
        mIterations = iterations;
        mBlurRadius = blurRadius;
    }

    @Override
    public void process(Bitmap bitmap) {
        IterativeBoxBlurFilter.boxBlurBitmapInPlace(bitmap, mIterations, mBlurRadius);
    }

    @Override
    public String getName() {
        return "IterativeBoxBlurPostProcessor";
    }
}

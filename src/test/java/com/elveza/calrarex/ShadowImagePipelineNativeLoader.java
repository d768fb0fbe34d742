package com.elveza.calrarex;

import com.facebook.imagepipeline.nativecode.ImagePipelineNativeLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Does under Robolectric what Fresco's loader does on a device: loads the image pipeline's native library (its
 * stand-in, target/native/libimagepipeline.so on the tests' java.library.path), where Fresco's loader in its test
 * mode loads none, so that an image that the program fetches (a banner, the notice, an avatar) is kept and decoded.
 * Named in src/test/resources/robolectric.properties; it stands outside the instrumented packages, whose library
 * loads Robolectric skips.
 */
@Implements(ImagePipelineNativeLoader.class)
public class ShadowImagePipelineNativeLoader {

    @Implementation
    protected static void load() {
        System.loadLibrary("imagepipeline");
    }
}

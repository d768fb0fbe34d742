/*
 * Methods a target implements to receive textures from an ImageInput: index registration and
 * unregistration, and delivery of each new texture with a timestamp.
 */
package project.android.imageprocessing.output;

import project.android.imageprocessing.input.ImageInput;

public interface TextureOutput {
    public void newTextureReady(int textureId, ImageInput imageInput, boolean position, long timestampus);

    public int nextAvalibleTextureIndices();

    public void registerTextureIndices(int textureindices, ImageInput imageInput);

    public void unregisterTextureIndices(int textureindices);
}

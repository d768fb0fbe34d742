// Stand-in for the GPU beauty filter (a GPU renderer that can't be had here): the filter's levels; it renders no texture,
// so the output texture is always -1 (the caller then keeps the camera texture).
package beauty.gpu.image.filter.smooth;

public class BeautyParams {

    private float mBeautyLevel;
    private float mWhitenLevel;

    public void setBeautyLevel(float level) {
        mBeautyLevel = level;
    }

    public void setWhitenLevel(float level) {
        mWhitenLevel = level;
    }

    public int getOutputTexture() {
        return -1;
    }

    public void destroy() {
    }
}

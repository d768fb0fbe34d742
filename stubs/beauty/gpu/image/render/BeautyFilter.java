// Stand-in for the GPU beauty filter (a GPU renderer that can't be had here): draws nothing.
package beauty.gpu.image.render;

import beauty.gpu.image.filter.smooth.BeautyParams;

public class BeautyFilter {

    private BeautyParams mParams;

    public void setFilter(BeautyParams params) {
        mParams = params;
    }

    public void onOutputSizeChanged(int width, int height) {
    }

    public void onDraw(int textureId) {
    }

    public void destroy() {
        mParams = null;
    }
}

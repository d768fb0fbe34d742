/*
 * Holds the app-wide picker settings as a value built through Builder. The constructor copies each
 * Builder field once, so later Builder calls don't change a CoreConfig already built. GalleryFinal
 * keeps the built instance, and the adapters read the image loader from there.
 */
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.widget.AbsListView;

/**
 * Set once at start: the app context, the image loader the picker shows photos with, and how the
 * picker's lists scroll.
 */
public class CoreConfig {

    private final Context context;
    private final ImageLoader imageLoader;
    private final boolean noAnimation;
    private final AbsListView.OnScrollListener pauseOnScrollListener;

    private CoreConfig(Builder builder) {
        context = builder.context;
        imageLoader = builder.imageLoader;
        noAnimation = builder.noAnimation;
        pauseOnScrollListener = builder.pauseOnScrollListener;
    }

    public Context getContext() {
        return context;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public boolean isNoAnimation() {
        return noAnimation;
    }

    /**
     * Listener the photo grid scrolls with, or null.
     */
    public AbsListView.OnScrollListener getPauseOnScrollListener() {
        return pauseOnScrollListener;
    }

    public static class Builder {
        private final Context context;
        private final ImageLoader imageLoader;
        /**
         * noAnimation defaults to false and the scroll listener to null when their setters are not
         * called.
         */
        private boolean noAnimation;
        private AbsListView.OnScrollListener pauseOnScrollListener;

        public Builder(Context context, ImageLoader imageLoader) {
            // Keeps the application context instead of the one passed in, so a config stored for
            // the whole process does not hold on to an Activity.
            this.context = context.getApplicationContext();
            this.imageLoader = imageLoader;
        }

        public Builder setNoAnimcation(boolean noAnimation) {
            this.noAnimation = noAnimation;
            return this;
        }

        public Builder setPauseOnScrollListener(AbsListView.OnScrollListener listener) {
            this.pauseOnScrollListener = listener;
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig(this);
        }
    }
}

/*
 * Loads a local file into a view in one of two ways. A SimpleDraweeView gets a Fresco controller
 * for the file URI, resized only when both target sizes are positive. Any other ImageView gets a
 * bitmap decoded on the calling thread with a power-of-two sample size. clearMemoryCache empties
 * Fresco's memory caches.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * ImageLoader on Fresco: a SimpleDraweeView loads through Fresco's pipeline, resized to the
 * cell; a plain ImageView gets a sampled-down bitmap of the file.
 */
public class FrescoImageLoader implements ImageLoader {

    private final Context mContext;

    public FrescoImageLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height) {
        Uri uri = Uri.fromFile(new File(path));
        if (imageView instanceof SimpleDraweeView) {
            SimpleDraweeView draweeView = (SimpleDraweeView) imageView;
            if (defaultDrawable != null) {
                draweeView.getHierarchy().setPlaceholderImage(defaultDrawable);
            }
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
            if (width > 0 && height > 0) {
                builder.setResizeOptions(new ResizeOptions(width, height));
            }
            // Passing the view's old controller lets Fresco reuse it when a recycled cell is bound
            // to a new path.
            draweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(builder.build())
                    .setOldController(draweeView.getController())
                    .build());
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight, so the sample size can be picked
        // before any pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while one more halving still leaves both sides at least the target.
        // Example: a 4000x3000 file for a 270x270 cell goes 2, 4, 8 and stops because 4000/16 =
        // 250 < 270, so it decodes at 500x375. With a non-positive width or height the sample
        // stays 1.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // A file that can't be decoded shows the default drawable, and a null default clears
            // the view.
            imageView.setImageDrawable(defaultDrawable);
        }
    }

    @Override
    public void clearMemoryCache() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }
}

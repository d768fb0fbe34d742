/*
 * onCreate reads the Uris, aspect ratio and size bounds from the intent and decodes the source
 * once into sourceBitmap. Done then runs cropRect, then fitScale, then JPEG compression to the
 * output Uri. Each error path shown goes through finishWithError, so the caller gets RESULT_ERROR
 * before the screen closes.
 */
package com.elveza.modulebase.photo.ucrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.elveza.modulebase.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop screen that UCropBuilder opens: shows the source picture, crops the largest centred area
 * of the asked aspect ratio, scales it down to the asked maximum size and writes it as JPEG to
 * the output Uri. Answers RESULT_OK with the output Uri, RESULT_CANCELED, or RESULT_ERROR with
 * the error under UCropBuilder.error.
 */
public class UCropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept apart from RESULT_OK (-1) and RESULT_CANCELED (0) so that callers can tell an error
     * from the other outcomes.
     */
    public static final int RESULT_ERROR = 96;

    private static final int JPEG_QUALITY = 90;

    private Uri inputUri;
    private Uri outputUri;
    private float aspectX;
    private float aspectY;
    private int maxSizeX;
    private int maxSizeY;
    private Bitmap sourceBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucrop);

        Intent intent = getIntent();
        inputUri = intent.getParcelableExtra(UCropBuilder.inputUri);
        outputUri = intent.getParcelableExtra(UCropBuilder.outputUri);
        // Missing extras default to 0, which cropRect and fitScale read as no ratio and no bound.
        aspectX = intent.getFloatExtra(UCropBuilder.aspectRatioX, 0);
        aspectY = intent.getFloatExtra(UCropBuilder.aspectRatioY, 0);
        maxSizeX = intent.getIntExtra(UCropBuilder.maxSizeX, 0);
        maxSizeY = intent.getIntExtra(UCropBuilder.maxSizeY, 0);

        // Both Uris are checked first, so no decoding happens when there is nowhere to write.
        if (inputUri == null || outputUri == null) {
            finishWithError(new IllegalArgumentException("input and output Uri must be set"));
            return;
        }
        try {
            sourceBitmap = decode(inputUri);
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        // decodeStream returns null, without throwing, when it cannot decode the data as a
        // picture.
        if (sourceBitmap == null) {
            finishWithError(new IOException("can not decode " + inputUri));
            return;
        }

        ((ImageView) findViewById(R.id.ucrop_image)).setImageBitmap(sourceBitmap);
        findViewById(R.id.ucrop_cancel).setOnClickListener(this);
        findViewById(R.id.ucrop_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ucrop_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.ucrop_done) {
            cropAndSave();
        }
    }

    /**
     * Decodes the source, sampled down to about the screen size.
     */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels, so the sample size can be
        // chosen before the real decode.
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int bound = Math.max(dm.widthPixels, dm.heightPixels);
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more would still leave a side at or above the
        // screen's longer side; e.g. 4000x3000 against a bound of 1920 gives 4000/2=2000>=1920, so
        // 2, then 4000/4=1000 stops, decoding at 2000x1500.
        while (options.outWidth / (options.inSampleSize * 2) >= bound
                || options.outHeight / (options.inSampleSize * 2) >= bound) {
            options.inSampleSize *= 2;
        }
        // The second pass decodes the pixels; the stream is reopened because the first pass
        // consumed it.
        options.inJustDecodeBounds = false;
        in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    private void cropAndSave() {
        // Cropping works on the sampled bitmap, so the output is at most the sampled size, not the
        // source's full size.
        Rect rect = cropRect(sourceBitmap.getWidth(), sourceBitmap.getHeight(), aspectX, aspectY);
        Bitmap cropped = Bitmap.createBitmap(sourceBitmap, rect.left, rect.top, rect.width(), rect.height());
        float scale = fitScale(cropped.getWidth(), cropped.getHeight(), maxSizeX, maxSizeY);
        // Scaling only shrinks; Math.max(1, ...) keeps a side from rounding down to 0, which
        // createScaledBitmap rejects.
        if (scale < 1f) {
            int w = Math.max(1, Math.round(cropped.getWidth() * scale));
            int h = Math.max(1, Math.round(cropped.getHeight() * scale));
            cropped = Bitmap.createScaledBitmap(cropped, w, h, true);
        }
        OutputStream out = null;
        try {
            out = getContentResolver().openOutputStream(outputUri);
            // A null stream and a failed compress both become an IOException, so they reach the
            // same error result.
            if (out == null || !cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("can not write " + outputUri);
            }
        } catch (IOException e) {
            finishWithError(e);
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        Intent data = new Intent();
        data.putExtra(UCropBuilder.outputUri, outputUri);
        // The ratio extra is the written image's real width over height after rounding, not the
        // requested aspectX and aspectY.
        data.putExtra(UCropBuilder.cropAspectRatio, (float) cropped.getWidth() / cropped.getHeight());
        data.putExtra(UCropBuilder.imageWidth, cropped.getWidth());
        data.putExtra(UCropBuilder.imageHeight, cropped.getHeight());
        setResult(RESULT_OK, data);
        finish();
    }

    private void finishWithError(Throwable error) {
        setResult(RESULT_ERROR, new Intent().putExtra(UCropBuilder.error, error));
        finish();
    }

    /**
     * The largest centred rectangle of the aspect ratio x:y inside a width x height picture; the
     * whole picture when the ratio is not set (either side 0 or less).
     */
    static Rect cropRect(int width, int height, float x, float y) {
        if (x <= 0 || y <= 0) {
            return new Rect(0, 0, width, height);
        }
        int w = width;
        // Full width is tried first; e.g. 1000x800 at 1:1 gives h=1000>800, so h=800 and w=800,
        // with left=(1000-800)/2=100 and top=0.
        int h = Math.round(width * y / x);
        if (h > height) {
            h = height;
            w = Math.round(height * x / y);
        }
        // Clamping to 1..width and 1..height keeps rounding under extreme ratios from going past
        // the picture or down to zero.
        w = Math.max(1, Math.min(w, width));
        h = Math.max(1, Math.min(h, height));
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    /**
     * The scale that fits width x height into maxX x maxY, at most 1; a bound of 0 or less is no
     * bound.
     */
    static float fitScale(int width, int height, int maxX, int maxY) {
        float scale = 1f;
        // The tighter bound wins; e.g. 2000x1000 into 1080x1080 gives 1080/2000=0.54, height 1000
        // is not above 1080, so the output is 1080x540.
        if (maxX > 0 && width > maxX) {
            scale = Math.min(scale, (float) maxX / width);
        }
        if (maxY > 0 && height > maxY) {
            scale = Math.min(scale, (float) maxY / height);
        }
        return scale;
    }
}

/*
 * Checks GalleryFinal's opening calls under Robolectric: with no core config the call answers the
 * callback with failure and its request code and starts nothing; with a config it starts the
 * picker activity on the application, stores its own multi-select copy of the function config with
 * the caller's max size and keeps the request code, leaving the caller's config single-select and
 * the callback silent.
 */
package cn.finalteam.galleryfinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Opening the photo picker: it needs GalleryFinal initialised, and it opens the picker screen
 * with its own copy of the config, switched to the asked selection mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryFinalTest {

    /**
     * Records each callback answer as kind and request code, so one string comparison checks both
     * and their order.
     */
    private final List<String> answers = new ArrayList<>();

    private final GalleryFinal.OnHanlderResultCallback callback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            answers.add("success:" + requestCode);
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            answers.add("failure:" + requestCode);
        }
    };

    @Test
    public void openingBeforeInitAnswersFailureAndOpensNothing() {
        // Clears any core config an earlier test may have left in GalleryFinal's static state.
        GalleryFinal.init(null);

        GalleryFinal.openGallerySingle(3, new FunctionConfig.Builder().build(), callback);

        assertEquals("[failure:3]", answers.toString());
        // Nothing was queued on the application's shadow, so the picker never opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void openingMultiSelectStartsThePickerWithACopyOfTheConfig() {
        Application app = RuntimeEnvironment.getApplication();
        // An image loader that does nothing suffices, since no picture is drawn in this test.
        GalleryFinal.init(new CoreConfig.Builder(app, new ImageLoader() {
            @Override
            public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height) {
            }

            @Override
            public void clearMemoryCache() {
            }
        }).build());
        FunctionConfig config = new FunctionConfig.Builder().setMutiSelectMaxSize(9).build();

        GalleryFinal.openGalleryMuti(5, config, callback);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.elveza.modulebase.photo.galleryfinal.PhotoSelectActivity", started.getComponent().getClassName());
        assertTrue(GalleryFinal.getFunctionConfig().isMutiSelect());
        assertEquals(9, GalleryFinal.getFunctionConfig().getMaxSize());
        // The caller's config stays single-select, which shows GalleryFinal switched a copy and
        // not the object passed in.
        assertFalse(config.isMutiSelect());
        assertEquals(5, GalleryFinal.getRequestCode());
        // The callback must not fire when the picker opens.
        assertEquals(0, answers.size());
    }
}

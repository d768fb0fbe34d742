package com.elveza.modulebase.photo.ucrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

import com.elveza.android.util.AppContext;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

/**
 * The crop screen that the photo picker opens: the centred crop area of the asked ratio, the
 * scale to the asked maximum size, and the error answer when the picture can't be read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UCropActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void cropRectIsTheLargestCentredAreaOfTheRatio() {
        // A wide 200x100 picture cropped square keeps the middle 100x100.
        assertEquals(new Rect(50, 0, 150, 100), UCropActivity.cropRect(200, 100, 1, 1));
        // A tall 100x300 picture cropped 4:3 keeps the full width and 75 of the height.
        assertEquals(new Rect(0, 112, 100, 187), UCropActivity.cropRect(100, 300, 4, 3));
        // No ratio keeps the whole picture.
        assertEquals(new Rect(0, 0, 80, 60), UCropActivity.cropRect(80, 60, 0, 0));
    }

    @Test
    public void fitScaleShrinksToTheTighterBoundAndNeverEnlarges() {
        assertEquals(0.25f, UCropActivity.fitScale(400, 200, 100, 100), 0.0001f);
        assertEquals(1f, UCropActivity.fitScale(80, 60, 100, 100), 0.0001f);
        assertEquals(0.5f, UCropActivity.fitScale(400, 200, 0, 100), 0.0001f);
    }

    @Test
    public void unreadablePictureAnswersTheErrorWithItsCause() {
        File missing = new File(folder.getRoot(), "missing.jpg");
        File out = new File(folder.getRoot(), "crop.jpg");
        Intent intent = UCropBuilder.of(Uri.fromFile(missing), Uri.fromFile(out))
                .setAspectRatio(1, 1)
                .getIntent(RuntimeEnvironment.getApplication());

        Activity activity = Robolectric.buildActivity(UCropActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(UCropActivity.RESULT_ERROR, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertNotNull(UCropBuilder.getError(result));
        assertEquals(null, UCropBuilder.getOutput(result));
        assertTrue(!out.exists());
    }
}

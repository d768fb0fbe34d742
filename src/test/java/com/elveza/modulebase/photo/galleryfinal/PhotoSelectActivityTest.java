/*
 * Sets up GalleryFinal with an image loader that does nothing and a single-pick request under code
 * 7, with a 1:1 crop of 300 by 300. It then starts PhotoSelectActivity and hands it results as the
 * crop screen or the permission dialog would. Each answer that reaches the callback is logged as a
 * string with its kind and request code, plus the first photo's path on success, so every test
 * compares the whole log. The temporary folder supplies the files for the cropped or picked
 * photos.
 */
package com.elveza.modulebase.photo.galleryfinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.elveza.android.util.AppContext;
import com.elveza.modulebase.R;
import com.elveza.modulebase.photo.ucrop.UCropBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Picking one photo with cropping: the crop screen's answer reaches the callback the picker was
 * opened with, as the cropped file or as a failure, and the picker closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoSelectActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Callback answers in the order they arrived; only the first photo's path of a success is
     * kept, and an empty list means the callback never ran.
     */
    private final List<String> answers = new ArrayList<>();

    private final GalleryFinal.OnHanlderResultCallback callback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            answers.add("success:" + requestCode + ":" + resultList.get(0).getPhotoPath());
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            answers.add("failure:" + requestCode);
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The image loader does nothing, since no test looks at what it would draw.
        GalleryFinal.init(new CoreConfig.Builder(app, new ImageLoader() {
            @Override
            public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height) {
            }

            @Override
            public void clearMemoryCache() {
            }
        }).build());
        FunctionConfig config = new FunctionConfig.Builder()
                .setEnableCrop(true).setCropAspectX(1).setCropAspectY(1).setCropWidth(300).setCropHeight(300)
                .build();
        // Registers request 7 and the callback before any activity starts. The last test releases
        // this and shows that the activity then closes.
        GalleryFinal.openGallerySingle(7, config, callback);
    }

    private static Intent cropAnswer(File output) {
        // Builds the intent the crop screen returns: the output file's Uri under UCropBuilder's
        // output key.
        return new Intent().putExtra(UCropBuilder.outputUri, Uri.fromFile(output));
    }

    @Test
    public void croppedFileIsTheAnswer() throws Exception {
        File cropped = folder.newFile("crop.jpg");
        PhotoSelectActivity activity = Robolectric.buildActivity(PhotoSelectActivity.class).setup().get();

        // The crop result comes back with RESULT_OK and points at a file that exists, so the
        // callback gets that file's path under request 7.
        activity.onActivityResult(69, Activity.RESULT_OK, cropAnswer(cropped));

        assertEquals("[success:7:" + cropped.getPath() + "]", answers.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingCropFileIsAFailure() {
        PhotoSelectActivity activity = Robolectric.buildActivity(PhotoSelectActivity.class).setup().get();

        // The Uri points at a file that was never created, so even with RESULT_OK the answer is a
        // failure for request 7.
        activity.onActivityResult(69, Activity.RESULT_OK, cropAnswer(new File(folder.getRoot(), "gone.jpg")));

        assertEquals("[failure:7]", answers.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectionOutlivesRecreation() throws Exception {
        File picked = folder.newFile("picked.jpg");
        // The picked file is given one byte of content, since newFile alone leaves it empty.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(1);
        }
        ActivityController<PhotoSelectActivity> controller = Robolectric.buildActivity(PhotoSelectActivity.class).setup();
        PhotoInfo photo = new PhotoInfo();
        photo.setPhotoPath(picked.getPath());
        // Adds the photo straight to the selection list, without a tap in the grid.
        controller.get().getSelectedPhotos().add(photo);

        // recreate() destroys and rebuilds the activity, so the complete button can answer with
        // the photo only if the selection comes back after recreation.
        PhotoSelectActivity recreated = controller.recreate().get();
        assertFalse(recreated.isFinishing());
        recreated.findViewById(R.id.complete_text).performClick();

        assertEquals("[success:7:" + picked.getPath() + "]", answers.toString());
    }

    @Test
    public void grantingStorageOnStartAsksNothingOfTheCamera() {
        PhotoSelectActivity activity = Robolectric.buildActivity(PhotoSelectActivity.class).setup().get();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // Starting the activity requests a permission under request code 2001.
        assertEquals(2001, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Answers that request as granted; no dialog follows, so granting storage alone leads to
        // no further prompt.
        activity.onRequestPermissionsResult(2001, storage, new int[]{PackageManager.PERMISSION_GRANTED});

        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pickerOpenedWithoutConfigCloses() {
        // Drops the configuration set up in setUp, so the activity starts with no request to
        // answer.
        GalleryFinal.release();

        PhotoSelectActivity activity = Robolectric.buildActivity(PhotoSelectActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        // The activity closes without calling the callback.
        assertEquals(0, answers.size());
    }
}

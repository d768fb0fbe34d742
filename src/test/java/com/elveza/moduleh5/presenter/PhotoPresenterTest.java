/*
 * Drives PhotoPresenter on a Robolectric activity that also serves as its H5View, feeding it photo
 * upload events with JSON options and then activity results. The presenter answers the page
 * through loadUrl: the callback name goes in as the url and a params map holds the code, and the
 * activity keeps the last such call. Intents started for a result are read from the activity's
 * shadow, to see whether the gallery, the camera or a permission request came first.
 */
package com.elveza.moduleh5.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;

import com.elveza.android.h5.util.ImageHelper;
import com.elveza.moduleh5.view.H5View;
import com.elveza.moduleh5.weex.event.WXPhotoEvent;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoPresenterTest {

    /**
     * The presenter uses this one object both to start intents and to report to the page;
     * getActivity2 returns the activity itself for that.
     */
    public static class PageActivity extends Activity implements H5View {
        String loadedUrl;
        Map<String, Object> loadedParams;

        @Override
        public void showShareButton(int mode) {
        }

        @Override
        public void setTitle(String title) {
        }

        @Override
        public void loadUrl(String url, Map<String, Object> params) {
            // Only the last call is kept; the tests read the callback name from the url and the
            // result code from the params.
            loadedUrl = url;
            loadedParams = params;
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public Activity getActivity2() {
            return this;
        }
    }

    private PageActivity activity;
    private PhotoPresenter presenter;

    @Before
    public void setUp() {
        // The activity is only created here, not started or resumed.
        activity = Robolectric.buildActivity(PageActivity.class).create().get();
        presenter = new PhotoPresenter(activity);
    }

    /**
     * Every request is an UPLOAD_PHOTO event whose data is the raw JSON string, handed straight to
     * onWXPhotoEvent.
     */
    private void request(String json) {
        WXPhotoEvent event = new WXPhotoEvent();
        event.type(WXPhotoEvent.TYPE.UPLOAD_PHOTO);
        event.data = json;
        presenter.onWXPhotoEvent(event);
    }

    /** A page asking for a photo without the camera gets the gallery; when the user backs out, the
     * page's callback (named under "callback" when "callbackname" is missing) hears code 0. */
    @Test
    public void galleryPickCancelledAnswersPageWithCodeZero() {
        // There is no callbackname here, so the name under callback is expected to be used.
        request("{\"autoCamera\":false,\"callback\":\"onPhoto\",\"uploadurl\":\"http://upload.test.invalid\"}");

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(ImageHelper.REQUEST_GALLERY, started.requestCode);

        // RESULT_CANCELED with null data stands for the user backing out of the gallery.
        presenter.onActivityResult(ImageHelper.REQUEST_GALLERY, Activity.RESULT_CANCELED, null);

        assertEquals("onPhoto", activity.loadedUrl);
        // assertEquals compares against the Integer 0, so the map must hold an Integer, not a Long
        // or a String.
        assertEquals(0, activity.loadedParams.get("code"));
    }

    /** The camera only opens once the permission is there: without it the presenter asks for the
     * permission (request 200) and opens nothing else; with it the camera is opened. */
    @Test
    public void cameraWaitsForPermission() {
        request("{\"autoCamera\":true,\"callbackname\":\"onPhoto\"}");
        // Without the CAMERA permission, the only entry recorded is request 200; the null after it
        // shows that no camera intent followed.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(200, asked.requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The permission is granted on the application's shadow, so the same request now reaches
        // the camera intent.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        request("{\"autoCamera\":true,\"callbackname\":\"onPhoto\"}");

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        assertEquals(ImageHelper.REQUEST_CAMERA, started.requestCode);
    }

    /** With cropping asked for, a camera the user backs out of answers the page with code 0 too. */
    @Test
    public void croppedCameraCancelledAnswersPageWithCodeZero() {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // isCrop asks for a crop step after the camera, but cancelling the camera itself must
        // still answer the page.
        request("{\"autoCamera\":true,\"isCrop\":true,\"callbackname\":\"onPhoto\"}");

        presenter.onActivityResult(ImageHelper.REQUEST_CAMERA, Activity.RESULT_CANCELED, null);

        assertEquals("onPhoto", activity.loadedUrl);
        assertEquals(0, activity.loadedParams.get("code"));
    }
}

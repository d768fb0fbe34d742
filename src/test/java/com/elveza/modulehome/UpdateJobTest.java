package com.elveza.modulehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.widget.TextView;

import com.elveza.calrarex.DeviceRunner;
import com.elveza.modulehome.service.UpdateApkService;
import com.elveza.modulehome.view.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/**
 * Update from the program's start: home's version check shows the newer version that the server offers; ignored, it
 * downloads nothing and shows again at the next start; taken, its apk is downloaded, its MD5 checked and handed to
 * the installer through the app's file provider.
 */
@RunWith(DeviceRunner.class)
public class UpdateJobTest extends HomeSteps {

    @Test
    public void newerVersionIsShownDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = "the apk of 2.0".getBytes(StandardCharsets.UTF_8);
        sServer.config.addVersion("2.0", "Faster rooms#Fixes", false, apk);
        signUpAndReachHome("13900139300", "Carol");
        Dialog update = updateDialog(null);
        assertEquals("Faster rooms\nFixes", ((TextView) update.findViewById(R.id.text_view_content)).getText().toString());
        update.findViewById(R.id.layout_btn_ignore).performClick();
        idle();
        Application app = RuntimeEnvironment.getApplication();
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            assertNotEquals(UpdateApkService.class.getName(), start.getComponent().getClassName());
        }

        Robolectric.buildActivity(HomeActivity.class).setup();
        updateDialog(update).findViewById(R.id.text_view_update).performClick();
        Intent install = null;
        for (long end = System.currentTimeMillis() + 10000; install == null && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
            install = shadowOf(app).getNextStartedActivity();
            if (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
                install = null;
            }
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.elveza.calrarex.provider", install.getData().getAuthority());
        // The installer reads the file through the app's provider.
        try (Cursor file = app.getContentResolver().query(install.getData(), null, null, null, null)) {
            file.moveToFirst();
            assertEquals("updateLangke.apk", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /** The update dialog that home shows once its version check is answered (another than the one given). */
    private static Dialog updateDialog(Dialog before) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != before && dialog.isShowing()
                    && dialog.findViewById(R.id.text_view_update) != null) {
                return dialog;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no update dialog");
    }
}

package com.elveza.modulebase.likeimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The launcher page goes on only once phone state and storage may be used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartupPresenterTest {

    private Activity activity;

    private int readyCount;

    private StartupPresenter presenter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        presenter = new StartupPresenter(activity, new StartupPresenter.Callback() {
            @Override
            public void onReady() {
                readyCount++;
            }
        });
    }

    /** Without the permissions nothing is ready; once granted, ready is reported one time only. */
    @Test
    public void readyOnceAfterGrant() {
        presenter.start();
        presenter.loadData();
        assertEquals(0, readyCount);

        Shadows.shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        presenter.handlePermissionResult(StartupPresenter.REQUEST_PERMISSIONS,
                StartupPresenter.REQUIRED_PERMISSIONS, new int[]{0, 0});
        presenter.loadData();
        assertEquals(1, readyCount);
    }

    /** Back from the settings page still without them, the launcher page closes. */
    @Test
    public void stillDeniedAfterSettingsCloses() {
        presenter.handleActivityResult(StartupPresenter.REQUEST_SETTINGS);
        assertTrue(activity.isFinishing());
        assertEquals(0, readyCount);
    }

    /** Location may be refused: phone state and storage are enough. */
    @Test
    public void locationIsNotRequired() {
        Shadows.shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        presenter.handleActivityResult(StartupPresenter.REQUEST_SETTINGS);
        assertFalse(activity.isFinishing());
        assertEquals(1, readyCount);
    }
}

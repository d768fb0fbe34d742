package com.elveza.modulelive.live.view.activity;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VodSmokeTmpTest {
    @Test
    public void opens() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodPlayerActivity.class);
        intent.putExtra("extra_channel_id", 5);
        Robolectric.buildActivity(VodPlayerActivity.class, intent).setup();
    }
}

package com.elveza.modulelive.live.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elveza.emlive.sdk.gift.model.SendGiftCache;
import com.elveza.live.ui.ToastUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The viewer's live room: switching to the channel it already shows changes nothing, and a failed gift send tells a
 * missing gift apart from other failures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LivePlayFragmentTest {
    private LivePlayFragment mFragment;

    @Before
    public void setUp() {
        ToastUtil.init(RuntimeEnvironment.getApplication());
        mFragment = new LivePlayFragment();
    }

    @Test
    public void switchToTheShownChannelIsNoOp() {
        mFragment.currentChannelId = 7;

        // Leaving the old channel would stop its player, which this fragment never started.
        mFragment.switchChannel(7, 0);

        assertEquals(7, mFragment.currentChannelId);
    }

    @Test
    public void failedGiftSendNamesTheCause() {
        SendGiftCache cache = new SendGiftCache();
        cache.setGiftId(12345);

        mFragment.showGiftSent(cache, 21, "gone");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(com.elveza.modulelive.R.string.gift_not_exist), ShadowToast.getTextOfLatestToast());

        mFragment.showGiftSent(cache, 500, "server error");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(com.elveza.modulelive.R.string.send_gift_failed), ShadowToast.getTextOfLatestToast());
    }
}

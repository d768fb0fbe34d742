/*
 * Checks that a BannerPresenterImpl built for banner type 47 turns channel events into calls on a
 * recording BannerListView. Each view callback adds a short label to a shared list, so a test
 * hands events straight to onChannelEvent and compares the list's text with the expected order of
 * calls. Events are built by hand, with their data parsed from JSON by Gson. A new presenter is
 * made before each test and unregistered after it.
 */
package com.elveza.modulebase.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.channel.model.BannerListResponse;
import com.elveza.modulebase.view.BannerListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The banners of a list page: channel events of the presenter's banner type reach the view as the
 * banners, a refusal or a network failure; events of other types are not its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerPresenterImplTest {

    /**
     * JUnit makes a new test object for each test method, so this list starts empty in every test
     * and only holds that test's calls.
     */
    private final List<String> calls = new ArrayList<>();
    private BannerPresenterImpl presenter;

    private final BannerListView view = new BannerListView() {
        @Override
        public void onBannersRefused() {
            calls.add("refused");
        }

        @Override
        public void onBannersNetworkError() {
            calls.add("networkError");
        }

        @Override
        public void showBanners(List<BannerItem> bannerItemList) {
            // Only the count is recorded, so the two empty JSON objects in the first test give
            // "banners:2".
            calls.add("banners:" + bannerItemList.size());
        }
    };

    @Before
    public void setUp() {
        presenter = new BannerPresenterImpl(view, 47);
    }

    @After
    public void tearDown() {
        presenter.unregister();
    }

    /**
     * Builds an event of the given type and outcome; a null json leaves data null, which stands
     * for the failed request.
     */
    private static ChannelService bannerEvent(int type, boolean success, String json) {
        ChannelService event = new ChannelService();
        event.type = type;
        event.success = success;
        event.data = json == null ? null : new Gson().fromJson(json, BannerListResponse.class);
        return event;
    }

    @Test
    public void bannersRefusalAndNetworkFailureOfTheOwnType() {
        presenter.onChannelEvent(bannerEvent(47, true, "{\"result\":1,\"data\":[{},{}]}"));
        presenter.onChannelEvent(bannerEvent(47, true, "{\"result\":0,\"message\":\"no\"}"));
        // With success false and no data, the view is expected to get the network error, not the
        // refusal.
        presenter.onChannelEvent(bannerEvent(47, false, null));

        assertEquals("[banners:2, refused, networkError]", calls.toString());
    }

    @Test
    public void otherBannerTypesAreIgnored() {
        // The type 38 differs from the presenter's 47, so no callback may fire.
        presenter.onChannelEvent(bannerEvent(38, true, "{\"result\":1,\"data\":[{}]}"));

        assertEquals(0, calls.size());
    }
}

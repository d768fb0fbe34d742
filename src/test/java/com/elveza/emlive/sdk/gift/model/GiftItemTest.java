package com.elveza.emlive.sdk.gift.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.emlive.sdk.gift.GiftDataCache;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftItemTest {

    private static GiftItem gift(int giftNo, String type) {
        GiftItem item = new GiftItem();
        item.setGiftNo(giftNo);
        item.setGiftType(type);
        return item;
    }

    @After
    public void tearDown() {
        GiftDataCache.getGifts().clear();
    }

    /** A user's gift ids resolve against the local gift list in their order; the excluded type is
     * left out and ids not in the list are asked for. */
    @Test
    public void filterKeepsKnownGiftsAndListsMissingIds() {
        GiftDataCache.getGifts().addAll(Arrays.asList(gift(1, "1001"), gift(2, "1003"), gift(3, "1002")));

        GiftItem.GiftFilterResult result = GiftItem.filterGiftsExclude(Arrays.asList(3, 2, 9, 1), "1003");

        assertEquals(2, result.getGifts().size());
        assertEquals(3, result.getGifts().get(0).getGiftNo());
        assertEquals(1, result.getGifts().get(1).getGiftNo());
        assertEquals(Collections.singletonList(9), result.getNeedDownloadIds());

        GiftItem.GiftFilterResult all = GiftItem.filterGifts(Arrays.asList(2, 1));
        assertEquals(2, all.getGifts().size());
        assertTrue(all.getNeedDownloadIds().isEmpty());
    }

    /** No id list gives an empty result rather than an error. */
    @Test
    public void filterOfNoIdsIsEmpty() {
        GiftItem.GiftFilterResult result = GiftItem.filterGifts(null);
        assertTrue(result.getGifts().isEmpty());
        assertTrue(result.getNeedDownloadIds().isEmpty());
    }
}

/*
 * Tests ImageUrlUtil's address builders and the User bean that uses them. Avatar addresses come
 * from the static avatarUrlFormat, filled with user id, size and version. getSizedUrl resizes
 * avatars by their size segment and other images by a query parameter. Small lookups cover the
 * verified and vip checks and the mapping between emotion type and url.
 */
package com.elveza.android.util.haitunutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.emlive.sdk.user.model.User;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Avatar and image addresses shown across the lists and profiles, the verified badge rule and the
 * relationship-state texts of the profile editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageUrlUtilTest {

    @Test
    public void avatarAddressCarriesUserAndSizeAndResizesBySegment() {
        // the official format (another test's start may have pointed it at the stand-in server)
        ImageUrlUtil.avatarUrlFormat = "http://avatar.live.example/qface/%s/%s?v=%s";
        String avatar = ImageUrlUtil.getAvatarUrl("10086", "180");
        // With no version given, the version parameter is left empty.
        assertEquals("http://avatar.live.example/qface/10086/180?v=", avatar);
        // For an avatar, the size path segment is swapped from 180 to 640 instead of a parameter
        // being added.
        assertEquals("http://avatar.live.example/qface/10086/640?v=", ImageUrlUtil.getSizedUrl(avatar, "640"));
        assertEquals("http://avatar.live.example/qface/10086/74?v=3",
                ImageUrlUtil.getAvatarUrlWithVersion("10086", "74", "3"));
    }

    @Test
    public void profileShowsTheStoredAvatarAtListSize() {
        User user = new User();
        user.setAvatarUrl("http://avatar.live.example/qface/42/640?v=7");
        // A stored avatar address is read back at size 180 with its version kept. Any other
        // address gets the width-180 resize parameter.
        assertEquals("http://avatar.live.example/qface/42/180?v=7", user.getAvatarUrl());
        user.setAvatarUrl("http://img.example/head.jpg");
        assertEquals("http://img.example/head.jpg?x-oss-process=image/resize,w_180", user.getAvatarUrl());
    }

    @Test
    public void otherImagesGetOneResizeParameter() {
        assertEquals("http://img.example/a.jpg?x-oss-process=image/resize,w_500",
                ImageUrlUtil.getSizedUrl("http://img.example/a.jpg", "500"));
        // The parameter joins with ? when the address has no query and with & when it already has
        // one.
        assertEquals("http://img.example/a.jpg?t=1&x-oss-process=image/resize,w_180",
                ImageUrlUtil.getSizedUrl("http://img.example/a.jpg?t=1", "180"));
        String resized = "http://img.example/a.jpg?x-oss-process=image/resize,w_500";
        // An address that already carries a resize parameter is returned as it is, not resized
        // twice.
        assertEquals(resized, ImageUrlUtil.getSizedUrl(resized, "180"));
        assertEquals("http://img.example/g.png?a=1&x-oss-process=image/resize,m_lfit,w_640,h_640",
                ImageUrlUtil.getSizedUrl("http://img.example/g.png?a=1&x-oss-process=image/resize,m_lfit,w_{w},h_{h}", "640"));
        assertEquals("", ImageUrlUtil.getSizedUrl("", "180"));
        assertNull(ImageUrlUtil.getSizedUrl(null, "180"));
    }

    @Test
    public void onlyIdentifyOneIsVerifiedAndEmotionTextsRoundTrip() {
        assertTrue(ImageUrlUtil.isIdentified(1));
        assertFalse(ImageUrlUtil.isIdentified(0));
        assertFalse(ImageUrlUtil.isVip(2));
        for (int type = 1; type <= 4; type++) {
            assertEquals(type, ImageUrlUtil.getEmotionType(ImageUrlUtil.getEmotionUrl(type)));
        }
        assertEquals("", ImageUrlUtil.getEmotionUrl(5));
        assertEquals(0, ImageUrlUtil.getEmotionType("unknown"));
    }
}

/*
 * Inspects the URL of the user-info request that UserRequests builds, without sending it. setUp
 * clears PrefUtil so no cached location from an earlier test leaks in, and points the static
 * ApiHosts.snsHost at an unresolvable .invalid host.
 */
package com.elveza.emlive.sdk.user.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.PrefUtil;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.ApiHosts;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserRequestsTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        HttpClientManager.init(RuntimeEnvironment.getApplication(), false);
        PrefUtil.clear();
        ApiHosts.snsHost = "http://sns.test.invalid";
    }

    /** The user info after login asks the SNS host for the user alone: no anchor, no channel and,
     * without a cached location, no coordinates. */
    @Test
    public void userInfoSendsOnlyTheGivenFields() {
        // A null anchor and channel -1 mean neither was given, and both parameters are left out of
        // the query rather than sent empty.
        HttpUrl url = UserRequests.getUserInfoForChannel("u1", null, -1).request().url();

        assertEquals("/LVB/api/User/GetUserInfo", url.encodedPath());
        assertEquals("sns.test.invalid", url.host());
        assertEquals("u1", url.queryParameter("user_id"));
        assertEquals("Android", url.queryParameter("plat"));
        assertNull(url.queryParameter("anchor_uid"));
        assertNull(url.queryParameter("channel_id"));
        assertNull(url.queryParameter("latitude"));
    }

    /** A cached "longitude;latitude" goes out as both coordinates; a malformed one sends none. */
    @Test
    public void cachedLocationIsSplitIntoCoordinates() {
        // The cache holds longitude first, so "121.47;31.23" splits into longitude 121.47 and
        // latitude 31.23.
        PrefUtil.putString("location_cache", "121.47;31.23");
        HttpUrl url = UserRequests.getUserInfoForChannel("u1", "a9", 7).request().url();
        assertEquals("31.23", url.queryParameter("latitude"));
        assertEquals("121.47", url.queryParameter("longitude"));
        assertEquals("a9", url.queryParameter("anchor_uid"));
        assertEquals("7", url.queryParameter("channel_id"));

        // A value with no ';' can't be split in two, and neither coordinate is sent.
        PrefUtil.putString("location_cache", "121.47");
        url = UserRequests.getUserInfoForChannel("u1", null, -1).request().url();
        assertNull(url.queryParameter("latitude"));
        assertNull(url.queryParameter("longitude"));
    }
}

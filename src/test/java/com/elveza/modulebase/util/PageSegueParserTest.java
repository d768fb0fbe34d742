package com.elveza.modulebase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.elveza.android.util.haitunutil.model.PageSegue;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In-app links ("emlive://...?params=...") carry the page to open as Base64 of URL-encoded JSON.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageSegueParserTest {

    private static String link(String json) throws Exception {
        String encoded = Base64.encodeToString(URLEncoder.encode(json, "UTF-8").getBytes(), Base64.NO_WRAP);
        return "emlive://open?params=" + URLEncoder.encode(encoded, "UTF-8");
    }

    /** The page is decoded, the {pid} placeholder filled in, and the segue marked as from a web page. */
    @Test
    public void decodesPageAndFillsPid() throws Exception {
        PageSegue segue = PageSegueParser.parseSegueWithPid(
                link("{\"type\":\"1\",\"page\":\"home/{pid}\",\"destClass\":\"HostHomeActivity\"}"), "42");
        assertEquals("home/42", segue.getPage());
        assertEquals("HostHomeActivity", segue.getDestClass());
        assertTrue(segue.isFormH5());
    }

    /** A link without params, or with params that are not JSON, opens no page. */
    @Test
    public void linksWithoutPageGiveNothing() throws Exception {
        assertNull(PageSegueParser.parseSegueWithPid("emlive://open", "42"));
        assertNull(PageSegueParser.parseSegueWithPid("", "42"));
        assertEquals(null, PageSegueParser.parseSegue(link("not json")).getDestClass());
    }
}

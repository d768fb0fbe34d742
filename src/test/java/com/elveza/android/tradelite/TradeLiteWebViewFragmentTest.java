/*
 * Tests one tab page of the trade lite screen, hosted in a bare FragmentActivity. setUp hands the
 * fragment its url, title flag, right-button text, content type and root url. It then adds the
 * fragment at once with commitNow, so its views exist before any test runs. The tests drive the
 * fragment directly through loadUrl, handleBackPressed and onPageStarted and read its title-bar
 * views. They also send page config through a JsBridge and catch what it posts on the default
 * EventBus with ConfigCatcher.
 */
package com.elveza.android.tradelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.elveza.android.tradelite.bean.TradeLiteAppConfig;
import com.elveza.android.util.AppContext;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * One bottom tab's web page of the trade lite screen: back from an inner page goes to the tab's
 * root page and back on the root page closes the screen; the title bar marks inner pages; the
 * page's JS can hand a new menu config to the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeLiteWebViewFragmentTest {

    private static final String ROOT = "file:///android_asset/trade/index.html";
    private static final String INNER = "file:///android_asset/trade/detail.html";

    private FragmentActivity activity;
    private TradeLiteWebViewFragment fragment;

    @Before
    public void setUp() {
        // AppContext is set before the activity and fragment are built, so it already holds the
        // application when their code runs.
        AppContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("url", ROOT);
        args.putBoolean("isShowTitle", true);
        args.putString("rightbtn", "刷新");
        args.putInt(Constants.KEY_CONTENT_TYPE, 1);
        // The root url matches the start url, so the first page shown is the tab's root page.
        args.putString(Constants.KEY_ROOT_URL, ROOT);
        fragment = new TradeLiteWebViewFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void backGoesToTheRootPageThenClosesTheScreen() {
        assertEquals(ROOT, fragment.getCurrentUrl());
        fragment.loadUrl(INNER);

        // The first back press comes from the inner page: it returns to ROOT and keeps the
        // activity open.
        fragment.handleBackPressed();
        assertEquals(ROOT, fragment.getCurrentUrl());
        assertFalse(activity.isFinishing());

        // The second back press comes from the root page, and it finishes the activity.
        fragment.handleBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void innerPagesShowTheLeftButtonAndTheGrayTitle() {
        assertEquals(View.VISIBLE, fragment.titleBar.getVisibility());
        assertEquals("刷新", fragment.rightButtonView.getText().toString());

        // Called directly, with no favicon. Between the two calls only the url changes, and with
        // it the left button and the title colour.
        fragment.onPageStarted(webView(), INNER, null);
        assertEquals(View.VISIBLE, fragment.leftButtonView.getVisibility());
        assertEquals(activity.getResources().getColor(R.color.trade_lite_title_text_gray),
                fragment.titleView.getCurrentTextColor());

        fragment.onPageStarted(webView(), ROOT, null);
        assertEquals(View.GONE, fragment.leftButtonView.getVisibility());
        assertEquals(activity.getResources().getColor(R.color.white), fragment.titleView.getCurrentTextColor());
    }

    @Test
    public void pageConfigReachesTheScreenAndBadConfigIsDropped() {
        ConfigCatcher catcher = new ConfigCatcher();
        EventBus.getDefault().register(catcher);
        try {
            JsBridge bridge = new JsBridge(fragment);
            bridge.updateConfig("{not json");
            // Idling the main looper runs anything the bridge posted there, so a null after it
            // means the malformed JSON produced no event.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(catcher.config);

            bridge.updateConfig("{\"bottommenuconfig\":{\"content\":[{\"title\":\"行情\",\"jumpweburl\":\""
                    + ROOT + "\",\"contenttype\":1}]}}");
            shadowOf(Looper.getMainLooper()).idle();
            // The JSON's bottommenuconfig.content list arrives as TradeLiteAppConfig fields with
            // the same names.
            assertEquals("行情", catcher.config.bottommenuconfig.content.get(0).title);
            assertEquals(1, catcher.config.bottommenuconfig.content.get(0).contenttype);
        } finally {
            // Unregistering in finally keeps the catcher off the shared default bus even when an
            // assertion fails.
            EventBus.getDefault().unregister(catcher);
        }
    }

    private WebView webView() {
        return (WebView) fragment.getView().findViewById(R.id.webview);
    }

    /**
     * EventBus in this package finds handlers by the onEvent method name, so the class and the
     * method stay public and keep that name.
     */
    public static class ConfigCatcher {
        TradeLiteAppConfig config;

        public void onEvent(TradeLiteAppConfig config) {
            this.config = config;
        }
    }
}

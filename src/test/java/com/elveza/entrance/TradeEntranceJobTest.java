package com.elveza.entrance;

import static com.elveza.modulelive.LiveJobs.open;
import static com.elveza.modulelive.LiveJobs.register;
import static com.elveza.modulelive.LiveJobs.shot;
import static com.elveza.modulelive.LiveJobs.startToHome;
import static com.elveza.modulelive.LiveJobs.tap;
import static com.elveza.modulelive.LiveJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elveza.calrarex.DeviceRunner;
import com.elveza.android.tradelite.R;
import com.elveza.android.tradelite.TradeLiteMainActivity;
import com.elveza.android.tradelite.TradeLiteWebViewFragment;
import com.elveza.android.tradelite.bean.TradeLiteAppConfig;
import com.elveza.android.tradelite.util.ConfigStore;
import com.elveza.android.tradelite.widget.BottomMenuItemView;
import com.elveza.home.config.TradeConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulelive.LiveJobs;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The trade entrance from the README's start, through its public call (TradeSdk.openTrade): the trade lite screen
 * opens with the tabs of the operators' app config, each a page of theirs, and the trade SDK holds the configs that
 * the program's start loaded (the broker's service line, the markets' menus). No permission dialog stands over it (the
 * normal permissions that its base screen checks are granted at install); once its window has focus the disclaimer
 * shows until it is confirmed; a menu that the page hands over rebuilds the tabs; 刷新 reloads the page and 返回 on the
 * tab's page closes the screen, which once destroyed no longer listens for the auto-login error.
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradeEntranceJobTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LiveJobs.startServer();
    }

    @AfterClass
    public static void stopServer() {
        LiveJobs.stopServer();
    }

    @Test
    public void openTradeShowsTheTabsOfItsConfig() throws Exception {
        HomeActivity home = startToHome(register("13900139500", "Eve"));
        TradeSdk.openTrade(home);
        TradeLiteMainActivity trade = open(TradeLiteMainActivity.class);
        ViewGroup tabs = (ViewGroup) trade.findViewById(R.id.trade_lite_home_bottommenu_container);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.append(((BottomMenuItemView) tabs.getChildAt(i)).titleView.getText()).append(' ');
        }
        assertEquals("首页 行情 资讯 自选 ", titles.toString());
        assertNoDialog();
        shot(trade, "trade");

        // The screen's window gains focus, as on a phone: the disclaimer shows over it until it is confirmed.
        trade.onWindowFocusChanged(true);
        LiveJobs.idle();
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        LiveJobs.shownText(disclaimer.getWindow().getDecorView(), "我知道了").performClick();
        assertNoDialog();

        // The page hands the screen a menu with one more tab (through its JS bridge, which posts it on the bus).
        TradeLiteAppConfig config = new Gson().fromJson(ConfigStore.getConfigJson(), TradeLiteAppConfig.class);
        TradeLiteAppConfig.BottommenuconfigBean.ContentBean fund = new Gson().fromJson(
                new Gson().toJson(config.bottommenuconfig.content.get(1)), TradeLiteAppConfig.BottommenuconfigBean.ContentBean.class);
        fund.title = "基金";
        config.bottommenuconfig.content.add(fund);
        EventBus.getDefault().post(config);
        assertEquals(5, tabs.getChildCount());

        WebView page = (WebView) page(trade).getView().findViewById(R.id.webview);
        tap(trade, "刷新");
        assertEquals(1, shadowOf(page).getReloadInvocations());
        tap(trade, "返回");
        assertTrue(trade.isFinishing());

        waitFor(() -> "95000-100".equals(TradeConfig.getInstance().telNum)
                && ("http://127.0.0.1:" + LiveJobs.server.port() + "/trade/grid_transfer.html")
                .equals(TradeConfigManager.getInstance().lookUpLinkUrl("grid_transfer")));

        // Once destroyed, the closed screen no longer listens for the auto-login error.
        BroadcastReceiver loginError = ReflectionHelpers.getField(trade, "loginErrorReceiver");
        new Instrumentation().callActivityOnDestroy(trade);
        assertFalse(((Map<?, ?>) ReflectionHelpers.getField(LocalBroadcastManager.getInstance(trade), "mReceivers"))
                .containsKey(loginError));
    }

    /** The shown tab's page. */
    static TradeLiteWebViewFragment page(TradeLiteMainActivity trade) {
        for (android.support.v4.app.Fragment fragment : trade.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TradeLiteWebViewFragment && fragment.getView().isShown()) {
                return (TradeLiteWebViewFragment) fragment;
            }
        }
        throw new AssertionError("no page shows");
    }

    /** No dialog stands over the screen. */
    static void assertNoDialog() {
        LiveJobs.idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(String.valueOf(shadowOf(dialog).getTitle()), dialog.isShowing());
        }
    }
}

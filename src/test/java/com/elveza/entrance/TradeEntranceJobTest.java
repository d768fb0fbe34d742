package com.elveza.entrance;

import static com.elveza.modulelive.LiveJobs.open;
import static com.elveza.modulelive.LiveJobs.register;
import static com.elveza.modulelive.LiveJobs.shot;
import static com.elveza.modulelive.LiveJobs.startToHome;
import static com.elveza.modulelive.LiveJobs.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.calrarex.DeviceRunner;
import com.elveza.android.tradelite.R;
import com.elveza.android.tradelite.TradeLiteMainActivity;
import com.elveza.android.tradelite.widget.BottomMenuItemView;
import com.elveza.home.config.TradeConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulelive.LiveJobs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The trade entrance from the README's start, through its public call (TradeSdk.openTrade): the trade lite screen
 * opens with the tabs of the operators' app config, each a page of theirs, and the trade SDK holds the configs that
 * the program's start loaded (the broker's service line, the markets' menus).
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
        shot(trade, "trade");

        waitFor(() -> "95000-100".equals(TradeConfig.getInstance().telNum)
                && ("http://127.0.0.1:" + LiveJobs.server.port() + "/trade/grid_transfer.html")
                .equals(TradeConfigManager.getInstance().lookUpLinkUrl("grid_transfer")));
    }
}

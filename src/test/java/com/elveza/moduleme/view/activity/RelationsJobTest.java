package com.elveza.moduleme.view.activity;

import static com.elveza.moduleme.MeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.moduleh5.view.fragment.H5Fragment;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.moduleme.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Relations as a user keeps them, against the stand-in server: Ann finds Bob, follows him (her following list
 * shows him), unfollows him from his page's menu (the list is empty again) and blocks him (her black list shows
 * him). Bob's visitors page shows Ann, and from it Bob opens her page, where following her is refused.
 */
@RunWith(DeviceRunner.class)
public class RelationsJobTest {
    @BeforeClass
    public static void start() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    @Test
    public void followUnfollowBlockAndVisitors() throws Exception {
        register("13900138201", "Ann");
        register("13900138202", "Bob");
        HomeActivity home = signInToMeTab("13900138201");
        Activity page = findByName(home, "Bob");
        TextView follow = (TextView) page.findViewById(R.id.host_do_concern);
        waitFor(follow::isShown);
        assertEquals(page.getString(R.string.followed), follow.getText().toString());
        follow.performClick();
        waitFor(() -> page.getString(R.string.followed_already).contentEquals(follow.getText()));
        listShows(home, R.id.host_concern_num, "Bob", true);

        Activity menu = openMenu(page);
        menu.findViewById(R.id.setting_concern).performClick();
        waitFor(menu::isFinishing);
        listShows(home, R.id.host_concern_num, "Bob", false);

        menu = openMenu(page);
        menu.findViewById(R.id.black_list_btn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The menu's switch flips before the block reaches the server: the server's black list is awaited.
        waitFor(() -> post("/LVB/api/User/GetUserBlackList", "ctoken=" + AccountManager.getAccount2().getCtoken()
                + "&utoken=" + AccountManager.getAccount2().getUtoken()).contains("\"nickname\":\"Bob\""));
        meTab(home).findViewById(R.id.setting).performClick();
        Activity settings = follow(home, "SettingActivity");
        settings.findViewById(R.id.setting_black_view).performClick();
        Activity blackList = follow(settings, "BlackManagerActivity");
        waitFor(() -> find(screen(blackList), "Bob") != null);

        HomeActivity bobsHome = signInToMeTab("13900138202");
        meTab(bobsHome).findViewById(R.id.visitors_list_layout).performClick();
        Activity visitors = follow(bobsHome, "H5Activity");
        String url = visitors.getIntent().getStringExtra("url");
        String html = fetch(url);
        assertTrue(html, html.contains("Ann"));
        Matcher link = Pattern.compile("href=\"(emlive://[^\"]+)\">Ann<").matcher(html);
        assertTrue(html, link.find());
        Fragment web = ((FragmentActivity) visitors).getSupportFragmentManager().findFragmentById(
                com.elveza.moduleh5.R.id.h5_web_container);
        assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(H5Fragment.class, web, "shouldOverrideUrlLoading",
                ReflectionHelpers.ClassParameter.from(android.webkit.WebView.class, null),
                ReflectionHelpers.ClassParameter.from(String.class, link.group(1))));
        Activity annsPage = follow(visitors, "HostHomeActivity");
        TextView followAnn = (TextView) annsPage.findViewById(R.id.host_do_concern);
        waitFor(followAnn::isShown);
        // A thread that dies on an uncaught exception ends the program on a phone.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        ShadowToast.reset();
        followAnn.performClick();
        waitFor(() -> ShadowToast.showedToast("this user has blocked you"));
        assertEquals(annsPage.getString(R.string.followed), followAnn.getText().toString());
        Thread.sleep(500);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals("[]", crashes.toString());
    }

    /** The ⋮ of a user's page: the menu of what the viewer does with that user. */
    private static Activity openMenu(Activity page) throws Exception {
        waitFor(() -> page.findViewById(R.id.iv_setting).isShown());
        page.findViewById(R.id.iv_setting).performClick();
        return follow(page, "OtherSettingActivity");
    }

    /**
     * The me tab's list behind the count (fans or following) comes to show the name, or not to show it, once loaded
     * from the server (a page cached from before may show first).
     */
    private static void listShows(HomeActivity home, int count, String name, boolean shown) throws Exception {
        meTab(home).findViewById(count).performClick();
        Activity list = follow(home, "UserRelationshipActivity");
        BaseQuickAdapter users = (BaseQuickAdapter) ((RecyclerView) list.findViewById(R.id.search_result_list)).getAdapter();
        waitFor(() -> (!users.getData().isEmpty() || users.getEmptyViewCount() > 0)
                && (find(screen(list), name) != null) == shown);
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}

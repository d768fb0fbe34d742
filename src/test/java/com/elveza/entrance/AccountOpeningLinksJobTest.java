package com.elveza.entrance;

import static com.elveza.entrance.TradeEntranceJobTest.assertNoDialog;
import static com.elveza.entrance.TradeEntranceJobTest.page;
import static com.elveza.modulelive.LiveJobs.open;
import static com.elveza.modulelive.LiveJobs.register;
import static com.elveza.modulelive.LiveJobs.shot;
import static com.elveza.modulelive.LiveJobs.shownText;
import static com.elveza.modulelive.LiveJobs.startToHome;
import static com.elveza.modulelive.LiveJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.h5.BaseWebH5Fragment;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.web.JsBridge;
import com.elveza.android.kaihu.web.KaihuWebPresenter;
import com.elveza.android.tradelite.R;
import com.elveza.android.tradelite.TradeLiteMainActivity;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.modulelive.LiveJobs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A trade page's account-opening links, from the README's start (TradeSdk.openTrade): the link with the account
 * page's address opens it in the web screen (WebH5Activity), the channel link (its spreadType) the account-opening
 * screen (KaihuFrameActivity); no permission dialog stands over either, and each starts below the status bar that
 * the screen tints over the top of its window. A photo that the account page fails to upload is reported to the page
 * (its getphoto callback) and to the user (a toast).
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountOpeningLinksJobTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LiveJobs.startServer();
    }

    @AfterClass
    public static void stopServer() {
        LiveJobs.stopServer();
    }

    @Test
    public void accountOpeningLinksOpenTheirScreens() throws Exception {
        TradeSdk.openTrade(startToHome(register("13900139501", "Fay")));
        TradeLiteMainActivity trade = open(TradeLiteMainActivity.class);
        String account = "http://127.0.0.1:" + LiveJobs.server.port() + "/trade/home.html";
        follow(trade, "dfcft://kaihu?url=" + URLEncoder.encode(account, "UTF-8"));
        WebH5Activity web = open(WebH5Activity.class);
        assertNoDialog();
        WebView page = (WebView) web.findViewById(R.id.webview);
        assertEquals(account, shadowOf(page).getLastLoadedUrl());
        assertBelowStatusBar(web, page);
        shot(web, "account");
        // A photo picked for the account page fails to upload (the server refuses it): page and user hear of it.
        KaihuWebPresenter kaihuPage = (KaihuWebPresenter) ((Map<?, ?>) ReflectionHelpers.getField(web
                .getSupportFragmentManager().findFragmentByTag("webH5"), "presenterMap")).get(JsBridge.class.getName());
        kaihuPage.openLocalGallery("1", "hash", 1, "http://127.0.0.1:" + LiveJobs.server.port() + "/kaihu/photo");
        kaihuPage.onPhotoResult(File.createTempFile("photo", ".jpg").getPath(), true);
        waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:getphoto("));
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());

        follow(trade, "dfcft://kaihu?spreadType=30002_2_4");
        KaihuFrameActivity kaihu = open(KaihuFrameActivity.class);
        assertNoDialog();
        waitFor(() -> shownText(kaihu.getWindow().getDecorView(), "返回") != null);
        assertBelowStatusBar(kaihu, shownText(kaihu.getWindow().getDecorView(), "返回"));
        shot(kaihu, "kaihu");
    }

    /** The link tapped on the shown tab's page: its web view hands it to the page. */
    private static void follow(TradeLiteMainActivity trade, String link) {
        assertTrue(link, (Boolean) ReflectionHelpers.callInstanceMethod(BaseWebH5Fragment.class, page(trade),
                "shouldOverrideUrlLoading", ReflectionHelpers.ClassParameter.from(WebView.class, null),
                ReflectionHelpers.ClassParameter.from(String.class, link)));
    }

    /** The view starts below the status bar. */
    private static void assertBelowStatusBar(Activity screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue("at " + at[1], at[1] >= StatusBarUtil.getStatusBarHeight(screen));
    }
}

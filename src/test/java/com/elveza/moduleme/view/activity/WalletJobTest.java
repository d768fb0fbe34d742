package com.elveza.moduleme.view.activity;

import static com.elveza.moduleme.MeScreens.*;
import static com.elveza.modulemessage.MessageJobUsers.as;
import static com.elveza.modulemessage.MessageJobUsers.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.shell.modle.ShellMissionData;
import com.elveza.moduleh5.view.fragment.H5Fragment;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.moduleme.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The wallet as a user opens it from the me tab, against the stand-in server: Bob gives Ann gifts, which she earns;
 * the earnings page, its exchange (one for more than she earned is refused, one that she can pay goes through) and
 * history; binding an Alipay account refuses a wrong id card number, and a withdrawal is refused, by the program for
 * more than the balance and by the payment service for nothing or any amount; the coins page and its shell missions,
 * also on a day without daily ones;
 * the contributions page lists Bob; a lesson that she paid for with the diamonds is in her classes, and its page says so.
 */
@RunWith(DeviceRunner.class)
public class WalletJobTest {
    @BeforeClass
    public static void start() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    @Test
    public void walletPagesExchangeAndRefusedWithdrawal() throws Exception {
        JsonObject ann = register("13900138501", "Ann");
        JsonObject bob = register("13900138502", "Bob");
        // A paid live of the operators' data file (a recorded class) is on sale once its host has an account.
        register("13500135001", "Carl");
        server.addDiamondsForTest(uid(bob), 30);
        as(bob, "/api/Gift/SendGift", "giftNo=2&sendCount=6&receiverUid=" + uid(ann));
        HomeActivity home = signInToMeTab("13900138501");
        meTab(home).findViewById(R.id.user_my_gain_layout).performClick();
        Activity earnings = follow(home, "H5Activity");
        assertTrue(page(earnings).contains("Earnings to withdraw: 30"));
        Activity wallet = openLink(earnings, "Withdraw");
        waitFor(() -> "30".contentEquals(((TextView) wallet.findViewById(R.id.available_num)).getText()));

        wallet.findViewById(R.id.exchange_btn).performClick();
        Activity exchange = follow(wallet, "ExchangeActivity");
        exchange(exchange, "1000");
        waitFor(() -> ShadowToast.showedToast("兑换失败:not enough coins: 100 needed, 30 earned"));
        exchange(exchange, "100");
        waitFor(() -> ShadowToast.showedToast("兑换成功"));
        waitFor(() -> "20".contentEquals(((TextView) exchange.findViewById(R.id.ticket_num)).getText()));

        wallet.findViewById(R.id.take_money_record).performClick();
        Activity history = follow(wallet, "WithdrawHistoryActivity");
        waitFor(() -> shows(screen(history), history.getString(R.string.no_withdraw_record)));

        wallet.findViewById(R.id.withdraw_btn).performClick();
        Intent binding = opened(wallet, "WithdrawBindAliAccountActivity");
        Activity bind = open(binding, "WithdrawBindAliAccountActivity");
        fill(bind, "Ann Lee", "12345", "ann@example.com", "Ann Lee");
        waitFor(() -> ShadowToast.showedToast("an id card number has 18 characters"));
        fill(bind, "Ann Lee", "11010519900307001X", "ann@example.com", "Ann Lee");
        waitFor(bind::isFinishing);
        giveResult(wallet, binding, bind);

        wallet.findViewById(R.id.withdraw_btn).performClick();
        Activity amount = follow(wallet, "WithdrawAmountActivity");
        waitFor(() -> "20".contentEquals(((TextView) amount.findViewById(R.id.tv_available_cash_num)).getText()));
        withdraw(amount, "50");
        assertEquals(amount.getString(R.string.withdraw_no_enough), ShadowToast.getTextOfLatestToast());
        // The decimal point that starts ".5" is no amount yet.
        withdraw(amount, ".");
        assertEquals(amount.getString(R.string.withdraw_input_cashcount), ShadowToast.getTextOfLatestToast());
        withdraw(amount, "0");
        waitFor(() -> ShadowToast.showedToast("enter an amount to withdraw"));
        withdraw(amount, "10");
        waitFor(() -> ShadowToast.showedToast("the payment service paid nothing out: withdrawals can't be paid here"));

        meTab(home).findViewById(R.id.user_my_coin_layout).performClick();
        Activity coins = follow(home, "H5Activity");
        assertTrue(page(coins).contains("Diamonds: 100"));
        Activity missions = openLink(coins, "Shell missions");
        waitFor(() -> shows(screen(missions), "Bind your phone"));
        // A day without daily missions: the server's list of them is empty.
        ((ShellMissionListActivity) missions).showMissions(new Gson().fromJson("{\"DailyTask\":[],\"OfficialTask\":"
                + "[{\"TaskNo\":4,\"TaskName\":\"Share a live\",\"TaskDesc\":\"Share one live\",\"TotalTaskRate\":1}]}", ShellMissionData.class));
        waitFor(() -> shows(screen(missions), "Share a live"));

        meTab(home).findViewById(R.id.contribution_list_layout).performClick();
        assertTrue(page(follow(home, "H5Activity")).contains(">Bob</a>: 30 tickets"));
        // Ann pays for the class as a paid live's pay button does.
        post("/api/ChannelAction/PayChannel", "channel_id=30001&ctoken=" + AccountManager.getAccount2().getCtoken()
                + "&utoken=" + AccountManager.getAccount2().getUtoken());
        meTab(home).findViewById(R.id.ll_my_class).performClick();
        Activity classes = follow(home, "MyClassActivity");
        waitFor(() -> shows(screen(classes), "Trading plan masterclass"));
        classes.findViewById(R.id.cover).performClick();
        assertTrue(page(follow(classes, "H5Activity")).contains("You paid for this lesson"));
    }

    private static void exchange(Activity exchange, String diamonds) throws Exception {
        waitFor(() -> find(screen(exchange), diamonds) != null);
        tap(screen(exchange), diamonds);
        ShadowToast.reset();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static void fill(Activity bind, String name, String idCard, String account, String accountName) {
        ((EditText) bind.findViewById(R.id.et_idcardname)).setText(name);
        ((EditText) bind.findViewById(R.id.et_idcardid)).setText(idCard);
        ((EditText) bind.findViewById(R.id.et_aliaccountno)).setText(account);
        ((EditText) bind.findViewById(R.id.et_aliaccountname)).setText(accountName);
        ShadowToast.reset();
        bind.findViewById(R.id.next_step_btn).performClick();
    }

    private static void withdraw(Activity amount, String cash) {
        ((EditText) amount.findViewById(R.id.et_cash_input)).setText(cash);
        ShadowToast.reset();
        amount.findViewById(R.id.withdraw_btn).performClick();
        idle();
    }

    /**
     * The web page that the screen opened, as its script loads it once the app's web bridge gave it the signed-in
     * account's tokens.
     */
    private static String page(Activity web) throws Exception {
        String url = web.getIntent().getStringExtra("url");
        url += (url.contains("?") ? "&" : "?") + "ctoken=" + AccountManager.getAccount2().getCtoken() + "&utoken="
                + AccountManager.getAccount2().getUtoken();
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** The page's link of that text, tapped: the web container opens the program's screen that it names. */
    private static Activity openLink(Activity web, String text) throws Exception {
        String html = page(web);
        Matcher link = Pattern.compile("href=\"(emlive://[^\"]+)\">" + text + "<").matcher(html);
        assertTrue(html, link.find());
        Fragment fragment = ((FragmentActivity) web).getSupportFragmentManager().findFragmentById(
                com.elveza.moduleh5.R.id.h5_web_container);
        assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(H5Fragment.class, fragment, "shouldOverrideUrlLoading",
                ReflectionHelpers.ClassParameter.from(android.webkit.WebView.class, null),
                ReflectionHelpers.ClassParameter.from(String.class, link.group(1))));
        return follow(web, null);
    }
}

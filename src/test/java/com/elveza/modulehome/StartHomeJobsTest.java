package com.elveza.modulehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.HashUtil;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.emlive.ZhiboApplication;
import com.elveza.calrarex.JobScreens;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.modulebase.CrashCountManager;
import com.elveza.modulehome.view.activity.FirstActivity;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulehome.view.activity.LoginActivity;
import com.elveza.modulehome.view.activity.LoginChooseActivity;
import com.elveza.modulehome.view.activity.SafeModeActivity;
import com.elveza.modulehome.widget.MainNavigateTabBar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The start as a user reaches it, against the stand-in server: the manifest's application, the splash, its
 * permission request and introduction, the login choice, password login (refused input first), home and its tabs,
 * the way back to the login choice when the account signed in elsewhere; safe mode after repeated crashes.
 */
@RunWith(DeviceRunner.class)
public class StartHomeJobsTest {
    /**
     * Shared by every step and helper; start sets it, stopServer stops it.
     */
    private static StandInServer sServer;
    /** The hosts besides the stand-in server that the program connects to: the setting points every one at it. */
    private static final Set<String> sOtherHosts = new ConcurrentSkipListSet<>();

    /**
     * Before the server starts, the bus is cleared in case an earlier test class in this JVM left
     * one set. The proxy selector is installed as well.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        clearProcessState();
        // HttpURLConnection, and any client that asks ProxySelector.getDefault(), calls select for
        // each connection. This is where non-loopback hosts are seen.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (!"127.0.0.1".equals(uri.getHost())) {
                    sOtherHosts.add(uri.getHost());
                }
                // NO_PROXY means every connection, recorded or not, goes out directly; the
                // selector only watches and never redirects.
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            // Failed connections are not recorded separately; a host is collected in select before
            // any attempt is made.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // The server is started on port 0 and port() is read afterwards. The "calrarex.server"
        // property can only be set once the real port is known.
        sServer = StandInServer.start(0);
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
    }

    /**
     * Each test starts the program's application again in one JVM: the default event bus that the application
     * installs once per process is cleared after each.
     */
    @After
    public void afterEach() {
        // Signs out so that the next test starts as a new user.
        AccountManager.logout2();
        clearProcessState();
    }

    private static void clearProcessState() {
        // EventBus.getDefault() creates its instance lazily into this static field. Nulling it
        // makes the next application start get a fresh bus without subscribers left over from the
        // previous one.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @AfterClass
    public static void stopServer() {
        // Stops the server and removes the property, so later classes in the JVM don't point at a
        // closed port.
        sServer.stop();
        System.clearProperty("calrarex.server");
    }

    /**
     * One application for all jobs: the program's IM loop binds its service from a thread of its own, which
     * Robolectric's real bound services can't take while it creates a second application in the same JVM.
     */
    @Test
    public void startLoginHomeKickAndSafeMode() throws Exception {
        // The steps depend on their order. The login choice screen returned here feeds the
        // password login, and crashes are recorded before home starts. The kick step reuses the
        // account and password that the login step signed in with.
        Activity choose = startLeadsNewUserThroughSplashToLoginChoice();
        // Crashes count towards safe mode only until home has started.
        repeatedCrashesStartInSafeMode();
        HomeActivity home = passwordLoginOpensHome(choose);
        homeTabsSwitchAndListTheServersLives(home);
        signingInElsewhereSendsBackToLoginChoice();
        // The set collects across all steps, so this checks the whole scenario only reached the
        // loopback server.
        assertTrue("hosts besides the stand-in server: " + sOtherHosts, sOtherHosts.isEmpty());
    }

    private Activity startLeadsNewUserThroughSplashToLoginChoice() {
        // The runner built the manifest's application; the check confirms it is ZhiboApplication
        // rather than a plain Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZhiboApplication);
        // A new user: an account that another test of this JVM signed in is signed out.
        AccountManager.logout2();
        // The splash is built from the launcher intent, so it starts as a tap on the app icon
        // would start it.
        Activity first = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        assertNotNull("the splash asks for its permissions", request);
        // The grant is recorded in the shadow application first, so later permission checks pass.
        // The result is then handed to the activity by hand. The all-zero int array equals
        // PERMISSION_GRANTED for each permission.
        shadowOf(first.getApplication()).grantPermissions(request.requestedPermissions);
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        // Lets the splash act on the result; without it the introduction's skip view would not be
        // shown yet.
        idle();
        View skip = first.findViewById(R.id.home_skip_view);
        assertTrue("the introduction shows", skip.isShown());
        skip.performClick();
        idle();
        // The skip click records an intent for LoginChooseActivity and finishes the splash. That
        // intent is what the next screen is built from.
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(LoginChooseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
        return Robolectric.buildActivity(LoginChooseActivity.class, next).setup().get();
    }

    /** An account that the server holds signs in from the account screen, after input that it refuses. */
    private HomeActivity passwordLoginOpensHome(Activity choose) throws Exception {
        // Both accounts are made over HTTP, not through the screens. Dan's StartLive gives the
        // main page a live to list later.
        register("13900139000", "Carol", "secret");
        JsonObject dan = register("13900139001", "Dan", "secret");
        post("/api/ChannelAction/StartLive", "ctoken=" + dan.get("CToken").getAsString() + "&utoken="
                + dan.get("UToken").getAsString() + "&channel_name=Evening");
        Application app = RuntimeEnvironment.getApplication();
        // R.id.login_dongcai leads from the choice screen to LoginActivity, as the next line
        // asserts.
        choose.findViewById(R.id.login_dongcai).performClick();
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();

        // Three attempts in order. An account of spaces gets the app's own empty-input tip. A
        // wrong password gets the server's message and leaves the user signed out. The right pair
        // shows the success toast and stores Carol's display name.
        signIn(login, "   ", "secret");
        assertEquals(app.getString(R.string.login_tip_account_password_null), ShadowToast.getTextOfLatestToast());
        signIn(login, "13900139000", "guess");
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.isLogin());
        signIn(login, "13900139000", "secret");
        assertTrue(ShadowToast.showedToast(app.getString(R.string.login_success)));
        assertEquals("Carol", AccountManager.getAccount2().getDisplayName());

        // Home is built from the intent that JobScreens returns for HomeActivity, and the login
        // screen must be finishing by then.
        Intent home = JobScreens.awaitScreen(HomeActivity.class);
        assertTrue(login.isFinishing());
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    /** The tabs open and switch; the main page lists the live that the server holds, with its anchor. */
    private void homeTabsSwitchAndListTheServersLives(HomeActivity home) throws Exception {
        idle();
        MainNavigateTabBar tabs = (MainNavigateTabBar) home.findViewById(R.id.home_tabhost);
        // Clicks the tabs from the last down to index 0. Each click must select that index and
        // make its fragment visible. With four tabs, the clicks go 3, 2, 1, 0, leaving tab 0
        // selected for the check below.
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            idle();
            assertEquals(i, tabs.getCurrentSelectedTab());
            assertTrue(tabs.getCurrentFragmentInstance().isVisible());
        }
        // The list loads over HTTP, so it is polled for up to 10 s until a shown TextView reads
        // exactly "Dan".
        long end = System.currentTimeMillis() + 10000;
        while (!showsText(tabs.getCurrentFragmentInstance().getView(), "Dan") && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("the main page lists Dan's live", showsText(tabs.getCurrentFragmentInstance().getView(), "Dan"));
    }

    /**
     * Depth-first search that prunes any view that is null or not shown, including views hidden
     * through an ancestor. The match is exact through contentEquals, so "Dan" does not match a
     * view reading "Dan is live".
     */
    private static boolean showsText(View view, String text) {
        if (view == null || !view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The account signs in on another phone: this phone's tokens stop counting when the app starts again. */
    private void signingInElsewhereSendsBackToLoginChoice() throws Exception {
        // This login is made over HTTP, as another phone would make it. The app's stored tokens
        // are therefore the older ones when the splash is launched again.
        call("LoginByEMAccount", "UserName=13900139000&Password=" + HashUtil.hash("secret"));
        Activity first = launch();
        long end = System.currentTimeMillis() + 10000;
        // Waits specifically for a MaterialDialog, since the latest dialog may be of another kind
        // first.
        while (!(ShadowDialog.getLatestDialog() instanceof MaterialDialog) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        MaterialDialog kicked = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("login expired", kicked.getContentView().getText().toString());
        // The positive button must sign the user out, start the login choice and finish the
        // splash.
        kicked.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertFalse(AccountManager.isLogin());
        // startedScreens drains every intent queued since the last drain, so the check finds the
        // login choice among any others started on the way.
        assertTrue(startedScreens().contains(LoginChooseActivity.class.getName()));
        assertTrue(first.isFinishing());
    }

    private void repeatedCrashesStartInSafeMode() {
        // Two recorded crashes followed by a launch must start SafeModeActivity.
        CrashCountManager.getInstance().recordCrash();
        CrashCountManager.getInstance().recordCrash();
        launch();
        idle();
        assertTrue(startedScreens().contains(SafeModeActivity.class.getName()));
        // The count is reset so that the following launches start normally.
        CrashCountManager.getInstance().resetSafeModeCrashCount();
    }

    /**
     * Fills both fields and taps login, then waits until a toast shows. Each attempt's result is
     * read from its toast.
     */
    private static void signIn(Activity login, String account, String password) throws Exception {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // Cleared first, so the wait loop below sees only the toast caused by this click.
        ShadowToast.reset();
        login.findViewById(R.id.login).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            // Short looper steps let each round re-check for the toast. The full idle after the
            // loop then runs whatever the answer triggered.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        idle();
    }

    /** Signs a phone up on the stand-in passport (SMS code, login, register) with the program's password hash. */
    private static JsonObject register(String phone, String name, String password) throws Exception {
        // Walks the passport flow. The SMS request gives a code context, and the code itself is
        // read from the server's lastSmsCode map for that phone. Login by that code gives an
        // ApiContext, and registering with it and the hashed password returns the Data object. Its
        // CToken and UToken are what the StartLive call uses.
        String codeContext = data(call("SendActiveCodeForEMLiveLogin", "UMobphone=" + phone))
                .get("MobileActiveCodeContext").getAsString();
        // The second call's whole reply is kept as a string, and its ApiContext is read from its
        // Data object below.
        String login = call("EMLiveLoginByMobilephone", "UMobphone=" + phone + "&ActiveCode="
                + sServer.lastSmsCode.get(phone) + "&MobileActiveCodeContext=" + codeContext);
        return data(call("RegisterEMLiveAccount", "UMobphone=" + phone + "&ApiContext="
                + data(login).get("ApiContext").getAsString() + "&DisplayName=" + name + "&UGender=1&UPassword="
                + HashUtil.hash(password)));
    }

    /**
     * Parses the reply and returns its "Data" object. A reply without that member gives null.
     */
    private static JsonObject data(String reply) {
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("Data");
    }

    private static String call(String name, String form) throws Exception {
        return post("/api/EMLivePassport/" + name, form);
    }

    /**
     * Writes the form as the body exactly as given, with no encoding. The "\A" delimiter makes the
     * Scanner return the whole response as one token. An error status makes getInputStream throw
     * an IOException, so a refused call fails the test there.
     */
    private static String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + sServer.port() + path)
                .openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /**
     * Uses the package's launch intent and setup(), which takes the splash through create, start
     * and resume.
     */
    private static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(FirstActivity.class, intent).setup().get();
    }

    private static List<String> startedScreens() {
        List<String> screens = new ArrayList<>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Intents without a component are recorded by their action, so implicit starts also
            // appear in the list.
            screens.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        return screens;
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next 10 s of the looper's clock. Delayed posts
        // therefore run without waiting in real time.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }
}

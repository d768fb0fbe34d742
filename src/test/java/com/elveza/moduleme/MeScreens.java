package com.elveza.moduleme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.util.HashUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulehome.view.activity.LoginActivity;
import com.elveza.modulehome.view.activity.LoginChooseActivity;
import com.elveza.modulehome.widget.MainNavigateTabBar;
import com.elveza.moduleme.R;
import com.elveza.modulemessage.MessageJobUsers;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * What the me module's job tests share: the stand-in server, accounts that it holds, signing in from the login choice
 * to home and its me tab, following the screens that the program starts, and reading what a screen shows.
 */
public final class MeScreens {
    public static StandInServer server;

    private MeScreens() {
    }

    /** The stand-in server, as the message jobs start it (their IM clients reach it: MessageJobUsers.Client). */
    public static void startServer() throws Exception {
        ReflectionHelpers.setStaticField(UserManager.class, "currentUser", null);
        server = MessageJobUsers.start();
    }

    public static void stopServer() {
        MessageJobUsers.stop();
    }

    /** Signs a phone up on the stand-in passport (SMS code, login, register) with the program's password hash. */
    public static JsonObject register(String phone, String name) throws Exception {
        String codeContext = data(post("/api/EMLivePassport/SendActiveCodeForEMLiveLogin", "UMobphone=" + phone))
                .get("MobileActiveCodeContext").getAsString();
        String login = post("/api/EMLivePassport/EMLiveLoginByMobilephone", "UMobphone=" + phone + "&ActiveCode="
                + server.lastSmsCode.get(phone) + "&MobileActiveCodeContext=" + codeContext);
        return data(post("/api/EMLivePassport/RegisterEMLiveAccount", "UMobphone=" + phone + "&ApiContext="
                + data(login).get("ApiContext").getAsString() + "&DisplayName=" + name + "&UGender=1&UPassword="
                + HashUtil.hash("secret")));
    }

    /** The login choice, the account screen, the phone's password: home, its me tab chosen. */
    public static HomeActivity signInToMeTab(String phone) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AccountManager.logout2();
        Activity choose = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
        choose.findViewById(com.elveza.modulehome.R.id.login_dongcai).performClick();
        Activity login = follow(choose, LoginActivity.class.getSimpleName());
        ((EditText) login.findViewById(com.elveza.modulehome.R.id.et_account)).setText(phone);
        ((EditText) login.findViewById(com.elveza.modulehome.R.id.et_password)).setText("secret");
        login.findViewById(com.elveza.modulehome.R.id.login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity next = follow(login, null);
        if (!(next instanceof HomeActivity)) {
            // The user's profile isn't loaded yet: the program completes it, then opens home.
            Activity complete = next;
            waitFor(() -> shadowOf(complete).peekNextStartedActivity() != null);
            next = follow(complete, HomeActivity.class.getSimpleName());
        }
        HomeActivity home = (HomeActivity) next;
        MainNavigateTabBar tabs = (MainNavigateTabBar) home.findViewById(com.elveza.modulehome.R.id.home_tabhost);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        idle();
        // The program may start home once more on its way there: that start is left behind.
        for (Intent left; (left = started(home)) != null; ) {
            assertEquals(HomeActivity.class.getName(), left.getComponent().getClassName());
        }
        return home;
    }

    /** Home's search: the name typed and searched, the user found opens the user's page. */
    public static Activity findByName(HomeActivity home, String name) throws Exception {
        MainNavigateTabBar tabs = (MainNavigateTabBar) home.findViewById(com.elveza.modulehome.R.id.home_tabhost);
        tabs.getChildAt(0).performClick();
        idle();
        tabs.getCurrentFragmentInstance().getView().findViewById(com.elveza.modulehome.R.id.search_layout).performClick();
        Activity search = follow(home, "SearchActivity");
        SearchView.SearchAutoComplete input = (SearchView.SearchAutoComplete) find(screen(search), SearchView.SearchAutoComplete.class);
        input.setText(name);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = search.findViewById(R.id.search_result_list);
        waitFor(() -> find(results, name) != null);
        tap(results, name);
        return follow(search, "HostHomeActivity");
    }

    /** The me tab, chosen: its page. */
    public static View meTab(HomeActivity home) {
        MainNavigateTabBar tabs = (MainNavigateTabBar) home.findViewById(com.elveza.modulehome.R.id.home_tabhost);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        idle();
        return tabs.getCurrentFragmentInstance().getView();
    }

    /** The screen that the activity started last, which must be the named one, created as the user reaches it. */
    public static Activity follow(Activity from, String screen) {
        return open(opened(from, screen), screen);
    }

    /** The intent of the named screen that the activity started last. */
    public static Intent opened(Activity from, String screen) {
        Intent next = null;
        // The program may start home once more on its way (see signInToMeTab): only the named screen counts.
        for (Intent started; (started = started(from)) != null; ) {
            if (screen == null || started.getComponent().getClassName().endsWith("." + screen)) {
                next = started;
            }
        }
        return next;
    }

    /** The screen of the intent, which must be the named one, created as the user reaches it. */
    public static Activity open(Intent next, String screen) {
        assertNotNull(screen + " opens", next);
        if (screen != null) {
            assertEquals(screen, next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        try {
            Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // The user waits for the screen to show (its first frame).
            waitFor(() -> opened.getWindow().getDecorView().isLaidOut());
            return opened;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The next intent that the activity (or the application, for a start without one) started, oldest first. */
    public static Intent started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the shown view that shows the text: the text itself or the nearest clickable view around it. */
    public static void tap(View root, String text) {
        View found = find(root, text);
        assertNotNull("the screen shows " + text + ": " + texts(root), found);
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
        idle();
    }

    /** The shown text view under the root whose text is the given one. */
    public static View find(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view of the type under the root. */
    public static View find(View view, Class<? extends View> type) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity's window as the user sees it. */
    public static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The result that the finished screen gives back, delivered to the screen that opened it. */
    public static void giveResult(Activity opener, Intent opened, Activity finished) {
        assertTrue(finished + " finished", finished.isFinishing());
        shadowOf(opener).receiveResult(opened, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Whether the view, or one shown under it, shows the text. */
    public static boolean shows(View view, String text) {
        if (view == null || !view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Every text shown under the view, in order (for messages). */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public interface Condition {
        boolean met() throws Exception;
    }

    /** Runs the program (its main looper) until the condition is met; fails after 10 s. */
    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.met()) {
            assertTrue("still not met after 10 s", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        idle();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    public static JsonObject data(String reply) {
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("Data");
    }

    public static String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path)
                .openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}

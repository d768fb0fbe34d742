package com.elveza.modulesocial;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulehome.widget.MainNavigateTabBar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The social jobs' people: accounts on the stand-in server, the signed-in user of the program (signed in as the login
 * screens do) in a phone placed at the setting {@code stand_in.location}, and what the user sees and taps.
 */
public final class SocialJobUsers {
    /** The phone's place: the middle of the place search stand-in's made-up places. */
    public static final String PLACE = "31.2304,121.4737,Shanghai,021";
    private static final Map<Activity, Intent> STARTED_FOR_RESULT = new HashMap<>();
    private static StandInServer sServer;

    private SocialJobUsers() {
    }

    /** Call from a test class's BeforeClass: the program's application is made before each test. */
    public static StandInServer start() throws Exception {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        sServer = StandInServer.start(0);
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
        System.setProperty("stand_in.location", PLACE);
        return sServer;
    }

    public static void stop() {
        AccountManager.logout2();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        sServer.stop();
        System.clearProperty("calrarex.server");
        System.clearProperty("stand_in.location");
    }

    /** A new account through the passport calls (SMS code, login by it, register): its Data. */
    public static JsonObject register(String phone, String name) throws Exception {
        String context = post("/api/EMLivePassport/SendActiveCodeForEMLiveLogin", "UMobphone=" + phone)
                .getAsJsonObject("Data").get("MobileActiveCodeContext").getAsString();
        String apiContext = post("/api/EMLivePassport/EMLiveLoginByMobilephone", "UMobphone=" + phone
                + "&MobileActiveCodeContext=" + context + "&ActiveCode=" + sServer.lastSmsCode.get(phone))
                .getAsJsonObject("Data").get("ApiContext").getAsString();
        return post("/api/EMLivePassport/RegisterEMLiveAccount", "UMobphone=" + phone + "&ApiContext=" + apiContext
                + "&DisplayName=" + name + "&UGender=1&UPassword=x").getAsJsonObject("Data");
    }

    /** A call of the account's own (its tokens added to the form). */
    public static JsonObject call(JsonObject account, String path, String form) throws Exception {
        return post(path, "ctoken=" + account.get("CToken").getAsString() + "&utoken="
                + account.get("UToken").getAsString() + (form.isEmpty() ? "" : "&" + form));
    }

    public static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + sServer.port() + path)
                .openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = http.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JsonParser().parse(scanner.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** The account signs in on the phone as the login screens do (its user read from the server), home opens. */
    public static HomeActivity signIn(JsonObject account) throws Exception {
        AccountManager.logout2();
        AccountManager.login(new Gson().fromJson(account, Account.class));
        ApiLocator.getUserApi().getUserInfo(account.get("UID").getAsString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        await(() -> UserManager.getUser2() != null && account.get("UID").getAsString().equals(UserManager.getUser2()
                .getId()), "the user is read");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /** Home's tab (0 main page ... 3 social, 4 me) tapped: its fragment. */
    public static Fragment tab(HomeActivity home, int index) throws Exception {
        MainNavigateTabBar tabs = (MainNavigateTabBar) home.findViewById(com.elveza.modulehome.R.id.home_tabhost);
        tabs.getChildAt(index).performClick();
        idle();
        return tabs.getCurrentFragmentInstance();
    }

    /** The screen that {@code from} opened, made as the system does (other screens started on the way are left). */
    public static <A extends Activity> A opened(Activity from, Class<A> screen) throws Exception {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = screen.getName().equals(className(next)) ? next : null;
            }
            return found[0] != null;
        }, screen.getSimpleName() + " opens");
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }

    /** The screen that {@code from} opened for a result, made as the system does. */
    public static <A extends Activity> A openedForResult(Activity from, Class<A> screen) throws Exception {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        await(() -> {
            for (ShadowActivity.IntentForResult next; found[0] == null
                    && (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                found[0] = screen.getName().equals(className(next.intent)) ? next : null;
            }
            return found[0] != null;
        }, screen.getSimpleName() + " opens");
        A opened = Robolectric.buildActivity(screen, found[0].intent).setup().get();
        STARTED_FOR_RESULT.put(opened, found[0].intent);
        idle();
        return opened;
    }

    private static String className(Intent intent) {
        return intent.getComponent() == null ? "" : intent.getComponent().getClassName();
    }

    /** The screen opened for a result closes: what it answers goes back to {@code from}. */
    public static void answered(Activity from, Activity opened) throws Exception {
        await(opened::isFinishing, opened.getClass().getSimpleName() + " answers");
        shadowOf(from).receiveResult(STARTED_FOR_RESULT.remove(opened), shadowOf(opened).getResultCode(),
                shadowOf(opened).getResultIntent());
        idle();
    }

    /** Runs the main looper until the condition holds (ten seconds at most). */
    public static void await(Callable<Boolean> condition, String what) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue(what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        idle();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The texts that the view shows, in screen order (for a test's message). */
    public static String texts(View root) {
        StringBuilder texts = new StringBuilder();
        for (View view : views(root)) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                texts.append('[').append(((TextView) view).getText()).append("] ");
            }
        }
        return texts.toString();
    }

    /** The shown view with exactly this text (null if none). */
    public static TextView shown(View root, String text) {
        for (View view : views(root)) {
            if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return (TextView) view;
            }
        }
        return null;
    }

    /** The shown views of this id. */
    public static List<View> shown(View root, int id) {
        List<View> found = new ArrayList<>();
        for (View view : views(root)) {
            if (view.getId() == id && view.isShown()) {
                found.add(view);
            }
        }
        return found;
    }

    /** The list row that holds the view, as a user taps it. */
    public static View row(View view) {
        View row = view;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return all;
    }
}

/*
 * Drives the live quiz end to end on a Robolectric device against a local StandInServer. Two
 * accounts are registered and linked by an invite code, and a quiz place is scheduled and put on
 * air. The second account walks through the screens from home into the live room, while the first
 * account plays only over HTTP. Each question is pushed through sServer.million, shown in the
 * sheet fragment at R.id.puzzle_container, answered by a synthetic tap and then closed so the
 * result tip appears. Every helper shares the static sServer, and every wait goes through await,
 * which idles the main looper so that posted UI work and network replies are delivered. Each next
 * screen is built by open from the intent its predecessor started.
 */
package com.elveza.modulemillion.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulehome.view.activity.FirstActivity;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulemillion.R;
import com.elveza.modulemillion.view.widget.RatioButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The live quiz as a player reaches it, against the stand-in server: an in-app link opens the quiz's home, the player
 * joins the show on air, the questions that the server asks reach the screen over the Mars push link, a right answer
 * goes on, a wrong one spends a revive card and the next wrong one ends the game; the winner is shown at the end and
 * on the rank.
 */
@RunWith(DeviceRunner.class)
public class MillionShowJobTest {
    /**
     * Started once for the class. register, get and call build their URLs from its port, and the
     * program finds it through the calrarex.server property.
     */
    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // Clears EventBus's default instance by reflection, so the next getDefault builds a fresh
        // bus without subscribers that earlier test classes in this JVM registered.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        sServer = StandInServer.start(0);
        // Points calrarex.server at the local server's address before any screen starts or the
        // client sends its first request.
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
    }

    @AfterClass
    public static void stopServer() {
        // Signs out the account that startSignedIn logged in, so the next test class starts
        // without it, then stops the server and drops the property.
        AccountManager.logout2();
        sServer.stop();
        System.clearProperty("calrarex.server");
    }

    @Test
    public void linkOpensTheQuizWhoseQuestionsReachThePlayerUntilTheWinnerIsRanked() throws Exception {
        JsonObject bob = register("13500135001", "Bob");
        JsonObject ann = register("13500135002", "Ann");
        // The first account's invite code comes from its quiz state, and the second account
        // accepts it; an answer of result 1 is the success the test expects.
        String bobCode = get("Question/GetUserQuestionState", bob, "").getAsJsonObject("data").get("invitecode").getAsString();
        assertEquals(1, get("QuestionAction/AcceptInvite", ann, "&invitecode=" + bobCode).get("result").getAsInt());
        // The place is put on air on channel 77, and the same place id and channel are sent later
        // when the first account enters the live room over HTTP.
        int placeId = sServer.million.schedulePlace("Noon quiz", 300, "2030-01-02T12:00:00", false, 3);
        sServer.million.startPlace(placeId, 77);

        // The first account answers every question with the option the server marks right, so it
        // is the one looked for among the winners and on the rank.
        HomeActivity home = startSignedIn(ann);
        // A link to a page that the program doesn't have is refused; one that names the quiz opens it.
        PageNavigator2.openPage(home, null, link("nosuchpage"), null);
        assertEquals(home.getString(com.elveza.modulebase.R.string.page_not_support),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
        PageNavigator2.openPage(home, null, link("chongding"), null);
        // open waits for the intent with which ChongdingActivity was started and builds the screen
        // from that intent, because Robolectric does not launch started activities by itself.
        Activity quizHome = open(home, ChongdingActivity.class);
        View join = quizHome.findViewById(R.id.btnLiveNow);
        // The click is only made once the join button is shown; clicking earlier could hit a
        // hidden button before the quiz home has loaded the place started above.
        await("the show on air", join::isShown);
        join.performClick();
        FragmentActivity live = open(quizHome, MillionLiveActivity.class);
        get("QuestionAction/EnterQuestionLive", bob, "&place_id=" + placeId + "&channel_id=77");
        // Questions are asked only after the server has recorded the player's entry, so that each
        // question is sent to her.
        await("her entry", () -> sServer.million.joined(placeId, ann.get("UID").getAsString()));
        TextView cards = (TextView) live.findViewById(R.id.tvHp);
        // Only the last character of tvHp is checked, so this works for single-digit counts; two
        // cards are expected on entry.
        await("two revive cards", () -> cards.getText().toString().endsWith("2"));

        // A right answer goes on.
        View sheet = ask(live, placeId, "Two plus two?", 1, "3", "4", "5");
        // The sheet puts the question's number before its content, so the first question reads
        // with a leading 1.
        assertEquals("1.Two plus two?", ((TextView) sheet.findViewById(R.id.tvMessage)).getText().toString());
        // answer2 is the second option, index 1, which matches the right answer passed to ask.
        tap(sheet.findViewById(R.id.answer2));
        get("QuestionAction/Answer", bob, "&place_id=" + placeId + "&option_id=1");
        assertEquals(live.getString(R.string.answer_right), result(live, placeId, ann));

        // A wrong one spends a revive card.
        tap(ask(live, placeId, "First letter?", 0, "A", "B", "C").findViewById(R.id.answer2));
        get("QuestionAction/Answer", bob, "&place_id=" + placeId + "&option_id=0");
        assertEquals(live.getString(R.string.answer_wrong), result(live, placeId, ann));
        // A wrong answer while a card is left opens revive_dialog, and the shown count drops from
        // 2 to 1.
        await("the revive card", () -> live.getSupportFragmentManager().findFragmentByTag("revive_dialog") != null);
        await("one card left", () -> cards.getText().toString().endsWith("1"));

        // The next wrong one ends the game: one card a show.
        tap(ask(live, placeId, "Last letter?", 2, "X", "Y", "Z").findViewById(R.id.answer1));
        get("QuestionAction/Answer", bob, "&place_id=" + placeId + "&option_id=2");
        // With one card left, a second wrong answer opens fail_dialog instead; answer1 is index 0,
        // while the right answer is 2.
        assertEquals(live.getString(R.string.answer_wrong), result(live, placeId, ann));
        await("the game over", () -> live.getSupportFragmentManager().findFragmentByTag("fail_dialog") != null);

        // Finishing the place makes the live screen list the winners.
        sServer.million.finishPlace(placeId);
        await("the winners", () -> showsText(live.getWindow().getDecorView(), "Bob"));
        // The live screen is closed before the rank button on the quiz home built earlier is
        // tapped.
        live.finish();
        quizHome.findViewById(R.id.btnRank).performClick();
        Activity rank = open(quizHome, RankActivity.class);
        await("the winner ranked", () -> showsText(rank.getWindow().getDecorView(), "Bob"));
    }

    /** An in-app link to the page that destClass names. */
    private static String link(String destClass) throws Exception {
        return "emlive://page?params=" + Base64.encodeToString(URLEncoder.encode("{\"destClass\":\"" + destClass
                + "\"}", "UTF-8").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The server asks the next question; the sheet that shows it on the player's screen. */
    private static View ask(FragmentActivity live, int placeId, String content, int answer, String... options)
            throws Exception {
        // The answer index counts the options from 0: with options 3, 4 and 5 and answer 1, the
        // right option is 4.
        sServer.million.askQuestion(placeId, content, Arrays.asList(options), answer);
        // A one-element array lets the lambda hand the found sheet out, since a lambda can only
        // capture effectively final locals.
        View[] sheet = new View[1];
        // A sheet that still shows the previous question fails the text check, so the wait cannot
        // return early; the first RatioButton must also be in state 0.
        await("question " + content, () -> (sheet[0] = sheet(live)) != null && showsText(sheet[0], content)
                && ((RatioButton) sheet[0].findViewById(R.id.answer1)).getState() == 0);
        return sheet[0];
    }

    /** The server closes the question once the player's answer arrived; the tip that the result sheet shows him. */
    private static String result(FragmentActivity live, int placeId, JsonObject player) throws Exception {
        // After a tap the question sheet leaves the container before the result sheet comes, so
        // this null check separates the two.
        await("the sheet closed", () -> sheet(live) == null);
        await("the answer", () -> sServer.million.answered(placeId, player.get("UID").getAsString()));
        // The question is closed only once the server holds her answer, so the result shown
        // reflects that answer.
        sServer.million.closeQuestion(placeId);
        View[] tip = new View[1];
        // The result sheet sits in the same container and counts only once its puzzle_tip is
        // shown; the tip's text is the verdict that the test compares.
        await("the result", () -> sheet(live) != null && (tip[0] = sheet(live).findViewById(R.id.puzzle_tip)).isShown());
        return ((TextView) tip[0]).getText().toString();
    }

    private static View sheet(FragmentActivity live) {
        // Whatever fragment occupies puzzle_container is the current sheet, question or result;
        // this returns null when there is none.
        Fragment sheet = live.getSupportFragmentManager().findFragmentById(R.id.puzzle_container);
        return sheet == null ? null : sheet.getView();
    }

    private static void tap(View answer) {
        // Sends a press and then a release at (1,1) with zero times and meta state, as a finger
        // tap does, so the view's own touch handling runs instead of performClick.
        answer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        answer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The account signs in as the login screens do; the program starts and opens home. */
    private static HomeActivity startSignedIn(JsonObject account) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants phone-state and storage permissions up front, so the program starts without
        // asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AccountManager.login(new Gson().fromJson(account, Account.class));
        ApiLocator.getUserApi().getUserInfo(account.get("UID").getAsString());
        // Starts the package's launch intent, so the program opens through its launcher activity.
        Activity first = Robolectric.buildActivity(FirstActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        View skip = first.findViewById(com.elveza.modulehome.R.id.home_skip_view);
        // The skip view can be absent or hidden while the introduction runs; the wait ends only
        // once it is shown.
        await("the introduction", () -> skip != null && skip.isShown());
        skip.performClick();
        return (HomeActivity) open(first, HomeActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        Intent[] next = new Intent[1];
        await(screen.getSimpleName(), () -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            // Intents without a component, such as implicit ones, are dropped; the wait stops at
            // the first explicit intent.
            if (intent != null && intent.getComponent() != null) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        // Fails if the first explicit intent named a different screen than the expected one.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** Runs the main looper a tenth of a second at a time until the condition holds (at most 40 s of its clock). */
    private static void await(String what, BooleanSupplier condition) throws Exception {
        // Runs at most 400 rounds, each idling 100 ms of looper time (40 s on its clock) and
        // sleeping 10 ms of real time, so background threads can post their replies.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a condition met during the last round still passes;
        // the message names what never appeared.
        assertTrue("no " + what, condition.getAsBoolean());
    }

    private static boolean showsText(View view, String text) {
        // Hidden views and everything under them are skipped, so text in a hidden layout never
        // matches.
        if (view == null || !view.isShown()) {
            return false;
        }
        // A substring match: any shown TextView that contains the text counts.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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

    /** A quiz call of the account, as the program's client makes it. */
    private static JsonObject get(String call, JsonObject account, String query) throws Exception {
        // The tokens go into the query as the client sends them, so query must be empty or start
        // with an ampersand.
        URL url = new URL("http://127.0.0.1:" + sServer.port() + "/api/" + call + "?ctoken="
                + account.get("CToken").getAsString() + "&utoken=" + account.get("UToken").getAsString() + query);
        try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token; an empty body
            // throws NoSuchElementException.
            return new JsonParser().parse(scanner.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    private static JsonObject register(String phone, String name) throws Exception {
        // The three passport steps run in order: request an SMS code, log in with the code the
        // server recorded for this phone, then register with the ApiContext that login returns.
        String codeContext = data(call("SendActiveCodeForEMLiveLogin", "UMobphone=" + phone))
                .get("MobileActiveCodeContext").getAsString();
        String login = call("EMLiveLoginByMobilephone", "UMobphone=" + phone + "&ActiveCode="
                + sServer.lastSmsCode.get(phone) + "&MobileActiveCodeContext=" + codeContext);
        return data(call("RegisterEMLiveAccount", "UMobphone=" + phone + "&ApiContext="
                + data(login).get("ApiContext").getAsString() + "&DisplayName=" + name + "&UGender=1&UPassword=x"));
    }

    private static JsonObject data(String reply) {
        // Every passport reply carries its payload under Data.
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("Data");
    }

    private static String call(String name, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + sServer.port()
                + "/api/EMLivePassport/" + name).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The form is written as is, without encoding, so the values must already be URL-safe; the
        // digits and names used here are.
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}

/*
 * Drives the quiz presenters against a server started once for the class. Each test registers
 * fresh accounts over plain HTTP, signs one in with AccountManager, calls a presenter and waits
 * for a recording view to report. Every view callback, and the EventBus subscriber for answer
 * replies, puts a value into mResults. next(type) idles the main looper until a value of the
 * wanted type arrives and parks values of other types in mPending, so the order in which replies
 * arrive doesn't matter. A result's type, such as MillionNextShow, a String like "refused 0", a
 * Map.Entry or an Object[], tells which callback fired.
 */
package com.elveza.modulemillion.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elveza.android.util.AppContext;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.LiveDatabase;
import com.elveza.emlive.sdk.million.MillionModule;
import com.elveza.emlive.sdk.million.model.MillionAnswerResp;
import com.elveza.emlive.sdk.million.model.MillionChannel;
import com.elveza.emlive.sdk.million.model.MillionMoney;
import com.elveza.emlive.sdk.million.model.MillionNextShow;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.elveza.mars.im.bean.PlayFinishNotice;
import com.elveza.mars.im.bean.Question;
import com.elveza.mars.im.bean.QuestionResult;
import com.elveza.mars.im.bean.WealthSummitPCU;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.modulemillion.view.callback.InviteView;
import com.elveza.modulemillion.view.callback.MillionHomeView;
import com.elveza.modulemillion.view.callback.MillionLiveView;
import com.elveza.modulemillion.view.callback.MillionWinnerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import standin.StandInServer;

/**
 * The live quiz's home jobs through its presenters, the program's API client and the stand-in server: the next show,
 * the player's invite code, revive cards and prizes, entering a friend's invite code, playing a show, its winners and
 * the winners' ranking.
 */
@RunWith(DeviceRunner.class)
@Config(application = Application.class)
public class MillionJobTest {
    /**
     * Started in startServer and shared by every test; tests schedule places on it and read SMS
     * codes from it.
     */
    private static StandInServer sServer;
    /**
     * Grows by two in each setUp, so every test registers phones the class-wide server hasn't
     * seen: the first test gets 13700137000 and 13700137001, the next 13700137002 and 13700137003.
     */
    private static long sPhone = 13700137000L;
    /**
     * A thread-safe queue, so callbacks can add results from any thread while the test thread
     * drains it in next.
     */
    private final BlockingQueue<Object> mResults = new LinkedBlockingQueue<>();
    /**
     * Touched only by next on the test thread; it holds results that arrived while another type
     * was awaited. A new test instance starts each test with it empty.
     */
    private final List<Object> mPending = new ArrayList<>();
    private Account mBob;
    private Account mAnn;
    private HomePresenterImpl mHome;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServer.start(0);
        // Sets the calrarex.server property to the server's address for the whole class;
        // stopServer clears it.
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
        System.clearProperty("calrarex.server");
    }

    @Before
    public void setUp() throws Exception {
        // Initialises the app context, HTTP client and database with the Robolectric application
        // before each test, then registers Bob and then Ann.
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        HttpClientManager.init(app, false);
        LiveDatabase.initialize(app);
        EnvironmentSwitch.switchEnvironment(false);
        mBob = register(String.valueOf(sPhone++), "Bob");
        mAnn = register(String.valueOf(sPhone++), "Ann");
        mHome = new HomePresenterImpl(new RecordingHomeView());
    }

    @After
    public void tearDown() {
        // Calls toggleFullScreen on the home presenter created in setUp, once per test.
        mHome.toggleFullScreen();
    }

    @Test
    public void homeShowsTheNextShowAndAFriendsInviteCodeGivesReviveCards() throws Exception {
        // schedulePlace returns the new place's id, which the next show loaded must carry.
        int placeId = sServer.million.schedulePlace("Evening quiz", 5000, "2030-01-01T20:00:00", false, 12);

        AccountManager.login(mBob);
        // loadData answers through three callbacks; the three next calls read them by type,
        // whatever order they come in.
        mHome.loadData();
        MillionNextShow show = next(MillionNextShow.class);
        assertEquals(placeId, show.getPlaceId());
        assertEquals("2030-01-01T20:00:00", show.getStartTime());
        String bobCode = next(MillionUserState.class).getInviteCode();
        assertEquals(6, bobCode.length());
        // A new account has nothing to cash out.
        assertEquals(0.0, next(MillionMoney.class).getAllCanCashAmount(), 0);

        AccountManager.login(mAnn);
        SendPresenterImpl invite = new SendPresenterImpl(new RecordingInviteView());
        // RecordingInviteView records "accepted" from handleLogout. Ann sends Bob's code in lower
        // case, and it must still be accepted.
        invite.sendMessage(bobCode.toLowerCase());
        assertEquals("accepted", next(String.class));
        // A second use of a code by the same player must be refused with error 100001.
        invite.sendMessage(bobCode);
        assertEquals("refused 100001", next(String.class));
        invite.toggleFullScreen();

        mHome.requestNextShow();
        MillionUserState ann = next(MillionUserState.class);
        // After Ann enters Bob's code, her state shows 2 revive cards and invite-code state 1.
        assertEquals(2, ann.getReliveNum());
        assertEquals(1, ann.getInviteCodeState());
    }

    @Test
    public void ownInviteCodeIsRefusedAndNoShowMeansNoPlace() throws Exception {
        AccountManager.login(mAnn);
        mHome.requestNextShow();
        String annCode = next(MillionUserState.class).getInviteCode();

        SendPresenterImpl invite = new SendPresenterImpl(new RecordingInviteView());
        // A player's own code is refused with error code 0.
        invite.sendMessage(annCode);
        assertEquals("refused 0", next(String.class));
        invite.toggleFullScreen();

        // With setBackDoor(true), the next show loaded must carry place id 0.
        mHome.setBackDoor(true);
        mHome.loadData();
        assertEquals(0, next(MillionNextShow.class).getPlaceId());
        // Waits for loadData's money reply as well, so loadData's replies are in before tearDown.
        next(MillionMoney.class);
    }

    @Test
    public void playersWhoAnswerEveryQuestionRightShareTheBonusAndLeadTheRanking() throws Exception {
        int placeId = sServer.million.schedulePlace("Noon quiz", 300, "2030-01-02T12:00:00", false, 2);
        // 77 is the channel id the started place uses; each player's setRoomState(77) must load a
        // channel with that id.
        sServer.million.startPlace(placeId, 77);
        AnswerRecorder answers = new AnswerRecorder();
        // The recorder is registered on the process-wide default bus and unregistered after the
        // play, so it doesn't outlive this test.
        EventBus.getDefault().register(answers);

        // AccountManager is static, so the signed-in account is switched to the player whose
        // presenter acts next.
        AccountManager.login(mBob);
        MillionPlayPresenter bob = new MillionPlayPresenter(new RecordingLiveView(), placeId);
        bob.setRoomState(77);
        assertEquals(77, next(MillionChannel.class).getId());
        AccountManager.login(mAnn);
        MillionPlayPresenter ann = new MillionPlayPresenter(new RecordingLiveView(), placeId);
        ann.setRoomState(77);
        assertEquals(77, next(MillionChannel.class).getId());

        // The third argument is the index of the right option: option 1, "4", is right here. Bob
        // answers right and Ann wrong, yet both answers are accepted with state 0.
        sServer.million.askQuestion(placeId, "Two plus two?", Arrays.asList("3", "4", "5"), 1);
        AccountManager.login(mBob);
        bob.showRoomInfo(String.valueOf(placeId), "1", "4", "bob-1");
        assertEquals("answer 0", next(String.class));
        AccountManager.login(mAnn);
        ann.showRoomInfo(String.valueOf(placeId), "1", "5", "ann-1");
        assertEquals("answer 0", next(String.class));
        sServer.million.closeQuestion(placeId);

        sServer.million.askQuestion(placeId, "First letter?", Arrays.asList("A", "B", "C"), 0);
        // Ann is still signed in from her first answer, and her wrong answer must have put her
        // out, so her second answer is refused with the server's message.
        ann.showRoomInfo(String.valueOf(placeId), "2", "A", "ann-2");
        assertEquals("refused You are out of this quiz", next(String.class));
        AccountManager.login(mBob);
        bob.showRoomInfo(String.valueOf(placeId), "2", "A", "bob-2");
        // Option 0, "A", is right, so Bob has answered every question correctly.
        assertEquals("answer 0", next(String.class));
        sServer.million.closeQuestion(placeId);
        sServer.million.finishPlace(placeId);

        // RecordingLiveView packs the winners list and the player's own entry into one Map.Entry.
        // Bob is the only winner, so he alone takes the whole 300 prize as "300.00".
        bob.showError();
        Map.Entry<?, ?> result = next(Map.Entry.class);
        assertEquals(1, ((List<?>) result.getKey()).size());
        assertEquals("300.00", ((MillionWinner) result.getValue()).getPrice());
        bob.onRoomOpened();
        ann.onRoomOpened();
        EventBus.getDefault().unregister(answers);

        AccountManager.login(mAnn);
        MillionRankPresenter rank = new MillionRankPresenter(new RecordingWinnerView());
        rank.loadTodayRank();
        // RecordingWinnerView records {winners, self, count}. Bob must head the list with 300.00,
        // and Ann, not ranked, has rank 0 in her own entry.
        Object[] week = next(Object[].class);
        MillionWinner first = (MillionWinner) ((List<?>) week[0]).get(0);
        assertEquals(mBob.getUid(), first.getUid());
        assertEquals("300.00", first.getPrice());
        assertEquals(0, ((MillionWinner) week[1]).getRank());
        rank.detach();

        AccountManager.login(mBob);
        mHome.requestUserInfo();
        // Bob's cashable money now equals his prize, 300.0.
        assertEquals(300.0, next(MillionMoney.class).getAllCanCashAmount(), 0.001);
    }

    /** Signs a new phone up on the stand-in passport (SMS code, login, register): the account it answers. */
    private static Account register(String phone, String name) throws Exception {
        // Three passport calls in a chain. The SMS request answers a code context; the code itself
        // comes from the server's lastSmsCode map for that phone; login answers an ApiContext; and
        // register answers the account data that Gson maps to Account.
        String sms = call("SendActiveCodeForEMLiveLogin", "UMobphone=" + phone);
        String codeContext = new JsonParser().parse(sms).getAsJsonObject().getAsJsonObject("Data")
                .get("MobileActiveCodeContext").getAsString();
        String login = call("EMLiveLoginByMobilephone", "UMobphone=" + phone + "&ActiveCode="
                + sServer.lastSmsCode.get(phone) + "&MobileActiveCodeContext=" + codeContext);
        String apiContext = new JsonParser().parse(login).getAsJsonObject().getAsJsonObject("Data")
                .get("ApiContext").getAsString();
        // The display name is URL-encoded, since it goes into a form body.
        String registered = call("RegisterEMLiveAccount", "UMobphone=" + phone + "&ApiContext=" + apiContext
                + "&DisplayName=" + URLEncoder.encode(name, "UTF-8") + "&UPassword=secret");
        JsonObject data = new JsonParser().parse(registered).getAsJsonObject().getAsJsonObject("Data");
        return new Gson().fromJson(data, Account.class);
    }

    private static String call(String name, String form) throws Exception {
        // Each passport call POSTs its form to a path named after the call. An error status (400
        // or above) makes getInputStream throw, which fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + sServer.port()
                + "/api/EMLivePassport/" + name).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next returns the whole
            // response body.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper until a result of this type came; results of other types wait for their turn. */
    private <T> T next(Class<T> type) throws Exception {
        // Waits at most 10 s. Each round idles the main looper to run posted callbacks, moves new
        // results into mPending, and sleeps 20 ms to let network threads progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            mResults.drainTo(mPending);
            for (Object result : mPending) {
                if (type.isInstance(result)) {
                    // Removing during the loop is fine only because the method returns right after
                    // it.
                    mPending.remove(result);
                    return type.cast(result);
                }
            }
            Thread.sleep(20);
        }
        // The message lists every unclaimed result, so a refusal or error string shows why the
        // wanted type never arrived.
        throw new AssertionError("no " + type.getSimpleName() + " within 10 s, got: " + mPending);
    }

    /**
     * Turns each home callback into a value in mResults: model objects as they are, everything
     * else as a string.
     */
    private class RecordingHomeView implements MillionHomeView {
        @Override
        public void onLoadComplete() {
            mResults.add("money failed");
        }

        @Override
        public void onNetworkError() {
            mResults.add("network error");
        }

        @Override
        public void onReliveNumChanged(int reliveNum) {
        }

        @Override
        public void onMoneyLoaded(MillionMoney info, String msg) {
            mResults.add(info);
        }

        @Override
        public void onNextShowLoaded(MillionNextShow info, String msg, int state) {
            // A null next show fails the test here, with the presenter's message as the reason.
            assertNotNull(msg, info);
            mResults.add(info);
        }

        @Override
        public void onUserStateLoaded(MillionUserState info, String msg) {
            mResults.add(info);
        }

        @Override
        public void onError(String msg) {
            mResults.add("error " + msg);
        }

        @Override
        public void onRefreshStart() {
            mResults.add("state network error");
        }

        @Override
        public void showLogoutDialog(String msg) {
            mResults.add("state refused " + msg);
        }
    }

    private class RecordingInviteView implements InviteView {
        @Override
        public void onInviteCodeError(int errorCode, String errMsg) {
            mResults.add("refused " + errorCode);
        }

        @Override
        public void onInviteNetworkError() {
            mResults.add("invite network error");
        }

        @Override
        public void handleLogout(String msg) {
            mResults.add("accepted");
        }
    }

    /** The answer replies, as the program's client posts them. */
    public class AnswerRecorder {
        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onMillionEvent(MillionModule event) {
            // Only successful events of type 1 carry an answer reply; an accepted answer is
            // recorded with its state, a refused one with the server's message.
            if (event.type == 1 && event.success) {
                MillionAnswerResp resp = (MillionAnswerResp) event.data;
                mResults.add(resp.success() ? "answer " + resp.data.state : "refused " + resp.getMessage());
            }
        }
    }

    private class RecordingLiveView implements MillionLiveView {
        @Override
        public void checkPhoneAndStoragePermission() {
        }

        @Override
        public void onLiveChannelLoaded(MillionChannel channel) {
            mResults.add(channel);
        }

        @Override
        public void onLiveCountChanged(int reliveCount) {
        }

        @Override
        public void onLiveError(int code, String message) {
            mResults.add("live error " + code + " " + message);
        }

        @Override
        public void onLiveMessage(String message) {
        }

        @Override
        public void onLiveNotice(String message) {
        }

        @Override
        public void onLiveStatusChanged(boolean isLiveForPlay) {
        }

        @Override
        public void onLiveUserStateLoaded(MillionUserState userState) {
        }

        @Override
        public void onLiveUserStateUpdated(MillionUserState userState, boolean millionFinished) {
        }

        @Override
        public void onPlayFinished(PlayFinishNotice notice) {
        }

        @Override
        public void onQuestionLoaded(Question question, boolean questionAvailable, boolean showAtOnce) {
        }

        @Override
        public void onQuestionResult(QuestionResult result, boolean showAtOnce) {
        }

        @Override
        public void onSummitLoaded(WealthSummitPCU summit) {
        }

        @Override
        public void onWinnersLoaded(List<MillionWinner> winners, int delayMillis, MillionWinner myself, boolean isLiveOutOfDate) {
            mResults.add(new AbstractMap.SimpleEntry<>(winners, myself));
        }
    }

    /**
     * Shown and updated lists are both recorded as Object[], so next(Object[].class) takes either.
     */
    private class RecordingWinnerView implements MillionWinnerView {
        @Override
        public void onWinnersShown(List<MillionWinner> winners, MillionWinner self, int count) {
            mResults.add(new Object[]{winners, self, count});
        }

        @Override
        public void onWinnersUpdated(List<MillionWinner> winners, MillionWinner self, int count) {
            mResults.add(new Object[]{winners, self, count});
        }

        @Override
        public void onWinnerError(String msg) {
            mResults.add("rank refused " + msg);
        }

        @Override
        public void onWinnersEmpty() {
            mResults.add("rank failed");
        }
    }
}

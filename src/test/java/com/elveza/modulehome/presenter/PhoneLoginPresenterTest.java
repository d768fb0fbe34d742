/*
 * Tests the login and register presenters on their own under a plain Application, so setUp
 * initialises the app context, HTTP client, database and environment before each test. Both
 * recording views write every callback into one queue. next() pumps the main looper until an item
 * appears and casts it to the type the step expects. Each step therefore asserts on exactly the
 * next thing a view received, and an extra or missing callback shifts every later result.
 */
package com.elveza.modulehome.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.elveza.android.util.AppContext;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.SmsResponse;
import com.elveza.emlive.sdk.database.LiveDatabase;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.modulehome.view.ProgressView;
import com.elveza.modulehome.view.RegisterView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone login of LoginPhoneActivity and the register of RegisterActivity, through their presenters, the
 * program's account client and the stand-in server: an SMS code is sent, a wrong code is refused with the server's
 * message, the right one signs a new phone in as "needs register", and registering with that context stores the
 * account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneLoginPresenterTest {
    private static StandInServer sServer;
    /**
     * One instance per test; both presenters of a test report into it, in order.
     */
    private final BlockingQueue<Object> mResults = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started on port 0, and the property is set with the port the server reports.
        sServer = StandInServer.start(0);
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
        System.clearProperty("calrarex.server");
    }

    @Before
    public void setUp() {
        // Called before every test because each test gets a fresh application, and the presenters'
        // client needs these set up first.
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        HttpClientManager.init(app, false);
        LiveDatabase.initialize(app);
        EnvironmentSwitch.switchEnvironment(false);
    }

    @Test
    public void smsCodeLoginThenRegister() throws Exception {
        String phone = "13912345678";
        LoginPresenter login = new LoginPresenter(new RecordingRegisterView());
        login.sendSmsCode(phone, "0042");
        SmsResponse sms = next(SmsResponse.class);
        assertEquals(0, sms.getCode());
        // The code is read from the server's per-phone record. A missing entry means the server
        // did not issue one.
        String code = sServer.lastSmsCode.get(phone);
        assertNotNull(code);

        // Picks a wrong code that can never equal the real one: if the issued code is "000000",
        // "111111" is used instead.
        String wrong = code.equals("000000") ? "111111" : "000000";
        login.loginWithSmsCode(phone, wrong, sms.getData().getCodeContext(), sms.getData().getApiContext());
        assertEquals("wrong verify code", next(String.class));

        // The right code for a phone without an account must come back as an Account marked as
        // needing register.
        login.loginWithSmsCode(phone, code, sms.getData().getCodeContext(), sms.getData().getApiContext());
        Account signedIn = next(Account.class);
        assertTrue(signedIn.isNeedRegister());
        login.unregister();

        RegisterPresenter register = new RegisterPresenter(new RecordingProgressView());
        // Registers with the ApiContext from the signed-in account; success is seen as the
        // "registered" marker and a stored account with this phone.
        register.register(phone, "secret1", "Ann", 1, signedIn.getApiContext());
        assertEquals("registered", next(String.class));
        assertTrue(AccountManager.isLogin());
        assertEquals(phone, AccountManager.getAccount2().getPhone());

        // The register context is good once: a second register with it is refused.
        register.register(phone, "secret1", "Ann", 1, signedIn.getApiContext());
        // The second attempt is refused with this server message.
        assertEquals("verify the phone number first", next(String.class));
        register.unregister();
    }

    @Test
    public void smsToInvalidPhoneIsRefused() throws Exception {
        LoginPresenter login = new LoginPresenter(new RecordingRegisterView());
        // "12345" is not a valid phone: the reply carries code 1, and the server records no code
        // for it.
        login.sendSmsCode("12345", "0042");
        SmsResponse sms = next(SmsResponse.class);
        assertEquals(1, sms.getCode());
        assertFalse(sServer.lastSmsCode.containsKey("12345"));
        login.unregister();
    }

    /** Runs the main looper (the client delivers its answers there) until the view got a result. */
    private <T> T next(Class<T> type) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the main-looper tasks that are due. poll does not block, so each round sleeps
            // 20 ms, and after 10 s the wait fails.
            shadowOf(Looper.getMainLooper()).idle();
            Object result = mResults.poll();
            if (result != null) {
                // Throws ClassCastException when the view got a different kind of result, such as
                // an error string where an Account was expected.
                return type.cast(result);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer from the stand-in server");
    }

    /**
     * Each callback adds one item: objects as received, failures as fixed strings. A failure
     * therefore shows up as an unexpected value in next().
     */
    private class RecordingRegisterView implements RegisterView {
        public void onSmsRequestFailed() { mResults.add("sms failed"); }
        public void onCaptchaRequestFailed() { mResults.add("captcha failed"); }
        public void onSmsLoginSuccess(Account account) { mResults.add(account); }
        public void onOperatorVerifySuccess(Account account) { mResults.add(account); }
        public void showSmsResponse(SmsResponse response) { mResults.add(response); }
        /**
         * Only the captcha context is recorded; the image is dropped.
         */
        public void showCaptcha(Object image, Object captchaContext) { mResults.add(captchaContext); }
        public void showError(String error) { mResults.add(error); }
        public void onOperatorVerifyFailed(String alert) { mResults.add(alert); }
        public void onLoginRequestFailed() { mResults.add("login failed"); }
        public void onOperatorVerifyFailedSilently() { mResults.add("one-key login failed"); }
    }

    /**
     * Records register outcomes in the same queue as the login view.
     */
    private class RecordingProgressView implements ProgressView {
        public void onRegistered() { mResults.add("registered"); }
        public void onRequestFailed() { mResults.add("network failed"); }
        public void showError(String error) { mResults.add(error); }
    }
}

package com.elveza.modulehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elveza.calrarex.DeviceRunner;
import com.elveza.android.util.VersionUtil;
import com.elveza.emlive.sdk.account.AccountBase;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulehome.view.activity.LoginChooseActivity;
import com.elveza.modulehome.widget.MainNavigateTabBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The account jobs as a user does them on the program's screens, against the stand-in server: phone login with a
 * verify code and registering a new phone, binding a phone, logging out from the settings, and a third-party
 * sign-in that its stand-in answers not signed in, and an automatic login when embedded in a host app.
 */
@RunWith(DeviceRunner.class)
public class AccountScreensJobTest {
    private static final String PHONE = "13900139100";
    private static final String NEW_PHONE = "13900139101";
    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        sServer = StandInServer.start(0);
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
    }

    @AfterClass
    public static void stopServer() {
        AccountManager.logout2();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        sServer.stop();
        System.clearProperty("calrarex.server");
    }

    /** One application for all jobs (see StartHomeJobsTest). */
    @Test
    public void phoneLoginRegisterBindLogoutAndThirdParty() throws Exception {
        // The permissions that the splash asked for are granted; a new user starts at the login choice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AccountManager.logout2();
        Activity choose = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
        Activity register = phoneCodeLoginOfNewPhoneOpensRegister(choose);
        HomeActivity home = registeringLeadsHome(register);
        Account registered = AccountManager.getAccount2();
        bindingAnotherPhoneNeedsItsCode(home);
        thirdPartySignInAnswersNotSignedIn(loggingOutFromSettingsLeadsToLoginChoice(home));
        signedOutLoginOrHomeOpensOnlyTheLoginChoice();
        embeddedAutoLoginClosesOnTheUserInfo(registered);
    }

    /**
     * Embedded in a host app, an automatic login saves the account and waits for the user's info: a user event of
     * another kind (a follow's reply) that comes first leaves it waiting, and the info then closes the login choice.
     */
    private void embeddedAutoLoginClosesOnTheUserInfo(Account account) throws Exception {
        VersionUtil.setEnabled(true);
        try {
            Activity choose = Robolectric.buildActivity(LoginChooseActivity.class,
                    new Intent().putExtra("CHANGE_LIVE_URL", true)).setup().get();
            LoginResponse reply = new LoginResponse();
            ReflectionHelpers.setField(reply, "data", account);
            EventBus.getDefault().post(new AccountBase().type(21).success().data(reply));
            EventBus.getDefault().post(new UserBase().type(8));
            waitFor(choose::isFinishing);
            assertTrue(choose.isFinishing());
        } finally {
            VersionUtil.setEnabled(false);
        }
    }

    /**
     * Third-party sign-in answers not signed in: WeChat isn't on the phone (the screen says so); Weibo has no app key
     * in the key stand-in, so its button does nothing. The screen stays, nobody signed in.
     */
    private void thirdPartySignInAnswersNotSignedIn(Activity choose) {
        ShadowToast.reset();
        choose.findViewById(R.id.login_weixin).performClick();
        idle();
        assertEquals(choose.getString(R.string.wechat_uninstall), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        choose.findViewById(R.id.login_weibo).performClick();
        idle();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(AccountManager.isLogin());
        assertFalse(choose.isFinishing());
        assertNull(shadowOf(choose).getNextStartedActivity());
    }

    /** The phone screen sends a code; a wrong code is refused as the server says, the right one asks to register. */
    private Activity phoneCodeLoginOfNewPhoneOpensRegister(Activity choose) throws Exception {
        choose.findViewById(R.id.login_phone).performClick();
        Activity phone = follow(choose, "LoginPhoneActivity");
        phone.findViewById(R.id.tv_change).performClick();
        ((EditText) phone.findViewById(R.id.phone_number)).setText(PHONE);
        View send = phone.findViewById(R.id.sendSms);
        send.performClick();
        // The code is sent: the button counts down.
        waitFor(() -> !send.isEnabled());
        assertFalse(send.isEnabled());
        String code = sServer.lastSmsCode.get(PHONE);

        enterCode(phone, code.equals("000000") ? "111111" : "000000");
        assertEquals("wrong verify code", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.isLogin());
        enterCode(phone, code);
        waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
        return follow(phone, "RegisterActivity");
    }

    /**
     * A short password is refused; registering signs in, and the program completes the user's info (its user isn't
     * loaded yet) and, with the user loaded, opens home.
     */
    private HomeActivity registeringLeadsHome(Activity register) throws Exception {
        ((EditText) register.findViewById(R.id.displayName)).setText("Erin");
        ((EditText) register.findViewById(R.id.et_password)).setText("123");
        ShadowToast.reset();
        register.findViewById(R.id.sure).performClick();
        assertEquals(register.getString(R.string.password_hint_rule), ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.rl_choose_sex).performClick();
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radioMale).getParent()).check(R.id.radioMale);
        ((EditText) register.findViewById(R.id.et_password)).setText("secret1");
        register.findViewById(R.id.sure).performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertTrue(AccountManager.isLogin());
        assertEquals("Erin", AccountManager.getAccount2().getDisplayName());
        Activity complete = follow(register, "CompleteUserInfoActivity");
        waitFor(() -> shadowOf(complete).peekNextStartedActivity() != null);
        assertTrue(complete.isFinishing());
        return (HomeActivity) follow(complete, "HomeActivity");
    }

    /**
     * The bind screen as the program opens it (AppNavigator.openBindPhone, from withdrawing or a live room): a code
     * goes to the new phone, a wrong one is refused as the server says, the right one binds it.
     */
    private void bindingAnotherPhoneNeedsItsCode(HomeActivity home) throws Exception {
        AppNavigator.openBindPhone(home);
        Activity bind = follow(home, "BindPhoneActivity");
        bind.findViewById(R.id.tv_change).performClick();
        ((EditText) bind.findViewById(R.id.phone_number)).setText(NEW_PHONE);
        View send = bind.findViewById(R.id.sendSms);
        send.performClick();
        waitFor(() -> sServer.lastSmsCode.containsKey(NEW_PHONE) && !send.isEnabled());
        String code = sServer.lastSmsCode.get(NEW_PHONE);

        enterCode(bind, code.equals("000000") ? "111111" : "000000");
        assertEquals("wrong verify code", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        enterCode(bind, code);
        assertEquals(bind.getString(R.string.phone_bind_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertTrue(bind.isFinishing());
    }

    /** The me tab's settings sign out after the exit button's confirm: back to the login choice, nobody signed in. */
    private Activity loggingOutFromSettingsLeadsToLoginChoice(HomeActivity home) throws Exception {
        MainNavigateTabBar tabs = (MainNavigateTabBar) home.findViewById(R.id.home_tabhost);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        idle();
        tabs.getCurrentFragmentInstance().getView().findViewById(R.id.setting).performClick();
        Activity settings = follow(home, "SettingActivity");
        // The program started home twice on its way there: the second start is left behind.
        for (Intent left; (left = shadowOf(settings).getNextStartedActivity()) != null; ) {
            assertEquals(HomeActivity.class.getName(), left.getComponent().getClassName());
        }
        settings.findViewById(R.id.setting_exit).performClick();
        idle();
        assertFalse(AccountManager.isLogin());
        assertTrue(home.isFinishing());
        return follow(settings, "LoginChooseActivity");
    }

    private static void enterCode(Activity phone, String code) throws Exception {
        ((EditText) phone.findViewById(R.id.sms_code)).setText(code);
        ShadowToast.reset();
        phone.findViewById(R.id.login).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(phone).peekNextStartedActivity() != null);
    }

    /** The screen that the activity started, which must be the named one, created as the user reaches it. */
    private static Activity follow(Activity from, String screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen + " opens", next);
        assertEquals(screen, next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    /** Signed out, the login or home (AppNavigator.openLoginOrHome) opens the login choice and nothing after it. */
    private void signedOutLoginOrHomeOpensOnlyTheLoginChoice() {
        Activity from = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
        AppNavigator.openLoginOrHome(from);
        assertEquals(LoginChooseActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(from).getNextStartedActivity());
    }
}

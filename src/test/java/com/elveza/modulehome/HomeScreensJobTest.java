package com.elveza.modulehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elveza.android.util.HashUtil;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.calrarex.JobScreens;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulebase.likeimage.H5UrlProvider;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulehome.test.activity.TestIndexActivity;
import com.elveza.modulehome.view.activity.AuthActivity;
import com.elveza.modulehome.view.activity.DexActivity;
import com.elveza.modulehome.view.activity.FirstActivity;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulehome.view.activity.LoginActivity;
import com.elveza.modulehome.view.activity.LoginChooseActivity;
import com.elveza.modulehome.view.fragment.AgreementDialogFragment;
import com.elveza.modulehome.widget.MainNavigateTabBar;
import com.elveza.moduleme.view.activity.CompleteUserInfoActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * Home's other screens as a user reaches them, against the stand-in server: the profile init of a passport account
 * on its first sign-in, the agreement dialog on home, the hidden test index behind "about us", and the dex screen.
 */
@RunWith(DeviceRunner.class)
public class HomeScreensJobTest {
    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        clearProcessState();
        sServer = StandInServer.start(0);
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
    }

    @AfterClass
    public static void stopServer() {
        AccountManager.logout2();
        clearProcessState();
        sServer.stop();
        System.clearProperty("calrarex.server");
    }

    /**
     * What a new process of the app holds: no event bus yet, and no user profile (another test of this JVM may
     * have left one in memory).
     */
    private static void clearProcessState() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(UserManager.class, "currentUser", null);
    }

    /** One application for all jobs (see StartHomeJobsTest). */
    @Test
    public void authAgreementTestIndexAndDex() throws Exception {
        Activity login = startToPasswordLogin();
        Activity auth = uninitialisedAccountSignsInToProfileInit(login);
        ActivityController<HomeActivity> home = profileInitRefusesNamesThenOpensHome(auth);
        agreementHoldsHomeUntilTickedAndConfirmed(home);
        testIndexBehindAboutUsOpensWhatItsEntriesName(home.get());
        dexScreenLoadsTheDexAndFinishes();
    }

    /** The splash, its permissions and introduction, the login choice, the account screen. */
    private Activity startToPasswordLogin() {
        AccountManager.logout2();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<FirstActivity> splash = launch();
        Activity first = splash.get();
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        idle();
        first.findViewById(R.id.home_skip_view).performClick();
        idle();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(LoginChooseActivity.class.getName(), next.getComponent().getClassName());
        // The splash has finished: the system destroys it.
        splash.pause().stop().destroy();
        Activity choose = Robolectric.buildActivity(LoginChooseActivity.class, next).setup().get();
        choose.findViewById(R.id.login_dongcai).performClick();
        next = shadowOf(choose).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** A passport account that never set up its live profile: its sign-in opens the profile init, not home. */
    private Activity uninitialisedAccountSignsInToProfileInit(Activity login) throws Exception {
        sServer.addPassportAccount("13900139010", "Erin", HashUtil.hash("secret"));
        ((EditText) login.findViewById(R.id.et_account)).setText("13900139010");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.login).performClick();
        Intent next = JobScreens.awaitScreen(AuthActivity.class);
        assertFalse(AccountManager.isLogin());
        assertFalse(login.isFinishing());
        Activity auth = Robolectric.buildActivity(AuthActivity.class, next).setup().get();
        assertEquals("Erin", ((EditText) auth.findViewById(R.id.displayName)).getText().toString());
        return auth;
    }

    /**
     * Names of digits and spaces only, or shorter than 2, are refused; a good one initialises the account and signs
     * it in, then (no profile of the user held yet) the program asks to complete it; the next start, still holding
     * no profile, opens home once the profile comes.
     */
    private ActivityController<HomeActivity> profileInitRefusesNamesThenOpensHome(Activity auth) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String refused : new String[]{"12 34", "E"}) {
            ((EditText) auth.findViewById(R.id.displayName)).setText(refused);
            ShadowToast.reset();
            auth.findViewById(R.id.sure).performClick();
            idle();
            assertEquals(app.getString(R.string.nick_name_rule), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(AccountManager.isLogin());
        ((EditText) auth.findViewById(R.id.displayName)).setText("Erin Li");
        ((RadioButton) auth.findViewById(R.id.radioFemale)).setChecked(true);
        auth.findViewById(R.id.sure).performClick();
        JobScreens.awaitScreen(CompleteUserInfoActivity.class);
        assertTrue(auth.isFinishing());
        assertEquals("Erin Li", AccountManager.getAccount2().getDisplayName());
        assertEquals(2, AccountManager.getAccount2().getGender());

        // The next start holds no profile of the user (the app closed before it came): home opens once it comes.
        for (long end = System.currentTimeMillis() + 10000; UserManager.getUser2() == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        UserManager.clearUser();
        ReflectionHelpers.setStaticField(UserManager.class, "currentUser", null);
        launch();
        Intent home = JobScreens.awaitScreen(HomeActivity.class);
        return Robolectric.buildActivity(HomeActivity.class, home).setup();
    }

    /**
     * Home shows the agreement; back doesn't close it and confirm stays off until the box is ticked; a protocol
     * link opens its page; confirming stores the consent and home doesn't ask again.
     */
    private void agreementHoldsHomeUntilTickedAndConfirmed(ActivityController<HomeActivity> controller) {
        idle();
        HomeActivity home = controller.get();
        DialogFragment agreement = agreement(home);
        assertNotNull("home shows the agreement", agreement);
        assertTrue(agreement.getDialog().isShowing());
        agreement.getDialog().onBackPressed();
        idle();
        assertTrue("back doesn't close it", agreement.getDialog().isShowing());
        View dialog = agreement.getView();
        TextView sure = (TextView) dialog.findViewById(R.id.btn_sure);
        assertFalse(sure.isEnabled());

        dialog.findViewById(R.id.user_protocol).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("com.elveza.moduleh5.view.activity.H5Activity", page.getComponent().getClassName());
        assertEquals(H5UrlProvider.getAgreementUrl(), page.getStringExtra("url"));
        assertTrue(agreement.getDialog().isShowing());

        CheckBox agree = (CheckBox) dialog.findViewById(R.id.agree_check);
        agree.performClick();
        assertTrue(sure.isEnabled());
        agree.performClick();
        assertFalse(sure.isEnabled());
        assertFalse(PrefUtil.getBoolean("key_read_check_agreement", false));
        agree.performClick();
        sure.performClick();
        idle();
        assertTrue(PrefUtil.getBoolean("key_read_check_agreement", false));
        assertNull(agreement(home));

        controller.pause().resume();
        idle();
        assertNull("home doesn't ask again", agreement(home));
    }

    private static DialogFragment agreement(HomeActivity home) {
        home.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(AgreementDialogFragment.class.getSimpleName());
    }

    /**
     * Me tab, settings, about us; six taps on its title within two seconds open the test index, whose entries open
     * the H5 page and the Weex page with the address typed in.
     */
    private void testIndexBehindAboutUsOpensWhatItsEntriesName(HomeActivity home) {
        MainNavigateTabBar tabs = (MainNavigateTabBar) home.findViewById(R.id.home_tabhost);
        View setting = null;
        for (int i = 0; i < tabs.getChildCount() && setting == null; i++) {
            tabs.getChildAt(i).performClick();
            idle();
            setting = tabs.getCurrentFragmentInstance().getView().findViewById(R.id.setting);
        }
        assertNotNull("the me tab has its settings entry", setting);
        setting.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("com.elveza.moduleme.view.activity.SettingActivity", next.getComponent().getClassName());
        // The settings screen can't start yet: its SettingFragment's cache-size callback onStart() overrides the
        // fragment's own onStart() without calling super (SuperNotCalledException; moduleme's to mend). About us is
        // opened here as its "about us" entry does.
        AppNavigator.openAboutUs(home);
        next = shadowOf(home).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(startedClass(next), next).setup().get();
        View title = about.findViewById(R.id.toolbar);
        while (shadowOf(about).getNextStartedActivity() != null) {
            // the permission request that the screen makes on start
        }
        for (int i = 0; i < 5; i++) {
            title.performClick();
        }
        assertNull(shadowOf(about).peekNextStartedActivity());
        title.performClick();
        next = shadowOf(about).getNextStartedActivity();
        assertEquals(TestIndexActivity.class.getName(), next.getComponent().getClassName());

        Activity index = Robolectric.buildActivity(TestIndexActivity.class, next).setup().visible().get();
        idle();
        String typed = ((EditText) index.findViewById(R.id.et_input)).getText().toString();
        RecyclerView list = (RecyclerView) index.findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).performClick();
        Intent h5 = shadowOf(index).getNextStartedActivity();
        assertEquals("com.elveza.moduleh5.view.activity.H5Activity", h5.getComponent().getClassName());
        assertEquals(typed, h5.getStringExtra("url"));
        list.getChildAt(1).performClick();
        Intent weex = shadowOf(index).getNextStartedActivity();
        assertEquals("com.elveza.moduleh5.view.activity.WXH5Activity", weex.getComponent().getClassName());
        assertEquals(typed, weex.getStringExtra("load_js_path"));
        assertEquals(typed, PrefUtil.getString("key_test_url", null));
    }

    /**
     * The start opens the dex screen (in its ":dex" process) only before Lollipop, while the stored dex SHA-1 isn't
     * the apk's; Robolectric runs a later SDK, so it's opened here as ZhiboApplicationLike.waitForDexopt does. It
     * loads the dex, stores the SHA-1 that the start waits for, ignores back, and ten seconds later finishes and
     * exits the process (the exit is stopped here so that the test's JVM goes on).
     */
    @SuppressWarnings("removal")
    private void dexScreenLoadsTheDexAndFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.elveza.calrarex", DexActivity.class.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity dex = Robolectric.buildActivity(DexActivity.class, intent).setup().get();
        assertTrue(showsText(dex.getWindow().getDecorView(), app.getString(R.string.dex_loading)));
        String stored = app.getSharedPreferences(String.valueOf(VersionUtil.getVersionCode(app)),
                Context.MODE_MULTI_PROCESS).getString("key_dex2_sha1", null);
        long end = System.currentTimeMillis() + 10000;
        while (stored == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            stored = app.getSharedPreferences(String.valueOf(VersionUtil.getVersionCode(app)),
                    Context.MODE_MULTI_PROCESS).getString("key_dex2_sha1", null);
        }
        assertEquals(VersionUtil.getDex2Sha1(app), stored);
        dex.onBackPressed();
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertFalse(dex.isFinishing());

        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(dex.isFinishing());
        assertEquals("exit 0", exit);
    }

    private static ActivityController<FirstActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(FirstActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> startedClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean showsText(View view, String text) {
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

    private static void idle() {
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }
}

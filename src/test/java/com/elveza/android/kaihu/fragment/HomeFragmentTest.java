/*
 * Opens KaihuFrameActivity under Robolectric and checks the HomeFragment it shows first. A local
 * server is started once for the class and its address is put in the calrarex.server system
 * property. setUp then initialises the app-wide singletons the screens use, and openHome builds
 * the activity and runs the main looper so the fragment is attached. The tests act on views and
 * dialogs, then check view state, stored preferences and DefaultConfig.defaultKey.
 */
package com.elveza.android.kaihu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.common.DefaultConfig;
import com.elveza.android.kaihu.common.KaihuPreferences;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.kaihu.ui.BankPickerDialog;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ImageLoader;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.kaihu.R;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.server.kaihu.bean.Department;
import com.elveza.server.kaihu.response.KaihuResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

import skin.lib.SkinManager;
import standin.StandInServer;

/**
 * The first screen of account opening: a new user types a phone number, a returning user (signed in
 * within 48 hours) sees the stored number and can switch to another, and the id-card row shows the
 * example.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeFragmentTest {

    /**
     * One server for every test in the class; its address is set before any activity is built.
     */
    private static StandInServer sServer;
    private Context mContext;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServer.start(0);
        // Set before any screen opens and cleared in stopServer, so the property does not reach
        // other test classes.
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
        System.clearProperty("calrarex.server");
    }

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // What the app's start does before any screen opens.
        AppContext.init(mContext);
        // Runs in each setUp, before openHome, so the activity always finds these initialised.
        HttpClientManager.init((Application) mContext, false);
        EnvironmentSwitch.switchEnvironment(false);
        SkinManager.init(mContext);
        ImageLoader.init(mContext, 480, 800);
        // Cleared for each test, so the key check waits for this test's own fetch and not for a
        // value left over from an earlier test.
        DefaultConfig.defaultKey = null;
    }

    private HomeFragment openHome() {
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs the posted fragment work, after which the manager's first fragment is the home
        // screen.
        KaihuFrameActivity activity = Robolectric.buildActivity(KaihuFrameActivity.class,
                new Intent(mContext, KaihuFrameActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void newUserCanAskForTheSmsCodeOnlyWithAValidPhone() throws Exception {
        HomeFragment home = openHome();
        // On opening, the screen asks the server for the app's key and keeps it.
        for (int i = 0; i < 100 && DefaultConfig.defaultKey == null; i++) {
            // Each pass sleeps 50 ms, at most 100 times (about 5 s), and idles the main looper so
            // any work the server reply posts there gets to run.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(DefaultConfig.defaultKey.startsWith("k"));
        MyEditTextView phone = (MyEditTextView) home.getView().findViewById(R.id.edit_phone_num);
        // With no stored phone, the field is editable and the SMS button stays off until the
        // number is valid.
        assertTrue(phone.getmEditText().isEnabled());
        assertFalse(phone.getSendAuthCodeView().isEnabled());

        phone.setText("13800138000");
        assertTrue(phone.getSendAuthCodeView().isEnabled());

        // The number has the same length but a leading 2, which is rejected, so the button turns
        // off again.
        phone.setText("23800138000");
        assertFalse(phone.getSendAuthCodeView().isEnabled());
    }

    @Test
    public void returningUserSeesTheStoredPhoneAndCanSwitchToANewOne() {
        KaihuPreferences.setHomePhoneNum(mContext, "13800138000");
        KaihuPreferences.setAccountId(mContext, "a1b2c3");
        // A last login one hour ago falls inside the 48-hour window, so the screen opens in
        // returning-user mode.
        KaihuPreferences.setLastLoginTime(mContext, System.currentTimeMillis() - 60 * 60 * 1000L);

        HomeFragment home = openHome();
        MyEditTextView phone = (MyEditTextView) home.getView().findViewById(R.id.edit_phone_num);
        assertEquals("当前手机号：13800138000", phone.getText());
        assertFalse(phone.getmEditText().isEnabled());
        assertEquals("切换手机号", phone.getSendAuthCodeView().getText().toString());

        // On the returning user's screen the SMS button reads switch phone; clicking it empties
        // and unlocks the field, sets the last login time to 0 and saves an empty account id.
        phone.getSendAuthCodeView().performClick();
        assertEquals("", phone.getText());
        assertTrue(phone.getmEditText().isEnabled());
        assertEquals(0L, KaihuPreferences.getLastLoginTime(mContext));
        assertEquals("", KaihuUtils.decode(KaihuPreferences.getAccountId(mContext)));
    }

    @Test
    public void branchPickerListsTheProvinceShownOnReturn() {
        HomeFragment home = openHome();
        // Goes to the branch picker and delivers the department reply over EventBus directly, so
        // the list does not depend on a server call.
        home.openFragment(ChooseDepartmentFragment.class);
        ShadowLooper.idleMainLooper();
        EventBus.getDefault().post(departments());
        View page = home.getFragmentManager().findFragmentByTag("ChooseDepartmentFragment").getView();
        // Opens the province list and clicks the entry at position 1.
        page.findViewById(R.id.text_board_address).performClick();
        shownList().performItemClick(null, 1, 1);
        // Goes back to home and into the picker again, posting the reply again for the new
        // opening; the province row must still show the earlier choice.
        home.openFragment(HomeFragment.class);
        home.openFragment(ChooseDepartmentFragment.class);
        ShadowLooper.idleMainLooper();
        EventBus.getDefault().post(departments());
        assertEquals("北京", ((TextView) page.findViewById(R.id.text_board_address)).getText().toString());

        // The branch list now follows that province, so its first entry is that province's branch.
        page.findViewById(R.id.text_board_department).performClick();
        assertEquals("朝阳", shownList().getAdapter().getItem(0));
    }

    /** The server's answer to the department query: two provinces and their branches. */
    private static KaihuResponse departments() {
        KaihuResponse response = new KaihuResponse();
        // Built by hand; the data string uses single quotes and unquoted keys, which Gson's
        // fromJson accepts because it reads leniently.
        response.type = 10012;
        response.success = true;
        response.ext = new HashMap<String, String>();
        response.data = new Gson().fromJson("[{Province:'北京',DepartmentInfos:[{BranchName:'朝阳'}]},"
                + "{Province:'上海',DepartmentInfos:[{BranchName:'浦东'},{BranchName:'静安'}]}]",
                new TypeToken<List<Department>>() { }.getType());
        return response;
    }

    /** The list of the picker that is shown. */
    private static ListView shownList() {
        // Takes the latest dialog's content view; the list must be the first child of its first
        // child, so a change to the picker dialog's layout breaks this lookup.
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void idCardRowShowsTheExampleUntilItIsClosed() {
        HomeFragment home = openHome();
        // Clicking the id-card row opens a BankPickerDialog with the example, and its close image
        // dismisses it.
        home.getView().findViewById(R.id.layout_home_id_card).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BankPickerDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.image_kaihu_dialog_close).performClick();
        assertFalse(dialog.isShowing());
    }
}

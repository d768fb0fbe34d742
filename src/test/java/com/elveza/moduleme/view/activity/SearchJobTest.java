package com.elveza.moduleme.view.activity;

import static com.elveza.moduleme.MeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elveza.calrarex.DeviceRunner;
import com.elveza.live.ui.KProgressHUD;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulehome.widget.MainNavigateTabBar;
import com.elveza.moduleme.R;
import com.elveza.moduleme.widget.HomeMeSharedDialog;
import com.elveza.modulemessage.MessageJobUsers;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Finding people and groups as a user does from the message tab's "+", against the stand-in server: inviting a WeChat
 * friend with a share card whose avatar can't be fetched ends its wait; an empty search is refused; a part of a group's
 * name finds the group, a part of a name finds the user, whose page opens from the result.
 */
@RunWith(DeviceRunner.class)
public class SearchJobTest {
    @BeforeClass
    public static void start() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    @Test
    public void findGroupsAndPeopleByName() throws Exception {
        register("13900138401", "Ann");
        JsonObject bobby = register("13900138402", "Bobby");
        new MessageJobUsers.Client(bobby).call("/LiveCastGroupService/CreateGroup",
                "{\"name\":\"Noodle talks\",\"description\":\"Markets over noodles\"}");
        HomeActivity home = signInToMeTab("13900138401");
        MainNavigateTabBar tabs = (MainNavigateTabBar) home.findViewById(com.elveza.modulehome.R.id.home_tabhost);
        tabs.getChildAt(2).performClick();
        idle();
        tabs.getCurrentFragmentInstance().getView().findViewById(com.elveza.modulemessage.R.id.add_new_btn).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(com.elveza.modulemessage.R.id.add_search_person).performClick();
        FragmentActivity add = (FragmentActivity) follow(home, "AddSearchActivity");
        waitFor(() -> add.findViewById(R.id.search_person_tip) != null && add.findViewById(R.id.search_person_tip).isShown());
        // Ann has no avatar: its fetch for the unseen share card fails, the card is given up and the wait ends.
        add.findViewById(R.id.add_wechat_friend).performClick();
        waitFor(() -> !((KProgressHUD) ReflectionHelpers.getField(add, "progressHud")).isShowing2() && add
                .getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof HomeMeSharedDialog));
        add.findViewById(R.id.search_person_tip).performClick();
        Activity search = follow(add, "SearchUserActivity");
        EditText input = (EditText) search.findViewById(R.id.search_view);
        ShadowToast.reset();
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.search_null_input), ShadowToast.getTextOfLatestToast());

        View results = search.findViewById(R.id.recycler_view);
        input.setText("noodle");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> find(results, "Noodle talks") != null);
        input.setText("bob");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> find(results, "Bobby") != null);
        tap(results, "Bobby");
        Activity page = follow(search, "HostHomeActivity");
        waitFor(() -> shows(screen(page), "Bobby"));
        assertTrue(page.getIntent().getStringExtra("userId") != null);
    }
}

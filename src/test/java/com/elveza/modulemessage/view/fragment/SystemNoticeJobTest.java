package com.elveza.modulemessage.view.fragment;

import static com.elveza.modulemessage.MessageJobUsers.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.elveza.calrarex.DeviceRunner;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulehome.widget.MainNavigateTabBar;
import com.elveza.modulemessage.MessageJobUsers;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInServer;

/**
 * The operators' system notice to a signed-in user, as the program receives one (a message of the system account):
 * the message tab lists it, its conversation reads it, and a tap on it opens the web page that it links.
 */
@RunWith(DeviceRunner.class)
public class SystemNoticeJobTest {
    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = MessageJobUsers.start();
    }

    @AfterClass
    public static void stopServer() {
        MessageJobUsers.stop();
    }

    @Test
    public void aSystemNoticeIsReadInTheMessageTabAndOpensItsPage() throws Exception {
        JsonObject ann = register("Ann");
        HomeActivity home = signInToHome(ann);
        String page = "http://127.0.0.1:" + sServer.port() + "/banner/0.html";
        sServer.sendSystemNotice(uid(ann), "Paid classes start on Monday", page);

        MainNavigateTabBar tabs = (MainNavigateTabBar) home.findViewById(com.elveza.modulehome.R.id.home_tabhost);
        tabs.getChildAt(2).performClick();
        View tab = tabs.getCurrentFragmentInstance().getView();
        waitFor("the notice's row", () -> findText(tab, "Paid classes start on Monday") != null
                && findText(tab, "System") != null);
        tapRow(tab, "Paid classes start on Monday");
        Activity conversation = next(home);
        View screen = conversation.getWindow().getDecorView();
        waitFor("the notice in its conversation", () -> findText(screen, "Paid classes start on Monday") != null);
        // A tap on the notice (its bubble beside the system's icon).
        ((View) findText(screen, "Paid classes start on Monday").getParent()).performClick();
        Activity web = next(conversation);
        assertEquals(page, web.getIntent().getStringExtra("url"));
    }
}

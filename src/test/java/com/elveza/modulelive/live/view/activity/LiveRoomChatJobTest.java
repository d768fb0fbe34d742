package com.elveza.modulelive.live.view.activity;

import static com.elveza.modulelive.LiveJobs.callAs;
import static com.elveza.modulelive.LiveJobs.enterRoom;
import static com.elveza.modulelive.LiveJobs.inbox;
import static com.elveza.modulelive.LiveJobs.next;
import static com.elveza.modulelive.LiveJobs.open;
import static com.elveza.modulelive.LiveJobs.register;
import static com.elveza.modulelive.LiveJobs.signIn;
import static com.elveza.modulelive.LiveJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.im.core.bean.ImMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_ChannelMessageList;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulelive.LiveJobs;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.view.fragment.LivePlayFragment;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;

/**
 * A viewer's live room against the stand-in server: the program's navigation opens the host's channel, the room
 * shows it, and a chat message typed and sent in the room reaches another client in that room over the IM relay.
 */
@RunWith(DeviceRunner.class)
public class LiveRoomChatJobTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LiveJobs.startServer();
    }

    @AfterClass
    public static void stopServer() {
        LiveJobs.stopServer();
    }

    @Test
    public void viewerOpensAChannelAndHisChatMessageReachesTheRoom() throws Exception {
        JsonObject host = register("13800138061", "Host");
        JsonObject viewer = register("13800138062", "Viewer");
        int channelId = callAs(host, "/api/ChannelAction/StartLive", "channel_name=Evening")
                .getAsJsonObject("data").get("id").getAsInt();
        BlockingQueue<ImMessage> hostInbox = inbox();
        enterRoom(host, channelId, hostInbox);

        // The viewer signs in, as the login screens do, then opens the channel from the program's navigation.
        signIn(viewer);
        assertEquals("Viewer", UserManager.getUser2().getNickname());
        AppNavigator.openLiveRoom(RuntimeEnvironment.getApplication(), channelId, null, null);
        LiveActivity room = open(LiveActivity.class);
        assertTrue(room.getSupportFragmentManager().findFragmentById(R.id.root) instanceof LivePlayFragment);
        // The room shows the channel once the server let the viewer in: the host's name on top.
        TextView hostName = (TextView) room.findViewById(R.id.publisher_nick_name);
        waitFor(() -> "Host".contentEquals(hostName.getText()));

        EditText input = (EditText) room.findViewById(R.id.live_chat_input);
        input.setText("hello room");
        room.findViewById(R.id.live_chat_send_btn).performClick();

        LvbIM_ChannelMessage received = LvbIM_ChannelMessageList.ADAPTER.decode(next(hostInbox, 100).getBody())
                .MessageList.get(0);
        assertTrue(received.Content, received.Content.contains("hello room"));
        assertEquals(viewer.get("UID").getAsString(), received.Sender.IntegratedSysUserID);
    }
}

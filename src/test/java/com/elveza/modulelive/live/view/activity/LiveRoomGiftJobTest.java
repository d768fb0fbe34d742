package com.elveza.modulelive.live.view.activity;

import static com.elveza.modulelive.LiveJobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Dialog;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.core.bean.ImMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_GiftMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_LightMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_MoneyGiftMessage;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.view.adapter.RecommendAdapter;
import com.elveza.modulelive.live.widget.PeriscopeLayout;
import com.google.gson.JsonObject;
import com.vellebex.android.socialsdk.share.ShareManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.BlockingQueue;

/**
 * A viewer's live room from the README's start, against the stand-in server: home lists the host's live and opens
 * it; his taps on the room show hearts and like the live, lit in the host's room too (a tap while the gift panel shows
 * only closes it); a share whose choice he cancels gives the room back with its bar; the gift panel shows the server's
 * gifts and the viewer's diamonds; a gift that costs more than he has is refused, one that he can pay reaches the
 * host's room and his balance drops; he sends a red packet from the panel and grabs the host's, and the red packet
 * dialog then offers the new balance; the host ends the live and the room opens the finish screen; back home, the
 * ended live is listed as its record, which plays as a replay.
 */
@RunWith(DeviceRunner.class)
public class LiveRoomGiftJobTest {
    @BeforeClass
    public static void start() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    @Test
    public void viewerSendsGiftsAndRedPacketsSeesTheFinishAndTheReplay() throws Exception {
        JsonObject host = register("13800138071", "Host");
        JsonObject viewer = register("13800138072", "Viewer");
        int channelId = callAs(host, "/api/ChannelAction/StartLive", "channel_name=Evening")
                .getAsJsonObject("data").get("id").getAsInt();
        BlockingQueue<ImMessage> hostInbox = inbox();
        enterRoom(host, channelId, hostInbox);
        server.addDiamondsForTest(viewer.get("UID").getAsString(), 1010);
        HomeActivity home = startToHome(viewer);
        tap(home, "Evening");
        LiveActivity room = open(LiveActivity.class);
        waitFor(() -> "Host".contentEquals(((TextView) room.findViewById(R.id.publisher_nick_name)).getText()));
        // A new user's first room shows the gesture guide; a tap puts it away.
        tap(room, "Swipe left or right to clear the screen");
        shot(room, "live_room");
        // Three taps on the room, each a heart on his screen: the first likes the live at the server, which lights his
        // row in his room and in the host's; the second reaches the host's room over IM; the third waits in the
        // program's 3-second batch of taps.
        PeriscopeLayout hearts = (PeriscopeLayout) room.findViewById(R.id.live_periscope_view);
        touch(room, 160, 140);
        assertEquals(1, hearts.getChildCount());
        LvbIM_LightMessage lit = LvbIM_LightMessage.ADAPTER.decode(next(hostInbox, 107).getBody());
        assertEquals(viewer.get("UID").getAsString(), lit.Sender.IntegratedSysUserID);
        assertTrue(lit.IsShowText);
        waitFor(() -> shownText(room.findViewById(R.id.message_list_view), "0 Me: I lit it up#") != null);
        touch(room, 160, 140);
        touch(room, 160, 140);
        assertTrue(hearts.getChildCount() >= 2);
        shot(room, "live_likes");
        LvbIM_LightMessage sent = LvbIM_LightMessage.ADAPTER.decode(next(hostInbox, 107).getBody());
        assertEquals(1, sent.LightNum.intValue());
        assertFalse(sent.IsShowText);
        // Share, the choice cancelled: the system pauses the room under the choice and resumes it, bar and all.
        room.findViewById(R.id.live_share_btn).performClick();
        reflector(ActivityReflector.class, room).performPause();
        ShareManager.ChoiceActivity choice = open(ShareManager.ChoiceActivity.class);
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(choice.isFinishing());
        reflector(ActivityReflector.class, room).performResume(false, "share cancelled");
        waitFor(() -> room.findViewById(R.id.live_gift_btn).getGlobalVisibleRect(new Rect()));
        room.findViewById(R.id.live_gift_btn).performClick();
        waitFor(() -> shownText(room.findViewById(R.id.live_gift_send_view), "1010") != null);
        TextView balance = (TextView) room.findViewById(R.id.text_view_left_diamond);
        shot(room, "live_gift_panel");

        // Too little: the rocket costs 5000 diamonds; the program asks to recharge and sends nothing.
        tap(room, "Rocket");
        room.findViewById(R.id.btn_send_gift).performClick();
        idle();
        MaterialDialog refused = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(room.getString(R.string.insufficient_balance), refused.getContentView().getText().toString());
        refused.dismiss();
        // A rose costs one: the host's room gets it and the balance drops.
        tap(room, "Rose");
        room.findViewById(R.id.btn_send_gift).performClick();
        LvbIM_GiftMessage gift = LvbIM_GiftMessage.ADAPTER.decode(next(hostInbox, 105).getBody());
        assertEquals(1, gift.GiftID.intValue());
        assertEquals(viewer.get("UID").getAsString(), gift.Sender.IntegratedSysUserID);
        waitFor(() -> "1009".contentEquals(balance.getText()));

        // A red packet of 1000 diamonds in 2 packets, from the panel's red packet item: the room gets it.
        tap(room, "Red packet");
        Dialog send = ShadowDialog.getLatestDialog();
        // Its send button shows on the white dialog before the packet is filled in.
        assertNotNull(send.findViewById(R.id.redpacket_send).getBackground());
        // A count typed and then cleared is not sent with the amount typed after it.
        ((EditText) send.findViewById(R.id.red_packet_num)).setText("3");
        ((EditText) send.findViewById(R.id.red_packet_num)).setText("");
        ((EditText) send.findViewById(R.id.redpacket_diamond)).setText("1000");
        send.findViewById(R.id.redpacket_send).performClick();
        ((EditText) send.findViewById(R.id.red_packet_num)).setText("2");
        ((EditText) send.findViewById(R.id.redpacket_diamond)).setText("1000");
        send.findViewById(R.id.redpacket_send).performClick();
        LvbIM_MoneyGiftMessage packet = LvbIM_MoneyGiftMessage.ADAPTER.decode(next(hostInbox, 119).getBody());
        assertEquals(viewer.get("UID").getAsString(), packet.Sender.IntegratedSysUserID);
        assertEquals(2, callAs(host, "/api/RedPacket/GetGrabRedPacketList", "red_packet_id=" + packet.GiftID)
                .getAsJsonObject("data").get("send_packet_count").getAsInt());
        waitFor(() -> "9".contentEquals(balance.getText()));

        // A tap above the panel closes it, with no heart; the host's red packet shows in the chat; the viewer grabs it.
        touch(room, 160, 140);
        assertTrue(room.findViewById(R.id.live_gift_btn).isShown());
        assertEquals(0, hearts.getChildCount());
        server.addDiamondsForTest(host.get("UID").getAsString(), 1000);
        callAs(host, "/api/RedPacket/SendRedPacket", "live_id=" + channelId
                + "&send_packet_count=1&send_diamond_num=1000&red_packet_remark=Cheers");
        tap(room, "Cheers");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.grab_button_layout) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.grab_button_layout).performClick();
        waitFor(() -> "1009".contentEquals(balance.getText()));
        // The red packet dialog offers the balance after the grab.
        room.findViewById(R.id.live_gift_btn).performClick();
        tap(room, "Red packet");
        assertEquals(String.format(room.getString(R.string.redpacket_wave_have), 1009), ((TextView) ShadowDialog
                .getLatestDialog().findViewById(R.id.redpacket_diamond_own)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The host ends the live, which holds the viewer's like and the heart sent over IM: the viewer's room opens the
        // finish screen.
        assertEquals(2, callAs(host, "/api/ChannelAction/EndLive", "channel_id=" + channelId)
                .getAsJsonObject("data").get("like_count").getAsInt());
        LiveFinishActivity finish = open(LiveFinishActivity.class);
        waitFor(() -> shownText(finish.getWindow().getDecorView(), "Host") != null);
        shot(finish, "live_finish");

        // Back on home, pulled down: the ended live is listed as its record, which opens the replay.
        finish.findViewById(R.id.livefin_return).performClick();
        SwipeRefreshLayout list = (SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(list, "mListener")).onRefresh();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        waitFor(() -> "record".equals(((RecommendAdapter) rows.getAdapter()).getData().get(0).getContentType()));
        tap(home, "Evening");
        VodPlayerActivity replay = open(VodPlayerActivity.class);
        assertEquals(channelId, VodPlayerActivity.currentRecord.getId());
        waitFor(() -> shownText(replay.getWindow().getDecorView(), "Host") != null);
        shot(replay, "live_replay");

        // The replay asks for the host's profile once: the person sheet that each answer builds stays the same.
        Object replayFragment = ReflectionHelpers.getField(replay, "playFragment");
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
        Object sheet = ReflectionHelpers.getField(replayFragment, "personSheetDialog2");
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
        assertSame(sheet, ReflectionHelpers.getField(replayFragment, "personSheetDialog2"));
    }
}

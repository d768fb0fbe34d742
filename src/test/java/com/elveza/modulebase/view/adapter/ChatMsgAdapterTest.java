/*
 * Builds a ChatMsgAdapter in landscape mode over a system, a light and a red packet message, then
 * binds rows directly with createViewHolder and bindViewHolder, with no layout pass. The text of
 * each row's direct TextView children shows whether a row displays its own message. Before any
 * binding, AppContext is initialised and the adapter gets a LikeImageManager with its heart set
 * filled as user action handler.
 */
package com.elveza.modulebase.view.adapter;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.modulebase.likeimage.LikeImageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * In landscape every chat row shows its own message, also in a row that held another message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatMsgAdapterTest {

    @Test
    public void landscapeRowsShowTheirOwnMessage() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        List<ChatMessageItem> messages = new ArrayList<>();
        messages.add(ChatMessageItem.createSystemMessage("welcome"));
        messages.add(ChatMessageItem.createLightMessage("Ann", 3, "u1", null, "lights up", 1, 0));
        messages.add(ChatMessageItem.createRedPacketMessage("Bob", "u2", 0, "good luck", 5L, false, 0));
        ChatMsgAdapter adapter = new ChatMsgAdapter(app, messages);
        // The heart set is filled before the manager is handed to the adapter, and both happen
        // before the first bind.
        LikeImageManager likeImages = new LikeImageManager();
        likeImages.initRandomHeartSet();
        adapter.setUserActionHandler(likeImages);
        adapter.setLandscape(true);
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));

        // The row is made for the system message's view type and bound to it first. Binding the
        // light message into the same row afterwards shows whether a second bind replaces what the
        // first one left.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertTrue(shown(row.itemView).contains("lights up"));

        // The red packet gets a row made for its own view type.
        RecyclerView.ViewHolder packet = adapter.createViewHolder(list, adapter.getItemViewType(2));
        adapter.bindViewHolder(packet, 2);
        assertTrue(shown(packet.itemView).contains("good luck"));
    }

    /**
     * Joins the text of direct TextView children only, each followed by '|'; nested TextViews are
     * skipped, and the cast requires the row's root to be a ViewGroup.
     */
    private static String shown(View view) {
        StringBuilder text = new StringBuilder();
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                text.append(((TextView) group.getChildAt(i)).getText()).append('|');
            }
        }
        return text.toString();
    }
}

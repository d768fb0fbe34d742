/*
 * Feeds ChannelMessageParser gzipped protobuf bodies wrapped in IM frames and checks the packets
 * it returns. The parser keeps the message ids it has seen in static state across calls, so a
 * frame whose ids were already seen parses to an empty list. Single chat messages, message lists
 * and money-gift messages each use their own protocol byte. setUp resets that state before every
 * test.
 */
package com.elveza.android.im.impl.channel;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.im.core.bean.ImMessage;
import com.elveza.android.im.impl.bean.ChannelMessagePacket;
import com.elveza.android.im.impl.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_ChannelMessageList;
import com.elveza.android.im.impl.bean.proto.LvbIM_MoneyGiftMessage;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Live-room messages come as gzipped protobuf frames; repeats of a message id are dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelMessageParserTest {

    /**
     * Clears the parser's seen-id state, so an id from an earlier test cannot make this test's
     * first parse come back empty.
     */
    @Before
    public void setUp() {
        ChannelMessageParser.reset();
    }

    /**
     * Gzips the body, adds the length and protocol header with encodeBytes, then parses the bytes
     * back into an ImMessage whose body is the ungzipped bytes.
     */
    private static ImMessage frame(int protocol, byte[] body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(body);
        gz.close();
        return ImMessage.parse(ImMessage.encodeBytes(out.toByteArray(), (byte) protocol));
    }

    private static LvbIM_ChannelMessage chat(long id, long index, String text) {
        return new LvbIM_ChannelMessage.Builder().MsgID(id).ChannelID(7).Content(text).MsgIndexID(index).build();
    }

    @Test
    public void chatMessageBecomesOnePacketAndItsRepeatIsDropped() throws Exception {
        // Protocol 101 carries one chat message; its id 11 and index 40 come through on the
        // packet.
        ImMessage message = frame(101, LvbIM_ChannelMessage.ADAPTER.encode(chat(11L, 40L, "hi")));

        List<ChannelMessagePacket> first = ChannelMessageParser.parse(message);
        assertEquals(1, first.size());
        assertEquals(101, first.get(0).getProtocol());
        assertEquals(11L, first.get(0).getMessageId());
        assertEquals(40L, first.get(0).getMsgIndex());
        assertEquals("hi", ((LvbIM_ChannelMessage) first.get(0).getData()).Content);

        // Parsing the same frame again yields nothing, because id 11 is now recorded.
        assertTrue(ChannelMessageParser.parse(message).isEmpty());
    }

    @Test
    public void messageListIsUnpackedUnderProtocol100WithoutRepeats() throws Exception {
        LvbIM_ChannelMessageList list = new LvbIM_ChannelMessageList.Builder()
                .MessageList(Arrays.asList(chat(5L, 1L, "a"), chat(7L, 2L, "b"), chat(5L, 3L, "a again")))
                .build();
        // Ids 5, 7, 5 give two packets. The second 5 is dropped, both packets carry the list's
        // protocol 100, and id 7 comes second, so input order is kept.
        List<ChannelMessagePacket> packets = ChannelMessageParser.parse(frame(100, LvbIM_ChannelMessageList.ADAPTER.encode(list)));
        assertEquals(2, packets.size());
        assertEquals(100, packets.get(0).getProtocol());
        assertEquals(7L, packets.get(1).getMessageId());
    }

    @Test
    public void redPacketsStayDeduplicatedAfterReset() throws Exception {
        // The live id set is never cleared, so the envelope id is new for every run.
        LvbIM_MoneyGiftMessage gift = new LvbIM_MoneyGiftMessage.Builder().GiftID(System.nanoTime()).ChannelID(7).Remark("luck").build();
        ImMessage message = frame(119, LvbIM_MoneyGiftMessage.ADAPTER.encode(gift));
        assertEquals(1, ChannelMessageParser.parse(message).size());
        // After reset the same gift still parses to nothing, so reset does not clear the ids
        // recorded for gifts.
        ChannelMessageParser.reset();
        assertTrue(ChannelMessageParser.parse(message).isEmpty());
    }
}

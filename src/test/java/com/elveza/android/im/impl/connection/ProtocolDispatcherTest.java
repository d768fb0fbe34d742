/*
 * Checks that ProtocolDispatcher.write sends each decoded frame to the receiver that its protocol
 * byte selects. The receivers live as static state in ImRegistry: a SocketEventListener for
 * live-room events, a MessageReceiver for the connection's own replies, and an
 * InternalMessageHandler for private messages. Each receiver records what it gets into a list held
 * by this test. tearDown clears the registry so these recorders do not carry over into later
 * tests.
 */
package com.elveza.android.im.impl.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elveza.android.im.bean.InternalPrivateMessage;
import com.elveza.android.im.core.bean.DecodeResult;
import com.elveza.android.im.core.bean.ImMessage;
import com.elveza.android.im.core.connection.MessageReceiver;
import com.elveza.android.im.impl.ImRegistry;
import com.elveza.android.im.impl.listener.InternalMessageHandler;
import com.elveza.android.im.impl.listener.SocketEventListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Decoded frames are routed by protocol: auth results to the waiting session, private message bags
 * to the private-message reader, live-room protocols to the channel listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtocolDispatcherTest {

    /**
     * Protocols that reached the socket event listener, in arrival order.
     */
    private final List<Integer> channelProtocols = new ArrayList<>();
    /**
     * Protocols that reached the connection's MessageReceiver.
     */
    private final List<Integer> authProtocols = new ArrayList<>();
    /**
     * Bodies handed to the private-message handler, kept as the ungzipped bytes.
     */
    private final List<byte[]> privatePayloads = new ArrayList<>();

    @After
    public void tearDown() {
        // ImRegistry is static, so without this the recorders of one test, which hold this
        // instance's lists, would stay registered for the next test.
        ImRegistry.clearAll();
    }

    /**
     * Gzips the body, frames it under the given protocol and parses it back, so the dispatcher
     * receives the ungzipped body.
     */
    private static ImMessage frame(int protocol, byte[] body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(body);
        gz.close();
        return ImMessage.parse(ImMessage.encodeBytes(out.toByteArray(), (byte) protocol));
    }

    /**
     * Installs the three recorders in ImRegistry; each test calls this before creating the
     * dispatcher.
     */
    private void register() {
        ImRegistry.addListener(new SocketEventListener() {
            @Override
            public void onEvent(DecodeResult result) {
                channelProtocols.add(result.getMessage().getProtocol());
            }

            @Override
            public void onConnectionChanged(boolean connectable, boolean background) {
            }

            @Override
            public void onCodeChanged(int code) {
            }
        });
        ImRegistry.setConnectionListener(new MessageReceiver() {
            @Override
            public void onMessage(ImMessage message) {
                authProtocols.add(message.getProtocol());
            }
        });
        ImRegistry.setSendHandler(new InternalMessageHandler() {
            @Override
            public void handleInternalMessage(InternalPrivateMessage msg) {
                privatePayloads.add(msg.getData());
            }
        });
    }

    @Test
    public void routesEachProtocolToItsReceiver() throws Exception {
        register();
        ProtocolDispatcher dispatcher = new ProtocolDispatcher();
        // Protocol 6 goes to the connection receiver, -116 goes to the private handler with its
        // body as the payload, and 101 and 113 go to the channel listener, each exactly once.
        dispatcher.write(frame(6, new byte[]{8, 1}));
        dispatcher.write(frame(-116, new byte[]{9, 9}));
        dispatcher.write(frame(101, new byte[]{1}));
        dispatcher.write(frame(113, new byte[]{2}));

        assertEquals(1, authProtocols.size());
        assertEquals(6, (int) authProtocols.get(0));
        assertEquals(1, privatePayloads.size());
        assertArrayEquals(new byte[]{9, 9}, privatePayloads.get(0));
        assertEquals(2, channelProtocols.size());
        assertEquals(101, (int) channelProtocols.get(0));
        assertEquals(113, (int) channelProtocols.get(1));
    }

    @Test
    public void dropsBodilessAndIgnoredProtocols() throws Exception {
        register();
        ProtocolDispatcher dispatcher = new ProtocolDispatcher();
        // A frame from encodeEmpty has no body and reaches none of the three receivers.
        dispatcher.write(ImMessage.parse(ImMessage.encodeEmpty()));
        // Protocols 117 and -81 reach no receiver either, so the three lists together stay empty.
        dispatcher.write(frame(117, new byte[]{1}));
        dispatcher.write(frame(-81, new byte[]{1}));

        assertEquals(0, channelProtocols.size() + authProtocols.size() + privatePayloads.size());
    }
}

/*
 * Runs the account login job end to end against a local JDK HttpServer. AccountRequestsImpl sends
 * the login over HTTP, and the parsed passport reply comes back as an AccountBase event on the
 * default EventBus, which onAccountEvent captures. setUp starts the server and registers the test
 * before each run. tearDown unregisters and stops it, so no subscriber or port outlives the test.
 */
package com.elveza.emlive.sdk.account.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elveza.android.util.AppContext;
import com.elveza.connect.EMRequest;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.account.AccountBase;
import com.elveza.emlive.sdk.account.AccountUrls;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountRequestsImplTest {

    private HttpServer server;
    /**
     * One-element holder for the request body as the server handler decoded it, written on the
     * server's thread.
     */
    private final String[] received = new String[1];
    /**
     * Filled by onAccountEvent; the test's wait loop polls it until it is non-null.
     */
    private AccountBase event;

    @Subscribe
    public void onAccountEvent(AccountBase accountEvent) {
        event = accountEvent;
    }

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        HttpClientManager.init(RuntimeEnvironment.getApplication(), false);
        // Port 0 lets the system pick a free port, which is read back below to build the account
        // URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api/EMLivePassport/LoginByEMAccount", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies the request body in 1 KB chunks until read returns 0 or -1, then decodes it
            // as UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            received[0] = body.toString("UTF-8");
            byte[] reply = "{\"Code\":0,\"Msg\":\"ok\",\"Data\":{\"UID\":\"u1\",\"CToken\":\"ct\",\"UToken\":\"ut\"}}".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Sending the exact reply length as the content length tells the client where the body
            // ends.
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        // accountUrl is static, so any login built after this line posts to the local server.
        AccountUrls.accountUrl = "http://localhost:" + server.getAddress().getPort();
        // Registering on the default bus is what lets the posted AccountBase reach onAccountEvent.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    /** The account login job: the passport reply comes back as account event 2 for this request,
     * carrying the account. */
    @Test
    public void accountLoginPostsTheReplyAsEvent2() throws Exception {
        EMRequest request = new AccountRequestsImpl().login("ann", "secret");

        // The reply arrives asynchronously. The loop polls for up to 10 seconds, idling the paused
        // main looper on each pass so work posted to the main thread runs, and sleeping 20 ms
        // between passes.
        long deadline = System.currentTimeMillis() + 10000;
        while (event == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // A null event here means the 10-second deadline passed without any account event.
        assertNotNull(event);
        assertEquals(2, event.type);
        // The event's requestId must equal the id of the EMRequest returned by login, which ties
        // the reply to this call.
        assertEquals(request.id, event.requestId);
        assertTrue(event.success);
        LoginResponse response = (LoginResponse) event.data;
        assertEquals(0, response.getCode());
        assertEquals("u1", response.getData().getUid());
        // The body the server captured shows the user name went out as plain JSON text.
        assertTrue(received[0].contains("\"UserName\":\"ann\""));
    }
}

// Stand-in server (see StandInServer): the push socket that com.elveza.android.push.sdk.PushConnection connects to
// (PushConfig2's host and port, setting calrarex.push.port). A client signs in with one line "userName<TAB>password",
// the user's uid; the server then writes one line per push message, in the program's format
// "TYPE--channelId--text--url--senderId". Messages for a user who has no connection wait until one signs in.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushServer {
    private final StandInServer mServer;
    private final ServerSocket mSocket = new ServerSocket();
    /** The signed-in connections by uid. */
    private final Map<String, List<OutputStream>> mClients = new HashMap<>();
    /** The messages that wait for their user to connect, by uid. */
    private final Map<String, List<String>> mWaiting = new HashMap<>();

    PushServer(StandInServer server, int port) throws IOException {
        mServer = server;
        mSocket.bind(new InetSocketAddress("127.0.0.1", port));
        Thread accept = new Thread(this::accept, "StandInPush");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return mSocket.getLocalPort();
    }

    /** Sends a push message to the user with the uid (senderId: the user that it is about, or empty). */
    public void push(String uid, int type, int channelId, String text, String url, String senderId) {
        send(uid, type + "--" + channelId + "--" + text + "--" + url + "--" + senderId);
    }

    private synchronized void send(String uid, String line) {
        List<OutputStream> clients = mClients.get(uid);
        if (clients == null || clients.isEmpty()) {
            mWaiting.computeIfAbsent(uid, k -> new ArrayList<>()).add(line);
            return;
        }
        for (OutputStream out : new ArrayList<>(clients)) {
            try {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                clients.remove(out);
            }
        }
    }

    private void accept() {
        while (!mSocket.isClosed()) {
            try {
                Socket socket = mSocket.accept();
                new Thread(() -> serve(socket), "StandInPushClient").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** A connection: its sign-in line, then it stays until the client closes it. Unknown users are refused. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String login = in.readLine();
            String uid = login == null ? "" : login.split("\t", -1)[0];
            if (mServer.accountByUid(uid) == null) {
                return;
            }
            OutputStream out = s.getOutputStream();
            synchronized (this) {
                mClients.computeIfAbsent(uid, k -> new ArrayList<>()).add(out);
                List<String> waiting = mWaiting.remove(uid);
                for (String line : waiting == null ? new ArrayList<String>() : waiting) {
                    send(uid, line);
                }
            }
            while (in.readLine() != null) {
                // the client's own lines carry nothing that the server keeps
            }
            synchronized (this) {
                mClients.get(uid).remove(out);
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    synchronized void stop() {
        try {
            mSocket.close();
            for (List<OutputStream> clients : mClients.values()) {
                for (OutputStream out : clients) {
                    out.close();
                }
            }
        } catch (IOException ignored) {
            // already closed
        }
    }
}

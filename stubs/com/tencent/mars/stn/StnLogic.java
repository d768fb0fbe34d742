// Stand-in for Tencent Mars STN (a native network stack that can't be had here): carries the tasks over one plain TCP
// long link to a server on 127.0.0.1 (port: the setting "stand_in.mars.port", else the first port set by
// setLonglinkSvrAddr). Frames both ways are big-endian: int32 length of what follows, int32 cmdId, int32 taskId, payload.
// A frame from the server with taskId 0 is a push; one with a task's id answers that task.
package com.tencent.mars.stn;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StnLogic {

    public static final int RESP_FAIL_HANDLE_NORMAL = 0;
    public static final int RESP_FAIL_HANDLE_DEFAULT = -1;
    public static final int RESP_FAIL_HANDLE_SESSION_TIMEOUT = -13;
    public static final int RESP_FAIL_HANDLE_TASK_END = -14;

    public static final int ECHECK_NOW = 0;
    public static final int ECHECK_NEXT = 1;
    public static final int ECHECK_NEVER = 2;

    public static final int ShortLink = 0x1;
    public static final int LongLink = 0x2;
    public static final int Both = 0x3;

    /** Error types handed to onTaskEnd. */
    public static final int ectOK = 0;
    public static final int ectFalse = 1;
    public static final int ectLocal = 2;
    public static final int ectNetwork = 4;
    public static final int ectEnDecode = 6;

    /** Link states handed to reportConnectInfo. */
    public static final int NETWORK_UNAVAILABLE = -1;
    public static final int CONNECTTING = 3;
    public static final int CONNECTED = 4;

    public static final String PORT_SETTING = "stand_in.mars.port";

    private static final AtomicInteger sNextTaskId = new AtomicInteger(1);

    public static class Task {
        public int taskID;
        public int cmdID;
        public int channelSelect;
        public String cgi;
        public ArrayList<String> shortLinkHostList;
        public boolean sendOnly = false;
        public boolean needAuthed = true;
        public int priority = 3;
        public Object userContext;

        public Task() {
            this.taskID = sNextTaskId.getAndIncrement();
        }

        public Task(int channelSelect, int cmdID, String cgi, ArrayList<String> shortLinkHostList) {
            this();
            this.channelSelect = channelSelect;
            this.cmdID = cmdID;
            this.cgi = cgi;
            this.shortLinkHostList = shortLinkHostList;
        }
    }

    /**
     * Of these callbacks the stub calls only onPush, req2Buf, buf2Resp, onTaskEnd, trafficData and
     * reportConnectInfo; Mars also calls the others, such as onNewDns, makesureAuthed and the
     * long-link identify pair, while connecting and sending.
     */
    public interface ICallBack {
        boolean makesureAuthed();

        String[] onNewDns(String host);

        void onPush(int cmdId, byte[] data);

        boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect);

        int buf2Resp(int taskID, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect);

        int onTaskEnd(int taskID, Object userContext, int errType, int errCode);

        void trafficData(int send, int recv);

        void reportConnectInfo(int status, int longlinkstatus);

        int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuf, ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID);

        boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hashCodeBuffer);

        void requestDoSync();

        String[] requestNetCheckShortLinkHosts();

        boolean isLogoned();

        void reportTaskProfile(String taskString);
    }

    private static volatile ICallBack sCallBack;
    private static volatile int[] sPorts = new int[0];
    private static final Map<Integer, Task> sTasks = new ConcurrentHashMap<>();
    private static final ExecutorService sSender = Executors.newSingleThreadExecutor();
    private static Socket sSocket;
    private static DataOutputStream sOut;

    public static void setCallBack(ICallBack callBack) {
        sCallBack = callBack;
    }

    /** The host is not used: the stand-in link always goes to 127.0.0.1. */
    public static void setLonglinkSvrAddr(String host, int[] ports) {
        sPorts = ports == null ? new int[0] : ports;
    }

    /**
     * Empty here, as is setClientVersion below: this stub has no short link, and every task goes
     * over the long link whatever its channelSelect.
     */
    public static void setShortlinkSvrAddr(int port) {
    }

    public static void setClientVersion(int clientVersion) {
    }

    public static void makesureLongLinkConnected() {
        sSender.execute(new Runnable() {
            @Override
            public void run() {
                ensureConnected();
            }
        });
    }

    /**
     * Unlike Mars, which retries and times out tasks, this stub sends each task once with no
     * timeout. A task whose answer never comes stays in sTasks until stopTask or clearTask. Its
     * priority and needAuthed are not read.
     */
    public static void startTask(final Task task) {
        sTasks.put(task.taskID, task);
        sSender.execute(new Runnable() {
            @Override
            public void run() {
                send(task);
            }
        });
    }

    public static boolean hasTask(int taskID) {
        return sTasks.containsKey(taskID);
    }

    public static void stopTask(int taskID) {
        sTasks.remove(taskID);
    }

    public static void clearTask() {
        sTasks.clear();
    }

    public static synchronized void reset() {
        closeLink();
    }

    private static synchronized boolean ensureConnected() {
        if (sSocket != null && sSocket.isConnected() && !sSocket.isClosed()) {
            return true;
        }
        ICallBack callBack = sCallBack;
        int port = Integer.getInteger(PORT_SETTING, sPorts.length > 0 ? sPorts[0] : 0);
        if (callBack != null) {
            callBack.reportConnectInfo(CONNECTTING, CONNECTTING);
        }
        try {
            final Socket socket = new Socket();
            socket.connect(new InetSocketAddress("127.0.0.1", port), 5000);
            sSocket = socket;
            sOut = new DataOutputStream(socket.getOutputStream());
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read(socket);
                }
            }, "stn-longlink-reader");
            reader.setDaemon(true);
            reader.start();
            if (callBack != null) {
                callBack.reportConnectInfo(CONNECTED, CONNECTED);
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            closeLink();
            if (callBack != null) {
                callBack.reportConnectInfo(NETWORK_UNAVAILABLE, NETWORK_UNAVAILABLE);
            }
            return false;
        }
    }

    private static synchronized void closeLink() {
        if (sSocket != null) {
            try {
                sSocket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        sSocket = null;
        sOut = null;
    }

    private static void send(Task task) {
        ICallBack callBack = sCallBack;
        if (callBack == null || !sTasks.containsKey(task.taskID)) {
            return;
        }
        if (!ensureConnected()) {
            end(task, ectNetwork, -1);
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int[] errCode = new int[1];
        if (!callBack.req2Buf(task.taskID, task.userContext, body, errCode, task.channelSelect)) {
            end(task, ectEnDecode, errCode[0]);
            return;
        }
        byte[] payload = body.toByteArray();
        try {
            synchronized (StnLogic.class) {
                if (sOut == null) {
                    throw new IOException("link closed");
                }
                sOut.writeInt(8 + payload.length);
                sOut.writeInt(task.cmdID);
                sOut.writeInt(task.taskID);
                sOut.write(payload);
                sOut.flush();
            }
            callBack.trafficData(12 + payload.length, 0);
        } catch (IOException e) {
            closeLink();
            callBack.reportConnectInfo(NETWORK_UNAVAILABLE, NETWORK_UNAVAILABLE);
            end(task, ectNetwork, -1);
            return;
        }
        if (task.sendOnly) {
            end(task, ectOK, 0);
        }
    }

    private static void read(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int length = in.readInt();
                int cmdId = in.readInt();
                int taskId = in.readInt();
                byte[] payload = new byte[length - 8];
                in.readFully(payload);
                ICallBack callBack = sCallBack;
                if (callBack == null) {
                    continue;
                }
                callBack.trafficData(0, 12 + payload.length);
                if (taskId == 0) {
                    callBack.onPush(cmdId, payload);
                    continue;
                }
                Task task = sTasks.get(taskId);
                if (task == null) {
                    continue;
                }
                int[] errCode = new int[1];
                int handled = callBack.buf2Resp(taskId, task.userContext, payload, errCode, task.channelSelect);
                if (handled == RESP_FAIL_HANDLE_NORMAL) {
                    end(task, ectOK, 0);
                } else {
                    end(task, ectEnDecode, handled);
                }
            }
        } catch (IOException | RuntimeException e) {
            boolean current;
            synchronized (StnLogic.class) {
                current = sSocket == socket;
            }
            if (current) {
                closeLink();
                ICallBack callBack = sCallBack;
                if (callBack != null) {
                    callBack.reportConnectInfo(NETWORK_UNAVAILABLE, NETWORK_UNAVAILABLE);
                }
            }
        }
    }

    private static void end(Task task, int errType, int errCode) {
        if (sTasks.remove(task.taskID) != null && sCallBack != null) {
            sCallBack.onTaskEnd(task.taskID, task.userContext, errType, errCode);
        }
    }
}

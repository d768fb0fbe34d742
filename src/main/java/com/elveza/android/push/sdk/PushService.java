/*
 * Long-running service that owns one PushConnection, set up from start intents. Each non-null
 * start reads the credentials and host, creates or updates the connection and asks it to connect.
 * A test_push extra is passed on to the connection. A 60-second partial wake lock is taken when
 * the connection is first created, and it is released on destroy.
 */
package com.elveza.android.push.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.elveza.android.push.sdk.connection.PushConnection;

public class PushService extends Service {

    private static final String tag = PushService.class.getSimpleName();
    private PowerManager.WakeLock wakeLock;

    private PushConnection connection;

    @Override
    public void onCreate() {
        Log.i(tag, "onCreate()...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            String username = intent.getStringExtra("userName");
            String password = intent.getStringExtra("passWord");
            String host = intent.getStringExtra("pushHost");
            // Port defaults to 0 when the extra is missing.
            int port = intent.getIntExtra("pushPort", 0);
            // All three strings are required; otherwise any existing connection keeps its
            // settings.
            if (username != null && password != null && host != null) {
                PushLogger.info("host:" + host + " port:" + port + " username is " + username);
                if (connection != null) {
                    connection.setServerConfig(host, port, username, password);
                } else {
                    connection = new PushConnection(this, host, port, username, password);
                    acquireWakeLock();
                }
            }
            // Runs for any non-null intent, including the bare one sent by ConnectivityReceiver.
            reconnect();
        }
        sendTestPush(intent);

        // START_STICKY asks the system to restart the service after it is killed, with a null
        // intent that skips both steps above.
        return START_STICKY;
    }

    private void sendTestPush(Intent intent) {
        if (intent == null) {
            return;
        }

        String message = intent.getStringExtra("test_push");

        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (connection != null) {
            connection.testPush(message);
        }
    }

    @Override
    public void onDestroy() {
        Log.i(tag, "onDestroy()...");

        disconnect();
        releaseWakeLock();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(tag, "onBind()...");
        // Returning null refuses binding clients.
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(tag, "onRebind()...");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(tag, "onUnbind()...");
        // Returning true asks for onRebind on later binds.
        return true;
    }

    private synchronized void acquireWakeLock() {
        if (wakeLock == null) {
            Log.i(tag, "wakelock is null");
        } else {
            // Releases any held lock first so that only one is held.
            releaseWakeLock();
            Log.i(tag, "wakelock is not null");
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "system");
        if (wakeLock != null) {
            // Timed acquire: the lock lets go after 60 seconds even if releaseWakeLock never runs.
            wakeLock.acquire(60 * 1000);
        }
    }

    private synchronized void releaseWakeLock() {
        if (wakeLock != null) {
            // Any exception from release is swallowed and the field is cleared either way, so a
            // failing release does not break onDestroy.
            try {
                wakeLock.release();

            } catch (Exception ex) {
            } finally {
                wakeLock = null;
            }
        }
    }

    public void reconnect() {
        if (connection != null) {
            connection.connect();
        }
    }

    public void disconnect() {
        Log.i(tag, "disconnect()...");
        if (connection != null) connection.disconnect();
    }
}

/*
 * Keeps a push connection running for the logged-in account. Each start command reads the account
 * and the push host and port from preferences, then either disconnects (no uid or sid) or creates
 * or updates the connection, registers network listeners and connects. The connection and a
 * 60-second wake lock are created together on the first start with credentials; later starts only
 * update the connection. Destroying the service unregisters the listeners, disconnects and drops
 * the wake lock. A statically cached device id joins a hardware or stored random id with the
 * product version from manifest meta-data.
 */
package com.elveza.android.push.sdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.elveza.android.push.sdk.connection.PushConnection;
import com.elveza.android.push.sdk.util.DeviceIdentity;
import com.elveza.android.push.sdk.util.PrefsUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;

import java.util.UUID;

public class NotificationService extends Service {

    private static final String TAG = PushLog.getTag(NotificationService.class);

    /**
     * Shared by all instances and filled once by getDeviceId; onCreate calls it, so later static
     * calls return this cached value.
     */
    private static String deviceId;

    /**
     * Overwritten from manifest meta-data on the first getDeviceId call; productVersion becomes
     * the suffix of the device id.
     */
    public static int productVersion = 0;
    public static int productFlag = 1;

    /**
     * Null until a start command arrives with both uid and sid; after that the same instance is
     * reused and updated.
     */
    private PushConnection pushConnection;
    private SharedPreferences preferences;
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver();
    private TelephonyManager telephonyManager;
    private PowerManager.WakeLock wakeLock;
    private PhoneStateListener phoneStateListener = new PhoneStateHandler(this);

    @Override
    public void onCreate() {
        // Must be set before registerConnectivityReceiver or unregisterConnectivityReceiver run,
        // since both call listen on it.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = getDeviceId(this);

        Log.i(TAG, "onCreate()...");
        Log.i(TAG, "deviceId=" + deviceId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uid = null;
        String sID = null;
        Account account = AccountManager.getAccount2();
        preferences = PrefsUtil.getPreferences("eastmoney", this, 0);
        boolean isLogin = PrefsUtil.isLoggedIn(account);
        String pushHost = preferences.getString("pushHost", PushConfig.defaultHost);
        int pushPort = preferences.getInt("pushPort", PushConfig.defaultPort);
        if (isLogin) {
            uid = account.getUid();
            sID = account.getSid();
        }
        // Both uid and sid are needed; when logged out or either is missing, any open connection
        // is closed but the service itself keeps running.
        if (uid == null || sID == null) {
            disconnect();
            PushLog.log("no uid and close service");
        } else {
            PushLog.log("host:" + pushHost + " port:" + pushPort + " username is " + uid);
            // A repeat start updates the existing connection's host, port and credentials instead
            // of building a new one, so the wake lock is taken only on creation.
            if (pushConnection != null) {
                pushConnection.update(pushHost, pushPort, uid, sID);
            } else {
                pushConnection = new PushConnection(this, pushHost, pushPort, uid, sID);
                acquireWakeLock();
            }
            startConnect();
        }
        // Runs whether or not credentials were found, and does nothing if no connection has been
        // created.
        handleTestPush(intent);

        // START_STICKY asks the system to restart the service after it is killed, which may
        // deliver a null intent; handleTestPush checks for that.
        return Service.START_STICKY;
    }

    /**
     * Sends the raw "test_push" string over the connection; a null intent or an empty or missing
     * extra returns without sending.
     */
    private void handleTestPush(Intent intent) {
        if (intent != null) {
            String send = intent.getStringExtra("test_push");
            if (TextUtils.isEmpty(send)) {
                return;
            }

            if (pushConnection != null) {
                pushConnection.sendMessage(send);
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()...");

        stop();
        releaseWakeLock();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind()...");

        // Returning null means clients cannot bind; the service is driven only through start
        // commands.
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "onRebind()...");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind()...");

        return true;
    }

    /**
     * Releases any lock still held, then takes a new partial wake lock that keeps the CPU on for
     * at most 60000 ms (60 seconds) and then lapses by itself.
     */
    private void acquireWakeLock() {

        if (wakeLock == null) {
            Log.i(TAG, "wakelock is null");
        } else {
            releaseWakeLock();
            Log.i(TAG, "wakelock is not null");
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "system");
        if (wakeLock != null) {
            wakeLock.acquire(60000);
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            // Errors from release are ignored, for example when the timed lock has already lapsed;
            // the field is cleared either way so the next acquire starts fresh.
            try {
                wakeLock.release();
            } catch (Exception e) {

            } finally {
                wakeLock = null;
            }
        }
    }

    /**
     * Both connect and disconnect do nothing until a connection exists.
     */
    public void connect() {
        Log.i(TAG, "connect()...");

        if (pushConnection != null) {
            pushConnection.connect();
        }
    }

    public void disconnect() {
        Log.i(TAG, "disconnect()...");

        if (pushConnection != null) {
            pushConnection.disconnect();
        }
    }

    private void registerConnectivityReceiver() {
        Log.i(TAG, "registerConnectivityReceiver()...");

        // Data connection changes go to PhoneStateHandler, while network changes arrive through
        // CONNECTIVITY_ACTION broadcasts to ConnectivityReceiver.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    private void unregisterConnectivityReceiver() {
        Log.i(TAG, "unregisterConnectivityReceiver()...");

        // A mask of 0 stops all phone state callbacks to this listener.
        telephonyManager.listen(phoneStateListener, 0);

        // unregisterReceiver throws if the receiver was never registered, as when no start with
        // credentials ran; catching it lets stop still reach disconnect.
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception ex) {

        }
    }

    private void startConnect() {
        Log.i(TAG, "startConnect()...");

        // Listeners are registered before connecting, so network changes from this point on are
        // delivered.
        registerConnectivityReceiver();
        if (pushConnection != null) {
            pushConnection.connect();
        }
    }

    private void stop() {
        Log.i(TAG, "stop()...");

        unregisterConnectivityReceiver();
        if (pushConnection != null) {
            pushConnection.disconnect();
        }
    }

    /**
     * A null context returns "__" without caching anything. Otherwise the first call reads the
     * product meta-data and builds the id; for a device id "abc123" and productVersion 5 the
     * result is "ABC123__5".
     */
    public static String getDeviceId(Context context) {

        if (context == null) {
            return "__";
        }

        if (deviceId != null) {
            return deviceId;
        }

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            productVersion = info.metaData.getInt("com.elveza.android.berlin.productVersion", 0);
            productFlag = info.metaData.getInt("com.elveza.android.berlin.productFlag", 1);
        } catch (PackageManager.NameNotFoundException e) {
        }

        String emuid = DeviceIdentity.getId(context);

        // fall back to a stored random id when no usable hardware id exists
        if (TextUtils.isEmpty(emuid) || emuid.matches("0+")) {
            emuid = getOrCreateUuid(context);
        }

        deviceId = emuid + "__" + productVersion;
        deviceId = deviceId.toUpperCase();

        return deviceId;
    }

    /**
     * Reads the "uuid" preference, or on first use stores a new random UUID with its dashes
     * removed (32 hex characters); commit writes synchronously so the same id is returned after a
     * restart.
     */
    public static String getOrCreateUuid(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
            sp.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }
}

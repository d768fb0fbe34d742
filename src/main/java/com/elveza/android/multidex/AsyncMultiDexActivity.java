/*
 * Start-up activity that either forwards straight to the app's main activity or first shows a
 * waiting screen while a service is bound. On the waiting path, an executor thread binds
 * AsyncMultiDexService and waits on lock for up to bindTimeout. The connection callbacks set
 * bindState and wake that thread, and onInstallFinished then forwards. The layout and the target
 * activity come from this activity's manifest meta-data. The APK's modified time and size are
 * saved in version-specific preferences, so the wait happens only when they change.
 */
package com.elveza.android.multidex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncMultiDexActivity extends Activity {

  /**
   * 30 s below API 14, 15 s from API 14 on.
   */
  private static final long bindTimeout = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 30000 : 15000;
  private BindConnection connection;
  private ExecutorService executor;
  private final Object lock = new Object();
  private int bindState; // 0. binding or timed out   1. connected  2. disconnected
  private Bundle metaData;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A launcher intent on an activity that is not the root of its task means the task already
    // exists, so this instance just finishes.
    if ( isLauncherEntry() ) {
      finish();

    } else if ( isMainProcess() ) {
      // When the main process is already up, it forwards and keeps the normal transition
      // animation.
      launchMainActivity(true);

    } else if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !isSourcesUnchanged() ) {
      connection = new BindConnection();
      executor = Executors.newSingleThreadExecutor();
      installMultiDex();
      return;

    }else{
      launchMainActivity(false);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // bindState still 0 means no callback arrived, so the binding made by InstallTask may still be
    // held.
    if (connection != null && bindState == 0) {
      unbindService(connection);
    }
    if (executor != null) {
      executor.shutdown();
    }
  }

  /**
   * Left empty so the back key cannot leave the waiting screen.
   */
  @Override
  public void onBackPressed() {

  }

  protected void installMultiDex() {
    Log.d("AsyncMultiDex", "Start installing multidex");
    // Reset before the task starts so that the callbacks' bindState == 0 checks pass.
    bindState = 0;
    executor.execute(new InstallTask());
    int layout_id = getLayoutId();
    // -1 is the default when the meta-data has no layout entry, and then no content view is set.
    if (layout_id != -1) {
      setContentView(layout_id);
    }
  }

  protected void onInstallFinished(int state) {
    Log.d("AsyncMultiDex", "Stop installing multidex: " + state);
    if (!isFinishing()) {
      launchMainActivity(false);
    }
  }

  protected int getLayoutId() {
    return getMetaData().getInt("layout", -1);
  }

  protected ComponentName getMainLauncher() {
    // Needs a mainLauncher string in the meta-data; the class name is resolved in this app's
    // package.
    return new ComponentName(this, getMetaData().getString("mainLauncher"));
  }

  private boolean isLauncherEntry() {
    if (!isTaskRoot()) {
      Intent intent = getIntent();
      if (intent != null) {
        String action = intent.getAction();
        return "android.intent.action.MAIN".equals(action) && intent.hasCategory("android.intent.category.LAUNCHER");
      }
    }
    return false;
  }

  /**
   * Matches any running process named after the package without checking the pid, so it answers
   * whether the main process is up, not whether this is it.
   */
  private boolean isMainProcess() {
    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
    if (processList != null) {
      String mainPackage = getPackageName();
      for (ActivityManager.RunningAppProcessInfo info : processList) {
        if (TextUtils.equals(mainPackage, info.processName)) {
          return true;
        }
      }
    }
    return false;
  }

  private Bundle getMetaData() {
    if (metaData == null) {
      ActivityInfo activityInfo = null;
      try {
        activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
      } catch (PackageManager.NameNotFoundException ignore) {
      }
      metaData = activityInfo == null ? null : activityInfo.metaData;
      // Falls back to Bundle.EMPTY so that lookups return their defaults instead of failing on
      // null.
      metaData = metaData == null ? Bundle.EMPTY : metaData;
    }
    return metaData;
  }

  private void launchMainActivity(boolean isMainProcess) {
    Intent intent = new Intent();
    intent.setComponent(getMainLauncher());
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
    // overridePendingTransition(0, 0) removes the animation except when forwarding into an already
    // running main process.
    if(!isMainProcess)
      overridePendingTransition(0, 0);
  }

  private boolean isSourcesUnchanged() {
    // Compares a string such as "1000/2048" (modified time 1000, 2048 bytes) with the saved one;
    // on a first run nothing is saved, so the null never matches and the wait runs.
    return TextUtils.equals(getSourcesState(), getPrefs().getString("sources_state", null));
  }

  @SuppressLint("CommitPrefEdits")
  private void saveSourcesState() {
    // commit writes synchronously, so the state is stored before setBindState wakes the waiting
    // thread.
    getPrefs().edit().putString("sources_state", getSourcesState()).commit();
  }

  private String getSourcesState() {
    String state = null;
    String dir = getApplicationInfo().sourceDir;
    try {
      File file = new File(dir);
      state = file.lastModified() + "/" + file.length();
    } catch (Throwable ignore) {
    }
    // Any failure while reading the file gives "" here.
    return state == null ? "" : state;
  }

  private SharedPreferences getPrefs() {
    String version = null;
    try {
      PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      version = (packageInfo == null) ? null : packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException ignore) {
    }
    // Preferences are named after versionName, so a new version starts with no saved state; a
    // missing name gives async_multi_dexunknown.
    return getSharedPreferences("async_multi_dex" + ((version == null || version.isEmpty()) ? "unknown" : version), MODE_PRIVATE);
  }

  private class BindConnection implements ServiceConnection {

    private BindConnection() {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // Acts only while bindState is still 0, so only the first callback counts.
      if (bindState == 0) {
        if (!isFinishing()) {
          // Unbinds at once unless finishing; the connection serves only as a signal that the
          // service came up.
          unbindService(this);
        }
        saveSourcesState();
        setBindState(1);
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      if (bindState == 0) {
        setBindState(2);
      }
    }

    /**
     * The state is written before notifyAll, so the woken thread reads the new value.
     */
    private void setBindState(int state) {
      bindState = state;
      synchronized (lock) {
        lock.notifyAll();
      }
    }
  }

  private class InstallTask implements Runnable {

    private InstallTask() {
    }

    @Override
    public void run() {
      // Holding lock across bindService and wait means a callback's notifyAll cannot run before
      // the wait starts, because the callback must first take the lock, which wait releases.
      synchronized (lock) {
        try {
          Intent intent = new Intent(AsyncMultiDexActivity.this, AsyncMultiDexService.class);
          bindService(intent, connection, BIND_AUTO_CREATE);
          // Returns on notify or on timeout; after a timeout bindState stays 0.
          lock.wait(bindTimeout);
        } catch (Throwable ignore) {
        }
      }
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Runs on the UI thread with whatever bindState holds: 1 connected, 2 disconnected, 0
          // timed out.
          onInstallFinished(bindState);
        }
      });
    }

  }

}

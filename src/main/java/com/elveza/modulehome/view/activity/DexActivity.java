/*
 * Shows a full-screen, untitled layout while a background task installs MultiDex for the
 * application and records the second dex's SHA-1 under the current version code. When the task
 * finishes, a runnable on the activity's handler waits 10 seconds, then closes the screen and ends
 * the process. Back presses are ignored in the meantime, and onDestroy drops the pending runnable.
 */
package com.elveza.modulehome.view.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.android.util.VersionUtil;
import com.elveza.modulehome.R;

/**
 * DexActivity
 */

public class DexActivity extends AppCompatActivity {

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_dex);

        DexLoadTask task = new DexLoadTask();
        task.execute();
    }

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy() {
        // If the activity is destroyed within the 10-second wait, this drops the delayed
        // finish-and-exit, so that runnable never ends the process.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 保存dex2的sha1，以应用版本号为配置文件名
     */
    public void saveDexSha1(Context context) {

        // dex2-sha1 portion
        String dex2Sha1 = VersionUtil.getDex2Sha1(context);
        // 应用版本号
        int versionCode = VersionUtil.getVersionCode(context);

        // The preferences file is named after the version code; for example, version 120 writes to
        // a file named "120".
        SharedPreferences sp = context.getSharedPreferences(String.valueOf(versionCode), Context.MODE_MULTI_PROCESS);
        // commit blocks until the value is written. Here it runs on the AsyncTask's background
        // thread.
        sp.edit().putString("key_dex2_sha1", dex2Sha1).commit();
    }

    /**
     * 屏蔽back键点击
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * DexLoadTask
     */
    class DexLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // 加载dex
                MultiDex.install(getApplication());
                // 保存dex版本sha1
                saveDexSha1(getApplication());
            } catch (Exception e) {
                // Errors are only logged, so onPostExecute still runs and the delayed exit is
                // scheduled either way.
                Log.e("loadDex", e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // 延迟10秒关闭当前界面并退出进程
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    System.exit(0);
                }
            }, 10000);
        }
    }


}

/*
 * Fetches a user's permission data and publishes it on the default EventBus as an ApiResult under
 * code 2001. The response body is Base64-decoded, the bytes are read as UTF-8 text, and that text
 * is decrypted with the key held in DkConfig.dkPermissionKey. Decryption output goes out as
 * ApiResult(2001, null, content). A network failure and a body that cannot be decoded both produce
 * ApiResult(-1, 2001), so subscribers cannot tell the two apart. The single instance is created
 * lazily with double-checked locking.
 */
package com.elveza.account.api;

import android.util.Base64;

import com.elveza.account.api2.PermissionApi;
import com.elveza.account.model.ApiResult;
import com.elveza.android.util.CryptoUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.config.DkConfig;
import com.elveza.connect.EMCallback;
import com.elveza.connect.EMRequest;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 获取炒股大咖权限
 */

public class DkPowerApi {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static DkPowerApi instance = null;

    private DkPowerApi() {

    }

    public static DkPowerApi getInstance() {
        if (instance == null) {
            synchronized (DkPowerApi.class) {
                if (instance == null) {
                    instance = new DkPowerApi();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the EMRequest wrapping the permission call; the result arrives only as an EventBus
     * post.
     */
    public EMRequest getDkPower(String user_id) {
        return new EMRequest().withCall(PermissionApi.fetchPermission(user_id, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = null;
                // Anything thrown while decoding or decrypting, including for a null body, leaves
                // content null; that null is posted as a failure with 2001, like a network
                // failure.
                try {
                    byte[] bytes = Base64.decode(response.body(), Base64.NO_WRAP);
                    String decoded = new String(bytes, "UTF-8");
                    // The key is read from DkConfig on every success callback, not cached, so a
                    // key updated in DkConfig applies to the next response.
                    content = CryptoUtil.TextCipher.decrypt(DkConfig.dkPermissionKey.get(), decoded);
                } catch (Exception e) {
                    // content stays null when decoding fails
                }

                // Logging happens before the null check, so a failed decode is logged as
                // content:null.
                AppLog.trace("DKPowerApi", "login:getDkPower content:" + content);
                if (content == null) {
                    EventBus.getDefault().post(new ApiResult(-1, 2001));
                    return;
                }
                EventBus.getDefault().post(new ApiResult(2001, null, content));
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                AppLog.trace("DKPowerApi", "login:getDkPower network errorCode:"
                        + errorCodeOf(t));
                EventBus.getDefault().post(new ApiResult(-1, 2001));
            }
        }));
    }
}

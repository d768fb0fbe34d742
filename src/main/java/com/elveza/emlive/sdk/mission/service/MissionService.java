/*
 * Builds unsent Retrofit calls for the mission endpoints. Each public method starts from fields(),
 * which supplies the account tokens, device id, platform, product and a guid. The method then adds
 * its own parameters as strings and hands the map, with CashConfig.paymentUrl as the host, to the
 * MissionApi instance kept in ServiceHolder. Nothing goes out until the caller runs or enqueues
 * the returned Call, and the API instance is created only on first use.
 */
package com.elveza.emlive.sdk.mission.service;

import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.cash.CashConfig;
import com.elveza.emlive.sdk.mission.model.MissionActionResponse;
import com.elveza.emlive.sdk.mission.model.MissionDataResponse;
import com.elveza.emlive.sdk.mission.model.PublisherMissionResponse;
import com.elveza.emlive.sdk.mission.model.SendMissionResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Static helpers that build the mission calls. Each fills its own fields, adds the account's tokens
 * and the device fields, and returns an unsent Call. Missions are paid in diamonds, so they go to
 * the payment host like red packets.
 */
public final class MissionService {

    /**
     * The constructor is private because the class offers only static methods.
     */
    private MissionService() {
    }

    /**
     * channelId is a long and is sent as text, so 123 becomes "123".
     */
    public static Call<PublisherMissionResponse> getAnchorTasks(String anchorUid, long channelId) {
        Map<String, String> fields = fields();
        fields.put("anchor_uid", anchorUid);
        fields.put("channel_id", String.valueOf(channelId));
        return ServiceHolder.api.getAnchorTasks(CashConfig.paymentUrl, fields);
    }

    /**
     * No anchor uid is sent here, only the ctoken and utoken from fields() beside the mission's
     * own name, coins, use time and type.
     */
    public static Call<MissionDataResponse> addAnchorTask(String taskName, int coins, int useTime, int taskType) {
        Map<String, String> fields = fields();
        fields.put("taskname", taskName);
        fields.put("coins", String.valueOf(coins));
        fields.put("usetime", String.valueOf(useTime));
        fields.put("tasktype", String.valueOf(taskType));
        return ServiceHolder.api.addAnchorTask(CashConfig.paymentUrl, fields);
    }

    /**
     * Sends the same fields as addAnchorTask, plus taskid and without tasktype.
     */
    public static Call<MissionDataResponse> updateAnchorTask(int taskId, String taskName, int coins, int useTime) {
        Map<String, String> fields = fields();
        fields.put("taskid", String.valueOf(taskId));
        fields.put("taskname", taskName);
        fields.put("coins", String.valueOf(coins));
        fields.put("usetime", String.valueOf(useTime));
        return ServiceHolder.api.updateAnchorTask(CashConfig.paymentUrl, fields);
    }

    /**
     * The anchor's uid goes out under the key touid, and the stock code and room id are sent as
     * well.
     */
    public static Call<SendMissionResponse> sendTask(int taskId, String taskName, String anchorUid, String stockCode, int coins, int useTime, int roomId) {
        Map<String, String> fields = fields();
        fields.put("taskid", String.valueOf(taskId));
        fields.put("taskname", taskName);
        fields.put("touid", anchorUid);
        fields.put("stockcode", stockCode);
        fields.put("coins", String.valueOf(coins));
        fields.put("usetime", String.valueOf(useTime));
        fields.put("roomid", String.valueOf(roomId));
        return ServiceHolder.api.sendTask(CashConfig.paymentUrl, fields);
    }

    /**
     * accept is sent as "1" or "0", so true gives accept=1.
     */
    public static Call<MissionActionResponse> replyTask(int roomId, long actionId, boolean accept) {
        Map<String, String> fields = fields();
        fields.put("roomid", String.valueOf(roomId));
        fields.put("actionid", String.valueOf(actionId));
        fields.put("accept", accept ? "1" : "0");
        return ServiceHolder.api.replyTask(CashConfig.paymentUrl, fields);
    }

    public static Call<MissionActionResponse> startTask(int roomId, long actionId) {
        Map<String, String> fields = fields();
        fields.put("roomid", String.valueOf(roomId));
        fields.put("actionid", String.valueOf(actionId));
        return ServiceHolder.api.startTask(CashConfig.paymentUrl, fields);
    }

    /**
     * timeout is sent as "1" or "0" in the same way as accept in replyTask.
     */
    public static Call<MissionActionResponse> finishTask(int roomId, long actionId, boolean timeout) {
        Map<String, String> fields = fields();
        fields.put("roomid", String.valueOf(roomId));
        fields.put("actionid", String.valueOf(actionId));
        fields.put("timeout", timeout ? "1" : "0");
        return ServiceHolder.api.finishTask(CashConfig.paymentUrl, fields);
    }

    /**
     * Apart from the common fields, this call sends only roomid.
     */
    public static Call<Response> clearTasks(int roomId) {
        Map<String, String> fields = fields();
        fields.put("roomid", String.valueOf(roomId));
        return ServiceHolder.api.clearTasks(CashConfig.paymentUrl, fields);
    }

    /** The fields every mission call carries; a value that is not known (no account, ...) is left out. */
    private static Map<String, String> fields() {
        Map<String, String> fields = new HashMap<>();
        // When there is no account, both ctoken and utoken are left out.
        if (AccountManager.getAccount2() != null) {
            fields.put("ctoken", AccountManager.getAccount2().getCtoken());
            fields.put("utoken", AccountManager.getAccount2().getUtoken());
        }
        // Retrofit rejects a null value in a @FieldMap, so a null device id or product is left out
        // rather than put into the map.
        if (DeviceIdUtil.getDeviceId() != null) {
            fields.put("deviceid", DeviceIdUtil.getDeviceId());
        }
        // The platform is always sent as "Android".
        fields.put("plat", "Android");
        if (ProductTypeConfig.product != null) {
            fields.put("product", ProductTypeConfig.product);
        }
        // The guid is the current time in milliseconds as text, so 1234567 ms gives "1234567".
        fields.put("guid", String.valueOf(System.currentTimeMillis()));
        return fields;
    }

    /**
     * In this holder idiom the JVM initialises ServiceHolder, and so creates api, only when a
     * method first reads it. Class initialisation makes that creation happen once, even across
     * threads.
     */
    private static class ServiceHolder {
        /**
         * Uses the shared Retrofit instance from HttpClientManager, so its settings and converters
         * also apply to the mission calls.
         */
        private static final MissionApi api = HttpClientManager.ClientHolder.retrofit.create(MissionApi.class);
    }
}

/*
 * Decides whether the priority server list is in use by combining a configuration switch with the
 * last stored new-server-list response.
 */
package com.elveza.android.sdk.net.socket;

import com.elveza.android.data.DataKey;
import com.elveza.android.sdk.net.socket.protocol.p2502.dto.ErrorType;
import com.elveza.android.sdk.net.socket.server.ServerEntry;
import com.elveza.android.sdk.net.socket.server.filter.ServerFilter;
import com.elveza.android.util.log.AppLog;
import com.elveza.config.PriorityServerListConfig;

import java.util.LinkedList;

public class PriorityServerListManager {
    public static final ServerFilter defaultServer = ServerFilter.builder()
            .addNames("lvs8")
            .build();
    private static long lastCheckTime = 0L;
    private static final LinkedList<ServerEntry> serverList = new LinkedList<>();
    private static DataKey<Integer> retryTimes = DataKey.of("$retryTimes");

    /**
     * Both must hold: the switch is on, and the response is either absent or carries the OK error
     * type value; a null response counts as enabled, while any other errorType disables the list
     * even with the switch on.
     */
    public static boolean isPriorityServerListEnabled() {
        boolean fileSumEnabled = PriorityServerListConfig.enableNewServerList.get();
        PriorityServerListConfig.NewServerListResponse response = PriorityServerListConfig.newServerListResponse.get();
        boolean newServerListEnabled = response==null || response.errorType ==ErrorType.OK.toValue().intValue();
        AppLog.info("EmPriorityServerListManager",
            "isPriorityServerListEnabled() fileSumEnabled=" + fileSumEnabled
                + ", newServerListEnabled=" + newServerListEnabled);

        return fileSumEnabled && newServerListEnabled;
    }
}

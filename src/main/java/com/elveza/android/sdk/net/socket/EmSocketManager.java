/*
 * Builds the list of socket servers the app uses and chooses it from up to three sources: a manual
 * list restored from persisted settings, a priority "new" list parsed from a stored response, and
 * the old default list from configuration. The single instance is created when the class loads. It
 * first checks that the packaged default config yields servers for each group filter, then
 * registers the sources and selects one in the order manual, new, old. updateServerListSource
 * replaces a source and reruns that order through syncServerListSource.
 * changeCurrentServerListSource copies the chosen list into currentServers, clears the per-filter
 * cache and closes any group tokens that are set. A nested enum maps a subscriber ID or a carrier
 * tag to a carrier entry, caching each lookup by its input string.
 */
package com.elveza.android.sdk.net.socket;

import android.telephony.TelephonyManager;

import com.elveza.android.data.IniData;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.server.ServerEntry;
import com.elveza.android.sdk.net.socket.server.ServerListConfig2;
import com.elveza.android.sdk.net.socket.server.SocketToken;
import com.elveza.android.sdk.net.socket.server.filter.ServerFilter;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.log.AppLog;
import com.elveza.config.ManualServerListConfig;
import com.elveza.config.PriorityServerListConfig;
import com.elveza.config.ServerListConfig;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Socket服务列表管理器<br>
 * 负责管理OLD_LIST、NEW_LIST、MANUAL_LIST等服务列表来源并提供切换接口<br>
 * <b>使用方法：</b><br>
 * 1、<code>EmSocketManager.getInstance()</code>接口可获取公共实例<br>
 * 2、<code>updateServerListSource()</code>接口可以动态切换服务列表
 */
public class EmSocketManager {

    /**
     * 各类型的列表来源
     */
    private Hashtable<ServerListSource.SourceType, ServerListSource> sourcesByType = new Hashtable<>();

    /**
     * 当前使用的列表来源
     */
    private ServerListSource currentSource;

    /**
     * 通过ServerFilter过滤原始服务列表得到的服务列表
     */
    private Map<ServerFilter, List<ServerEntry>> serversByConfig = new ConcurrentHashMap<>();

    /**
     * 当前服务列表<br>
     *（与{@link #currentSource}变量同步更新）
     */
    private List<ServerEntry> currentServers;

    private boolean needsRefresh = false;

    /**
     * group过滤配置
     */
    public static final ServerFilter windowsLvsConfig = ServerFilter.builder().addNames("lvs1").build();
    public static final ServerFilter lvs2Config = ServerFilter.builder().addNames("lvs2").build();
    /**
     * linuxFeeConfig and linuxFreeConfig both select "lvs2" entries and differ only in
     * requirePartial versus requireFull. What those two builder calls test is decided inside
     * ServerFilter.
     */
    public static final ServerFilter linuxFeeConfig = ServerFilter.builder().addNames("lvs2").requirePartial().build();
    public static final ServerFilter linuxFreeConfig = ServerFilter.builder().addNames("lvs2").requireFull().build();
    public static final ServerFilter historyLvsConfig = ServerFilter.builder().addNames("lvs4").build();
    public static final ServerFilter lvs3Config = ServerFilter.builder().addNames("lvs3").build();
    public static final ServerFilter lvs5Config = ServerFilter.builder().addNames("lvs5").build();
    public static final ServerFilter lvs6Config = ServerFilter.builder().addNames("lvs6").build();

    // 须在过滤配置之后创建，构造时会用到它们
    private static EmSocketManager instance = new EmSocketManager();

    /**
     * group服务列表
     */
    private List<ServerEntry> windowsServers;
    /**
     * Filled once by initDefaultServers from the packaged config. Each list is non-empty after
     * construction, because selectServers throws instead of returning an empty result.
     */
    private List<ServerEntry> linuxFeeServers;
    private List<ServerEntry> linuxFreeServers;
    private List<ServerEntry> historyServers;

    /**
     * group连接管理
     */
    private SocketToken windowsServerGroup;
    private SocketToken linuxServerGroup;
    private SocketToken historyServerGroup;

    /**
     * The order matters. initDefaultServers validates the packaged config before any source is
     * built. A RuntimeException from either step escapes the static initializer of instance, so
     * loading the class fails with ExceptionInInitializerError.
     */
    private EmSocketManager() {
        initDefaultServers();
        initServerListSources();
    }

    /**
     * 初始化默认服务列表(apk中提供)
     */
    private void initDefaultServers() {
        // Reads the original packaged config through getOriginalDefaultConfig, not the possibly
        // updated one that initServerListSources reads through get(). This checks what ships with
        // the app.
        ServerListConfig2 defaultListConfig = ServerListConfig2.create(ServerListConfig.serverListIniData.getOriginalDefaultConfig());
        List<ServerEntry> all = defaultListConfig.getServers();

        if (all == null || all.size() == 0) {
            throw new RuntimeException("default server config in package is incorrect!");
        }
        // Checks run in this order: linux fee, linux free, windows, history. The first filter that
        // matches nothing decides the exception message. The packaged config therefore needs
        // "lvs2" entries that pass both the partial and the full requirement, plus "lvs1" and
        // "lvs4" entries.
        linuxFeeServers = selectServers("linux fee", linuxFeeConfig, all);
        linuxFreeServers = selectServers("linux free", linuxFreeConfig, all);
        windowsServers = selectServers("windows", windowsLvsConfig, all);
        historyServers = selectServers("history", historyLvsConfig, all);
    }

    /**
     * 删除所有指定标签的服务列表
     * @param serverEntries 原始服务列表
     * @param tag 待删除标签
     */
    private void removeServersWithTag(List<ServerEntry> serverEntries, String tag) {
        // Removes entries in place through the iterator, so the caller's list must allow removal.
        // Matching is exact and case-sensitive on name, and null entries or entries with a null
        // name are kept. Example: names [lvs1, lvs2, null, lvs2] with tag "lvs2" leave [lvs1,
        // null].
        if (tag == null || serverEntries == null || serverEntries.size() == 0) {
            return;
        }
        Iterator<ServerEntry> it = serverEntries.iterator();
        while (it.hasNext()) {
            ServerEntry sc = it.next();
            if (sc == null || sc.name == null) {
                continue;
            }
            if (sc.name.equals(tag)) {
                it.remove();
            }
        }
    }

    /**
     * 初始化各服务列表来源
     */
    private void initServerListSources() {
        // Reads the current server config through get(). That can differ from the packaged one
        // checked in initDefaultServers.
        ServerListConfig2 defaultListConfig = ServerListConfig2.create(ServerListConfig.serverListIniData.get());
        ManualServerListConfig.ManualServerInfo[] manualLinuxList = ManualServerListConfig.manualLinuxServerList.get();
        ManualServerListConfig.ManualServerInfo[] manualWindowsList = ManualServerListConfig.manualWindowsServerList.get();
        ManualServerListConfig.ManualServerInfo[] manualHistoryList = ManualServerListConfig.manualHistoryServerList.get();
        // A manual list is restored only when its config is persisted and holds at least one
        // entry. An unpersisted or empty list leaves the group's default entries untouched.
        boolean isManualLinuxListPersist = ManualServerListConfig.manualLinuxServerList.isCurrentConfigPersisted();
        boolean isManualWindowsListPersist = ManualServerListConfig.manualWindowsServerList.isCurrentConfigPersisted();
        boolean isManualHistoryListPersist = ManualServerListConfig.manualHistoryServerList.isCurrentConfigPersisted();

        boolean hasManualList = false;
        ServerListSource selectedSource = null;
        List<ServerEntry> manualLinuxServers = null;
        List<ServerEntry> manualWindowsServers = null;
        List<ServerEntry> manualHistoryServers = null;
        // The manual branches below edit this list in place, first removing a group's entries and
        // then appending the manual ones. MANUAL_LIST keeps a reference to the list after those
        // edits.
        List<ServerEntry> allServers = defaultListConfig.getServers();

        //先合并新的Manual List
        if (isManualLinuxListPersist && manualLinuxList != null && manualLinuxList.length > 0) {
            manualLinuxServers = buildManualServers("lvs2", manualLinuxList);
            hasManualList = true;
            removeServersWithTag(allServers, "lvs2");
            allServers.addAll(manualLinuxServers);
            AppLog.info("EmSocketManager", "initServerListSource(), MANUAL_LIST[Linux] restored! size:" + manualLinuxServers.size());
        }
        if (isManualWindowsListPersist && manualWindowsList != null && manualWindowsList.length > 0) {
            manualWindowsServers = buildManualServers("lvs1", manualWindowsList);
            hasManualList = true;
            removeServersWithTag(allServers, "lvs1");
            allServers.addAll(manualWindowsServers);
            AppLog.info("EmSocketManager", "initServerListSource(), MANUAL_LIST[Windows] restored! size:" + manualWindowsServers.size());
        }
        if (isManualHistoryListPersist && manualHistoryList != null && manualHistoryList.length > 0) {
            manualHistoryServers = buildManualServers("lvs4", manualHistoryList);
            hasManualList = true;
            removeServersWithTag(allServers, "lvs4");
            allServers.addAll(manualHistoryServers);
            AppLog.info("EmSocketManager", "initServerListSource(), MANUAL_LIST[History] restored! size:" + manualHistoryServers.size());
        }
        // Logged in Linux, Windows, History order, for example "true|false|false". The size part
        // prints "null" for any group whose manual list was not restored.
        String persistStat = isManualLinuxListPersist + "|" + isManualWindowsListPersist + "|" + isManualHistoryListPersist;
        AppLog.info("EmSocketManager", "initServerListSource(), MANUAL_LIST![hasManualList=" + hasManualList + "][isPersist:LWH:" + persistStat + "] size=[" +
                (manualLinuxServers != null ? manualLinuxServers.size() : null) + "|" +
                (manualWindowsServers != null ? manualWindowsServers.size() : null) + "|" +
                (manualHistoryServers != null ? manualHistoryServers.size() : null) + "]");

        // When any manual list was restored, MANUAL_LIST is selected first. NEW_LIST and OLD_LIST
        // are still registered below but are not selected.
        if (hasManualList) {
            selectedSource = new ServerListSource(ServerListSource.SourceType.MANUAL_LIST, allServers);
            sourcesByType.put(ServerListSource.SourceType.MANUAL_LIST, selectedSource);
            AppLog.info("EmSocketManager", "initServerListSource(), MANUAL_LIST init & selected! size:" + allServers.size());
        } else {
            AppLog.info("EmSocketManager", "initServerListSource(), MANUAL_LIST skipped!");
        }

        //是否启用新的PriorityServerList
        boolean useSpecialNewList = PriorityServerListManager.isPriorityServerListEnabled();

        //新的Default List
        PriorityServerListConfig.NewServerListResponse priorityNewServerList = PriorityServerListConfig.newServerListResponse.get();
        List<ServerEntry> newAllServers;
        // NEW_LIST is registered whenever the stored response has a server string that parses to
        // at least one entry, even when the priority list is disabled. A later
        // syncServerListSource can then choose it, because it rereads the enabled flag on every
        // call.
        if (priorityNewServerList != null && priorityNewServerList.serverListString != null) {
            IniData iniData = IniData.fromString(priorityNewServerList.serverListString);
            newAllServers = ServerListConfig2.create(iniData).getServers();
            if (newAllServers.size() > 0) {
                ServerListSource defaultPriorListSource = new ServerListSource(ServerListSource.SourceType.NEW_LIST, newAllServers);
                sourcesByType.put(ServerListSource.SourceType.NEW_LIST, defaultPriorListSource);
                AppLog.info("EmSocketManager", "initServerListSource(), NEW_LIST init OK! size:" + defaultPriorListSource.servers.size());

                // Chosen only when the priority list is enabled and no manual list was selected
                // earlier.
                if (useSpecialNewList && selectedSource == null) {
                    selectedSource = defaultPriorListSource;
                    AppLog.info("EmSocketManager", "initServerListSource(), NEW_LIST selected!");
                } else {
                    // The trailing part is empty when nothing is selected yet; otherwise it names
                    // the source type already selected.
                    String alreadySelectedSourceType = "initServerListSource(), NEW_LIST not selected![enableNewList=" + useSpecialNewList + "]" + (selectedSource == null ? "" : selectedSource.sourceType + " already selected!");
                    AppLog.info("EmSocketManager", alreadySelectedSourceType);
                }
            } else {
                AppLog.info("EmSocketManager", "initServerListSource(), NEW_LIST size=0 init skipped!");
            }
        } else {
            AppLog.info("EmSocketManager", "initServerListSource(), NEW_LIST init skipped!(empty)[enableNewList=" + useSpecialNewList + "|" + priorityNewServerList + "]");
        }

        //旧的Default List
        allServers = defaultListConfig.getServers();
        // OLD_LIST is registered whenever the config yields entries, whichever source ends up
        // selected.
        if (allServers.size() > 0) {
            ServerListSource defaultOldListSource = new ServerListSource(ServerListSource.SourceType.OLD_LIST, allServers);
            sourcesByType.put(ServerListSource.SourceType.OLD_LIST, defaultOldListSource);
            AppLog.info("EmSocketManager", "initServerListSource(), OLD_LIST init OK! size:" + defaultOldListSource.servers.size());

            if (selectedSource == null) {
                //尚未选中任何列表：启用新列表时用旧的Default List构建NEW_LIST*，否则选中OLD_LIST
                if (useSpecialNewList) {
                    // Stored under the NEW_LIST key with suffix "*" even though its entries come
                    // from the old default list. A later syncServerListSource() therefore finds
                    // it as NEW_LIST, and logs show it as NEW_LIST*.
                    selectedSource = new ServerListSource(ServerListSource.SourceType.NEW_LIST, allServers, "*");
                    sourcesByType.put(ServerListSource.SourceType.NEW_LIST, selectedSource);
                    AppLog.info("EmSocketManager", "initServerListSource(), NEW_LIST* init & selected! size:" + selectedSource.servers.size());
                } else {
                    selectedSource = defaultOldListSource;
                    AppLog.info("EmSocketManager", "initServerListSource(), OLD_LIST selected!");
                }
            } else {
                AppLog.warn("EmSocketManager", "initServerListSource(), OLD_LIST not selected! " + selectedSource.sourceType + " already selected!");
            }
        } else {
            AppLog.warn("EmSocketManager", "initServerListSource(), OLD_LIST size=0 init failed!");
        }

        // selectedSource stays null only when no manual list was restored and both the new and old
        // lists came out empty. syncServerListSource then falls back to the configured list and
        // finally the packaged one.
        if (selectedSource != null) {
            changeCurrentServerListSource(selectedSource);
        } else {
            syncServerListSource();
        }
    }

    /**
     * 根据手动服务列表数据构建指定类型的服务列表
     * @param tag 标签
     * @param manualList 手动服务列表(原始输入)
     * @return 指定类型的服务列表
     */
    private List<ServerEntry> buildManualServers(String tag, ManualServerListConfig.ManualServerInfo[] manualList) {
        // Each manual item becomes a ServerEntry with its host and port, the carrier tag "[dx_p]"
        // when isFee is set or "[dx_f]" otherwise, and the given group name. Items keep their
        // input order.
        List<ServerEntry> servers = new ArrayList<>();
        for (ManualServerListConfig.ManualServerInfo manualServerInfo : manualList) {
            ServerEntry serverEntry = new ServerEntry(manualServerInfo.host, manualServerInfo.port, manualServerInfo.isFee ? "[dx_p]" : "[dx_f]", tag);
            servers.add(serverEntry);
        }
        return servers;
    }

    /**
     * 插入或更新指定类型的列表来源，并同步当前列表
     * @param serverListSource 新列表来源
     */
    public synchronized void updateServerListSource(ServerListSource serverListSource) {
        // serverListSource must not be null, because its type and servers list are dereferenced
        // for this log line. A put replaces any earlier source of the same type before the
        // selection is rerun.
        AppLog.info("EmSocketManager", "updateServerListSource()-> sourceType:" + serverListSource.sourceType + ", size:" + serverListSource.servers.size());
        sourcesByType.put(serverListSource.sourceType, serverListSource);
        syncServerListSource();
    }

    /**
     * 同步当前列表来源(不一定变化)
     * 按MANUAL_LIST、NEW_LIST、OLD_LIST的顺序选择列表来源
     */
    public synchronized void syncServerListSource() {
        // A change is detected by reference identity with currentSource. A new ServerListSource
        // object with identical entries still counts as changed and triggers a switch, which
        // closes the server groups.
        boolean isMybeChanged;

        ServerListSource serverListSource = sourcesByType.get(ServerListSource.SourceType.MANUAL_LIST);
        // A MANUAL_LIST with no entries is treated as absent. Putting an empty MANUAL_LIST through
        // updateServerListSource() makes sync fall back to NEW_LIST or OLD_LIST.
        if (serverListSource != null && serverListSource.servers != null && serverListSource.servers.size() > 0) {
            isMybeChanged = true;
            if (currentSource != null && currentSource == serverListSource) {
                isMybeChanged = false;
            }
            if (isMybeChanged) {
                String currentAllInfo = describeSourceChange(currentSource, serverListSource);
                AppLog.info("EmSocketManager", "syncServerListSource(), MANUAL_LIST updated " + currentAllInfo);
                changeCurrentServerListSource(serverListSource);
            } else {
                AppLog.info("EmSocketManager", "syncServerListSource(), not changed! same MANUAL_LIST!");
            }
        } else {
            AppLog.info("EmSocketManager", "syncServerListSource(), MANUAL_LIST skipped!(empty): " + serverListSource);
            // Read again on every sync, so toggling the priority list takes effect on the next
            // call without rebuilding the sources.
            boolean useSpecialNewList = PriorityServerListManager.isPriorityServerListEnabled();

            ServerListSource newServerListSource = sourcesByType.get(ServerListSource.SourceType.NEW_LIST);
            // NEW_LIST wins only when it is non-empty and the priority list is enabled. The return
            // keeps the OLD_LIST fallback below from overriding it.
            if (newServerListSource != null && newServerListSource.servers != null && newServerListSource.servers.size() > 0) {
                if (useSpecialNewList) {
                    isMybeChanged = true;
                    if (currentSource != null && currentSource == newServerListSource) {
                        isMybeChanged = false;
                    }
                    if (isMybeChanged) {
                        AppLog.info("EmSocketManager", "syncServerListSource(), NEW_LIST updated ");
                        changeCurrentServerListSource(newServerListSource);
                    } else {
                        AppLog.info("EmSocketManager", "syncServerListSource(), not changed! same NEW_LIST!");
                    }
                    return;
                }
                AppLog.info("EmSocketManager", "syncServerListSource(), NEW_LIST skipped!(disabled):" + newServerListSource);
            } else {
                AppLog.info("EmSocketManager", "syncServerListSource(), NEW_LIST skipped!(empty): " + newServerListSource);
            }

            List<ServerEntry> oldServers;
            ServerListSource oldServerListSource = sourcesByType.get(ServerListSource.SourceType.OLD_LIST);
            // Fallback chain when OLD_LIST is missing or empty: first the configured list from
            // get(), then the packaged original. The source built here is not stored in
            // sourcesByType. The identity check below therefore never matches it, and every sync
            // that reaches this path switches again.
            if (oldServerListSource == null || oldServerListSource.servers == null || oldServerListSource.servers.size() == 0) {
                AppLog.info("EmSocketManager", "syncServerListSource(), OLD_LIST is empty! using backup-default OLD_LIST! " + oldServerListSource);
                oldServers = ServerListConfig2.create(ServerListConfig.serverListIniData.get()).getServers();
                if (oldServers == null || oldServers.size() == 0) {
                    oldServers = ServerListConfig2.create(ServerListConfig.serverListIniData.getOriginalDefaultConfig()).getServers();
                    AppLog.warn("EmSocketManager", "syncServerListSource(), backup-default OLD_LIST is empty! using list in package! size: " + oldServers.size());
                }
                // With the priority list enabled, the fallback is labelled NEW_LIST with suffix
                // "*", the same form the constructor uses. changeCurrentServerListSource then
                // leaves its entries unfiltered.
                if (useSpecialNewList) {
                    oldServerListSource = new ServerListSource(ServerListSource.SourceType.NEW_LIST, oldServers, "*");
                } else {
                    oldServerListSource = new ServerListSource(ServerListSource.SourceType.OLD_LIST, oldServers);
                }
            }

            isMybeChanged = true;
            if (currentSource != null && currentSource == oldServerListSource) {
                isMybeChanged = false;
            }
            if (isMybeChanged) {
                AppLog.info("EmSocketManager", "syncServerListSource(), from OLD_LIST,  " + oldServerListSource.sourceType + oldServerListSource.suffix + " updated!");
                changeCurrentServerListSource(oldServerListSource);
            } else {
                AppLog.info("EmSocketManager", "syncServerListSource(), not changed! same OLD_LIST!");
            }
        }
    }

    /**
     * Builds a log fragment such as "(OLD_LIST[12] -> MANUAL_LIST[5])". Only the current side
     * includes the suffix, so a NEW_LIST* source shows "*" on the left only. A null side prints
     * "NONE", and a null servers list omits the bracketed size.
     */
    private String describeSourceChange(ServerListSource current, ServerListSource upcoming) {
        String currentAllInfo = "NONE";
        String upcomingAllInfo = "NONE";
        if (current != null) {
            String tmp = current.sourceType + current.suffix;
            if (current.servers != null) {
                tmp = tmp + "[" + current.servers.size() + "]";
            }
            currentAllInfo = tmp;
        }
        if (upcoming != null) {
            String tmp = upcoming.sourceType + "";
            if (upcoming.servers != null) {
                tmp = tmp + "[" + upcoming.servers.size() + "]";
            }
            upcomingAllInfo = tmp;
        }
        return "(" + currentAllInfo + " -> " + upcomingAllInfo + ")";
    }

    /**
     * 切换当前列表
     * @param newCurrentSource 新的当前列表来源
     */
    private synchronized void changeCurrentServerListSource(ServerListSource newCurrentSource) {
        // Sets currentSource before building currentServers, and both change only here. Every
        // switch ends by closing the server groups through refreshAllServerGroups.
        AppLog.info("EmSocketManager", "changeCurrentServerListSource():" + describeSourceChange(currentSource, newCurrentSource));

        currentSource = newCurrentSource;

        List<ServerEntry> servers = newCurrentSource.servers;
        // Filtered lists cached per ServerFilter were derived from the previous list, so they are
        // dropped on every switch.
        serversByConfig.clear();

        //OLD_LIST中去除hw、wz接入点
        if (newCurrentSource.sourceType == ServerListSource.SourceType.OLD_LIST) {
            // Only a source typed OLD_LIST is filtered. A NEW_LIST* source holding the same
            // entries keeps them all. Example: carriers [yd_p], [hw_f], [wz_p], [dx_f] leave
            // [yd_p], [dx_f]. An entry with a null carrier is kept.
            List<ServerEntry> filteredServers = new LinkedList<>();
            for (ServerEntry serverEntry : servers) {
                boolean isHWServer = "[hw_f]".equals(serverEntry.carrier)
                        || "[hw_p]".equals(serverEntry.carrier);
                boolean isWZServer = "[wz_f]".equals(serverEntry.carrier)
                        || "[wz_p]".equals(serverEntry.carrier);
                if (!isHWServer && !isWZServer) {
                    filteredServers.add(serverEntry);
                }
            }
            servers = filteredServers;
        }

        // A shallow copy, so later in-place edits of the source's list do not change
        // currentServers. It also turns the LinkedList produced by filtering into an ArrayList.
        this.currentServers = new ArrayList<>(servers);
        refreshAllServerGroups();
    }

    /**
     * The instance is created eagerly when the class initializes. The first call therefore runs
     * all config reading and validation, and any failure there surfaces as a class initialization
     * error.
     */
    public static EmSocketManager getInstance() {
        return instance;
    }

    public synchronized void refreshAllServerGroups() {
        // Closes the Linux, Windows and History groups in that order, then clears needsRefresh.
        refreshServerGroups(new Nature.ServerType[] { Nature.ServerType.LINUX , Nature.ServerType.WINDOWS, Nature.ServerType.HISTORY });
        needsRefresh = false;
    }

    /**
     * A null or empty argument does nothing. For each type the matching token is looked up and
     * closed if it is set.
     */
    public synchronized void refreshServerGroups(Nature.ServerType... serverTypes) {
        if (serverTypes == null || serverTypes.length == 0) {
            return;
        }
        SocketToken serverGroup = null;
        for (Nature.ServerType serverType : serverTypes) {
            switch (serverType) {
                case WINDOWS:
                    serverGroup = windowsServerGroup;
                    break;
                case LINUX:
                    serverGroup = linuxServerGroup;
                    break;
                case HISTORY:
                    serverGroup = historyServerGroup;
                    break;
                default:
            }

            if (serverGroup != null) {
                serverGroup.close();
            }
        }
    }

    /**
     * The message names the group and refers to the package, because initDefaultServers is the
     * only caller and passes the packaged list. A null or empty filter result throws.
     */
    private List<ServerEntry> selectServers(String tag,ServerFilter filter, List<ServerEntry> list) {
        List<ServerEntry> selectedServers = filter.apply(list);
        if (selectedServers == null || selectedServers.size() == 0) {
            throw new RuntimeException(tag + " server config in package is incorrect!");
        }
        return selectedServers;
    }

    /**
     * Holds push state in static fields shared by the whole process. setPushEnabled stores the
     * inverse of its argument in pushDisabled.
     */
    public static class PushSwitch {
        private static boolean pushDisabled = false;
        private static boolean pushFlag = false;

        public static void setPushEnabled(boolean enabled) {
            pushDisabled = !enabled;
        }

        public static String localDisablePushKey = "local_disable_push_android";
    }

    /**
     * Pairs a source type with its server list and a display suffix. The suffix is empty by
     * default and "*" for a NEW_LIST built from old-list entries. syncServerListSource compares
     * these objects by identity, not by content.
     */
    public static class ServerListSource {
        public final SourceType sourceType;
        public final List<ServerEntry> servers;
        public final String suffix;

        public ServerListSource(SourceType sourceType, List<ServerEntry> servers) {
            this(sourceType, servers, "");
        }

        public ServerListSource(SourceType sourceType, List<ServerEntry> servers, String suffix) {
            this.sourceType = sourceType;
            this.servers = servers;
            this.suffix = suffix;
        }

        @Override
        public String toString() {
            // Example output: "[ServerListSource: NEW_LIST|*| size:12]". The size prints "null"
            // when servers is null.
            return "[ServerListSource: " + sourceType + "|" + suffix + "| size:" + (servers != null ? servers.size() : null) + "]";
        }

        public enum SourceType {
            OLD_LIST,
            NEW_LIST,
            MANUAL_LIST,
            UNKNOWN_LIST;

            private SourceType() {
            }
        }

    }

    private static Random random = new Random();

    /**
     * Each constant holds a display name, prefixes matched against the device's subscriber ID, and
     * carrier tags matched against a network string. Both lookups share one cache keyed by their
     * input string.
     */
    private enum Subscriber {
        /**
         * UNKNOWN has no ID prefixes, so getCurrentSubscriber reaches it only as the fallback when
         * no other constant matches.
         */
        UNKNOWN("未知", new String[0], new String[] { "[wz_p]", "[wz_f]" }),

        HAI_WAI("海外", new String[0], new String[] { "[hw_p]", "[hw_f]" }),

        YI_DONG("中国移动", new String[]{ "46000", "46002", "46004", "46007" }, new String[] { "[yd_p]", "[yd_f]" }),

        LIAN_TONG("中国联通", new String[] { "46001", "46006", "46009" }, new String[] { "[wt_p]", "[wt_f]" }),

        DIAN_XIN("中国电信", new String[] { "46003", "46005", "46011" }, new String[] { "[dx_p]", "[dx_f]" }),
        TIE_TONG("中国铁通", new String[] { "46020" }, new String[0]),
        TIE_TONfG("中国铁通", new String[] { "46020" }, new String[0]);
        final String name;
        final String[] idPrefixes;
        final String[] sectionsOfNetwork;
        static Hashtable<String, Subscriber> cache;
        /**
         * Fetched lazily on the first getCurrentSubscriber call and reused afterwards.
         */
        static TelephonyManager telephonyManager;

        private Subscriber(String name, String[] idPrefixes, String[] sectionsOfNetwork) {
            this.name = name;
            this.idPrefixes = idPrefixes;
            this.sectionsOfNetwork = sectionsOfNetwork;
        }

        static {
            cache = new Hashtable<String, Subscriber>();
        }

        /**
         * Reads the subscriber ID, turning null into "", and returns a cached result when one
         * exists. Otherwise it scans the constants in declaration order. The break leaves only the
         * inner prefix loop, so a later constant that also matches replaces an earlier one. Any
         * exception is swallowed, and the result falls back to UNKNOWN. The result is cached under
         * the ID read so far, which is "" if the failure came before reading, so that key returns
         * the same answer afterwards.
         */
        static Subscriber getCurrentSubscriber() {
            Subscriber subscriber = null;
            String subscriberId = "";
            try {
                if (telephonyManager == null) {
                    // "phone" is the value of Context.TELEPHONY_SERVICE.
                    telephonyManager = (TelephonyManager)AppContext.getAppContext().getSystemService("phone");
                }
                subscriberId = telephonyManager.getSubscriberId();
                if (subscriberId == null) {
                    subscriberId = "";
                }

                subscriber = cache.get(subscriberId);
                if (subscriber != null) {
                    return subscriber;
                }
                for (Subscriber search : values()) {
                    for (String preId : search.idPrefixes) {
                        boolean isThisSubscriber = subscriberId.startsWith(preId);
                        if (isThisSubscriber) {
                            subscriber = search;
                            break;
                        }
                    }
                }
            }
            catch (Exception ex) {
            }
            if (subscriber == null)
                subscriber = UNKNOWN;
            cache.put(subscriberId, subscriber);
            return subscriber;
        }

        /**
         * Turns null into "" and checks the shared cache first. Otherwise a constant matches when
         * one of its carrier tags starts with the given string. Example: "[wt_f]" matches
         * LIAN_TONG. As in getCurrentSubscriber, a later matching constant replaces an earlier
         * one, exceptions are swallowed, and UNKNOWN is the fallback, cached under the input
         * string.
         */
        static Subscriber getNetworkSubscriber(String network) {
            Subscriber subscriber = null;
            if (network == null) {
                network = "";
            }
            try {
                subscriber = cache.get(network);
                if (subscriber != null) {
                    return subscriber;
                }

                for (Subscriber search : values()) {

                    for (String preId : search.sectionsOfNetwork) {
                        boolean isThisSubscriber = preId.startsWith(network);
                        if (isThisSubscriber) {
                            subscriber = search;
                            break;
                        }
                    }
                }
            }
            catch (Exception ex) {
            }
            if (subscriber == null) {
                subscriber = UNKNOWN;
            }
            cache.put(network, subscriber);
            return subscriber;
        }
    }
}

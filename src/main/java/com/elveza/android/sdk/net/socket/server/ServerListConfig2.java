/*
 * Builds a list of ServerEntry objects from an IniData by reading a fixed set of sections, each
 * mapping a city name to a comma-separated host:port list. The section name becomes the entry's
 * carrier tag, so it decides the full/partial flag and the label. Loading happens once, in the
 * private constructor reached through create().
 */
package com.elveza.android.sdk.net.socket.server;

import com.elveza.android.data.IniData;
import com.elveza.android.util.log.AppLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 基于ini分段的服务器清单定义
 *
 */
public class ServerListConfig2 {
    /**
     * reload时读取的分段名
     */
    private final String[] sections = new String[] { "[default]",
            "[wt_f]", "[wt_p]", // 网通
            "[dx_f]", "[dx_p]", // 电信
            "[yd_f]", "[yd_p]", // 移动
            "[tt_f]", "[tt_p]", // 铁通
            "[jyw_f]", "[jyw_p]", // 教育
            "[hw_f]", "[hw_p]", // 海外
            "[wz_f]", "[wz_p]"   // 未知
    };

    private final List<ServerEntry> servers = new ArrayList<ServerEntry>();
    private final IniData ini;

    private ServerListConfig2(IniData ini) {
        this.ini = ini;
        this.reload();
    }

    /**
     * 返回服务器列表的副本
     */
    public @Deprecated List<ServerEntry> getServers() {
        // Returns a LinkedList copy, so callers can change it without touching the loaded list.
        return new LinkedList<ServerEntry>(servers);
    }

    public Map<String, String> getSection(String sectionName) {
        return ini.getSection(sectionName);
    }

    public String toString() {
        return ini.toString();
    }

    public static ServerListConfig2 create(IniData ini) {
        return new ServerListConfig2(ini);
    }

    /**
     * Clears the list first, then walks the sections in array order and skips any section that is
     * missing; within a section, entries follow the order of the map's iterator.
     */
    private void reload() {
        servers.clear();
        for (String sn : sections) {
            Map<String, String> serverItems = ini.getSection(sn);
            if (serverItems != null) {
                Iterator<Entry<String, String>> serverCityLabels = serverItems.entrySet().iterator();
                while (serverCityLabels.hasNext()) {
                    Entry<String, String> pair = serverCityLabels.next();
                    parseEntries(sn, pair.getKey(), pair.getValue());
                }
            }
        }
    }

    private void parseEntries(String section, String city, String entries) {
        // A null value is treated as empty; splitting "" gives one empty item, which has no colon
        // and is skipped.
        String[] list = (entries == null ? "" : entries).split(",");
        for (String s : list) {
            String[] pair = s.split(":");
            // Items without a colon are dropped silently; only the first two colon parts are used,
            // so "h:80:x" becomes host h and port 80.
            if (pair.length >= 2) {
                try {
                    // A bad or out-of-range port such as "70000" throws; the error is logged and
                    // only that item is dropped.
                    servers.add(new ServerEntry(pair[0], Short.parseShort(pair[1]), section, city));
                } catch (Throwable ex) {
                    AppLog.traceWithThrowable("TAG", "error in reading server-list:" + pair, ex);
                }
            }
        }
    }
}

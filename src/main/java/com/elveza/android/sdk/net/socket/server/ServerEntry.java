/*
 * Describes one push server endpoint: host, port, the raw carrier tag and the city name, plus a
 * full/partial flag and a display label that the constructor derives from the tag. The label is
 * built once and drives toString, equals and hashCode, so two entries are equal exactly when their
 * labels match.
 */
package com.elveza.android.sdk.net.socket.server;

/**
 * 推送服务器的入口定义，一般为IP：PORT
 */
public class ServerEntry {
    public final String host; // IP
    /**
     * Held as a short, so only ports up to 32767 fit; a larger number fails Short.parseShort when
     * a list is loaded.
     */
    public final short port; // PORT
    /**
     * [wt_f]等carrier-id
     */
    public final String carrier;
    public final String name; // 城市名称
    /**
     * 由城市名称、运营商、host:port 和证书标志组成。 如 北京[移动_yd] host:port [-]
     */
    private final Boolean fullFlag;

    private final String label;

    /**
     * @param host 域名，或ip
     * @param port 端口
     * @param carrier 运营商以及证书类型，如"[wt_f]"或"[yd_p]"之类
     * @param name 城市名称
     */
    public ServerEntry(String host, short port, String carrier, String name) {
        super();
        this.host = host;
        this.port = port;
        this.carrier = carrier;
        this.name = name;

        // "_f]" 结尾为TRUE，"_p]" 结尾为FALSE，其他为null
        this.fullFlag = carrier == null ? null : (carrier.endsWith("_p]") ? Boolean.FALSE
                : carrier.endsWith("_f]") ? Boolean.TRUE : null);

        // 如果carrier不为空，并且以[yd_,[dx_,[wt_等形式开头，则显示成中文形式
        if(null != carrier)
        {
            // Reassigning the parameter changes only the label text, not the carrier field; the
            // first matching prefix wins.
            if(carrier.startsWith("[yd_"))
            {
                carrier = "[移动_yd]";
            }
            else if(carrier.startsWith("[dx_"))
            {
                carrier = "[电信_dx]";
            }
            else if(carrier.startsWith("[wt_"))
            {
                carrier = "[网通_wt]";
            }
            else if(carrier.startsWith("[lt_"))
            {
                carrier = "[联通_lt]";
            }
            else if(carrier.startsWith("[tt_"))
            {
                carrier = "[铁通_tt]";
            }
            else if(carrier.startsWith("[jyw_"))
            {
                carrier = "[教育_jyw]";
            }
            else if(carrier.startsWith("[test"))
            {
                carrier = "[测试_test]";
            }
            else if(carrier.startsWith("[hw_"))
            {
                carrier = "[海外_hw]";
            }
            else if(carrier.startsWith("[wz_"))
            {
                carrier = "[未知_wz]";
            }
        }
        this.label = name + carrier + " " + host + ":" + port + " ["
                + (fullFlag == null ? "?" : fullFlag ? "-" : "$") + "]";
    }

    /**
     * An unknown flag counts as not full, and isPartial also returns false for it, so such an
     * entry is neither full nor partial.
     */
    public boolean isFull() {
        return fullFlag == null ? false : fullFlag;
    }

    public boolean isPartial() {
        return fullFlag != null && !fullFlag;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public int hashCode() {
        return label.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ServerEntry) {
            ServerEntry other = (ServerEntry) o;
            return this.label.equals(other.label);
        } else {
            return false;
        }
    }

}

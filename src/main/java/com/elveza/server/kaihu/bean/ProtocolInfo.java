/*
 * Read-only protocol record of id, name and content strings; each reads null until set from
 * outside the class.
 */
package com.elveza.server.kaihu.bean;

public class ProtocolInfo {

    private String ProtocolID;
    private String ProtocolName;
    private String ProtocolContent;

    public String getProtocolID() {
        return ProtocolID;
    }

    public String getProtocolName() {
        return ProtocolName;
    }

    public String getProtocolContent() {
        return ProtocolContent;
    }
}

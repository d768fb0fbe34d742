/*
 * Response envelope whose Result is a list of T, carried with a status code, a message and a
 * string map of extra info; unset fields read 0 or null.
 */
package com.elveza.server.kaihu.bean;

import java.util.List;
import java.util.Map;

public class BaseListMessage<T> {

    private int Status;
    private String Message;
    private List<T> Result;
    private Map<String,String> OtherInfo;

    public int getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public List<T> getResult() {
        return Result;
    }

    public Map<String,String> getOtherInfo() {
        return OtherInfo;
    }

    @Override
    public String toString() {
        // Prints the list and map through their own toString; null fields print as "null".
        return "BaseListMessage{" +
                "Status=" + Status +
                ", Message=" + Message +
                ", Result=" + Result +
                ", OtherInfo=" + OtherInfo +
                '}';
    }
}

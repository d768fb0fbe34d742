/*
 * Response envelope holding a single T Result with a status code, a message and a string map of
 * extra info; unset fields read 0 or null.
 */
package com.elveza.server.kaihu.bean;

import java.util.Map;

public class BaseMessage<T> {

    private int Status;
    private String Message;
    private T Result;
    private Map<String,String> OtherInfo;

    public int getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public T getResult() {
        return Result;
    }

    public Map<String,String> getOtherInfo() {
        return OtherInfo;
    }

    @Override
    public String toString() {
        // Prints Result through T's own toString; null fields print as "null".
        return "BaseMessage{" +
                "Status=" + Status +
                ", Message=" + Message +
                ", Result=" + Result +
                ", OtherInfo=" + OtherInfo +
                '}';
    }
}

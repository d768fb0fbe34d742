package com.elveza.connect;

/**
 * Result of a request, posted on the event bus. The chained setters fill it in; subscribers read
 * the public fields and match requestId against the EMRequest id they hold.
 */
public class BaseEvent2 {

    public int requestId;
    public int type;
    public boolean success;
    public int code;
    public String msg;
    public Object data;
    public Object ext;
    public boolean cache;
    protected int status;

    public BaseEvent2 id(int requestId) {
        this.requestId = requestId;
        return this;
    }

    public BaseEvent2 type(int type) {
        this.type = type;
        return this;
    }

    public BaseEvent2 setType(int type) {
        return type(type);
    }

    public BaseEvent2 success() {
        this.success = true;
        return this;
    }

    public BaseEvent2 setCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public boolean isCache() {
        return cache;
    }

    public BaseEvent2 code(int code) {
        this.code = code;
        return this;
    }

    public BaseEvent2 msg(String msg) {
        this.msg = msg;
        return this;
    }

    public BaseEvent2 data(Object data) {
        this.data = data;
        return this;
    }

    public BaseEvent2 ext(Object ext) {
        this.ext = ext;
        return this;
    }
}

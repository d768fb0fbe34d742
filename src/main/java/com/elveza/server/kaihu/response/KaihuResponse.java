/*
 * Carries an integer status for an event. The status field comes from BaseEvent2, and withStatus
 * sets it and returns this for chaining.
 */
package com.elveza.server.kaihu.response;

import com.elveza.connect.BaseEvent2;

public class KaihuResponse extends BaseEvent2 {

    /**
     * Returns the object typed as BaseEvent2, so a chained call sees only BaseEvent2's members.
     */
    public BaseEvent2 withStatus(int status){
        this.status = status;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

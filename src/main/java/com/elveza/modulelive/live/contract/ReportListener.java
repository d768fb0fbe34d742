/*
 * Declares one operation, submitVote, taking an operate id string and a channel id.
 */
package com.elveza.modulelive.live.contract;

public interface ReportListener {

    void submitVote(String operateId, int channelId);
}

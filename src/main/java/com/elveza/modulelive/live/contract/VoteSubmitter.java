package com.elveza.modulelive.live.contract;

public interface VoteSubmitter {

    void submitVote(String operateId, int channelId);
}

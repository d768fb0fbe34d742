package com.elveza.modulelive.live.contract;

public interface TimerListener {

    void onTimeChanged(long textId);

    void onTick();
}

package com.elveza.modulelive.live.contract;

public interface LifecycleListener {

    void onPause();

    void onResume();
}

package com.elveza.modulelive.live.contract;

public interface ReportListener {

    void onReport(String message, int room);
}

package com.elveza.trade.record;

import org.json.JSONArray;

/**
 * 功能记录来源
 */
public interface RecordSource {

    // 设置位置
    void setPosition(int index);

    // 获取操作记录
    JSONArray getRecords();

}

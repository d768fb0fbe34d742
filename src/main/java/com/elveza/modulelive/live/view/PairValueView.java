package com.elveza.modulelive.live.view;

import android.support.v4.util.Pair;

/**
 * Shows red packet amount ranges as a pair of integers: alone, with a label, or with a send
 * result.
 */
public interface PairValueView {

    /**
     * 红包金额范围
     *
     * @param range 范围
     */
    void showRange(Pair<Integer, Integer> range);

    /**
     * 红包金额范围 带 label
     *
     * @param label 标签
     * @param range 范围
     */
    void showRangeWithLabel(String label,Pair<Integer, Integer> range);

    /**
     * 显示发红包结果
     *
     * @param isSuccess 成功或失败
     * @param failedMsg 错误消息
     * @param range 范围
     */
    void showRangeResult(boolean isSuccess,String failedMsg,Pair<Integer, Integer> range);
}

package com.elveza.android.im.impl.event;

/**
 * 用户金币已更新事件
 */
public class UpdateCoinEvent {
}

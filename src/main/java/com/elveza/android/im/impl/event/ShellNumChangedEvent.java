package com.elveza.android.im.impl.event;

/**
 * 贝壳数变化事件
 */
public class ShellNumChangedEvent {
}

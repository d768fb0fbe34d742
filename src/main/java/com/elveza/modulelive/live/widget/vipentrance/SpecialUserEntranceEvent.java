/*
 * Carries no data; both banners post it on EventBus after hiding.
 */
package com.elveza.modulelive.live.widget.vipentrance;

/**
 * 特殊用户入场动画播放完成后发送的event
 */

public class SpecialUserEntranceEvent {

    public SpecialUserEntranceEvent() {

    }
}

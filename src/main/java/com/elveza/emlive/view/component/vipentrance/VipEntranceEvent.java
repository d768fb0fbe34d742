package com.elveza.emlive.view.component.vipentrance;

/**
 * Posted when an entrance banner finishes leaving; VipUserManager answers it by playing the next
 * queued user.
 */
public class VipEntranceEvent {
    /**
     * Event of vip entrance
     */
    public VipEntranceEvent() {
    }
}

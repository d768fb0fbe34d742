/*
 * Event whose data carries the hot-patch list that TinkerPatchManager consumes.
 */
package com.calrarex.tinker.event;

import com.elveza.connect.BaseEvent2;

public class TinkerConnectBase extends BaseEvent2 {

}

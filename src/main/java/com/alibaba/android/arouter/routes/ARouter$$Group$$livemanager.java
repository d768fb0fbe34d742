/*
 * Adds the LiveManagerActivity route to the given atlas; calling it twice just overwrites the same
 * key with a fresh RouteMeta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.LiveManagerActivity;

import java.util.Map;

/**
 * Routes of group "livemanager" (moduleme).
 */
public class ARouter$$Group$$livemanager implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Built with a null parameter-type map, priority -1 and extra Integer.MIN_VALUE.
    atlas.put("/livemanager/activity", RouteMeta.build(RouteType.ACTIVITY, LiveManagerActivity.class, "/livemanager/activity", "livemanager", null, -1, Integer.MIN_VALUE));
  }
}

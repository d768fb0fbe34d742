/*
 * Adds one route to the atlas so that /blackmanager/activity resolves to the activity class
 * BlackManagerActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.BlackManagerActivity;

import java.util.Map;

/**
 * Routes of group "blackmanager" (moduleme).
 */
public class ARouter$$Group$$blackmanager implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // If the map already holds this key, put replaces the earlier RouteMeta.
    atlas.put("/blackmanager/activity", RouteMeta.build(RouteType.ACTIVITY, BlackManagerActivity.class, "/blackmanager/activity", "blackmanager", null, -1, Integer.MIN_VALUE));
  }
}

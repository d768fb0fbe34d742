/*
 * Registers one activity route in the map handed to loadInto: /addmanager/activity points to
 * AddManagerActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.AddManagerActivity;

import java.util.Map;

/**
 * Routes of group "addmanager" (moduleme).
 */
public class ARouter$$Group$$addmanager implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key string and the path argument must stay identical, since the key is what a lookup in
    // the map matches.
    atlas.put("/addmanager/activity", RouteMeta.build(RouteType.ACTIVITY, AddManagerActivity.class, "/addmanager/activity", "addmanager", null, -1, Integer.MIN_VALUE));
  }
}

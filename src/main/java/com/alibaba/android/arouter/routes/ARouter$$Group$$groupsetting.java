/*
 * Maps /groupsetting/activity to GroupSettingActivity in the caller's atlas, typed as an activity
 * route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.GroupSettingActivity;

import java.util.Map;

/**
 * Routes of group "groupsetting" (moduleme).
 */
public class ARouter$$Group$$groupsetting implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Arguments after the group name here are a null parameter-type map, priority -1 and extra
    // Integer.MIN_VALUE.
    atlas.put("/groupsetting/activity", RouteMeta.build(RouteType.ACTIVITY, GroupSettingActivity.class, "/groupsetting/activity", "groupsetting", null, -1, Integer.MIN_VALUE));
  }
}

/*
 * Writes a single activity entry into the caller's atlas, mapping /groupcreate/activity to
 * GroupCreateActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.GroupCreateActivity;

import java.util.Map;

/**
 * Routes of group "groupcreate" (moduleme).
 */
public class ARouter$$Group$$groupcreate implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // "groupcreate" is passed as the group and also begins the path, and the key equals the path
    // argument.
    atlas.put("/groupcreate/activity", RouteMeta.build(RouteType.ACTIVITY, GroupCreateActivity.class, "/groupcreate/activity", "groupcreate", null, -1, Integer.MIN_VALUE));
  }
}

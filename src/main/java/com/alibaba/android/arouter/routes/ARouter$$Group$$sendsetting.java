/*
 * Adds the SendSettingActivity route to the route table passed in.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.SendSettingActivity;

import java.util.Map;

/**
 * Routes of group "sendsetting" (moduleme).
 */
public class ARouter$$Group$$sendsetting implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Navigating to this path starts SendSettingActivity; the group and the key both come from
    // "sendsetting".
    atlas.put("/sendsetting/activity", RouteMeta.build(RouteType.ACTIVITY, SendSettingActivity.class, "/sendsetting/activity", "sendsetting", null, -1, Integer.MIN_VALUE));
  }
}

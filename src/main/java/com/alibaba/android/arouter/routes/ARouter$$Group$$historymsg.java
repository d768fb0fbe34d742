/*
 * Binds /historymsg/activity to HistoryMsgActivity as a single activity entry in the supplied
 * atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulesocial.view.activity.HistoryMsgActivity;

import java.util.Map;

/**
 * Routes of group "historymsg" (modulesocial).
 */
public class ARouter$$Group$$historymsg implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Any entry already under this key is replaced by put; the null, -1 and Integer.MIN_VALUE
    // arguments fill parameter types, priority and extra.
    atlas.put("/historymsg/activity", RouteMeta.build(RouteType.ACTIVITY, HistoryMsgActivity.class, "/historymsg/activity", "historymsg", null, -1, Integer.MIN_VALUE));
  }
}

/*
 * Registers group userrelationship for ARouter: loadInto adds /userrelationship/activity to the
 * atlas as an activity route opening UserRelationshipActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.UserRelationshipActivity;

import java.util.Map;

/**
 * Routes of group "userrelationship" (moduleme).
 */
public class ARouter$$Group$$userrelationship implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // null means no injected parameter types; -1 and Integer.MIN_VALUE are the default priority
    // and extras.
    atlas.put("/userrelationship/activity", RouteMeta.build(RouteType.ACTIVITY, UserRelationshipActivity.class, "/userrelationship/activity", "userrelationship", null, -1, Integer.MIN_VALUE));
  }
}

/*
 * Adds a single activity route to the atlas: /groupmessage/activity leads to GroupMessageActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulemessage.view.activity.GroupMessageActivity;

import java.util.Map;

/**
 * Routes of group "groupmessage" (modulemessage).
 */
public class ARouter$$Group$$groupmessage implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Key and path argument are the same literal; editing one alone leaves the stored RouteMeta
    // reporting a path other than its key.
    atlas.put("/groupmessage/activity", RouteMeta.build(RouteType.ACTIVITY, GroupMessageActivity.class, "/groupmessage/activity", "groupmessage", null, -1, Integer.MIN_VALUE));
  }
}

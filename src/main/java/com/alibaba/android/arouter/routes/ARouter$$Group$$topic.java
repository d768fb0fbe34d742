/*
 * Registers group topic for ARouter: loadInto adds /topic/activity to the atlas as an activity
 * route opening TopicActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulelive.live.view.activity.TopicActivity;

import java.util.Map;

/**
 * Routes of group "topic" (modulelive).
 */
public class ARouter$$Group$$topic implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and the meta's path are the same string; a later put under it would replace this
    // route.
    atlas.put("/topic/activity", RouteMeta.build(RouteType.ACTIVITY, TopicActivity.class, "/topic/activity", "topic", null, -1, Integer.MIN_VALUE));
  }
}

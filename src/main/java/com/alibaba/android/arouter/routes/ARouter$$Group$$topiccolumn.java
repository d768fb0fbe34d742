/*
 * Registers group topiccolumn for ARouter: loadInto adds /topiccolumn/activity to the atlas as an
 * activity route opening TopicColumnActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulevod.view.activity.TopicColumnActivity;

import java.util.Map;

/**
 * Routes of group "topiccolumn" (modulevod).
 */
public class ARouter$$Group$$topiccolumn implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group argument must match the path's first segment, topiccolumn, for the lookup to find
    // it.
    atlas.put("/topiccolumn/activity", RouteMeta.build(RouteType.ACTIVITY, TopicColumnActivity.class, "/topiccolumn/activity", "topiccolumn", null, -1, Integer.MIN_VALUE));
  }
}

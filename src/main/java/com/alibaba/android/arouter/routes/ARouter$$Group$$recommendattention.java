/*
 * Registers RecommendAttentionActivity in the "recommendattention" group, apart from the
 * "recommend" fragment group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulesocial.view.activity.RecommendAttentionActivity;

import java.util.Map;

/**
 * Routes of group "recommendattention" (modulesocial).
 */
public class ARouter$$Group$$recommendattention implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and path are identical and the group argument repeats the first segment, so all
    // three change together.
    atlas.put("/recommendattention/activity", RouteMeta.build(RouteType.ACTIVITY, RecommendAttentionActivity.class, "/recommendattention/activity", "recommendattention", null, -1, Integer.MIN_VALUE));
  }
}

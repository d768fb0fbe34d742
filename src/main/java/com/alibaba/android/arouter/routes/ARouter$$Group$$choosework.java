/*
 * Records ChooseWorkActivity as the destination of /choosework/activity in the atlas, typed as an
 * activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.ChooseWorkActivity;

import java.util.Map;

/**
 * Routes of group "choosework" (moduleme).
 */
public class ARouter$$Group$$choosework implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group argument, "choosework", is the path's first segment, and the key repeats the full
    // path.
    atlas.put("/choosework/activity", RouteMeta.build(RouteType.ACTIVITY, ChooseWorkActivity.class, "/choosework/activity", "choosework", null, -1, Integer.MIN_VALUE));
  }
}

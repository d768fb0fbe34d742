/*
 * Registers group watchhistory for ARouter: loadInto adds /watchhistory/activity as an activity
 * route opening HistoryActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.HistoryActivity;

import java.util.Map;

/**
 * Routes of group "watchhistory" (moduleme).
 */
public class ARouter$$Group$$watchhistory implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path name differs from the class name; callers navigate by the path, not by
    // HistoryActivity.
    atlas.put("/watchhistory/activity", RouteMeta.build(RouteType.ACTIVITY, HistoryActivity.class, "/watchhistory/activity", "watchhistory", null, -1, Integer.MIN_VALUE));
  }
}

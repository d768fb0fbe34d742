/*
 * Registers group strangermsglist for ARouter: loadInto adds /strangermsglist/activity to the
 * atlas as an activity route opening StrangerMsgListActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulemessage.view.activity.StrangerMsgListActivity;

import java.util.Map;

/**
 * Routes of group "strangermsglist" (modulemessage).
 */
public class ARouter$$Group$$strangermsglist implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group argument must match the path's first segment, strangermsglist, for the lookup to
    // find it.
    atlas.put("/strangermsglist/activity", RouteMeta.build(RouteType.ACTIVITY, StrangerMsgListActivity.class, "/strangermsglist/activity", "strangermsglist", null, -1, Integer.MIN_VALUE));
  }
}

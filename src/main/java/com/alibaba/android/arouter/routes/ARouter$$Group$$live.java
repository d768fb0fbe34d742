/*
 * Fills the route map with the two entries of one group, an activity and a fragment, both under
 * the "/live/" prefix.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulelive.live.view.activity.LiveActivity;
import com.elveza.modulelive.live.view.fragment.HomeLiveFragment;

import java.util.Map;

/**
 * Routes of group "live" (modulelive).
 */
public class ARouter$$Group$$live implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This is an ACTIVITY route, so navigating to this path starts LiveActivity.
    atlas.put("/live/activity", RouteMeta.build(RouteType.ACTIVITY, LiveActivity.class, "/live/activity", "live", null, -1, Integer.MIN_VALUE));
    // Both puts run in one loadInto call, so the group's two paths arrive together; navigating to
    // this FRAGMENT route yields a HomeLiveFragment instance.
    atlas.put("/live/fragment", RouteMeta.build(RouteType.FRAGMENT, HomeLiveFragment.class, "/live/fragment", "live", null, -1, Integer.MIN_VALUE));
  }
}

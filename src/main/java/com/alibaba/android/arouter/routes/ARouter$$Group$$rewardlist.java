/*
 * Registers RewardListActivity under "/rewardlist/activity" in the map passed in.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulesocial.view.activity.RewardListActivity;

import java.util.Map;

/**
 * Routes of group "rewardlist" (modulesocial).
 */
public class ARouter$$Group$$rewardlist implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The ACTIVITY type means navigating to this path starts RewardListActivity; the key mirrors
    // the path.
    atlas.put("/rewardlist/activity", RouteMeta.build(RouteType.ACTIVITY, RewardListActivity.class, "/rewardlist/activity", "rewardlist", null, -1, Integer.MIN_VALUE));
  }
}

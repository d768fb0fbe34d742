/*
 * Registers group shieldsociallist for ARouter: loadInto adds /shieldsociallist/activity to the
 * atlas as an activity route opening ShieldSocialListActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.ShieldSocialListActivity;

import java.util.Map;

/**
 * Routes of group "shieldsociallist" (moduleme).
 */
public class ARouter$$Group$$shieldsociallist implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group argument must match the path's first segment, shieldsociallist, for the lookup to
    // find it.
    atlas.put("/shieldsociallist/activity", RouteMeta.build(RouteType.ACTIVITY, ShieldSocialListActivity.class, "/shieldsociallist/activity", "shieldsociallist", null, -1, Integer.MIN_VALUE));
  }
}

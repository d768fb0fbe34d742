/*
 * Registers group withdrawbindaliaccount for ARouter: loadInto adds
 * /withdrawbindaliaccount/activity to the atlas as an activity route opening
 * WithdrawBindAliAccountActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.WithdrawBindAliAccountActivity;

import java.util.Map;

/**
 * Routes of group "withdrawbindaliaccount" (moduleme).
 */
public class ARouter$$Group$$withdrawbindaliaccount implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group argument must match the path's first segment, withdrawbindaliaccount, for the
    // lookup to find it.
    atlas.put("/withdrawbindaliaccount/activity", RouteMeta.build(RouteType.ACTIVITY, WithdrawBindAliAccountActivity.class, "/withdrawbindaliaccount/activity", "withdrawbindaliaccount", null, -1, Integer.MIN_VALUE));
  }
}

/*
 * Registers group withdrawhistory for ARouter: loadInto adds /withdrawhistory/activity to the
 * atlas as an activity route opening WithdrawHistoryActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.WithdrawHistoryActivity;

import java.util.Map;

/**
 * Routes of group "withdrawhistory" (moduleme).
 */
public class ARouter$$Group$$withdrawhistory implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // null means no injected parameter types; -1 and Integer.MIN_VALUE are the default priority
    // and extras.
    atlas.put("/withdrawhistory/activity", RouteMeta.build(RouteType.ACTIVITY, WithdrawHistoryActivity.class, "/withdrawhistory/activity", "withdrawhistory", null, -1, Integer.MIN_VALUE));
  }
}

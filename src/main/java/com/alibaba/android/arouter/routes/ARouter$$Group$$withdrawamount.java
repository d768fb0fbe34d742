/*
 * Registers group withdrawamount for ARouter: loadInto adds /withdrawamount/activity to the atlas
 * as an activity route opening WithdrawAmountActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.WithdrawAmountActivity;

import java.util.Map;

/**
 * Routes of group "withdrawamount" (moduleme).
 */
public class ARouter$$Group$$withdrawamount implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // null means no injected parameter types; -1 and Integer.MIN_VALUE are the default priority
    // and extras.
    atlas.put("/withdrawamount/activity", RouteMeta.build(RouteType.ACTIVITY, WithdrawAmountActivity.class, "/withdrawamount/activity", "withdrawamount", null, -1, Integer.MIN_VALUE));
  }
}

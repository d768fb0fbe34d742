/*
 * Maps the pay path to PayActivity as a single ACTIVITY route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleh5.view.activity.PayActivity;

import java.util.Map;

/**
 * Routes of group "pay" (moduleh5).
 */
public class ARouter$$Group$$pay implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A null atlas would make this put throw NullPointerException, so the caller must supply a
    // map.
    atlas.put("/pay/activity", RouteMeta.build(RouteType.ACTIVITY, PayActivity.class, "/pay/activity", "pay", null, -1, Integer.MIN_VALUE));
  }
}

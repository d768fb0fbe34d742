/*
 * One activity entry goes into the atlas here, pairing /chargeold/activity with ChargeOldActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulelive.charge.view.activity.ChargeOldActivity;

import java.util.Map;

/**
 * Routes of group "chargeold" (modulelive).
 */
public class ARouter$$Group$$chargeold implements IRouteGroup {
  /**
   * Writes into the passed map without reading it, so the result is the same whatever the map held
   * before, apart from replacing this key.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/chargeold/activity", RouteMeta.build(RouteType.ACTIVITY, ChargeOldActivity.class, "/chargeold/activity", "chargeold", null, -1, Integer.MIN_VALUE));
  }
}

/*
 * Unlike the activity routes nearby, adds a FRAGMENT route: /chargepaydialog/fragment points to
 * ChargePayDialogFragment in the atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulelive.charge.view.fragment.ChargePayDialogFragment;

import java.util.Map;

/**
 * Routes of group "chargepaydialog" (modulelive).
 */
public class ARouter$$Group$$chargepaydialog implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The route type passed to RouteMeta.build is FRAGMENT, matching the fragment class given as
    // destination.
    atlas.put("/chargepaydialog/fragment", RouteMeta.build(RouteType.FRAGMENT, ChargePayDialogFragment.class, "/chargepaydialog/fragment", "chargepaydialog", null, -1, Integer.MIN_VALUE));
  }
}

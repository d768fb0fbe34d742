/*
 * Registers group shellmissionlist for ARouter: loadInto adds /shellmissionlist/activity to the
 * atlas as an activity route opening ShellMissionListActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.ShellMissionListActivity;

import java.util.Map;

/**
 * Routes of group "shellmissionlist" (moduleme).
 */
public class ARouter$$Group$$shellmissionlist implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // null means no injected parameter types; -1 and Integer.MIN_VALUE are the default priority
    // and extras.
    atlas.put("/shellmissionlist/activity", RouteMeta.build(RouteType.ACTIVITY, ShellMissionListActivity.class, "/shellmissionlist/activity", "shellmissionlist", null, -1, Integer.MIN_VALUE));
  }
}

/*
 * Registers group setting for ARouter: loadInto adds /setting/activity to the atlas as an activity
 * route opening SettingActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.SettingActivity;

import java.util.Map;

/**
 * Routes of group "setting" (moduleme).
 */
public class ARouter$$Group$$setting implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // null means no injected parameter types; -1 and Integer.MIN_VALUE are the default priority
    // and extras.
    atlas.put("/setting/activity", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/setting/activity", "setting", null, -1, Integer.MIN_VALUE));
  }
}

/*
 * Registers MyRecordActivity as an ACTIVITY route in the supplied atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.MyRecordActivity;

import java.util.Map;

/**
 * Routes of group "myrecord" (moduleme).
 */
public class ARouter$$Group$$myrecord implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // put returns any previous RouteMeta stored under this key, and that value is ignored here.
    atlas.put("/myrecord/activity", RouteMeta.build(RouteType.ACTIVITY, MyRecordActivity.class, "/myrecord/activity", "myrecord", null, -1, Integer.MIN_VALUE));
  }
}

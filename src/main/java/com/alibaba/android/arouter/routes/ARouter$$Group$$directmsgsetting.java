/*
 * Registers DirectMsgSettingActivity as the activity reached by /directmsgsetting/activity in the
 * router's atlas map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulemessage.view.activity.DirectMsgSettingActivity;

import java.util.Map;

/**
 * Routes of group "directmsgsetting" (modulemessage).
 */
public class ARouter$$Group$$directmsgsetting implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group string matches the path's first segment, and the null, -1 and Integer.MIN_VALUE
    // arguments fill the parameter-type, priority and extra slots.
    atlas.put("/directmsgsetting/activity", RouteMeta.build(RouteType.ACTIVITY, DirectMsgSettingActivity.class, "/directmsgsetting/activity", "directmsgsetting", null, -1, Integer.MIN_VALUE));
  }
}

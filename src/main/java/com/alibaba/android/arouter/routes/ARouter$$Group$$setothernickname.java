/*
 * Registers group setothernickname for ARouter: loadInto adds /setothernickname/activity to the
 * atlas as an activity route opening SetOtherNicknameActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.SetOtherNicknameActivity;

import java.util.Map;

/**
 * Routes of group "setothernickname" (moduleme).
 */
public class ARouter$$Group$$setothernickname implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group argument must match the path's first segment, setothernickname, for the lookup to
    // find it.
    atlas.put("/setothernickname/activity", RouteMeta.build(RouteType.ACTIVITY, SetOtherNicknameActivity.class, "/setothernickname/activity", "setothernickname", null, -1, Integer.MIN_VALUE));
  }
}

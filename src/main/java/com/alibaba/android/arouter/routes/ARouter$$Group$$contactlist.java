/*
 * Adds ContactListActivity to the atlas as the activity target of /contactlist/activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulemessage.view.activity.ContactListActivity;

import java.util.Map;

/**
 * Routes of group "contactlist" (modulemessage).
 */
public class ARouter$$Group$$contactlist implements IRouteGroup {
  /**
   * The method adds one entry and reads nothing from the map, so an empty map ends with exactly
   * one key.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/contactlist/activity", RouteMeta.build(RouteType.ACTIVITY, ContactListActivity.class, "/contactlist/activity", "contactlist", null, -1, Integer.MIN_VALUE));
  }
}

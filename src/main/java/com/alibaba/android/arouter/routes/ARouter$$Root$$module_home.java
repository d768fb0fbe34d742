/*
 * Adds twelve group names into the shared root map that ARouter fills from each loaded root,
 * mapping each name to the class that holds that group's routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$module_home implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Map.put replaces an existing value, so if another root registers the same group name, the
    // root loaded later wins.
    routes.put("auth", ARouter$$Group$$auth.class);
    routes.put("bindphone", ARouter$$Group$$bindphone.class);
    routes.put("classtab", ARouter$$Group$$classtab.class);
    routes.put("first", ARouter$$Group$$first.class);
    routes.put("home", ARouter$$Group$$home.class);
    routes.put("homemainpage", ARouter$$Group$$homemainpage.class);
    routes.put("login", ARouter$$Group$$login.class);
    routes.put("loginchoose", ARouter$$Group$$loginchoose.class);
    routes.put("loginphone", ARouter$$Group$$loginphone.class);
    routes.put("register", ARouter$$Group$$register.class);
    routes.put("safemode", ARouter$$Group$$safemode.class);
    routes.put("testindex", ARouter$$Group$$testindex.class);
  }
}

/*
 * Narrows a list of ads to the ones PermissionManager2.filterPermitted returns, acting as the
 * permission-based AdInterceptor; nothing else is filtered or reordered.
 */
package com.elveza.android.ad.filter;

import com.elveza.android.ad.AdInterceptor;
import com.elveza.permission.PermissionManager2;
import com.elveza.permission.PermissionProvider;

import java.util.List;

/**
 * 默认广告过滤器
 * 按权限过滤
 * 其他无处理
 */
public class DefaultAdFilter <T extends PermissionProvider> implements AdInterceptor<T> {
    @Override
    public List<T> intercept(List<T> originAds) {
        return PermissionManager2.filterPermitted(originAds);
    }
}

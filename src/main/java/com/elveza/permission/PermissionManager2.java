package com.elveza.permission;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters items by their permission maps through the filter the host app installs; without a
 * filter every item passes.
 */
public class PermissionManager2 {

    private static volatile PermissionFilter sFilter;

    public static void setFilter(PermissionFilter filter) {
        sFilter = filter;
    }

    public static boolean isPermitted(PermissionProvider provider) {
        PermissionFilter filter = sFilter;
        return filter == null || filter.accept(provider.getPermission());
    }

    public static <T extends PermissionProvider> List<T> filterPermitted(List<T> items) {
        List<T> result = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                if (item != null && isPermitted(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}

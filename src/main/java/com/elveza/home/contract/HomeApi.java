/*
 * Combines GroupedWeighted, TimeRange and PermissionProvider into one type without adding members.
 */
package com.elveza.home.contract;

import com.elveza.model.GroupedWeighted;
import com.elveza.model.TimeRange;
import com.elveza.permission.PermissionProvider;

public interface HomeApi extends GroupedWeighted, TimeRange, PermissionProvider {

}

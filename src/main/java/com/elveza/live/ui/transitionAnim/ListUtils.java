/*
 * Null-safe emptiness check: null and zero-size lists both count as empty.
 */
package com.elveza.live.ui.transitionAnim;

import java.util.List;

public class ListUtils {

	public static boolean isEmpty(List<?> list){

		return list == null || list.size() <= 0;
	}
}

/*
 * Single-method contract for objects that free their resources on release.
 */
package com.elveza.modulevod.a;

public interface Releasable {
	void release();
}

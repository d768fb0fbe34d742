/*
 * Deprecated empty abstract subclass of BaseActivity that adds nothing.
 */
package com.elveza.android.base;

@Deprecated
public abstract class HttpListenerActivity extends BaseActivity {

}

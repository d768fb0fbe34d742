package com.elveza.android.base.fragment;

/**
 * Fragment基类
 */
@Deprecated
public abstract class HttpListenerFragment extends AbsFragment {

}

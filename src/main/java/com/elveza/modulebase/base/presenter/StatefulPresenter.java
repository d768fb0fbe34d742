/*
 * Extends LifecyclePresenter with three boolean state queries whose signatures match those in
 * PagedPresenter.
 */
package com.elveza.modulebase.base.presenter;

public interface StatefulPresenter extends LifecyclePresenter {

    /**
     * 列表能否上拉加载更多的状态指示
     */
    boolean isPlaying();

    /**
     * 列表是否有数据的状态指示
     */
    boolean isActive();

    /**
     * 列表是否为加载中的状态指示
     */
    boolean isBusy();
}

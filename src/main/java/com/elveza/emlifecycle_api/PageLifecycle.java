package com.elveza.emlifecycle_api;

/**
 * Same as {@link LifecycleListener}: a view that follows its page's lifecycle.
 */
public interface PageLifecycle extends LifecycleListener {
}

/*
 * Builds a single instance through the subclass's create on the first get and caches it; a
 * synchronized second check makes concurrent first calls build it once.
 */
package com.elveza.android.lib.modules.provider;

public abstract class LazyProvider<T> implements Provider<T> {
    private T instance;

    @Override
    public T get() throws NullPointerException {
        T i = instance;
        if (i == null) {
            synchronized (this) {
                if ((i = instance) == null) {
                    i = instance = create();
                    // instance is still null here, so a later get calls create again.
                    if (i == null) {
                        throw new NullPointerException("Instance cannot be null");
                    }
                }
            }
        }
        return i;
    }

    /**
     * 创建相应的instance
     *
     * @return instance
     */
    protected abstract T create();
}

package com.elveza.modulebase.module.provider;

/**
 * Tells which module services are configured.
 */
public interface ServiceProvider {

    boolean hasService(String serviceKey);
}

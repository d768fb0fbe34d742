package com.elveza.modulebase;

/**
 * Values shared across the modules.
 */
public class ConstantsHolder {

    /**
     * Host of the social images, set by EnvironmentSwitch for the environment in use.
     */
    public static String snsImageHost;

    /**
     * Counter that gives each dialog shown its own fragment tag.
     */
    public static int dialogTagIndex;
}

package com.cmic.sso.sdk.utils.registry;

/**
 * A value kept in the Registry under its name.
 */
public class RegistryEntry {
}

package com.elveza.home.bean;

/**
 * Base of the icon entries of the app config. No code reads its content yet.
 */
public class BaseIconConfigItem {
}

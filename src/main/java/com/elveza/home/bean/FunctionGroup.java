package com.elveza.home.bean;

/**
 * A group of functions in the function config. No code reads its content yet.
 */
public class FunctionGroup {
}

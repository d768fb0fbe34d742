/*
 * Empty abstract class that declares no fields or methods.
 */
package com.elveza.emlive.sdk.directmessage.model;

public abstract class BaseMessageSession {
}

/*
 * Empty BaseEvent2 subtype that ShellTaskServiceImpl's buildRequest returns as its event.
 */
package com.elveza.emlive.sdk.shell;

import com.elveza.connect.BaseEvent2;

public class ShellService extends BaseEvent2 {
}

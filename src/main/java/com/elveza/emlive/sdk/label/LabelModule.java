/*
 * Empty BaseEvent2 subclass; LabelServiceImpl builds new instances of it in createLabelModule.
 */
package com.elveza.emlive.sdk.label;

import com.elveza.connect.BaseEvent2;

public class LabelModule extends BaseEvent2 {
}

/*
 * One shared public array: final prevents reassignment, but its elements can still be changed.
 */
package com.elveza.emlivesdkandroid;

public class PresetValues {
    public static final int[] presets = {
            1, 5, 37, 0
    };
}

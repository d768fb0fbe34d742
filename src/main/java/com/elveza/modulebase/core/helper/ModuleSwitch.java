package com.elveza.modulebase.core.helper;

/**
 * Small video resolutions, as the indexes the recorder reads from "small_video_res".
 */
public class ModuleSwitch {

    public static int videoResolution360() {
        return 0;
    }

    public static int videoResolution540() {
        return 1;
    }

    public static int videoResolution720() {
        return 2;
    }
}

package com.elveza.emlive.sdk;

import com.elveza.emlive.sdk.song.SongService;

/**
 * Lookups of the services that ApiLocator does not hold, shared through the same ServiceRegistry.
 */
public class SdkManager {

    public static SongService getSongService() {
        return ServiceRegistry.getInstance().getOrCreate(SongService.class);
    }
}

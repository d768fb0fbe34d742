package com.elveza.emlive.sdk.local.event;

import com.elveza.connect.BaseEvent2;

/**
 * Result about local music (type 6: a local background music track found, its metadata in data).
 */
public class LocalMusicEvent extends BaseEvent2 {
}

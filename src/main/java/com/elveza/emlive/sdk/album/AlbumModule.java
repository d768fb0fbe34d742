/*
 * Empty BaseEvent2 subclass that AlbumUploadService returns from buildRequest as its event object.
 */
package com.elveza.emlive.sdk.album;

import com.elveza.connect.BaseEvent2;

public class AlbumModule extends BaseEvent2 {
}

/*
 * Reply whose SpriteData holds a totalCount, a definition and a list of sprite URLs; SpriteData's
 * fields are public and can be changed by any holder.
 */
package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.Response;

public class GetVodImageSpriteResponse extends Response {
    private SpriteData data;

    public SpriteData getData() {
        return data;
    }

    public static class SpriteData {
        public int totalCount;
        public int definition;
        public java.util.List<String> imageSpriteUrl;
    }
}

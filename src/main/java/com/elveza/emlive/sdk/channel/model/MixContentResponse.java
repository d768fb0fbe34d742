/*
 * Reply listing MixContentEntity items in data; data is null when the key is absent.
 */
package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

public class MixContentResponse extends Response {
    private List<MixContentEntity> data;

    public List<MixContentEntity> getData() {
        return data;
    }
}

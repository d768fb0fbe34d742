/*
 * Reply whose data is a list of strings; data is null when the reply has no data key.
 */
package com.elveza.emlive.sdk.album.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

public class AlbumOrderResponse extends Response {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}

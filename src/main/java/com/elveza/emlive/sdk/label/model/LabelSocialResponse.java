/*
 * Reply whose data field holds a label's social records, beside the fields of Response.
 */
package com.elveza.emlive.sdk.label.model;

import com.elveza.emlive.sdk.Response;

public class LabelSocialResponse extends Response {
    private LabelSocialEntity data;

    public LabelSocialEntity getData() {
        return data;
    }
}

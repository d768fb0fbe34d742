/*
 * Configuration payload holding an IM path string and a list of H5 page entries. It also provides
 * a lookup that turns an H5 id into that page's URL.
 */
package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MillionConfig extends Response {
    @SerializedName("im_path")
    public String ImPath;
    public List<MillionH5Path> h5;

    public String getImPath() {
        return ImPath;
    }

    public void setImPath(String imPath) {
        this.ImPath = imPath;
    }

    public List<MillionH5Path> getH5() {
        return h5;
    }

    public void setH5(List<MillionH5Path> h5) {
        this.h5 = h5;
    }

    /**
     * Scans the list in order and returns the URL of the first non-null entry whose id equals the
     * argument, and that URL may itself be null. It returns an empty string when the list is null,
     * empty or has no match; for example, id 3 against entries with ids 1 and 2 gives "".
     */
    public String getH5Paht(int id) {
        if (h5 == null || h5.size() == 0) {
            return "";
        }

        String path = "";
        for (int i = 0; i < h5.size(); i++) {
            MillionH5Path p = h5.get(i);
            if (p != null && p.getH5Id() == id) {
                path = p.getH5Url();
                break;
            }
        }

        return path;
    }
}

/*
 * Reply with a list of UserSimple in data, plus a separate count that reads 0 when absent.
 */
package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

public class UserSimpleListResponse extends Response {
    private List<UserSimple> data;
    private int count;

    public List<UserSimple> getData() {
        return data;
    }

    public int getCount() {
        return count;
    }
}

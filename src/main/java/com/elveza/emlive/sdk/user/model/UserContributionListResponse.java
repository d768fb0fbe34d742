/*
 * Reply with a list of UserContribution in data, null when the JSON has no data key.
 */
package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

public class UserContributionListResponse extends Response {
    private List<UserContribution> data;

    public List<UserContribution> getData() {
        return data;
    }
}

/*
 * Reply to a posted statistics report; it adds nothing to the base Response fields.
 */
package com.elveza.emlive.sdk.statistics.model;

import com.elveza.emlive.sdk.Response;

public class GetStatisticsResponse extends Response {
}

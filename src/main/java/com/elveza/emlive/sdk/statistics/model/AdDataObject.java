package com.elveza.emlive.sdk.statistics.model;

import java.io.Serializable;

/**
 * An ad click of the statistics report (ADDataList); nothing fills it yet.
 */
public class AdDataObject implements Serializable {
}

/*
 * Extends Response with a data field that carries one MissionData record.
 */
package com.elveza.emlive.sdk.mission.model;

import com.elveza.emlive.sdk.Response;

public class MissionDataResponse extends Response
{
  private MissionData data;

  public MissionData getData() {
    return data;
  }

  public void setData(MissionData data) {
    this.data = data;
  }
}

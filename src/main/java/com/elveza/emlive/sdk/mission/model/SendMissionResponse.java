/*
 * Extends Response with a data field that carries a SendMissionEntity.
 */
package com.elveza.emlive.sdk.mission.model;

import com.elveza.emlive.sdk.Response;

public class SendMissionResponse extends Response {

	private SendMissionEntity data;

	public SendMissionEntity getData() {
		return data;
	}

	public void setData(SendMissionEntity data) {
		this.data = data;
	}
}

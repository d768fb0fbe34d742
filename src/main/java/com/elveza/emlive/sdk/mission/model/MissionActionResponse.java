/*
 * Extends the shared Response type with a data field that carries a MissionActionData payload.
 */
package com.elveza.emlive.sdk.mission.model;

import com.elveza.emlive.sdk.Response;

public class MissionActionResponse extends Response {

	private MissionActionData data;

	public MissionActionData getData() {
		return data;
	}

	public void setData(MissionActionData data) {
		this.data = data;
	}
}

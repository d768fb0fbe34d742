/*
 * Extends Response with a data field that carries the PublisherMissionData lists.
 */
package com.elveza.emlive.sdk.mission.model;

import com.elveza.emlive.sdk.Response;

public class PublisherMissionResponse extends Response {

	private PublisherMissionData data;

	public PublisherMissionData getData() {
		return data;
	}

	public void setData(PublisherMissionData data) {
		this.data = data;
	}
}

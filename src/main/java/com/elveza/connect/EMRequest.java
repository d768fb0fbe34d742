/*
 * Gives each request an id from a process-wide counter that starts at 0 and rises by one per
 * instance. It also keeps the cancel holder for the call attached through withCall or setTarget.
 */
package com.elveza.connect;

import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;

public class EMRequest {

	private static AtomicInteger idCounter = new AtomicInteger();

	public int id;
	private Cancel cancel;

	public EMRequest() {
		id = idCounter.getAndIncrement();
	}

	public EMRequest withCall(Call call) {
		setTarget(call);
		return this;
	}

	public void setTarget(Object call) {
		cancel = CancelFactory.create(call);
	}

	interface Cancel {}
}

/*
 * An ArrayList of Timestamped items that stamps each element with the current time when it is
 * added through either add overload. It also holds a fixed-length array of currently handled
 * requests, addressed by slot index.
 */
package com.elveza.android.trade.net;

import com.elveza.android.trade.timestamp.Timestamped;

import java.util.ArrayList;

public class EmMessageList extends ArrayList<Timestamped> {

	private static final long serialVersionUID = 1L;
	private Timestamped[] currentHandledRequests;
	public EmMessageList(int fuid_num)
	{
		// Slots start null; in the slot methods, any index outside 0..fuid_num-1 throws
		// ArrayIndexOutOfBoundsException.
		currentHandledRequests=new Timestamped[fuid_num];
	}
	public Timestamped[] getCurrentHandledRequests() {
		return currentHandledRequests;
	}
	public void setCurrentHandledRequests(Timestamped[] currentHandledRequests) {
		// Replaces the whole slot array, so its length sets the valid index range from then on.
		this.currentHandledRequests = currentHandledRequests;
	}
	public void setCurrentHandledRequest(Timestamped Request,int i)
	{
		this.currentHandledRequests[i]=Request;
	}
	public void removeAllCurrentHandledRequests()
	{
		for(int k = 0; k < currentHandledRequests.length; k++)
		{
			this.currentHandledRequests[k]=null;
		}
	}
	public void removeCurrentHandledRequest(int i)
	{
		this.currentHandledRequests[i]=null;
	}
	@Override
	public boolean add(Timestamped e) {
		// The element is stamped before insertion, so a null element throws NullPointerException
		// and is not added.
		e.setTimestamp(System.currentTimeMillis());
		return super.add(e);
	}
	@Override
	public void add(int index, Timestamped element) {
		element.setTimestamp(System.currentTimeMillis());
		super.add(index, element);
	}
}

/*
 * Receives the result of an OpListLoader run: built nodes, a failure, or completion on cancel.
 */
package com.syteza.sync.engine.oplist;

import com.syteza.sync.engine.SyncNode;

import java.util.ArrayList;

public interface PagerListener {
	public void onLoaded(ArrayList<SyncNode> nodes);

	public void onFailed(int errorCode, String message);

	public void onCompleted();
}

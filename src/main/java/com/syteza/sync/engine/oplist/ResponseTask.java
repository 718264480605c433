/*
 * Runs on the business handler once the server's op list arrives. It turns the messages into
 * SyncNodes, dropping unresolved ones, and hands them to the loader's PagerListener.
 */
package com.syteza.sync.engine.oplist;

import com.syteza.sync.engine.SyncNode;
import com.syteza.sync.msg.getoplistmsg.OpMsgInfo;

import java.util.ArrayList;

class ResponseTask implements Runnable {

	final OpListCallback owner;

	final ArrayList<OpMsgInfo> nodes;

	ResponseTask(OpListCallback owner, ArrayList<OpMsgInfo> msgs) {
		this.owner = owner;
		this.nodes = msgs;
	}

	@Override
	public void run() {
		ArrayList<SyncNode> nodes = owner.owner.buildNodes(this.nodes);
		owner.owner.callback.onLoaded(nodes);
	}
}

/*
 * Abstract request taken by NetworkDispatcher from a priority queue; compareTo sets the queue
 * order, and the dispatcher calls either finish or setEntry for each request it takes.
 */
package com.syteza.sync.cache;

public abstract class Request2 implements Comparable<Request2> {
	public abstract String getKey();
	public abstract boolean isExpired(Cache.Entry entry);
	public abstract void finish();
	public abstract void setEntry(Cache.Entry entry);
}

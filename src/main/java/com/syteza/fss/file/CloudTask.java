/*
 * Holds one cancellable operation: its id, the OSS async task if one was set, and the server
 * requests added to it. cancel stops all of them but does not clear them.
 */
package com.syteza.fss.file;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.android.volley.Request;

import java.util.HashSet;
import java.util.Set;

public class CloudTask {
	private String taskId;
	private OSSAsyncTask ossTask;
	private Set<Request<?>> requests;

	CloudTask() {
		super();
		this.requests = new HashSet<Request<?>>();
	}

	String getTaskId() {
		return taskId;
	}

	void setOssTask(OSSAsyncTask ossTask) {
		this.ossTask = ossTask;
	}

	void addRequest(Request<?> request) {
		// Null requests are skipped, so cancel never iterates over a null entry.
		if(request != null)
		this.requests.add(request);
	}

	void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	void cancel() {
		if (ossTask != null)
			ossTask.cancel();
		for (Request<?> rq : requests) {
			rq.cancel();
		}
	}
}

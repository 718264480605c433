/*
 * Read-only metadata of a stored file: key, MD5, name, path, size and an optional extra map. The
 * fields are protected and have no setters here, so only subclasses can fill them.
 */
package com.syteza.fss.api;

import java.util.Map;

public class FileMeta{
	protected String mFileKey = null;
	protected String mMd5 = null;
	protected String mFileName = null;
	protected String mFilePath = null;
	protected long mSize = 0;
	protected Map<String, String> mExtraMeta = null;

	public Map<String, String> getExtraMeta() {
		return mExtraMeta;
	}


	public String getFileKey() {
		return mFileKey;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public String getMd5() {
		return mMd5;
	}

	public long getSize() {
		return mSize;
	}

}

/*
 * Plain holder for the fields parsed from a version-check reply.
 */
package com.syteza.sync.msg.checkmsg;

public class CheckMsgInfo {
	public int protocol = 0;
	public String sessionId = "";
	public int version = 0;
	public String realm = "";
	public String fssId = "";
}

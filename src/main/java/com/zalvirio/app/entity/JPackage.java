/*
 * Holds a packet's pid, command, data length, crc and message text.
 */
package com.zalvirio.app.entity;

public  class JPackage {
	public String pid;
	public int cmd;
	public int dataLenth;
	public int crc;
	public String message;

}

/*
 * One fuel record with an isdelete flag, string amounts and a float liang.
 */
package com.zalvirio.app.entity;

import java.io.Serializable;

public class YouHaoInfo implements Serializable {

	public boolean isdelete;
	public String money;
	public String time;
	public String licheng;
	public String youhao;
	public float liang;
	public String id;
}

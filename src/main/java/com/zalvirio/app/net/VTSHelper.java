/*
 * Builds the binary frames sent to the push server and hands each to PushMessage.sendMsg,
 * returning whether the send succeeded. Every frame has the same layout: two 0x29 start bytes, a
 * command byte, one phone byte, a length byte, four more phone bytes, an optional comma-separated
 * text body, an XOR checksum and a 0x0D terminator. The reply methods send empty frames that
 * acknowledge notices of the same command, while the others carry a phone number or text.
 */
package com.zalvirio.app.net;

import com.zalvirio.app.net.parse.DataProc;

public class VTSHelper {
	
	/**
	 * 回复预约状态提醒信息
	 * */
	public static boolean replyApptStatusWarm(){
		return sendPackage((byte) 0x81);
	}
	
	/**
	 * 回复保险维保提醒信息
	 * */
	public static boolean replyInsuranceWarm(){
		return sendPackage((byte) 0x82);
	}
	
	/**
	 * 回复活动消息提醒信息
	 * */
	public static boolean replyActivityWarm(){
		return sendPackage((byte) 0x83);
	}
	
	/**
	 * 回复呼叫中心消息提醒信息
	 * */
	public static boolean replyCenterMsgWarm(){
		return sendPackage((byte) 0x84);
	}
	
	/**
	 * 回复文本消息
	 * */
	public static boolean replyMsg(){
		return sendPackage((byte) 0x89);
	}
	
	/**
	 * 心跳包
	 * */
	public static boolean sendHeartPackage(String phone){
		// A frame with no body is 11 bytes, and its length byte 6 counts everything after it: four
		// phone bytes, the checksum and the terminator.
		byte[] b = new byte[11];
		b[0]=0x29;
		b[1]=0x29;
		b[2]= (byte) 0x80;
		// The phone needs at least 11 characters. Character 0 is skipped and each following pair
		// becomes one byte via DataProc.hexStringToInt, so "13812345678" yields the pairs 38, 12,
		// 34, 56, 78, the first placed before the length byte and the rest after it.
		b[3]=(byte) DataProc.hexStringToInt(phone.substring(1, 3));
		b[4]=6;
		b[5]=(byte) DataProc.hexStringToInt(phone.substring(3, 5));
		b[6]=(byte) DataProc.hexStringToInt(phone.substring(5, 7));
		b[7]=(byte) DataProc.hexStringToInt(phone.substring(7, 9));
		b[8]=(byte) DataProc.hexStringToInt(phone.substring(9, 11));
		int crc=0;
		for (int i = 0; i < b.length-2; i++) {
			// XOR over every byte except the last two. Bytes sign-extend to int, but the cast
			// below keeps only the low eight bits. For sendPackage((byte) 0x81) this gives
			// 0x29^0x29^0x81^0x06 = 0x87.
			crc^=b[i];
		}
		b[b.length-2]=(byte) crc;
		b[b.length-1]=0x0D;
		return PushMessage.sendMsg(b);
	}

	/**
	 * 订阅
	 * 格式:staffid,apptCode
	 * */
	public static boolean sendSubcriToVTS(String phone,String staffId,String apptCode){
		StringBuilder sb = new StringBuilder();
		sb.append(staffId).append(",").append(apptCode);
		byte[] content = sb.toString().getBytes();
		
		// Body bytes come from the platform default charset. With a body of n bytes the frame is
		// 11+n bytes and the length byte is 6+n, so "7,A1" gives n=4, length 10 and a 15-byte
		// frame.
		byte[] b = new byte[9+content.length+2];
		b[0]=0x29;
		b[1]=0x29;
		b[2]= (byte) 0x88;
		b[3]=(byte) DataProc.hexStringToInt(phone.substring(1, 3));
		int len = 6+content.length;
		b[4]=(byte)len;
		b[5]=(byte) DataProc.hexStringToInt(phone.substring(3, 5));
		b[6]=(byte) DataProc.hexStringToInt(phone.substring(5, 7));
		b[7]=(byte) DataProc.hexStringToInt(phone.substring(7, 9));
		b[8]=(byte) DataProc.hexStringToInt(phone.substring(9, 11));
		System.arraycopy(content, 0, b, 9, content.length);
		int crc=0;
		for (int i = 0; i < b.length-2; i++) {
			crc^=b[i];
		}
		b[b.length-2]=(byte) crc;
		b[b.length-1]=0x0D;
		return PushMessage.sendMsg(b);
	}
	/**
	 * 发送取消信息到提醒系统，格式:staffid,apptCode,-1
	 * @param apptCode 流水
	 */
	public static boolean sendCancelToVTS(String phone,String staffId,String apptCode){
		StringBuilder sb = new StringBuilder();
		// Same frame and command 0x88 as the subscription, told apart only by the trailing ",-1"
		// field.
		sb.append(staffId).append(",").append(apptCode).append(",-1");
		byte[] content = sb.toString().getBytes();
		
		byte[] b = new byte[9+content.length+2];
		b[0]=0x29;
		b[1]=0x29;
		b[2]= (byte) 0x88;
		b[3]=(byte) DataProc.hexStringToInt(phone.substring(1, 3));
		int len = 6+content.length;
		b[4]=(byte)len;
		b[5]=(byte) DataProc.hexStringToInt(phone.substring(3, 5));
		b[6]=(byte) DataProc.hexStringToInt(phone.substring(5, 7));
		b[7]=(byte) DataProc.hexStringToInt(phone.substring(7, 9));
		b[8]=(byte) DataProc.hexStringToInt(phone.substring(9, 11));
		System.arraycopy(content, 0, b, 9, content.length);
		int crc=0;
		for (int i = 0; i < b.length-2; i++) {
			crc^=b[i];
		}
		b[b.length-2]=(byte) crc;
		b[b.length-1]=0x0D;
		return PushMessage.sendMsg(b);
	}
	/**
	 * 获取校验码
	 * */
	public static boolean requestCheckCode(String phone){
		byte[] b = new byte[11];
		b[0]=0x29;
		b[1]=0x29;
		// A packet that later arrives with command 0x87 is broadcast by PushMessage as
		// ACTION_CHECK_CODE.
		b[2]= (byte) 0x87;
		b[3]=(byte) DataProc.hexStringToInt(phone.substring(1, 3));
		b[4]=6;
		b[5]=(byte) DataProc.hexStringToInt(phone.substring(3, 5));
		b[6]=(byte) DataProc.hexStringToInt(phone.substring(5, 7));
		b[7]=(byte) DataProc.hexStringToInt(phone.substring(7, 9));
		b[8]=(byte) DataProc.hexStringToInt(phone.substring(9, 11));
		int crc=0;
		for (int i = 0; i < b.length-2; i++) {
			crc^=b[i];
		}
		b[b.length-2]=(byte) crc;
		b[b.length-1]=0x0D;
		return PushMessage.sendMsg(b);
	}

	/**
	 * 发送消息
	 * 格式:userId,message
	 * */
	public static boolean sendMsgToVTS(String userId,String msg){
		if(msg.contains(",")){
			// Commas inside the text become full-width commas, so the body keeps exactly two
			// comma-separated fields: userId and message.
			msg = msg.replace(",", "，");
		}
		StringBuilder sb = new StringBuilder();
		sb.append(userId).append(",").append(msg);
		byte[] content = sb.toString().getBytes();
		
		byte[] b = new byte[9+content.length+2];
		b[0]=0x29;
		b[1]=0x29;
		b[2]= (byte) 0x85;
		// The phone bytes are all zero here; only userId in the body names the user.
		b[3]=(byte)0x00;
		int len = 6+content.length;
		// The length field is one byte, so a body over 249 bytes cannot be framed and is not sent.
		if(len>0xFF){
			return false;
		}
		b[4]=(byte)len;
		b[5]=(byte) 0x00;
		b[6]=(byte) 0x00;
		b[7]=(byte) 0x00;
		b[8]=(byte) 0x00;
		System.arraycopy(content, 0, b, 9, content.length);
		int crc=0;
		for (int i = 0; i < b.length-2; i++) {
			crc^=b[i];
		}
		b[b.length-2]=(byte) crc;
		b[b.length-1]=0x0D;
		return PushMessage.sendMsg(b);
	}

	/**
	 * 发送指定cmd的回复消息
	 * @param cmd 指令
	 */
	private static boolean sendPackage(byte cmd){
		// An acknowledgement frame: the echoed command with zero phone bytes and no body.
		// PushMessage.onReceived handles a notice only when this returns true.
		byte[] b = new byte[11];
		b[0]=0x29;
		b[1]=0x29;
		b[2]= cmd;
		b[3]=0;
		b[4]=6;
		b[5]=0;
		b[6]=0;
		b[7]=0;
		b[8]=0;
		int crc=0;
		for (int i = 0; i < b.length-2; i++) {
			crc^=b[i];
		}
		b[b.length-2]=(byte) crc;
		b[b.length-1]=0x0D;
		return PushMessage.sendMsg(b);
	}
}

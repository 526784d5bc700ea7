/*
 * Mutable holder for a numeric result code, an untyped data payload and a message. The code starts
 * at 0 and the message starts empty rather than null.
 */
package com.zentalin.ilark.bean;

public class ApiResult {
	int resultCode = 0;
	Object data;
	String msg = "";

	public Object getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

}

/*
 * Callback that reports a result code with an error code, and declares one string key constant.
 */
package com.zentalin.ilark.activities.tasks;

public interface TaskResultListener {
	public static final String TASK_LOGIN = "login";
	public void taskResult(int code, int errorcode);
}

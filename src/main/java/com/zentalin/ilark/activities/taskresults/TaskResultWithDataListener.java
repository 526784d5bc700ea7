/*
 * Callback that receives a sequence number, a result code and an arbitrary result object.
 */
package com.zentalin.ilark.activities.taskresults;

public interface TaskResultWithDataListener {
	void resultTask(int seq, int resultCode, Object taskResultInstance);
}

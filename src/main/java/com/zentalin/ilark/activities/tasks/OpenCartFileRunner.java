/*
 * Single callback with no arguments and no result, used to run the task.
 */
package com.zentalin.ilark.activities.tasks;

public interface OpenCartFileRunner {
	void runOpenCartFileTask();
}

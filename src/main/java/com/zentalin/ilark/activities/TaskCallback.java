/*
 * Callback contract through which a finished task reports its type, result code and payload.
 */
package com.zentalin.ilark.activities;

public interface TaskCallback {
    void taskResult(int saveType, int resultCode, Object resultInfo) ;
}

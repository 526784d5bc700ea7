/*
 * Single-method contract for opening the text edit input screen.
 */
package com.zentalin.ilark.sbook2.activity;

public interface TextEditNavigator {


    void goTextEditInputActivity();

}

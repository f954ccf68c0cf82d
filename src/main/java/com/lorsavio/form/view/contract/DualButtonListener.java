/*
 * Callback pair for a bar's left and right button clicks.
 */
package com.lorsavio.form.view.contract;

public interface DualButtonListener {

    void leftBtnClick();

    void rightBtnClick();
}

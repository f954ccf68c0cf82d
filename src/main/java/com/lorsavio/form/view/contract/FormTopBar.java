/*
 * Contract for a top bar with a title and two click callbacks.
 */
package com.lorsavio.form.view.contract;

public interface FormTopBar {

    void setTitle(String title);

    void setFormTopBarClickListener(DualButtonListener listener);

}

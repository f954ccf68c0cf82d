package com.lorsavio.lib.component.common;

/**
 * Receives the edited text of one list row.
 */

public interface TextReceiver {
    /**
     * Called after every edit with the field's whole current text.
     */
    void accept(String s);
}

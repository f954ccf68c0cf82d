/*
 * Holds one boolean flag, exposed as the bean property switch through isSwitch() and setSwitch();
 * it is false until set.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class VisitSwitchState implements Serializable {

    private boolean isSwitch;

    public boolean isSwitch() {
        return isSwitch;
    }

    public void setSwitch(boolean aSwitch) {
        isSwitch = aSwitch;
    }
}

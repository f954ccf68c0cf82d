/*
 * Serializable dictionary entry for one feedback type: dictType and dictLabel strings, plus
 * dictValue and dictCode ints.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class FeedBackTypeItem implements Serializable {

    private String dictType;
    private String dictLabel;
    /**
     * The value and the code are primitive ints, so an entry parsed without them reads as 0, not
     * null.
     */
    private int dictValue;
    private int dictCode;

    public int getDictCode() {
        return dictCode;
    }

    public String getDictLabel() {
        return dictLabel;
    }

    public String getDictType() {
        return dictType;
    }

    public int getDictValue() {
        return dictValue;
    }

    public void setDictCode(int dictCode) {
        this.dictCode = dictCode;
    }

    public void setDictLabel(String dictLabel) {
        this.dictLabel = dictLabel;
    }

    public void setDictType(String dictType) {
        this.dictType = dictType;
    }

    public void setDictValue(int dictValue) {
        this.dictValue = dictValue;
    }
}

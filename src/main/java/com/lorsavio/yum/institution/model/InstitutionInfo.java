/*
 * Serializable bean for one institution record: its text fields, an int readflag and a list of
 * attached InstitutionFileInfo entries, each read and written through a plain getter and setter
 * with no checks. Being Serializable lets it travel in an Intent extra or Bundle, which holds only
 * if InstitutionFileInfo and the list put in files can be serialized too.
 */
package com.lorsavio.yum.institution.model;

import java.io.Serializable;
import java.util.List;

/**
 * 制度
 */
public class InstitutionInfo implements Serializable {
    private String guid;
    private String code;
    private String name;
    private String dept;
    private String remark;
    private String title;
    private String content;
    /**
     * A primitive int, so a record whose flag was never set reads 0, not null.
     */
    private int readflag;
    /**
     * setFiles stores the caller's list object itself, so later changes to that list show through
     * getFiles; a null list stays null.
     */
    private List<InstitutionFileInfo> files;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReadflag() {
        return readflag;
    }

    public void setReadflag(int readflag) {
        this.readflag = readflag;
    }

    public List<InstitutionFileInfo> getFiles() {
        return files;
    }

    public void setFiles(List<InstitutionFileInfo> files) {
        this.files = files;
    }
}

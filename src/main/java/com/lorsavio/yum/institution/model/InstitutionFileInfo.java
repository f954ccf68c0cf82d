/*
 * Serializable data holder for a file reference, its original name and an integer read flag,
 * exposed through plain getters and setters.
 */
package com.lorsavio.yum.institution.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class InstitutionFileInfo implements Serializable {
    private String original_name;
    private String file;
    private int readflag;

    public String getFile() {
        return file;
    }

    public String getOriginal_name() {
        return original_name;
    }

    public int getReadflag() {
        return readflag;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setOriginal_name(String original_name) {
        this.original_name = original_name;
    }

    public void setReadflag(int readflag) {
        this.readflag = readflag;
    }
}

/*
 * A serializable description of one section: an ordered list of row descriptions and a view type.
 * Each new instance takes its id from a static counter.
 */
package com.lorsavio.lib.form;

import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SectionInfo implements Serializable {
    private static final long serialVersionUID = -8892605722088609973L;
    /**
     * Static, so it is not serialized; the first three sections built in a process get ids 1, 2
     * and 3. A deserialized section keeps its stored id, while the counter starts again at 1 in
     * each process.
     */
    private static int nextId = 1;

    private List<AbstractRowInfo> rowInfoList = new ArrayList<AbstractRowInfo>();
    protected int id;
    private String viewtype;

    public SectionInfo()
    {
        this.id = nextId++;
    }

    public void addRowInfo(AbstractRowInfo rowInfo) {
        this.rowInfoList.add(rowInfo);
    }

    public int getId() {
        return id;
    }

    public List<AbstractRowInfo> getRowInfoList() {
        return rowInfoList;
    }

    public String getViewtype() {
        return viewtype;
    }

    /**
     * Overrides the id given by the counter; nothing here stops two sections from ending up with
     * the same id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setRowInfoList(List<AbstractRowInfo> rowInfoList) {
        this.rowInfoList = rowInfoList;
    }

    public void setViewtype(String viewtype) {
        this.viewtype = viewtype;
    }
}

/*
 * Extends the select-row settings with a tree model name and a first-parent-id flag, and reports
 * RowType.TreeSelectView instead of the parent's SelectView. autoFirstParentId starts false.
 * Everything else, including the query lists, is inherited.
 */
package com.lorsavio.lib.form.rowinfo;

import com.lorsavio.lib.form.RowType;

public class TreeSelectViewRowInfo extends SelectViewRowInfo {
    private static final long serialVersionUID = -1776396053522174186L;
    private String treeModel;
    private boolean autoFirstParentId;
    @Override
    public RowType getRowType() {
        return RowType.TreeSelectView;
    }

    public String getTreeModel() {
        return treeModel;
    }

    public void setTreeModel(String treeModel) {
        this.treeModel = treeModel;
    }
    public boolean isAutoFirstParentId() {
        return autoFirstParentId;
    }

    public void setAutoFirstParentId(boolean autoFirstParentId) {
        this.autoFirstParentId = autoFirstParentId;
    }
}

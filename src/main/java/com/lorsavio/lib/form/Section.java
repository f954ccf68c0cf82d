/*
 * A vertical LinearLayout that fills its parent's width and wraps its content's height. It also
 * keeps a list of FormRow objects, which is separate from its child views and is not kept in step
 * with them here.
 */
package com.lorsavio.lib.form;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class Section extends LinearLayout
{

    private List<FormRow> rowList = new ArrayList<FormRow>();

    public Section(Context context){
        super(context);
        this.init();
    }
    
    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    public List<FormRow> getRowList() {
        return rowList;
    }
}

/*
 * Builds one SectionInfo from a top-level form entry by dispatching on its viewType. GroupView and
 * CloneView entries hold an items array, and RowInfoParser parses each element with null results
 * dropped. Any other type is treated as a single row wrapped in its own section.
 */
package com.lorsavio.lib.form.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.form.RowType;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;

public class SectionParser {

    public static SectionInfo parseSection(JSONObject item) {
        String viewType = item.getString("viewType");

        // viewType must name a RowType constant; otherwise valueOf throws and the exception
        // reaches the caller.
        RowType type = RowType.valueOf(viewType);

        if(RowType.GroupView.equals(type)){
            SectionInfo st = new SectionInfo();

            JSONArray arr = item.getJSONArray("items");

            for(int i = 0; i < arr.size(); i++){
                JSONObject obj = arr.getJSONObject(i);
                AbstractRowInfo rowInfo = RowInfoParser.parseRowInfo(obj);
                if (rowInfo != null) st.addRowInfo(rowInfo);
            }
            return st;
        }
        else if (RowType.CloneView.equals(type)) {
            SectionInfo st = new SectionInfo();
            // CloneView sections differ from GroupView only by this viewtype mark, and their rows
            // must also come as an items array.
            st.setViewtype("CloneView");

            JSONArray arr = item.getJSONArray("items");

            for (int i = 0; i < arr.size(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                AbstractRowInfo rowInfo = RowInfoParser.parseRowInfo(obj);
                if (rowInfo != null) st.addRowInfo(rowInfo);
            }
            return st;
        }
        else{
            SectionInfo st = new SectionInfo();
            AbstractRowInfo rowInfo = RowInfoParser.parseRowInfo(item);
            if (rowInfo != null) st.addRowInfo(rowInfo);
            return st;
        }
    }
}

/*
 * Abstract base for workflow fragments: it returns null from the business getters and false from
 * isEmpty, and it adds an initDetailData hook that runs once the activity is created.
 */
package com.lorsavio.workflow.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public abstract class WFDBaseFragment extends AbstractWFFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subclasses override the empty initDetailData to load their detail at this point.
        initDetailData();
    }

    protected void initDetailData(){
    }


    @Override
    public String getBizCaption() {
        return null;
    }

    @Override
    public String getBizKey() {
        return null;
    }

    @Override
    public String getProcessKey() {
        return null;
    }

    @Override
    public String getTableName() {
        return null;
    }

    @Override
    public JSONArray getSubObjects() {
        return null;
    }

    @Override
    public String getWFType() {
        return null;
    }

    @Override
    public JSONObject getValues() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}

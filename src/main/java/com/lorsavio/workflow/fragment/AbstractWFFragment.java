/*
 * Base fragment for workflow screens. The host sets the type, business id and status type through
 * the setters before the fragment is shown. When the activity is created, the fragment caches the
 * host as a BaseActivity and calls initUI and then initData. Subclasses supply the layout, the
 * form values and an emptiness check, and may supply photos, sub-rows and a caption. They also
 * expose the workflow keys: business, process, table and workflow type.
 */
package com.lorsavio.workflow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.bean.DataInfo;
import com.lorsavio.lib.tool.BaseActivity;

import java.io.File;
import java.util.List;

public abstract class AbstractWFFragment extends Fragment {
    public static final int TYPE_START = 0;
    public static final int TYPE_DETAIL = 1;
    public static final String EXTRA_KEY="EXTRA_KEY";
    public static final String EXTRA_BUNDLE="EXTRA_BUNDLE";

    /**
     * Holds TYPE_START or TYPE_DETAIL and decides read-only mode. It stays 0 (TYPE_START) unless
     * setType is called.
     */
    protected int type;
    protected String businessId;
    protected int statusType;

    public BaseActivity activity;

    /**
     * The literal value that subclasses return from getWFType.
     */
    protected final String WF_TYPE_CUSTOM="custom";
    protected final String WF_TYPE_SELECT="select";

    public void setType(int type){
        this.type=type;
    }

    public void setBusinessId(String businessId){
        this.businessId=businessId;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public int getStatusType() {
        return statusType;
    }

    //用于界面侦测是初始化还是查看
    protected boolean isOnlyRead(){
        // Only TYPE_DETAIL counts as read-only, so any other value, including the default 0, means
        // editable.
        return type==TYPE_DETAIL;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes are not resolved
        // against a container.
        return inflater.inflate(fetchContentViewResID(),null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the host to extend BaseActivity, otherwise this cast throws ClassCastException.
        activity=(BaseActivity)getActivity();
        // initUI runs first so views exist before initData loads anything into them.
        initUI();
        initData();
    }

    protected abstract int fetchContentViewResID();
    protected abstract void initUI();
    protected void initData(){}

    public void setDataList(DataInfo dataInfo){

    }

    /**************************begin数据区 *************************************/
    //照片
    public List<File> getPhotoFiles()
    {
        // Defaults to no photos, so callers must handle null unless a subclass overrides this.
        return null;
    }

    //数据
    public abstract JSONObject getValues();

    //从表数据
    public JSONArray getSubObjects(){
        // Defaults to null, meaning there are no sub-table rows.
        return null;
    }

    //用于数据是否为空的判定
    public abstract boolean isEmpty();

    protected void setData(JSONObject data){

    }
    /**************************end数据区 *************************************/

    /**************************begin流程相关*************************************/
    public abstract String getBizKey();
    public abstract String getProcessKey();
    public abstract String getTableName();
    public abstract String getWFType();

    public String getBizCaption(){
        // Defaults to null, meaning there is no caption.
        return null;
    }
    /**************************end流程相关*************************************/

    public void onRightBtnClick(){};

    public void clear(){};
}

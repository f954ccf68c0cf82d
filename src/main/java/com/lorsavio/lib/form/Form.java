/*
 * A serializable, mutable description of one form for the form container to render. It holds
 * identifying codes, display options, submit and draft flags, the ordered sections of row
 * descriptions, query and workflow parameters, and JSON arrays named before, after and
 * cloneSection. Callers fill it through setters and the add methods and read it back through
 * getters. The getters return the list fields themselves, so later changes through either side are
 * shared. The section list and workflow list start empty, while the query list stays null until
 * the first addQueryVar or setQueryVars call.
 */
package com.lorsavio.lib.form;

import com.alibaba.fastjson.JSONArray;
import com.lorsavio.lib.form.activity.FormActivity;
import com.lorsavio.lib.net.querymodule.bean.Parameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 表单model，用于表单容器渲染
 *
 */
public class Form implements Serializable {
    /**
     * Fixed explicitly, so Java serialization compares against this value instead of one computed
     * from the class shape.
     */
    private static final long serialVersionUID = -7636002871627556797L;
    private String modelCode;
    private String versionCode;
    private String cloudCode;
    private String tablename;
    private int type;
    private String title;  //标题
    /**
     * Held by reference like every other field; the form only stores it and hands it back through
     * getClickListener.
     */
    private FormActivity.TopRightClickListener clickListener; //监听
    private FormActivity.ICustomUI customUIListener;
    private String rightBtnText; //右侧按钮字符串
    private String viewType;
    /**
     * Created eagerly so addSectionInfo works without a prior setter call; keep it non-null,
     * because addSectionInfo does not check it.
     */
    private List<SectionInfo> sectionInfoList = new ArrayList<SectionInfo>();
    private boolean readOnly; //是否只读
    /**
     * Off by default, so a form opts into drafts explicitly through setDraftsAble.
     */
    private boolean draftsAble = false; //草稿箱打开控制
    private boolean caching = false;
    /**
     * Submitting is allowed unless setCanSubmit(false) is called.
     */
    private boolean canSubmit = true;
    private String queryKey;
    private String configCode;
    private JSONArray cloneSection;
    private String webViewScript;
    private boolean showWebView;
    private boolean submitByStep;
    /**
     * Name of the primary-key field; it stays "guid" unless setGuidKey replaces it.
     */
    private String guidKey = "guid"; //guid主键
    private boolean queryUnique = true;
    private boolean autoGuid = true;
    /**
     * Null until addQueryVar or setQueryVars runs, so getQueryVars can return null.
     */
    private List<Parameter> queryVars;
    private String afterActionCode;
    /**
     * Starts empty, but setWfParameters can replace it with null, which is why addWfParameters
     * checks again.
     */
    private List<Parameter> wfParameters = new ArrayList<Parameter>();
    private JSONArray before;
    private JSONArray after;

    /**
     * Creates the list on first use, then appends; entries keep call order and duplicates are
     * kept, so calling with ("a","1") twice leaves two entries.
     */
    public void addQueryVar(String key, String value){
        if(this.queryVars == null){
            this.queryVars = new ArrayList<Parameter>();
        }
        this.queryVars.add(new Parameter(key, value));
    }

    /**
     * Appends in call order; that order is the order of getSectionInfoList.
     */
    public void addSectionInfo(SectionInfo sectionInfo) {
        this.sectionInfoList.add(sectionInfo);
    }

    /**
     * The null check covers setWfParameters(null); each call adds one Parameter without removing
     * earlier ones with the same key.
     */
    public void addWfParameters(String parameterKey, String parameterValue){
        if(this.wfParameters == null){
            this.wfParameters = new ArrayList<Parameter>();
        }
        this.wfParameters.add(new Parameter(parameterKey, parameterValue));
    }
    public JSONArray getAfter() {
        return after;
    }

    public String getAfterActionCode() {
        return this.afterActionCode;
    }

    public JSONArray getBefore() {
        return before;
    }

    public FormActivity.TopRightClickListener getClickListener() {
        return clickListener;
    }

    public JSONArray getCloneSection() {
        return cloneSection;
    }

    public String getCloudCode() {
        return cloudCode;
    }

    public String getConfigCode() {
        return configCode;
    }

    public FormActivity.ICustomUI getCustomUIListener() {
        return customUIListener;
    }

    public String getGuidKey() {
        return guidKey;
    }

    public String getModelCode() {
        return modelCode;
    }

    public String getQueryKey() {
        return queryKey;
    }

    /**
     * May be null if neither addQueryVar nor setQueryVars has run.
     */
    public List<Parameter> getQueryVars() {
        return queryVars;
    }


    public String getRightBtnText() {
        return rightBtnText;
    }

    /**
     * Returns the field itself, so anything added to the returned list becomes part of this form.
     */
    public List<SectionInfo> getSectionInfoList() {
        return sectionInfoList;
    }

    public String getTablename() {
        return tablename;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getViewType() {
        return viewType;
    }

    public String getWebViewScript() {
        return webViewScript;
    }

    public List<Parameter> getWfParameters() {
        return wfParameters;
    }

    public boolean isAutoGuid() {
        return autoGuid;
    }

    public boolean isCaching() {
        return caching;
    }

    public boolean isCanSubmit() {
        return canSubmit;
    }

    public boolean isDraftsAble() {
        return draftsAble;
    }

    public boolean isQueryUnique() {
        return queryUnique;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isShowWebView() {
        return showWebView;
    }

    public boolean isSubmitByStep() {
        return submitByStep;
    }

    public void setAfter(JSONArray after) {
        this.after = after;
    }

    public void setAfterActionCode(String afterActionCode) {
        this.afterActionCode = afterActionCode;
    }

    public void setAutoGuid(boolean autoGuid) {
        this.autoGuid = autoGuid;
    }

    public void setBefore(JSONArray before) {
        this.before = before;
    }

    public void setCaching(boolean caching) {
        this.caching = caching;
    }

    public void setCanSubmit(boolean canSubmit) {
        this.canSubmit = canSubmit;
    }

    public void setClickListener(FormActivity.TopRightClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCloneSection(JSONArray cloneSection) {
        this.cloneSection = cloneSection;
    }

    public void setCloudCode(String cloudCode) {
        this.cloudCode = cloudCode;
    }

    public void setConfigCode(String configCode) {
        this.configCode = configCode;
    }

    public void setCustomUIListener(FormActivity.ICustomUI customUIListener) {
        this.customUIListener = customUIListener;
    }

    public void setDraftsAble(boolean draftsAble) {
        this.draftsAble = draftsAble;
    }

    public void setGuidKey(String guidKey) {
        this.guidKey = guidKey;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    public void setQueryUnique(boolean queryUnique) {
        this.queryUnique = queryUnique;
    }

    /**
     * Stores the caller's list, so later addQueryVar calls append into that same list object.
     */
    public void setQueryVars(List<Parameter> queryVars) {
        this.queryVars = queryVars;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setRightBtnText(String rightBtnText) {
        this.rightBtnText = rightBtnText;
    }

    /**
     * Passing null here makes a later addSectionInfo throw, since that method adds to the field
     * without a check.
     */
    public void setSectionInfoList(List<SectionInfo> sectionInfoList) {
        this.sectionInfoList = sectionInfoList;
    }

    public void setShowWebView(boolean showWebView) {
        this.showWebView = showWebView;
    }

    public void setSubmitByStep(boolean submitByStep) {
        this.submitByStep = submitByStep;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void setWebViewScript(String webViewScript) {
        this.webViewScript = webViewScript;
    }

    /**
     * Keeps the given reference; null is tolerated because addWfParameters recreates the list.
     */
    public void setWfParameters(List<Parameter> wfParameters) {
        this.wfParameters = wfParameters;
    }
}

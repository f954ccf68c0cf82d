/*
 * Builds the display-photo form. It has a required photo row taking up to 10 pictures, an optional
 * remark, and many hidden rows that carry visit, store, user and center context. Hidden values
 * come from three sources: fields set by setParams, stored strings read through DbEditor, and
 * shared keys named with setSharedKey. setParams, setShowWebView and setWebViewScript must be
 * called before createForm, because initSections reads the params while building rows and
 * createForm copies the web-view settings. In read-only mode the form loads data by a query on
 * step "02" keyed on visit_guid.
 */
package com.lorsavio.yum.formcreator;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.PhotoTakeRowInfo;
import com.lorsavio.lib.form.rowinfo.RemarkViewRowInfo;
import com.lorsavio.lib.tool.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class YumVisitItemXXZSAddFormCreator implements ICreateForm {

    private static final long serialVersionUID = -8492376552065309515L;

    private boolean readOnly = false;

    public YumVisitItemXXZSAddFormCreator(boolean readOnly){
        this.readOnly = readOnly;
    }

    private List<SectionInfo> initSections() {
        List<SectionInfo> list = new ArrayList<SectionInfo>();

        SectionInfo sectionInfo = new SectionInfo();
        list.add(sectionInfo);

        PhotoTakeRowInfo pictrueRowInfo = new PhotoTakeRowInfo();
        pictrueRowInfo.setKey("pics");
        pictrueRowInfo.setLabel("展示拍照");
        pictrueRowInfo.setRequired(true);
        pictrueRowInfo.setShowSegment(true);
        // A required photo row; submitting without a picture shows the empty message, and at most
        // 10 pictures are allowed.
        pictrueRowInfo.setMaxPicCount(10);
        pictrueRowInfo.setEmptyMsg("请拍摄展示照片");
        sectionInfo.addRowInfo(pictrueRowInfo);


        AbstractRowInfo remarkRowInfo = new RemarkViewRowInfo();
        remarkRowInfo.setRequired(false);
        remarkRowInfo.setKey("remark");
        remarkRowInfo.setLabel("形象展示备注");
        sectionInfo.addRowInfo(remarkRowInfo);

        HiddenFormRowInfo stepGuidRowInfo = new HiddenFormRowInfo();
        stepGuidRowInfo.setKey("step_guid");
        // Read once on each createForm call, with "" as the fallback when nothing is stored.
        stepGuidRowInfo.setValue(DbEditor.INSTANCE.getString("step_guid",""));
        sectionInfo.addRowInfo(stepGuidRowInfo);

        HiddenFormRowInfo visitGuidRowInfo = new HiddenFormRowInfo();
        visitGuidRowInfo.setKey("visit_guid");
        // The value is null unless setParams ran before createForm.
        visitGuidRowInfo.setValue(visit_guid);
        sectionInfo.addRowInfo(visitGuidRowInfo);

        HiddenFormRowInfo storeGuidRowInfo = new HiddenFormRowInfo();
        storeGuidRowInfo.setKey("store_guid");
        storeGuidRowInfo.setValue(store_guid);
        sectionInfo.addRowInfo(storeGuidRowInfo);

        HiddenFormRowInfo step_item_guid = new HiddenFormRowInfo();
        step_item_guid.setKey("step_item_guid");
        // The this. qualifier is needed because the local variable step_item_guid shadows the
        // field of the same name.
        step_item_guid.setValue(this.step_item_guid);
        sectionInfo.addRowInfo(step_item_guid);

        HiddenFormRowInfo accountingInfo = new HiddenFormRowInfo();
        accountingInfo.setKey("accounting");
        accountingInfo.setValue(DbEditor.INSTANCE.getString("yum_accounting_center", ""));
        sectionInfo.addRowInfo(accountingInfo);

        HiddenFormRowInfo userIdInfo = new HiddenFormRowInfo();
        userIdInfo.setKey("user_id");
        // user_id is given a shared key ("userGuid") rather than a fixed value. user_name below is
        // fixed from BaseApplication when the form is built.
        userIdInfo.setSharedKey("userGuid");
        sectionInfo.addRowInfo(userIdInfo);

        HiddenFormRowInfo userNameInfo = new HiddenFormRowInfo();
        userNameInfo.setKey("user_name");
        userNameInfo.setValue(BaseApplication.getUserName());
        sectionInfo.addRowInfo(userNameInfo);

        HiddenFormRowInfo storeNameInfo = new HiddenFormRowInfo();
        storeNameInfo.setKey("store_name");
        storeNameInfo.setValue(store_name);
        sectionInfo.addRowInfo(storeNameInfo);

        HiddenFormRowInfo acctgCenterIdInfo = new HiddenFormRowInfo();
        acctgCenterIdInfo.setKey("acctg_center_id");
        // Both center ids and the performance center name are also given as shared keys. Only
        // accounting is read directly through DbEditor.
        acctgCenterIdInfo.setSharedKey("yum_accounting_centerid");
        sectionInfo.addRowInfo(acctgCenterIdInfo);

        HiddenFormRowInfo perfCenterIdInfo = new HiddenFormRowInfo();
        perfCenterIdInfo.setKey("perf_center_id");
        perfCenterIdInfo.setSharedKey("yum_performance_centerid");
        sectionInfo.addRowInfo(perfCenterIdInfo);

        HiddenFormRowInfo perfCenterInfo = new HiddenFormRowInfo();
        perfCenterInfo.setKey("performance");
        perfCenterInfo.setSharedKey("yum_performance_center");
        sectionInfo.addRowInfo(perfCenterInfo);

        return list;
    }

    /**
     * 创建表单
     */
    @Override
    public Form createForm(String s) {
        Form form = new Form();
        form.setTitle("形象展示");
        // This cloud code differs from the other visit forms, and the read-only query uses step
        // "02". No hidden visit_step row is added here.
        form.setCloudCode("pssing_visit_xxzs");
        form.setSectionInfoList(initSections());
        form.setType(0);
        form.setReadOnly(readOnly);

        if(readOnly){
            form.setQueryKey("7479EE1D8506C192E050840A06397AC3");
            form.addQueryVar("step","02");
            form.setGuidKey("visit_guid");
        }

        // The web-view settings are copied in both modes. They are false and null unless their
        // setters ran first.
        form.setShowWebView(showWebView);
        form.setWebViewScript(webViewScript);

        return form;
    }

    private String store_guid;
    private String visit_guid;
    private String step_item_guid;
    private String store_name;
    /**
     * Stores the four values used by the hidden rows. Each later createForm call reads whatever
     * was stored last.
     */
    public void setParams(String store_guid,String visit_guid,String step_item_guid,String store_name){
        this.store_guid = store_guid;
        this.visit_guid = visit_guid;
        this.step_item_guid = step_item_guid;
        this.store_name = store_name;
    }

    private boolean showWebView;
    public void setShowWebView(boolean show) {
        this.showWebView = show;
    }

    private String webViewScript;

    public void setWebViewScript(String webViewScript) {
        this.webViewScript = webViewScript;
    }

    @Override
    public int getVerson() {
        return 1;
    }
}

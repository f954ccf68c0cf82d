/*
 * Builds the standard-display visit step form. A check row asks whether the counter display was
 * tidied, and its state decides whether the photo row of up to ten pictures is required. After
 * these come hidden rows carrying visit, store, user and accounting identifiers. Hidden values
 * come from three places: fields set through setParams, strings read from DbEditor while the
 * sections are built, and shared keys given to the rows. setParams and the web view setters must
 * run before createForm, because the fields are read only when createForm runs. In read-only mode
 * the form also gets a query for step "01" keyed by visit_guid.
 */
package com.lorsavio.yum.formcreator;

import android.content.Context;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.row.CheckViewRow;
import com.lorsavio.lib.form.rowinfo.CheckViewRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.PhotoTakeRowInfo;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.lib.tool.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准陈列
 */
public class YumVisitItemBZCLAddFormCreator implements ICreateForm {
    private static final long serialVersionUID = 5830804376187216904L;

    /**
     * These four stay null until setParams runs. createForm copies whatever they hold at that
     * moment into hidden rows.
     */
    private String store_guid;
    private String visit_guid;
    private String step_item_guid;
    private String store_name;

    /**
     * Copied onto the Form as they stand when createForm runs.
     */
    private boolean showWebView;
    private String webViewScript;

    /**
     * Fixed at construction. It sets the form's read-only flag and decides whether createForm adds
     * the query settings.
     */
    private boolean readOnly;

    public YumVisitItemBZCLAddFormCreator(boolean readOnly) {
        this.readOnly = readOnly;
    }

    private List<SectionInfo> initSections() {
        List<SectionInfo> sections = new ArrayList<SectionInfo>();
        SectionInfo section = new SectionInfo();
        sections.add(section);

        // Ticking the box submits "1" and leaving it unticked submits "0".
        CheckViewRowInfo isOrderDisplayInfo = new CheckViewRowInfo();
        isOrderDisplayInfo.setKey("is_order_display");
        isOrderDisplayInfo.setLabel("是否针对柜台陈列进行整理");
        isOrderDisplayInfo.setYesValue("1");
        isOrderDisplayInfo.setNoValue("0");
        isOrderDisplayInfo.setCheckedChangeListener(new CheckViewRow.OnFormCheckedChangeListner() {
            private static final long serialVersionUID = 4320493962317607298L;

            @Override
            public void onFormCheckedChange(Context context, FormRow row, FormView formView, boolean isChecked) {


                // The photo row is looked up by key on every change, so ticking makes "pics"
                // required and unticking makes it optional again. The null check skips the update
                // when the view has no such row.
                FormRow displayRow = formView.getRowByKey("pics");
                if (displayRow != null) {
                    displayRow.getRowInfo().setRequired(isChecked);
                }

            }
        });
        section.addRowInfo(isOrderDisplayInfo);

        // Starts without a required flag; only the check listener above turns it on.
        PhotoTakeRowInfo picInfo = new PhotoTakeRowInfo();
        picInfo.setKey("pics");
        picInfo.setShowSegment(true);
        picInfo.setMaxPicCount(10);
        picInfo.setEmptyMsg("请拍摄整理照片");
        section.addRowInfo(picInfo);

        HiddenFormRowInfo dcstep = new HiddenFormRowInfo();
        dcstep.setKey("step_guid");
        // Read from DbEditor while the sections are built, falling back to "" if nothing is
        // stored. A later change to the stored step_guid does not reach a form that is already
        // built.
        dcstep.setValue(DbEditor.INSTANCE.getString("step_guid",""));
        section.addRowInfo(dcstep);

        HiddenFormRowInfo visitGuid = new HiddenFormRowInfo();
        visitGuid.setKey("visit_guid");
        visitGuid.setValue(visit_guid);
        section.addRowInfo(visitGuid);

        HiddenFormRowInfo storeGuid = new HiddenFormRowInfo();
        storeGuid.setKey("store_guid");
        storeGuid.setValue(store_guid);
        section.addRowInfo(storeGuid);

        HiddenFormRowInfo stepItemGuid = new HiddenFormRowInfo();
        stepItemGuid.setKey("step_item_guid");
        stepItemGuid.setValue(step_item_guid);
        section.addRowInfo(stepItemGuid);

        HiddenFormRowInfo accountingCenter = new HiddenFormRowInfo();
        accountingCenter.setKey("accounting");
        accountingCenter.setValue(DbEditor.INSTANCE.getString("yum_accounting_center",""));
        section.addRowInfo(accountingCenter);

        // Unlike the rows above, these rows use setSharedKey instead of a fixed value, naming the
        // shared entry the value comes from rather than resolving it here.
        HiddenFormRowInfo userId = new HiddenFormRowInfo();
        userId.setKey("user_id");
        userId.setSharedKey("userGuid");
        section.addRowInfo(userId);

        HiddenFormRowInfo userName = new HiddenFormRowInfo();
        userName.setKey("user_name");
        userName.setValue(BaseApplication.getUserName());
        section.addRowInfo(userName);

        // This local variable shadows the store_name field, so the next line needs this.store_name
        // to read the field.
        HiddenFormRowInfo store_name = new HiddenFormRowInfo();
        store_name.setKey("store_name");
        store_name.setValue(this.store_name);
        section.addRowInfo(store_name);

        HiddenFormRowInfo acctg_center_id = new HiddenFormRowInfo();
        acctg_center_id.setKey("acctg_center_id");
        acctg_center_id.setSharedKey("yum_accounting_centerid");
        section.addRowInfo(acctg_center_id);

        HiddenFormRowInfo perf_center_id = new HiddenFormRowInfo();
        perf_center_id.setKey("perf_center_id");
        perf_center_id.setSharedKey("yum_performance_centerid");
        section.addRowInfo(perf_center_id);

        HiddenFormRowInfo performance = new HiddenFormRowInfo();
        performance.setKey("performance");
        performance.setSharedKey("yum_performance_center");
        section.addRowInfo(performance);

        return sections;
    }

    @Override
    public Form createForm(String s) {
        Form storeVisit = new Form();
        storeVisit.setTitle("标准陈列");
        storeVisit.setCloudCode("pssing_visit_bzcl");
        storeVisit.setSectionInfoList(initSections());
        storeVisit.setType(0);
        storeVisit.setReadOnly(readOnly);

        // In read-only mode, the query key and step "01" select the stored records, and visit_guid
        // is the guid key.
        if(readOnly){
            storeVisit.setQueryKey("7479EE1D8506C192E050840A06397AC3");
            storeVisit.addQueryVar("step", "01");
            storeVisit.setGuidKey("visit_guid");
        }

        storeVisit.setShowWebView(showWebView);
        storeVisit.setWebViewScript(webViewScript);
        return storeVisit;
    }

    @Override
    public int getVerson() {
        return 1;
    }

    /**
     * Must be called before createForm, or the four hidden identifier rows get null values.
     */
    public void setParams(String store_guid, String visit_guid, String step_item_guid, String store_name) {
        this.store_guid = store_guid;
        this.visit_guid = visit_guid;
        this.step_item_guid = step_item_guid;
        this.store_name = store_name;
    }

    public void setShowWebView(boolean showWebView) {
        this.showWebView = showWebView;
    }



    public void setWebViewScript(String webViewScript) {
        this.webViewScript = webViewScript;
    }
}

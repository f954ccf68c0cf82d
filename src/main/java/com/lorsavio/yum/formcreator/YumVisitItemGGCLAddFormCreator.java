/*
 * Defines the advertising-measurement visit form as one section: a heading label, a yes/no check,
 * a photo row, an editable table of advertising entries, a remark, and two hidden rows for the
 * visit step and visit guid. Ticking the check makes the photo row required. The table footer
 * opens a picker of resource types, and each pick adds a JSON item that holds only "ad_res". Each
 * item view then binds its four fields, and in edit mode the three numeric fields share three
 * lazily created watchers that are handed the item's JSON by position. createForm assembles the
 * form, and in read-only mode it also sets query settings keyed on step "09".
 */
package com.lorsavio.yum.formcreator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.common.ListableTextWatcher;
import com.lorsavio.lib.component.view.FormTableView;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.row.CheckViewRow;
import com.lorsavio.lib.form.row.TableRow;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.CheckViewRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.PhotoTakeRowInfo;
import com.lorsavio.lib.form.rowinfo.RemarkViewRowInfo;
import com.lorsavio.lib.form.rowinfo.TableRowInfo;
import com.lorsavio.lib.form.rowinfo.TextViewRowInfo;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.yum.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YumVisitItemGGCLAddFormCreator implements ICreateForm, Serializable {
    private static final long serialVersionUID = 894756344172894988L;
    /**
     * The three watchers are each shared by every table item rather than created per view: each is
     * built on first bind and then told which JSON object sits at which position.
     */
    private ListableTextWatcher numWatcher;
    private ListableTextWatcher lengthWatcher;
    private ListableTextWatcher widthWatcher;
    /**
     * Fixed by the constructor and read by createForm and, at bind time, by the table callbacks,
     * which decide between editable and display-only fields.
     */
    private boolean readOnly = false;
    public YumVisitItemGGCLAddFormCreator(boolean readOnly){
        this.readOnly = readOnly;
    }

    private List<SectionInfo> initSections() {
        List<SectionInfo> list = new ArrayList<>();
        SectionInfo section = new SectionInfo();
        list.add(section);

        AbstractRowInfo rowInfo = new TextViewRowInfo();
        rowInfo.setKey("label1");
        rowInfo.setContentAlignType(AbstractRowInfo.ALIGNTYPE_LEFT);
        rowInfo.setDefaultValue("事项");
        rowInfo.setContentBold(true);
        rowInfo.setShowDivider(false);
        rowInfo.setShowSegment(true);
        // The heading row is display only and is kept out of submission.
        rowInfo.setCanSubmit(false);
        section.addRowInfo(rowInfo);


        CheckViewRowInfo checkViewRowInfo = new CheckViewRowInfo();
        checkViewRowInfo.setKey("is_check");
        checkViewRowInfo.setLabel("店内是否需要投入广告资源");
        checkViewRowInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_SUB_WITH);
        // The photo row is looked up by key each time the check changes, so "imgid" here must
        // match the key set on the photo row below. If the two keys differ, the lookup returns
        // null and the toggle silently does nothing.
        checkViewRowInfo.setCheckedChangeListener(new CheckViewRow.OnFormCheckedChangeListner() {
            private static final long serialVersionUID = 4288344008442190477L;

            @Override
            public void onFormCheckedChange(Context context, FormRow formRow, FormView formView, boolean isChecked) {
                FormRow itemRow = formView.getRowByKey("imgid");
                if(itemRow!=null){
                    // Ticked makes photos mandatory; unticked makes them optional again.
                    itemRow.getRowInfo().setRequired(isChecked);  //照片框是否必填
                }
            }
        });
        section.addRowInfo(checkViewRowInfo);

        // 照片
        PhotoTakeRowInfo photoTakeRowInfo= new PhotoTakeRowInfo();
        photoTakeRowInfo.setKey("imgid");
        // At most five photos can be attached.
        photoTakeRowInfo.setMaxPicCount(5);
        photoTakeRowInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_SUB_WITH);
        section.addRowInfo(photoTakeRowInfo);

        TableRowInfo tableRowInfo = new TableRowInfo();
        tableRowInfo.setKey("cust_level3");
        tableRowInfo.setCanSubmit(true);
        // The table must hold at least one entry, with the empty message shown otherwise. The
        // addRequiredKey calls below additionally require all four columns in each entry.
        tableRowInfo.setRequired(true);
        tableRowInfo.setEmptyMsg("请填写具体广告信息");
        tableRowInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_SUB);
        tableRowInfo.setHeaderResName("yum_recycle_header_ggcl");
        tableRowInfo.setItemResName("yum_recycle_item_ggcl");
        tableRowInfo.setShowSegment(true);
        // The add footer is shown only when editable; customFooter also returns early in read-only
        // mode.
        tableRowInfo.setShowFooterView(!readOnly);
        tableRowInfo.setFooterContent("添加广告");
        tableRowInfo.setMaxShowCount(5);
        tableRowInfo.setEnableDelete(true);
        // Each item's JSON keys are mapped to submit names of the same spelling.
        tableRowInfo.putMultiSubmitKey("ad_res","ad_res");
        tableRowInfo.putMultiSubmitKey("ad_num","ad_num");
        tableRowInfo.putMultiSubmitKey("ad_size_c","ad_size_c");
        tableRowInfo.putMultiSubmitKey("ad_size_k","ad_size_k");
        tableRowInfo.addRequiredKey("ad_res");
        tableRowInfo.addRequiredKey("ad_num");
        tableRowInfo.addRequiredKey("ad_size_c");
        tableRowInfo.addRequiredKey("ad_size_k");
        tableRowInfo.setCustomTable(new TableRow.ICustomTableUI() {
            private static final long serialVersionUID = -7424025240663101226L;

            @Override
            public void customHeader(Context context, FormRow rowLayout, FormView parentLayout, FormTableView formTableView, View headerView) {

            }

            @Override
            public void customFooter(final Context context, FormRow rowLayout, FormView parentLayout, final FormTableView formTableView, View footerView) {
                if(readOnly) return;
                // The footer layout must contain a view with this id, or the next line throws on a
                // null view.
                View addBtn=footerView.findViewById(R.id.item_footer_addbtn);
                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSelectDialog(context,formTableView);
                    }
                });

            }

            @Override
            public void customItemView(Context context, FormRow rowLayout, FormView parentLayout, final FormTableView formTableView, View itemView, JSONObject json, final int position) {
               // Fields are found by tag, so each tag in the item layout must equal the JSON key
               // it displays and edits.
               final TextView adResText = itemView.findViewWithTag("ad_res");
                final EditText adNumText = itemView.findViewWithTag("ad_num");
                final EditText adSizeCText = itemView.findViewWithTag("ad_size_c");
                final EditText adSizeKText = itemView.findViewWithTag("ad_size_k");

                // The resource type comes from the picker and is shown as plain, non-editable
                // text.
                String adRes=json.getString("ad_res");
                adResText.setText(adRes);

                String adNum=json.getString("ad_num");
                // fastjson returns null for an absent key, and TextUtils.isEmpty treats null and
                // "" alike. A fresh item from the picker has only "ad_res", so its count shows ""
                // when editable and "0" when read-only.
                if(TextUtils.isEmpty(adNum)){
                    adNum=readOnly?"0":"";
                }

                String adSizeC=json.getString("ad_size_c");
                if(TextUtils.isEmpty(adSizeC)){
                    // Empty sizes become a single space when read-only and stay empty when
                    // editable.
                    adSizeC=readOnly?" ":"";
                }

                String adSizeK=json.getString("ad_size_k");
                if(TextUtils.isEmpty(adSizeK)){
                    adSizeK=readOnly?" ":"";
                }
                adNumText.setText(adNum);
                adSizeCText.setText(adSizeC);
                adSizeKText.setText(adSizeK);

                // Read-only fields are made unclickable and unfocusable so they cannot be typed
                // into. When editable, the shared watcher first gets this position's JSON and is
                // then attached to the field with that same position.
                if(readOnly){
                    adNumText.setClickable(false);
                    adNumText.setFocusable(false);
                    adNumText.setFocusableInTouchMode(false);
                }
                else{
                    refreshNumWatcher(position,json);
                    ListableTextWatcher.initEditText(adNumText,numWatcher,position);
                }

                if(readOnly){
                    adSizeCText.setClickable(false);
                    adSizeCText.setFocusable(false);
                    adSizeCText.setFocusableInTouchMode(false);
                }
                else{
                    refreshLengthWatcher(position,json);
                    ListableTextWatcher.initEditText(adSizeCText,lengthWatcher,position);
                }

                if(readOnly){
                    adSizeKText.setClickable(false);
                    adSizeKText.setFocusable(false);
                    adSizeKText.setFocusableInTouchMode(false);
                }
                else{
                    refreshWidthWatcher(position,json);
                    ListableTextWatcher.initEditText(adSizeKText,widthWatcher,position);
                }
            }
        });
        section.addRowInfo(tableRowInfo);

        AbstractRowInfo remarkViewRowInfo = new RemarkViewRowInfo();
        remarkViewRowInfo.setKey("ad_remark");
        remarkViewRowInfo.setHint("请填写备注信息");
        remarkViewRowInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_SUB_WITH);
        remarkViewRowInfo.setShowSegment(true);
        section.addRowInfo(remarkViewRowInfo);

        HiddenFormRowInfo hiddenFormRowInfo = new HiddenFormRowInfo();
        hiddenFormRowInfo.setKey("visit_step");
        // "09" must match the "step" query variable set in createForm.
        hiddenFormRowInfo.setValue("09");
        hiddenFormRowInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_SUB_WITH);
        section.addRowInfo(hiddenFormRowInfo);

        HiddenFormRowInfo guidRowInfo = new HiddenFormRowInfo();
        // No value is set here; the key equals the guid key that createForm registers in read-only
        // mode.
        guidRowInfo.setKey("visit_guid");
        guidRowInfo.setSubmitType(AbstractRowInfo.SUBMITTYPE_SUB_WITH);
        section.addRowInfo(guidRowInfo);


        return list;
    }

    /**
     * Runs on every item bind, so the entry for a position is refreshed with the JSON currently
     * displayed there. The watcher itself is created only once.
     */
    private void refreshLengthWatcher(int position,JSONObject json) {
        if(lengthWatcher==null) {
            lengthWatcher = new ListableTextWatcher();
            lengthWatcher.setKey("ad_size_c");
        }
        lengthWatcher.putJson(position, json);
    }

    private void refreshNumWatcher(int position,JSONObject json) {
        if (numWatcher == null) {
            numWatcher = new ListableTextWatcher();
            numWatcher.setKey("ad_num");
        }
        numWatcher.putJson(position, json);
    }

    private void refreshWidthWatcher(int position,JSONObject json) {
        if(widthWatcher==null) {
            widthWatcher = new ListableTextWatcher();
            widthWatcher.setKey("ad_size_k");
        }
        widthWatcher.putJson(position, json);
    }

    /**
     * The keyboard is hidden first so the picker is not covered. The twelve entries are the
     * resource types offered.
     */
    private void showSelectDialog(Context context, final FormTableView formTableView) {
        CommonTools.hideKeyboard(context);
        final List<String> dataList = new ArrayList<>();
        dataList.add("门头");
        dataList.add("包柱");
        dataList.add("吊楣");
        dataList.add("门角贴");
        dataList.add("腰贴");
        dataList.add("推拉");
        dataList.add("单透");
        dataList.add("室内吊旗");
        dataList.add("背景墙");
        dataList.add("专柜");
        dataList.add("KT版");
        dataList.add("其它");


        OptionsPickerBuilder optionsPickView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes dataList directly; only the first wheel is used.
                String adRes = dataList.get(options1);
                JSONObject item = new JSONObject();
                item.put("ad_res", adRes);
                // The new item carries only "ad_res"; the count and sizes start empty and are
                // filled in through the item view.
                formTableView.addItem(item);
            }
        });
        optionsPickView.setTitleText("广告资源");
        // Wrapping is turned off on all three wheels.
        optionsPickView.setCyclic(false, false, false);

        final OptionsPickerView pvOptions = optionsPickView.build();
        pvOptions.setPicker(dataList);
        pvOptions.show();
    }

    @Override
    public Form createForm(String tag) {
        Form form=new Form();
        form.setTitle("广告测量");
        form.setCloudCode("bs_visit_group1");
        form.setType(2);
        form.setSectionInfoList(initSections());
        form.setReadOnly(this.readOnly);
        // Only in read-only mode are the query key, step variable "09", guid key and non-unique
        // query set; an editable form gets none of them.
        if(readOnly){
            form.setQueryKey("7479EE1D8506C192E050840A06397AC3");
            form.addQueryVar("step","09");
            form.setGuidKey("visit_guid");
            form.setQueryUnique(false);
        }
        return form;
    }

    @Override
    public int getVerson() {
        return 1;
    }
}

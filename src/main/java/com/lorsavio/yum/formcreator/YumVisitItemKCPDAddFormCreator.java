/*
 * Builds an inventory-count form whose main row is a product table; each item shows a product name
 * and an editable actual-inventory field. Edits go through a single shared ListableTextWatcher
 * keyed on actual_inventory. For each item, the custom item view first registers that item's
 * JSONObject under its position, then binds the EditText to the watcher for that position. The
 * table submits seven named keys per item, alongside hidden rows filled from setParams, DbEditor
 * and BaseApplication. setParams and the web view setters must be called before createForm,
 * because initSections reads those fields.
 */
package com.lorsavio.yum.formcreator;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.common.ListableTextWatcher;
import com.lorsavio.lib.component.view.FormTableView;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.SectionInfo;
import com.lorsavio.lib.form.row.TableRow;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.TableRowInfo;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.yum.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YumVisitItemKCPDAddFormCreator implements ICreateForm,Serializable{

    private static final long serialVersionUID = 894756344172894988L;
    
    private String store_guid;

    private String visit_guid;

    private String step_item_guid;

    private String store_name;
    
    private boolean showWebView;

    private String webViewScript;

    private List<SectionInfo> initSections() {
	List<SectionInfo> sections = new ArrayList<SectionInfo>();

	SectionInfo section1 = new SectionInfo();
	sections.add(section1);

	// No items are added to the table in this method; it sets only the key, the submit settings,
	// the item layout and the custom item view.
	TableRowInfo cust_level3 = new TableRowInfo();
	cust_level3.setKey("cust_level3");
	cust_level3.setCanSubmit(true);
	cust_level3.setSubmitType(AbstractRowInfo.SUBMITTYPE_SUB);
	cust_level3.setItemResName("yum_recycle_item_kcpd");
	// Each call maps a name to itself, seven names in all, including actual_inventory, the field
	// edited in each item view.
	cust_level3.putMultiSubmitKey("product_guid", "product_guid");
	cust_level3.putMultiSubmitKey("product_name", "product_name");
	cust_level3.putMultiSubmitKey("dh_num", "dh_num");
	cust_level3.putMultiSubmitKey("xl_num", "xl_num");
	cust_level3.putMultiSubmitKey("th_num", "th_num");
	cust_level3.putMultiSubmitKey("ku_num", "ku_num");
	cust_level3.putMultiSubmitKey("actual_inventory", "actual_inventory");
	
	// This is an anonymous inner class, so it reaches the enclosing creator's watcher field and
	// its refreshWatcher method.
	cust_level3.setCustomTable(new TableRow.ICustomTableUI(){

	    private static final long serialVersionUID = 2139076807907077917L;

	    public void customItemView(Context context, FormRow row, FormView formView,
		    FormTableView formTableView, View v, final JSONObject data, final int position) {
		
		// findViewById returns null when an id is missing from the item layout, and the setText
		// calls below would then throw.
		TextView item_product = v.findViewById(R.id.item_productname);
		EditText item_stock = v.findViewById(R.id.item_stock_real);
    
		// If data has no product_name, getString returns null and the label shows the prefix
		// followed by "null".
		item_product.setText("产品: "+data.getString("product_name"));

		// This must run before initEditText, because watcher is null until the first
		// refreshWatcher call creates it.
		refreshWatcher(position, data);
		
		ListableTextWatcher.initEditText(item_stock, watcher, position);
		
		// Sets the stored actual_inventory after the field is bound to the watcher; a null value
		// leaves the field empty.
		item_stock.setText(data.getString("actual_inventory"));
		
	    }

	    // The header and footer hooks leave their views unchanged.
	    public void customHeader(Context context, FormRow row, FormView formView,
		    FormTableView formTableView, View v) {
		
	    }

	    public void customFooter(Context context, FormRow row, FormView formView,
		    FormTableView formTableView, View v) {
	    
	    }
	});
	section1.addRowInfo(cust_level3);


	/*** step_guid hidden ***/
	HiddenFormRowInfo step = new HiddenFormRowInfo();
	step.setKey("step_guid");
	step.setValue(DbEditor.INSTANCE.getString("step_guid", ""));
	section1.addRowInfo(step);

	/*** visit_guid hidden ***/
	HiddenFormRowInfo visit_guid = new HiddenFormRowInfo();
	visit_guid.setKey("visit_guid");
	visit_guid.setValue(this.visit_guid);
	section1.addRowInfo(visit_guid);

	/*** store_guid hidden ***/
	HiddenFormRowInfo store_guid = new HiddenFormRowInfo();
	store_guid.setKey("store_guid");
	store_guid.setValue(this.store_guid);
	section1.addRowInfo(store_guid);
	
	/*** step_item_guid hidden ***/
	HiddenFormRowInfo step_item_guid = new HiddenFormRowInfo();
	step_item_guid.setKey("step_item_guid");
	step_item_guid.setValue(this.step_item_guid);
	section1.addRowInfo(step_item_guid);
	
	/*** 隐藏的accounting ***/
	HiddenFormRowInfo accounting = new HiddenFormRowInfo();
	accounting.setKey("accounting");
	accounting.setValue(DbEditor.INSTANCE.getString("yum_accounting_center",""));
	section1.addRowInfo(accounting);
	
	/*** 隐藏的用户id ***/
	HiddenFormRowInfo user = new HiddenFormRowInfo();
	user.setKey("user_id");
	user.setSharedKey("userGuid");
	section1.addRowInfo(user);

	/*** 隐藏的用户姓名 ***/
	HiddenFormRowInfo user_name = new HiddenFormRowInfo();
	user_name.setKey("user_name");
	user_name.setValue(BaseApplication.getUserName());
	section1.addRowInfo(user_name);

	/*** 隐藏的store_name ***/
	HiddenFormRowInfo store_name = new HiddenFormRowInfo();
	store_name.setKey("store_name");
	store_name.setValue(this.store_name);
	section1.addRowInfo(store_name);
	
	/*** 隐藏的acctg_center_id ***/
	HiddenFormRowInfo acctg_center_id = new HiddenFormRowInfo();
	acctg_center_id.setKey("acctg_center_id");
	acctg_center_id.setSharedKey("yum_accounting_centerid");
	section1.addRowInfo(acctg_center_id);

	/*** 隐藏的perf_center_id绩效中心ID ***/
	HiddenFormRowInfo perf_center_id = new HiddenFormRowInfo();
	perf_center_id.setKey("perf_center_id");
	perf_center_id.setSharedKey("yum_performance_centerid");
	section1.addRowInfo(perf_center_id);

	return sections;
    }
    
    /**
     * Created lazily on the first item bind and then shared by every item view, with each item's
     * JSONObject stored under its position.
     */
    private ListableTextWatcher watcher;
    
    /**
     * Only the first call creates the watcher and sets its key; every call, the first included,
     * then stores data under position.
     */
    private void refreshWatcher(final int position, JSONObject data) {
        if (watcher == null) {
            watcher = new ListableTextWatcher();
            watcher.setKey("actual_inventory");
            
        }
        watcher.putJson(position, data);
    }
    
    @Override
    public Form createForm(String visitGuid) {
	Form form = new Form();

	form.setTitle("库存盘点");
	form.setCloudCode("pssing_visit_kcpd");

	form.setSectionInfoList(initSections());
	// The form type is 2 here, while the other two creators set type 0.
	form.setType(2);
	
	form.setShowWebView(showWebView);
	form.setWebViewScript(webViewScript);
	
	// The form as a whole is marked not submittable, although its table row sets
	// setCanSubmit(true); this creator has no read-only flag.
	form.setCanSubmit(false);
	
	return form;
    }

    /**
     * Only stores the values; they reach the form the next time initSections runs inside
     * createForm.
     */
    public void setParams(String store_guid, String visit_guid, String step_item_guid, String store_name){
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

    @Override
    public int getVerson() {
	return 1;
    }

}

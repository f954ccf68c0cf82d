/*
 * Lets the user pick a node from a tree of table data in a separate activity. onClick starts
 * NewTreeDataSelectActivity with the table name, the title and the auto-first-parent flag.
 * onActivityResult then shows the returned name and stores the returned id as the row value.
 */
package com.lorsavio.lib.form.row;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.activity.NewTreeDataSelectActivity;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.TreeSelectViewRowInfo;
import com.lorsavio.lib.form.view.FormView;

public class TreeSelectRow extends SelectRow{
	
	private boolean autoFirstParentId;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Applies the result whenever data is present; the request and result codes are not
		// examined here.
		if(data != null){
            String name = data.getStringExtra("name");
            String id = data.getStringExtra("id");
            this.contentView.setContent(name);
			this.setValue(id);
        }
	}

	@Override
	public void onClick(View v) {
		// Without a table name, a toast is shown and no activity is started.
		if (TextUtils.isEmpty(tableName)) {
			CommonTools.showToast(activity, "表名不能为空！");
			return;
		}
		
		Intent intent = new Intent(activity, NewTreeDataSelectActivity.class);
		intent.putExtra("TABLE_NAME", tableName);
		intent.putExtra("EXTRA_TITLE", title);
		intent.putExtra("param",autoFirstParentId);
		int sectionId=info.getSectionid();
		
		// Section ids of 1000 and above are added to requestCodeBase, so section 1005 gives
		// requestCodeBase + 1005; smaller ids use requestCodeBase alone.
		int rc=requestCodeBase;
		if(sectionId>=1000){
			rc=sectionId+requestCodeBase;
		}
		activity.startActivityForResult(intent, rc);
	}
	
	@Override
	public void bindInfo(FormView formView,AbstractRowInfo row){
		super.bindInfo(formView,row);
		// The cast requires the bound info to be a TreeSelectViewRowInfo.
		TreeSelectViewRowInfo treeInfo=(TreeSelectViewRowInfo) row;
		treeInfo.getTreeModel();
		this.autoFirstParentId=treeInfo.isAutoFirstParentId();
	}
	
}

/*
 * Shows one numbered entry of a repeatable group: a header reading title(n), a delete button and
 * an embedded FormModuleView holding the entry's fields. The owning FormGroupCloneView calls bind
 * with the row definitions, a shared sibling list and the read-only flag, then setPosition
 * whenever entries shift. Delete asks for confirmation and passes the current position to the
 * group's removeItem. Fill, validation and read-only calls go straight to the inner form.
 */
package com.lorsavio.form.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.form.R;
import com.lorsavio.form.bean.FormInfo;

import java.io.File;
import java.util.List;

/**
 * 组件：克隆分组中的单项
 */
public class FormCloneItemView extends LinearLayout {

	private Context context;
	private TextView labelView;
	private FormModuleView formView;
	private View deleteButton;
	/**
	 * Shared with the group; its size is read on each visibility update, and delete is shown only
	 * when there are at least two entries and the view is not read-only.
	 */
	private List<FormCloneItemView> siblings;
	private String title;
	private int position;
	private FormGroupCloneView groupView;
	
	private boolean readOnly;
	
	public FormCloneItemView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.form_item_groupclone, this, true);
		labelView = findViewById(R.id.text_label);
		deleteButton = findViewById(R.id.deleteBtn);
		formView = findViewById(R.id.formView);
		
		// siblings is still null at this point, so the button starts hidden until bind.
		updateDeleteVisibility();
		
		deleteButton.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				confirmDelete();
			}
		});
	}

	/**
	 * 更新删除按钮的可见性
	 */
	private void updateDeleteVisibility(){
		if(readOnly || siblings == null || siblings.size() <= 1){
			deleteButton.setVisibility(View.GONE);
		} else{
			deleteButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 确认删除
	 */
	private void confirmDelete(){
		// Removal runs only after confirmation and uses the position held then, so setPosition
		// must keep it current after other entries are removed.
		CommonTools.showConfirmDialog(context, "确认删除？", null, new Runnable() {
				
				@Override
				public void run() {
					if(groupView != null){
						groupView.removeItem(position);
					}
				}
			});
	}

	/**
	 * 填充数据
	 * @param files
	 */
	public void fillWithFiles(JSONObject values, List<File> files){
		formView.fillWithFiles(values, files);
	}

	/**
	 * 填充数据
	 * @param values
	 */
	public void fill(JSONObject values){
		formView.fill(values);
	}
	
	/**
	 * 更新位置
	 * @param position
	 */
	public void setPosition(int position){
		this.position = position;
		// The shown number is one-based: position 0 shows title(1).
		labelView.setText(title + "(" + (position + 1) + ")");
		// The sibling count may have changed, so the delete button is rechecked.
		updateDeleteVisibility();
	}
	
	/**
	 * 绑定数据
	 * @param groupView
	 * @param title
	 * @param position
	 * @param rows
	 * @param siblings
	 * @param readOnly
	 */
	public void bind(FormGroupCloneView groupView, String title, int position, 
			List<JSONObject> rows, List<FormCloneItemView> siblings, boolean readOnly){
		this.readOnly = readOnly;
		this.groupView = groupView;
		this.title = title;
		this.position = position;
		this.siblings = siblings;
		labelView.setText(title + "(" + (position + 1) + ")");
		updateDeleteVisibility();
		// Without rows, the header and delete state are still set but the inner form is not built.
		if(rows == null){
			return;
		}
		if(readOnly){
			deleteButton.setVisibility(View.GONE);
		}
		FormInfo formInfo = new FormInfo();
		formInfo.setRows(rows);
		// groupView must be non-null here because its parent form is read.
		formView.initForm(formInfo, true, groupView.getParentForm(), readOnly);
	}

	/**
	 * 校验
	 * @return
	 */
	public boolean validate(){
		return formView.validate();
	}
	
	/**
	 * Only the inner form changes; this view's own flag and the delete button are left as bound.
	 */
	public void setReadOnly(boolean readOnly){
		formView.setReadOnly(readOnly);
	}
}

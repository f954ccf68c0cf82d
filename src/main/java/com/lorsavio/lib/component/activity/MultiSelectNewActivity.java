/*
 * Lets the user check several rows of a local database table named in the intent and returns their
 * ids and names. onCreate reads the table and column names, with the columns defaulting to "id"
 * and "name". It closes with a toast if the table name is missing or the table is empty. Otherwise
 * the rows fill the parallel ids and names lists behind the list view, the search box re-queries
 * and refills them, and submit returns the checked rows with result code 1130.
 */
package com.lorsavio.lib.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiSelectNewActivity extends BaseActivity{
	private MultiSelectNewActivity activity = this;

    /**
     * Rows currently shown; the search replaces this list, and ids, names and list positions are
     * always rebuilt from it.
     */
    private List<Map<String,String>> rows;
    private ArrayAdapter<String> adapter;

	private ListView listView;
    private String tabName;
    private String idKey;
    private String nameKey;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_goods_change);
        StatusBarUtils.setStatusBarColor(this, -12866335);

        Intent intent = this.getIntent();
        tabName = intent.getStringExtra("tabname");
        idKey = intent.getStringExtra("id");
        nameKey = intent.getStringExtra("name");
        if (TextUtils.isEmpty(idKey)) {
            idKey = "id";
        }
        if (TextUtils.isEmpty(nameKey)) {
            nameKey = "name";
        }
        if (TextUtils.isEmpty(tabName)) {
            CommonTools.showToast(this, "系统异常，请联系管理员！", 2);
            finishSelf();
        } else {
            initViews();
            rows = DatabaseUtil.query("select * from " + tabName, null);
            if (rows.isEmpty()) {
                CommonTools.showToast(this, "未发现数据信息！", 2);
                finishSelf();
            } else {
                setupList();
            }
        }
	}

    /**
     * Copies each row's id and name columns in query order, so list position i is row i. The
     * adapter is handed names itself, so later refreshes must change that list in place.
     */
    private void setupList() {
        if (rows.isEmpty()) {
            CommonTools.showToast(this, "未发现数据信息！", 2);
        } else {
            for (int i = 0; i < rows.size(); i++) {
                Map<String,String> row = rows.get(i);
                ids.add(row.get(idKey));
                names.add(row.get(nameKey));
            }
            adapter = new ArrayAdapter(this, R.layout.multi_selectview_item, names);
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
    }
	
	private void initViews(){
		Button submitButton = findViewById(R.id.upload_submit);
		Button backButton = findViewById(R.id.upload_backbtn);
		EditText seachText = findViewById(R.id.goods_seach);
		LinearLayout panelForm = findViewById(R.id.panel_form);
		LinearLayout panelContent = findViewById(R.id.panel_content);
        listView = findViewById(R.id.upload_goodschange_listview);
		
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                submitSelection();
			}
		});
		
		panelForm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                finishSelf();
			}
		});
		
		panelContent.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                finishSelf();
			}
		});
		seachText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// insertedText is the newly typed part, trimmed. A deletion (count 0) or a
				// non-blank insertion refreshes the list. Typing a lone space gives count 1 and an
				// empty insertedText, so the old results stay.
				String insertedText = s.toString().substring(start,start+count).trim();
				if(count ==0 || !TextUtils.isEmpty(insertedText)){
					//改变listview，重新绑定
					listView.clearChoices();
					ids.clear();
					names.clear();
                    // The trimmed text is wrapped in % and passed as the bound query argument, so
                    // "ab" matches any name containing ab.
                    rows = DatabaseUtil.query("select * from " + tabName + " where " + nameKey + " like ?", new String[]{"%" + s.toString().trim() + "%"});
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, String> row = rows.get(i);
                        ids.add(row.get(idKey));
                        names.add(row.get(nameKey));
                    }
                    adapter.notifyDataSetChanged();
 				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	private void submitSelection() {
        // Each returned value is cast to int and used as a position into rows, matching the order
        // in which ids and names were built.
        long[] selectposition = listView.getCheckItemIds();
        int length = selectposition.length;
        if (length == 0) {
            CommonTools.showToast(activity, "请选择数据", 2);
        } else {
            StringBuffer sb = new StringBuffer();
            StringBuffer select = new StringBuffer();
            // Joined with commas and no trailing separator: checked ids 3 and 7 named A and B give
            // "3,7" and "A,B".
            for (int i = 0; i < length; i++) {
                Map<String, String> row = rows.get((int) selectposition[i]);
                sb.append(row.get(idKey));
                select.append(row.get(nameKey));
                if (i != length - 1) {
                    sb.append(",");
                    select.append(",");
                }
            }
            Intent resultIntent = new Intent();
            resultIntent.putExtra("infoid", sb.toString());
            resultIntent.putExtra("infoname", select.toString());
            // The result is set before finishSelf so that it is delivered when the activity
            // closes.
            setResult(1130, resultIntent);
            finishSelf();
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and closes through finishSelf; every other key returns false without
		// reaching the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finishSelf();
			return true;
		}
		return false;
	}

    /**
     * Parallel to rows: index i of both lists comes from row i. They are final so the adapter's
     * backing list is never replaced.
     */
    final List<String> ids = new ArrayList<String>();
    final List<String> names = new ArrayList<String>();

    @Override
    public void finishSelf() {
        // The finish just requested gets no enter animation and the scale-out exit animation.
        finish();
        overridePendingTransition(0, R.animator.scale_out_exit);
    }
}

/*
 * Builds a form row holding a growing list of item rows, each a CustomSelectRow chosen by the row
 * info's item type: "lightbox", "envelop", or a counter row for any other value. bindData must run
 * first. It stores the row info and parent form, clears every row, parses the two option lists and
 * adds one empty row. loadData then fills or extends the rows from saved JSON. The add button,
 * removeItem, hasInvalidItem and collectSubmitData all work on the shared itemViews list, whose
 * indexes stay equal to the child indexes of containerLayout.
 */
package com.lorsavio.yum.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.form.view.FormModuleView;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumCustomSelectInputRowInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class YumCustomSelectInputView extends LinearLayout {

    private Context context;
    private YumCustomSelectInputRowInfo rowInfo;
    private FormModuleView parentForm;

    private TextView requiredView;
    private TextView labelView;
    private TextView labelHintView;
    private TextView deleteLabelView;

    private TextView selectView;
    private TextView inputView;

    /**
     * Option lists parsed in bindData and handed to every new row; items also caps how many
     * counter rows the add button allows.
     */
    private List<String> items;
    private List<String> items2;
    /**
     * Rows in display order; index i here matches child i of containerLayout, because rows are
     * appended to both together and removed from both by the same index.
     */
    private final List<CustomSelectRow> itemViews = new ArrayList<>();
    private LinearLayout containerLayout;
    private View addBtn;

    public YumCustomSelectInputView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Appends a new row at the end of both itemViews and containerLayout, keeping their indexes
     * aligned.
     */
    private void addItemView() {
        CustomSelectRow itemView = createItemView();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerLayout.addView(itemView.getView(), params);
    }

    /**
     * The new row receives its own index, computed as size - 1 right after it is appended,
     * together with the shared itemViews list, the read-only flag and both option lists.
     */
    private CustomSelectRow createItemView(){
        CustomSelectRow itemView;
        if("lightbox".equals(rowInfo.getItemType())){
            itemView = new YumLightBoxItemView(context);
        }else if("envelop".equals(rowInfo.getItemType())){

            itemView = new YumEnvelopItemView(context);
        }else{
            itemView = new YumCounterItemView(context);
        }
        itemViews.add(itemView);
        if(rowInfo != null){
            itemView.bindData(
                    this, rowInfo, itemViews.size() - 1, itemViews, rowInfo.isReadonly(), items, items2);
        }
        return itemView;
    }

    /**
     * Returns the existing row at position, or for any out-of-range index appends a new row at the
     * end instead. loadData asks for 0, 1, 2 in order, so each miss lands exactly at the requested
     * index.
     */
    private CustomSelectRow getItemView(int position){
        if(position >= 0 && position < this.itemViews.size()){
            return itemViews.get(position);
        }
        CustomSelectRow itemView = createItemView();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerLayout.addView(itemView.getView(), params);
        return itemView;
    }

    private void initView(Context context){
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.yum_ui_select_input_layout, this, true);

        requiredView = findViewById(R.id.isRequired);

        labelView = findViewById(R.id.labelView);
        labelHintView = findViewById(R.id.labelHintView);
        selectView = findViewById(R.id.selectView);
        inputView = findViewById(R.id.inputView);
        deleteLabelView = findViewById(R.id.deleteLabelView);
        containerLayout = findViewById(R.id.containerLayout);
        addBtn = findViewById(R.id.addBtn);
        TextView addBtnContentView = findViewById(R.id.addBtnContentView);
        // In read-only mode the click does nothing. For counter rows the count is capped at
        // items.size(): with 3 options, a fourth add shows a toast naming the limit and returns.
        addBtnContentView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                try{
                    if(rowInfo.isReadonly()){
                        return;
                    }
                    if("counter".equals(rowInfo.getItemType()) && itemViews.size() >= items.size()){
                        CommonTools.showToast(context,"当前检项中最多支持" + items.size() + "条");
                        return;
                    }
                    addItemView();
                    // Only row 0 is told its position again after an add, while removeItem
                    // renumbers every row.
                    itemViews.get(0).setPosition(0);
                    // After the add, scrolls the parent form toward the bottom edge of this view;
                    // the form's scroll view may be null, in which case no scrolling happens.
                    NestedScrollView scrollView = parentForm.getScrollView();
                    if(scrollView != null){
                        scrollView.smoothScrollTo(scrollView.getScrollX(), YumCustomSelectInputView.this.getBottom());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Re-binds with the stored row info and form, which discards every row and leaves one empty
     * row.
     */
    public void refresh(){
        bindData(rowInfo, parentForm);
    }

    public FormModuleView getParentForm() {
        return this.parentForm;
    }

    /**
     * Removes the row from both the list and the container at the same index, then renumbers all
     * remaining rows from 0. Removing index 1 of rows 0,1,2 leaves rows numbered 0 and 1. An
     * out-of-range index throws and is only logged.
     */
    public void removeItem(int position){
        try{
            this.itemViews.remove(position);
            this.containerLayout.removeViewAt(position);
            int size = this.itemViews.size();
            int i = 0;
            while(i < size){
                this.itemViews.get(i).setPosition(i);
                i++;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each row writes its fields into a fresh object, and rows that write nothing are skipped. The
     * rowInfo code key is put only when at least one row produced data, so all-empty rows leave
     * parentObj without this key.
     */
    public void collectSubmitData(JSONObject parentObj){
        List<JSONObject> itemList = new ArrayList<>();
        for(CustomSelectRow itemView : itemViews){
            JSONObject itemData = new JSONObject();
            itemView.initSubmitData(itemData);
            if(itemData.keySet().size() > 0){
                itemList.add(itemData);
            }
        }
        if(itemList.size() > 0){
            parentObj.put(rowInfo.getCode(), itemList);
        }
    }

    /**
     * Returns true at the first row reporting isEmpty. For envelop rows it also rejects duplicate
     * F1 texts: "A","B","A" give a set of 2 against 3 rows, so a toast is shown and true is
     * returned.
     */
    public boolean hasInvalidItem(){
        Set<String> set = new HashSet<> ();
        for(CustomSelectRow itemView: this.itemViews){
            set.add(itemView.getF1Text());
            if(itemView.isEmpty()){
                return true;
            }
        }
        if("envelop".equals(rowInfo.getItemType()) && set.size() < this.itemViews.size()){
            CommonTools.showToast(context, rowInfo.getLabel() + "检项中存在相同规格");
            return true;
        }
        return false;
    }

    /**
     * Reuses row i or creates it for each element under the row code. Existing rows beyond the
     * array length are left as they are. A missing key makes the loop throw; this is caught, so
     * the rows stay unchanged.
     */
    public void loadData(JSONObject data){
        try{
            JSONArray itemArray = data.getJSONArray(rowInfo.getCode());
            for(int i = 0; i < itemArray.size(); i++){
                JSONObject itemObj = itemArray.getJSONObject(i);
                CustomSelectRow itemView = this.getItemView(i);
                itemView.readFrom(itemObj);
            }
            if(!this.itemViews.isEmpty()){
                this.itemViews.get(0).setPosition(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void bindData(YumCustomSelectInputRowInfo rowInfo, FormModuleView parentForm){
        this.rowInfo = rowInfo;
        this.parentForm = parentForm;
        // Both the list and the container are cleared together so their indexes stay aligned; a
        // null rowInfo leaves the view with no rows.
        this.itemViews.clear();
        this.containerLayout.removeAllViews();
        if(rowInfo == null){
            return;
        }
        labelView.setText(rowInfo.getLabel());

        selectView.setText(rowInfo.getLabelSelect());
        inputView.setText(rowInfo.getLabelInput());

        String labelHint = rowInfo.getLabelHint();
        if(!TextUtils.isEmpty(labelHint)){
            labelHintView.setText(labelHint);
            labelHintView.setVisibility(VISIBLE);
        }else{
            labelHintView.setVisibility(GONE);
        }

        if(rowInfo.isReadonly()){
            addBtn.setVisibility(GONE);
        }

        // Options arrive either as a List used directly, or as a String. The String is first
        // parsed as a JSON string array, and if that throws it is split on commas after full-width
        // commas are turned into ASCII ones, so "a，b,c" gives a, b, c. When getItems returns null
        // the previous list is kept.
        Object items = rowInfo.getItems();
        if(items != null){
            if(items instanceof List){
                this.items = (List<String>)items;
            }else{
                try{
                    this.items = JSON.parseArray((String)items, String.class);
                }catch (Exception e){
                    String optionsStr = (String)items;
                    optionsStr = optionsStr.replace("，", ",");
                    String[] valueTexts = optionsStr.split(",");
                    this.items = Arrays.asList(valueTexts);
                }
            }
        }

        // Same parsing rules as the first option list, applied to the second one.
        Object items2 = rowInfo.getItems2();
        if(items2 != null){
            if(items2 instanceof List){
                this.items2 = (List<String>)items2;
            }else{
                try{
                    this.items2 = JSON.parseArray((String)items2, String.class);
                }catch (Exception e){
                    String optionsStr = (String)items2;
                    optionsStr = optionsStr.replace("，", ",");
                    String[] valueTexts = optionsStr.split(",");
                    this.items2 = Arrays.asList(valueTexts);
                }
            }
        }

        // Every bind ends with exactly one empty row.
        addItemView();
    }

    /**
     * Toggles the add button and the delete label together, and passes the flag to each current
     * row; rows added later get their read-only state from rowInfo.isReadonly() instead.
     */
    public void setReadOnly(boolean readonly){
        if(readonly){
            addBtn.setVisibility(GONE);
            deleteLabelView.setVisibility(GONE);
        }else{
            addBtn.setVisibility(VISIBLE);
            deleteLabelView.setVisibility(VISIBLE);
        }
        for(CustomSelectRow item: this.itemViews){
            item.setReadOnly(readonly);
        }
    }

    /**
     * INVISIBLE keeps the marker's space in the layout, whereas GONE would remove it.
     */
    public void setRequired(boolean required){
        if(required){
            requiredView.setVisibility(VISIBLE);
        }else{
            requiredView.setVisibility(View.INVISIBLE);
        }
    }


}

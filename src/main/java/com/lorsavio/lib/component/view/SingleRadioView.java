/*
 * Renders a list of id/name items as a grid of radio buttons inside a FlowRadioGroup, with an
 * optional label, required marker and divider taken from an inflated layout. Callers set the
 * appearance options (ui mode, sizes, text size, read-only, column count) first and then call a
 * setData overload, because those options are read only while setData builds the buttons.
 * buildRows splits the items into rows, addRow lays out each horizontal row, and addItem creates
 * and sizes each button and records it in the id-to-button map. A selection comes back through the
 * group's change callback, which stores the chosen id and forwards it to the listener when mode is
 * 4.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorsavio.base.bean.IdName;
import com.lorsavio.lib.component.R;
import com.lorsavio.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleRadioView extends LinearLayout {
    /**
     * Id of the chosen item. Each setData resets it to null; it is set either by the group
     * callback in mode 4 or by setSelectedValue.
     */
    private String selectId;

    private TextView requiredView;
    private TextView labelView;
    private FlowRadioGroup radioGroup;
    private TextView dividerView;

    /**
     * Keys are item ids, and a button whose id is a key here is built greyed out and disabled;
     * only containsKey is used, so the values are never read.
     */
    private Map<String,Integer> disabledIds = new HashMap<>();
    /**
     * Maps each item id to its button and is rebuilt by each setData; with duplicate ids the later
     * button replaces the earlier one.
     */
    private Map<String,RadioButton> radioButtons = new HashMap<>();

    /**
     * Measured in dp for ui modes 1 and 2, where 0 means the 50dp default and a negative value
     * means wrap content.
     */
    private int        radioHeight = 0;
    private int        radioWidth = 0;
    private float      textSize;
    private Context    context;
    /**
     * Values 1 and 2 pick fixed-size button layouts; any other value picks the full-width layout
     * with 14dp text.
     */
    private int        uiMode = 1;
    private OnCheckedListener checkedListener;

    /**
     * Static, so ids keep increasing across every instance and every setData call.
     */
    private static int nextRadioId = 1;
    /**
     * Only the value 4 makes the group callback update selectId and notify the listener.
     */
    private int mode = 4;
    private boolean readOnly;
    private int columnCount = 3;

    public SingleRadioView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SingleRadioView(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(context).inflate(R.layout.single_radio_view,this);
        requiredView = findViewById(R.id.isRequired);
        labelView = findViewById(R.id.select_label);
        radioGroup = findViewById(R.id.select_layout);
        dividerView = findViewById(R.id.item_divider);

        radioGroup.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkId) {
                // only single-choice mode reports the selection
                if(mode == 4) {
                    // The callback gets only the view id, so the buttons are scanned to find which
                    // one it belongs to.
                    for (int i = 0; i < group.getRadioButtonCount(); i++) {
                        RadioButton button = group.getRadioButtonAt(i);
                        if (checkId == button.getId()) {
                            Object tag = button.getTag();
                            // The tag holds the item id; a button without a tag falls back to its
                            // visible text.
                            selectId = tag == null?button.getText().toString():tag.toString();
                            if(checkedListener != null){
                                checkedListener.onChecked(selectId);
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    public void setDividerMargin(int margin){
        LayoutParams lp = (LayoutParams) dividerView.getLayoutParams();
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        dividerView.setLayoutParams(lp);
    }

    public int getMode() {
        return mode;
    }

    public void setDividerViewVisible(boolean visible){
        if(visible){
            dividerView.setVisibility(VISIBLE);
        }else{
            dividerView.setVisibility(GONE);
        }
    }

    public void setCheckedListener(OnCheckedListener onCheckedListener){
        this.checkedListener = onCheckedListener;
    }

    public void setColumnCount(int columnCount){
        this.columnCount = columnCount;
    }

    private void buildRows(List<IdName> data){
        int itemCount = data.size();
        if(itemCount == 0){
            return;
        }
        // With 7 items and 3 columns, rowCount is 2 and rem is 1. Rows 0 and 1 hold items 0 to 5,
        // and a third row holds item 6 plus two invisible fillers.
        int rowCount = itemCount/columnCount;
        int rem = itemCount%columnCount;

        // Fewer items than columns gives one row of exactly that many buttons, with no fillers.
        if(rowCount == 0){
            addRow(data,0,rem);
        }else{
            for(int i=0;i<rowCount;i++){
                addRow(data,i,columnCount);
            }
            // The last partial row asks for the full column count, so addRow pads it with
            // invisible buttons that keep the columns aligned.
            if(rem != 0){
                addRow(data,rowCount,columnCount);
            }
        }
    }

    /**
     * Each row is followed by a 5dp spacer view.
     */
    private void addRow(List<IdName> data,int rowIndex,int count){
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);

        // Every button except the last in the row is followed by a 5dp horizontal gap.
        for(int i=0;i<count;i++){
            int index = rowIndex*columnCount+i;
            // Indices past the end of the data become invisible placeholders that still take up
            // their space.
            if(index < data.size()) {
                IdName item = data.get(index);
                addItem(item, ll, i!= count-1);
            }else{
                //空白填充
                addItem(null, ll, i!= count-1);
            }
        }

        LinearLayout.LayoutParams gllp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        radioGroup.addView(ll, gllp);

        TextView spacer = new TextView(context);
        LinearLayout.LayoutParams dllp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 5.0f));
        radioGroup.addView(spacer,dllp);
    }

    private void addItem(IdName item, LinearLayout ll, boolean showDivider){
        RadioButton radioButton ;

        if(uiMode == 1){
            radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.single_radiobutton, null);
        }else if(uiMode == 2){
            radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.single_radiobutton_bj, null);
        }else{
            radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.single_radiobutton2, null);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        // The group's checked callback maps an id back to a button, so each button needs its own
        // id.
        int rbId = nextRadioId++;
        radioButton.setId(rbId);

        if(readOnly){
            radioButton.setEnabled(false);
            radioButton.setFocusable(false);
        }else{
            radioButton.setEnabled(true);
            radioButton.setFocusable(true);
        }

        // Zero, the default, keeps the text size from the inflated layout; setTextSize(float)
        // treats the value as sp.
        if(textSize > 0){
            radioButton.setTextSize(textSize);
        }

        if(item != null){
            String id = item.getId();
            radioButton.setText(item.getName());
            radioButton.setTag(item.getId());
            radioButtons.put(item.getId(),radioButton);

            // A disabled id overrides the read-only setting and also swaps the text colour and
            // background.
            if(disabledIds.containsKey(id)){
                radioButton.setFocusable(false);
                radioButton.setEnabled(false);
                radioButton.setTextColor(0xffcbcbcb);
                radioButton.setBackgroundResource(R.drawable.bj_radiobtn_unable);
            }
            radioButton.setVisibility(VISIBLE);

        }else{
            // INVISIBLE rather than GONE, so the filler keeps its width and the columns stay
            // aligned.
            radioButton.setVisibility(INVISIBLE);
        }

        LinearLayout.LayoutParams rblp ;
        // Sizes follow radioWidth and radioHeight: 0 gives 50dp, positive values are dp, and
        // negative values give wrap content. For example, radioHeight 40 gives a 40dp height
        // converted to pixels.
        if(uiMode == 1 || uiMode == 2){
            int heightPx,widthPx;
            if(radioHeight == 0){
                heightPx = DensityUtil.dpToPx(context,50.0f);
            }else if(radioHeight > 0){
                heightPx = DensityUtil.dpToPx(context,radioHeight);
            }else{
                heightPx = LayoutParams.WRAP_CONTENT;
            }
            if(radioWidth == 0){
                widthPx = DensityUtil.dpToPx(context,50.0f);
            }else if(radioWidth > 0){
                widthPx = DensityUtil.dpToPx(context,radioWidth);
            }else{
                widthPx = LayoutParams.WRAP_CONTENT;
            }
            rblp = new LinearLayout.LayoutParams(widthPx,heightPx);
        }else{
            rblp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        ll.addView(radioButton, rblp);
        if(showDivider) {
            TextView divider = new TextView(context);
            LinearLayout.LayoutParams dllp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 5.0f), LayoutParams.WRAP_CONTENT);
            ll.addView(divider,dllp);
        }

    }

    private void updateGroupWidth(){
        LinearLayout.LayoutParams lp = (LayoutParams) radioGroup.getLayoutParams();
        // Fixed-size modes wrap the group around its buttons, while the full-width mode stretches
        // it to the parent.
        if(uiMode ==1 || uiMode==2){
            lp.width = LayoutParams.WRAP_CONTENT;
        }else{
            lp.width = LayoutParams.MATCH_PARENT;
        }
        radioGroup.setLayoutParams(lp);
    }

    public void setData(List<IdName> data){
        // The selection, the id map and the old rows are all dropped before rebuilding, so earlier
        // ids no longer resolve in selectById.
        selectId = null;
        radioButtons.clear();
        radioGroup.removeAllViews();
        updateGroupWidth();
        if(data == null){
            return;
        }

        buildRows(data);
    }

    public void setData(String data){
        selectId = null;
        radioButtons.clear();
        radioGroup.removeAllViews();
        updateGroupWidth();
        if(data == null){
            return;
        }

        // Each comma-separated part serves as both id and name. For example, "A,B" gives two
        // buttons whose text and selected id are "A" and "B".
        String[] ary = data.split(",");
        List<IdName> idNameList = new ArrayList<>();
        for(String str:ary){
            IdName idName = new IdName();
            idName.setId(str);
            idName.setName(str);
            idNameList.add(idName);
        }
        buildRows(idNameList);
    }

    public void selectById(String id){
        // Unknown ids are ignored, leaving the current check unchanged.
        RadioButton rb = radioButtons.get(id);
        if(rb!=null){
            rb.setChecked(true);
        }
    }

    /**
     * 选中id（名称）为value的按钮，并作为当前选中值
     */
    public void setSelectedValue(String value){
        // Sets selectId directly, so the value is recorded even when mode is not 4 and the group
        // callback does not store it.
        if(radioButtons.get(value) != null){
            selectById(value);
            selectId = value;
        }
    }

    public void setLabel(String label){
        // An empty label leaves the label view as it was rather than hiding it.
        if (!TextUtils.isEmpty(label)) {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(label);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRadioHeight(int height){
        this.radioHeight = height;
    }

    public void setRadioWidth(int radioWidth){
        this.radioWidth = radioWidth;
    }

    public void setTextSize(float textSize){
        this.textSize = textSize;
    }

    public void setUiMode(int uiMode){
        this.uiMode = uiMode;
    }

    public String getSelectId(){
        return selectId;
    }

    public void setReadOnly(boolean readOnly){
        this.readOnly = readOnly;
    }

    public void setRequired(boolean isRequired){
        // INVISIBLE keeps the marker's space, so the label does not shift when this is toggled.
        if(isRequired){
            this.requiredView.setVisibility(View.VISIBLE);
        }else{
            this.requiredView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Receives the tag (the item id) of the chosen button, or its text if the button has no tag.
     */
    public interface OnCheckedListener{
        void onChecked(String radioId);
    }
}

/*
 * Shows a list of id/name items as a grid of checkboxes and keeps the ticked items in selectList.
 * setData or setDataList loads the items and clears the selection. The inner adapter builds one
 * checkbox per item and ticks it if selectList holds that item. When the user toggles a box, the
 * adapter adds or removes the item in selectList and then runs onSelectChanged. With notCheck set,
 * boxes are shown ticked, cannot be clicked, and leave selectList alone. Because onMeasure asks
 * for every row, the grid grows to its full height instead of scrolling.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.lorsavio.base.bean.IdName;
import com.lorsavio.lib.component.R;

import java.util.ArrayList;
import java.util.List;

public class MultiCheckView extends GridView {
    private List<IdName> dataList = new ArrayList<>();
    private List<IdName> selectList = new ArrayList<>();
    private MyAdapter adapter;
    public boolean notCheck = false;
    private Context context;
    // Columns the caller set (three by default); a shorter list narrows the grid only for itself.
    private int columnCount = 3;
    // Run after each tick or untick, once selectList has changed.
    private Runnable onSelectChanged;
    public MultiCheckView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    private void initView() {
        adapter = new MyAdapter();
        // Goes through the override below, so columnCount is stored as 3 as well.
        this.setNumColumns(3);
        this.setVerticalSpacing(10);
        this.setHorizontalSpacing(10);
        this.setAdapter(adapter);
    }

    public List<IdName> getDataList() {
        return dataList;
    }

    public List<IdName> getSelectList() {
        return selectList;
    }

    public String getSelectString() {
        // Joins the selected names in selection order, each followed by a comma: selecting "a"
        // then "b" gives "a,b,", and an empty selection gives an empty string.
        if(this.selectList!=null&&this.selectList.size()>0) {
            StringBuilder builder = new StringBuilder();
            for(IdName idName:this.selectList) {
                builder.append(idName.getName());
                builder.append(",");
            }
            return builder.toString();
        }
        return "";
    }

    // Measures with an unbounded height so that all items are shown (e.g. inside a ScrollView)
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because a MeasureSpec packs its mode into the top two
        // bits, leaving 30 bits for the size; AT_MOST with that size lets the grid take as much
        // height as its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setData(String data) {
        if(data==null) return;
        // String.split drops trailing empty strings, so the text from getSelectString, such as
        // "a,b,", yields two items; each item uses the same text as both id and name.
        String[] dataArray = data.split(",");
        List<IdName> list = new ArrayList<IdName>();
        for(String str:dataArray) {
            IdName idName = new IdName();
            idName.setId(str);
            idName.setName(str);
            list.add(idName);
        }
        this.setDataList(list);
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Remembered so that setDataList can go back to the caller's count after a short list has
        // narrowed the grid.
        this.columnCount = numColumns;
        super.setNumColumns(numColumns);
    }

    /**
     * Replacing the data clears the selection. With fewer than three items, the column count is
     * set to the item count so the items fill the row; otherwise the caller's count applies.
     */
    public void setDataList(List<IdName> dataList) {
        this.dataList = dataList;
        this.selectList.clear();
        if(dataList.size()<3) {
            // Calls the parent directly so that columnCount is kept: two items give two columns,
            // and a later list of five items goes back to columnCount.
            super.setNumColumns(dataList.size());
        } else {
            super.setNumColumns(columnCount);
        }
        adapter.notifyDataSetChanged();
    }

    public void setNotCheck(boolean notCheck) {
        // Only stored; the grid is not refreshed, so the flag shows on boxes built at the next
        // rebuild.
        this.notCheck = notCheck;
    }

    public void setSelectList(List<IdName> selectList) {
        // Replaces the list object the adapter reads and writes; the grid is not redrawn here, so
        // boxes already shown keep their ticks until they are rebuilt.
        this.selectList = selectList;
    }

    public void setOnSelectChanged(Runnable onSelectChanged) {
        this.onSelectChanged = onSelectChanged;
    }
    class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            if(MultiCheckView.this.dataList!=null) {
                return MultiCheckView.this.dataList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if(MultiCheckView.this.dataList!=null) {
                return MultiCheckView.this.dataList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so each box starts unticked and with no
            // listener before the steps below.
            View view = LayoutInflater.from(MultiCheckView.this.context).inflate(R.layout.multi_check_main,null);
            CheckBox checkBox = view.findViewById(R.id.cbox);
            if(MultiCheckView.this.notCheck) {
                checkBox.setClickable(false);
                checkBox.setChecked(true);
            }
            final IdName data = MultiCheckView.this.dataList.get(position);
            if(data!=null) {
                checkBox.setText(data.getName());
                checkBox.setTag(data.getId());
                if(!MultiCheckView.this.notCheck){
                    // The box is ticked before the listener is attached, so restoring its state
                    // from selectList does not add the item a second time or fire onSelectChanged.
                    checkBox.setChecked(MultiCheckView.this.selectList.contains(data));
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked) {
                                MultiCheckView.this.selectList.add(data);
                            }
                            else {
                                MultiCheckView.this.selectList.remove(data);
                            }
                            // Runs after the list has changed, so the callback can read
                            // getSelectList or getSelectString and see the new state.
                            if(onSelectChanged!=null) {
                                onSelectChanged.run();
                            }
                        }
                    });

                }
            }

            return view;
        }

    }
}

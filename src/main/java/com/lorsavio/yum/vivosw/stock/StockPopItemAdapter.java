/*
 * A RecyclerView adapter for the selection popup, showing people, clients or series depending on
 * mode. Row 0 is an "all" entry and rows 1 to n show entries 0 to n-1 of the list for the current
 * mode. Tapping a row edits selectedPositions, a list of row numbers as strings. A lone "0" means
 * all, and every tap rebinds all rows so their highlight follows the change.
 */
package com.lorsavio.yum.vivosw.stock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.R;
import com.lorsavio.yum.vivosw.stock.bean.ClientDtoListItemBean;
import com.lorsavio.yum.vivosw.stock.bean.PeopleItemBean;
import com.lorsavio.yum.vivosw.stock.bean.StockTypeItemBean;

import java.util.ArrayList;
import java.util.List;

public class StockPopItemAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * 0 people, 1 clients, 2 series. The one-argument constructor leaves this at 0.
     */
    int mode;
    /**
     * Row numbers of the selected rows as strings. "0" and specific rows are never left selected
     * together after a tap.
     */
    private List<String> selectedPositions = new ArrayList<>();

    private List<PeopleItemBean> peopleList;
    private List<ClientDtoListItemBean> clientList;

    private List<StockTypeItemBean> typeList;


    public StockPopItemAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public StockPopItemAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // The list for the current mode must be set before the count is asked for; any other mode
        // shows no rows.
        int count = 0;
        if(mode==0){
            count = peopleList.size();
        }else if(mode==1){
            count = clientList.size();
        }else if(mode==2){
            count = typeList.size();
        }else {
            return 0;
        }
        // One extra row for the "all" entry at position 0.
        return count+1;
    }

    /**
     * Returns the live list that taps keep changing, so callers copy it before storing it.
     */
    public List<String> getSelectedPositions() {
        return selectedPositions;
    }

    public void setClientList(List<ClientDtoListItemBean> clientList) {
        this.clientList = clientList;
    }

    public void setPeopleList(List<PeopleItemBean> peopleList) {
        this.peopleList = peopleList;
    }

    /**
     * Copies the given rows rather than keeping the caller's list; null or empty becomes the
     * single "all" entry.
     */
    public void setSelectedPositions(List<String> selectedPositions) {
        this.selectedPositions.clear();
        if(selectedPositions==null||selectedPositions.size()<=0){
            this.selectedPositions.add("0");
        }else {
            for (String s:selectedPositions){
                this.selectedPositions.add(s);
            }
        }
    }

    public void setTypeList(List<StockTypeItemBean> typeList) {
        this.typeList = typeList;
    }

    /**
     * The lint warning is suppressed because the bound position is captured by the click listener
     * below.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Holder viewHolder = (Holder)holder;
        viewHolder.tv.setTextColor(context.getResources().getColor(R.color.text_btn_gray));
        // Rows are gray by default and blue when their position is in the selection.
        for (String s:selectedPositions){
            if(position==Integer.parseInt(s)){
                viewHolder.tv.setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
            }
        }

        if(position==0){
            if(mode==0){
                viewHolder.tv.setText("所有人员");
            }else if(mode==1){
                viewHolder.tv.setText("所有客户");
            }else if(mode==2){
                viewHolder.tv.setText("所有系列");
            }
        }else {
            if(mode==0){
                viewHolder.tv.setText(peopleList.get(position-1).getName());
            }else if(mode==1){
                viewHolder.tv.setText(clientList.get(position-1).getClientName());
            }else if(mode==2){
                viewHolder.tv.setText(typeList.get(position-1).getName());
            }
        }
        viewHolder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping "all" drops every specific choice.
                if(position==0){
                    //选择的是所有账户的时候
                    selectedPositions.clear();
                    selectedPositions.add("0");
                } else {
                    //选择的是某个具体账户的时候
                    boolean ok=false;
                    // Toggles the row: every copy of it is removed if present, otherwise it is
                    // added. Example: ["0"] tapped on row 2 gives ["0","2"], then the loop below
                    // leaves ["2"].
                    for(int i=selectedPositions.size() - 1;i>=0;i--){
                        if(position==Integer.parseInt(selectedPositions.get(i))){
                            selectedPositions.remove(i);
                            ok=true;
                        }
                    }

                    if(!ok){
                        selectedPositions.add(""+position);
                    }

                    // Picking a specific row clears "all". Toggling off the last row can leave the
                    // list empty, which the activity's popup submit treats as all.
                    for(int i=selectedPositions.size() - 1;i>=0;i--){
                        if(selectedPositions.get(i).equals("0")){
                            selectedPositions.remove(i);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_pop_item_layout, parent, false);
        return new Holder(itemView);
    }

    class Holder extends RecyclerView.ViewHolder{

        TextView tv;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
        }
    }
}

/*
 * Renders each key person as a card whose text rows are built while binding. For every column in
 * ruleDetails, one row shows that column's title and the person's value at the same index, and the
 * first row is styled as a heading. The persons field holds one value list per card, each aligned
 * index by index with ruleDetails. addKeyPersonInfo appends one card's values and
 * setKeyPersonInfos replaces the whole list. Taps on a card's edit text and delete button reach
 * the listener as type 0 and type 1, together with the card's index.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.visit.RuleDetail;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VisitInfoPersonItemAdapter extends RecyclerView.Adapter {
    /**
     * Only the row container, delete button and edit text are looked up; the text rows are added
     * into the container at bind time.
     */
    public class NormalHolder extends RecyclerView.ViewHolder {
        TextView        name;
        TextView        gender;
        TextView        age;
        TextView        relationship;
        TextView        telephone;
        TextView        birthday;
        TextView        spline;
        LinearLayout    info_listview;
        ImageView       deleteBtn;
        TextView        edit_tv;
        public NormalHolder(View view){
            super(view);
            info_listview = view.findViewById(R.id.info_listview);
            deleteBtn = view.findViewById(R.id.deleteBtn);
            edit_tv = view.findViewById(R.id.edit_tv);
        }
    }

    public interface OnAdapterItemClickListener {
        void onClick(int index, int type);
    }

    private OnAdapterItemClickListener      listener;
    private Context                         context;
    /**
     * Column definitions: entry j supplies the title for the jth value in every person's list.
     */
    private List<RuleDetail>                 ruleDetails;
    /**
     * One inner list per card, each holding values in the same order as ruleDetails.
     */
    private List<List<RuleDetail>>           persons;

    public VisitInfoPersonItemAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if(persons == null){
            return 0;
        }
        return persons.size();
    }

    public void addKeyPersonInfo(List<RuleDetail> person){
        // Creates the list on first use, so adding works even before setKeyPersonInfos has been
        // called.
        if(persons == null){
            persons = new ArrayList<>();
        }
        // Logs every stored value before and after the append; the logging loops leave the list
        // unchanged.
        for(List<RuleDetail> list: persons){
            for (RuleDetail d : list){
                Log.d("getValue1", String.valueOf(d.getValue()));
            }
        }
        // The person's list is appended by reference, not copied.
        persons.add(person);
        for(List<RuleDetail> list: persons){
            for (RuleDetail d : list){
                Log.d("getValue0", String.valueOf(d.getValue()));
            }
        }
    }

    public List<RuleDetail> getKeyPersonInfoCols() {
        return ruleDetails;
    }

    /**
     * Returns the live list, so edits by the caller change what later binds display.
     */
    public List<List<RuleDetail>> getKeyPersonInfos() {
        return persons;
    }

    public void setKeyPersonInfoCols(List<RuleDetail> ruleDetails) {
        this.ruleDetails = ruleDetails;
    }

    public void setKeyPersonInfos(List<List<RuleDetail>> persons) {
        this.persons = persons;
        // Logs each value of the new list after storing it.
        for(List<RuleDetail> list: persons){
            for (RuleDetail d : list){
                Log.d("getValue3", String.valueOf(d.getValue()));
            }
        }
    }


    public void setOnItemClickListener(OnAdapterItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder viewHolder, int i) {
        NormalHolder holder = (NormalHolder) viewHolder;
        // A recycled card still holds the previous person's rows, so they are removed first or
        // rows would pile up.
        holder.info_listview.removeAllViews();
        final List<RuleDetail> person = persons.get(i);
        // Without column definitions no text rows are added, and the card shows only its edit and
        // delete controls.
        if(ruleDetails != null){
            for(int j = 0, len = ruleDetails.size(); j<len; j++){
                // Inflated with a null parent; the row gets its layout params when added to the
                // container.
                View v = View.inflate(context, R.layout.visit_info_person_item_view, null);
                TextView title = v.findViewById(R.id.title);
                // the first row is the heading
                if(j == 0){
                    title.setTypeface(Typeface.DEFAULT_BOLD);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    title.setTextColor(Color.parseColor("#ff242733"));
                }
                // Requires each person's list to be at least as long as ruleDetails. For example,
                // columns Name and Phone with values "A" and "123" give the rows "Name：A" and
                // "Phone：123".
                title.setText(ruleDetails.get(j).getRulePro().getTitle()+"：" + person.get(j).getValue());
                holder.info_listview.addView(v);
            }
        }
        // Both listeners capture position i from this bind and do nothing while no listener is
        // set.
        holder.edit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(i, 0);
                }
            }
        });
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(i, 1);
                }
            }
        });
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup viewGroup, int i) {
        // Not attached here; RecyclerView inserts the card and the parent's layout params apply.
        View v = LayoutInflater.from(context).inflate(R.layout.visit_info_person_item_layout, viewGroup, false);
        return new NormalHolder(v);
    }
}

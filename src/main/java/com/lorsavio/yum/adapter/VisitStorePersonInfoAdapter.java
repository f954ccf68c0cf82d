/*
 * Displays read-only detail cards for key persons. The first seven values of each person fill
 * fixed labelled fields in positions 0 to 6. Rule columns from index 7 onward become extra rows
 * titled from ruleDetails. A separator line is hidden under the last card only. Both lists are
 * given once in the constructor and are aligned index by index.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.visit.RuleDetail;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VisitStorePersonInfoAdapter extends RecyclerView.Adapter {

    public class NormalHolder extends RecyclerView.ViewHolder {
        TextView        name_tv;
        TextView        gender_tv;
        TextView        age_tv;
        TextView        relationship_tv;
        TextView        telephone_tv;
        TextView        birthday_tv;
        TextView        like_tv;
        LinearLayout    other_item_group;
        TextView spline;
        public NormalHolder(View view){
            super(view);
            name_tv = view.findViewById(R.id.name_tv);
            gender_tv = view.findViewById(R.id.gender_tv);
            age_tv = view.findViewById(R.id.age_tv);
            relationship_tv = view.findViewById(R.id.relationship_tv);
            telephone_tv = view.findViewById(R.id.telephone_tv);
            birthday_tv = view.findViewById(R.id.birthday_tv);
            like_tv = view.findViewById(R.id.like_tv);
            other_item_group = view.findViewById(R.id.other_item_group);
            spline = view.findViewById(R.id.spline);
        }
    }
    public interface OnAdapterItemClickListener {
        void onClick(int index, int type);
    }
    private Context                 context;
    /**
     * One inner list per card, each holding values in the same order as ruleDetails.
     */
    private List<List<RuleDetail>>   persons;
    /**
     * Column definitions; only entries from index 7 onward are read, to title the extra rows.
     */
    private List<RuleDetail>         ruleDetails;

    public VisitStorePersonInfoAdapter(Context context, List<List<RuleDetail>> persons, List<RuleDetail> ruleDetails){
        this.context = context;
        this.persons = persons;
        this.ruleDetails = ruleDetails;
    }

    @Override
    public int getItemCount() {
        if(persons == null){
            return 0;
        }
        return persons.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder viewHolder, int i) {
        NormalHolder holder = (NormalHolder) viewHolder;
        List<RuleDetail> person = persons.get(i);
        // Each person's list needs at least seven values, because positions 0 to 6 map to the
        // fixed fields in this order.
        holder.name_tv.setText("姓名：" + person.get(0).getValue());
        holder.gender_tv.setText("性别：" + person.get(1).getValue());
        holder.age_tv.setText("年龄：" + person.get(2).getValue());
        holder.relationship_tv.setText("与店主关系：" + person.get(3).getValue());
        holder.telephone_tv.setText("电话：" + person.get(4).getValue());
        holder.birthday_tv.setText("生日：" + person.get(5).getValue());
        holder.like_tv.setText("爱好：" + person.get(6).getValue());
        // Clears the extra rows left by a previous person before this recycled card is refilled.
        holder.other_item_group.removeAllViews();
        // rules beyond the first seven fixed fields are shown as extra rows
        if(ruleDetails.size() > 7){
            // With 9 columns, j runs through 7 and 8, adding two rows; with exactly 7 columns no
            // extra rows are added.
            for(int j = 7, len = ruleDetails.size(); j<len; j++){
                View v = View.inflate(context, R.layout.visit_info_person_item_view, null);
                TextView title = v.findViewById(R.id.title);
                // The person's list must be as long as ruleDetails so that index j exists for
                // every extra column.
                title.setText(ruleDetails.get(j).getRulePro().getTitle()+"："+person.get(j).getValue());
                holder.other_item_group.addView(v);
            }
        }
        // INVISIBLE rather than GONE keeps the separator's space. For example, with 3 persons only
        // position 2 hides its line.
        if(i == persons.size() - 1){
            holder.spline.setVisibility(View.INVISIBLE);
        }
        else{
            holder.spline.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup viewGroup, int i) {
        // Inflated without attaching so RecyclerView adds the card and the parent's layout params
        // apply.
        View v = LayoutInflater.from(context).inflate(R.layout.visit_person_detail_info_item_layout, viewGroup, false);
        return new NormalHolder(v);
    }
}

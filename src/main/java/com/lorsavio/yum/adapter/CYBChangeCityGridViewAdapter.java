/*
 * Fills a grid with one cell per city name, reusing recycled cells and setting only their text.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsavio.yum.R;

import java.util.List;

/**
 * 热门城市网格，每格一个城市名
 */
public class CYBChangeCityGridViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> cityNames;

    public CYBChangeCityGridViewAdapter(Context context, List<String> cityNames) {
        this.context = context;
        this.cityNames = cityNames;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the grid never asks getItem or getView for a
        // position.
        return cityNames == null ? 0 : cityNames.size();
    }

    @Override
    public Object getItem(int position) {
        return cityNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is given. The text is set every time because a
        // recycled cell still shows its old city.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_change_city_grid, parent, false);
        }
        TextView nameView = convertView.findViewById(R.id.tv_city);
        nameView.setText(cityNames.get(position));
        return convertView;
    }
}

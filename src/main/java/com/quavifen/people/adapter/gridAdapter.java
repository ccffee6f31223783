/*
 * Lays out a city's districts as grid cells that each show only the district name; the constructor
 * hands the list to ArrayAdapter, which supplies the items by position.
 */
package com.quavifen.people.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavifen.people.R;
import com.quavifen.people.bean.CityBean;

import java.util.List;

/**
 * 城市的区县网格
 */
public class gridAdapter extends ArrayAdapter<CityBean.DataBean.ChildrenBean> {

    public gridAdapter(Context context, List<CityBean.DataBean.ChildrenBean> list) {
        super(context, R.layout.item_area, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_area, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.area_tv_name)).setText(getItem(position).getName());
        return convertView;
    }
}

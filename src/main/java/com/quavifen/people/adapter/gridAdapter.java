package com.quavifen.people.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavifen.people.R;
import com.quavifen.people.bean.CityBean;

import java.util.List;

/**
 * 城市的区县网格
 */
public class gridAdapter extends BaseAdapter {
    private Context context;
    private List<CityBean.DataBean.ChildrenBean> list;

    public gridAdapter(Context context, List<CityBean.DataBean.ChildrenBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_area, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.area_tv_name)).setText(list.get(position).getName());
        return convertView;
    }
}

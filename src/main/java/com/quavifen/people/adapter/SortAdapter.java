/*
 * Backs the alphabetical city list: add swaps in a list and refreshes, and getView shows each
 * city's name with a letter header only above the first city of each initial, found by
 * getPositionForSection's linear scan.
 */
package com.quavifen.people.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavifen.people.R;
import com.quavifen.people.bean.AllCityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 按首字母排列的城市列表。保留传入的列表本身，点击回调按同一列表的位置取城市
 */
public class SortAdapter extends BaseAdapter {
    private Context context;
    private List<AllCityBean.DataBean> list = new ArrayList<>();

    public SortAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list must be non-null, since getCount, getItem and getView read it directly.
     */
    public void add(List<AllCityBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    //只放下引用，不清空调用方的列表
    public void clear() {
        list = new ArrayList<>();
        notifyDataSetChanged();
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

    //首字母为letter的第一个城市的位置，没有则返回-1
    public int getPositionForSection(char letter) {
        // The argument is compared as given while each stored letter is upper-cased, so callers
        // must pass an upper-case letter, and every letter string must be non-empty for charAt(0).
        // Example: letters A, B, b give 1 for 'B' and -1 for 'C'.
        for (int i = 0; i < list.size(); i++) {
            if (Character.toUpperCase(list.get(i).getLetter().charAt(0)) == letter) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city, parent, false);
        }
        AllCityBean.DataBean bean = list.get(position);
        TextView city_tv_letter = (TextView) convertView.findViewById(R.id.city_tv_letter);
        //每个字母的第一个城市上方显示该字母
        if (position == getPositionForSection(Character.toUpperCase(bean.getLetter().charAt(0)))) {
            city_tv_letter.setVisibility(View.VISIBLE);
            // Shows the stored letter text unchanged, not its upper-cased first character.
            city_tv_letter.setText(bean.getLetter());
        } else {
            city_tv_letter.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.city_tv_name)).setText(bean.getName());
        return convertView;
    }
}

package com.quavifen.people.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavifen.people.R;
import com.quavifen.people.bean.SearchStorelistBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索到的商户列表
 */
public class StoreAdapter extends BaseAdapter {
    private Context context;
    private List<SearchStorelistBean.DataBean> list = new ArrayList<>();

    public StoreAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addList(List<SearchStorelistBean.DataBean> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SearchStorelistBean.DataBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store, parent, false);
        }
        SearchStorelistBean.DataBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.store_tv_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.store_tv_address)).setText(bean.getAddress());
        return convertView;
    }
}

/*
 * Shows searched stores as rows of name and address on top of ArrayAdapter's own item storage;
 * addList appends each batch after the rows already held, so repeated calls accumulate results
 * instead of replacing them.
 */
package com.quavifen.people.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavifen.people.R;
import com.quavifen.people.bean.SearchStorelistBean;

import java.util.List;

/**
 * 搜索到的商户列表
 */
public class StoreAdapter extends ArrayAdapter<SearchStorelistBean.DataBean> {

    public StoreAdapter(Context context) {
        super(context, R.layout.item_store);
    }

    public void addList(List<SearchStorelistBean.DataBean> data) {
        addAll(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; overwriting both texts is enough because every row
        // sets the same two fields.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_store, parent, false);
        }
        SearchStorelistBean.DataBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.store_tv_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.store_tv_address)).setText(bean.getAddress());
        return convertView;
    }
}

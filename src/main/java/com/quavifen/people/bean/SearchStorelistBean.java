/*
 * Store search response whose data is a list of stores with id, name and address; StoreAdapter
 * displays only the name and address.
 */
package com.quavifen.people.bean;

import java.util.List;

//搜索商户结果
public class SearchStorelistBean extends ResultBean<List<SearchStorelistBean.DataBean>> {

    public static class DataBean {
        private int id;
        private String name;
        private String address;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }
    }
}

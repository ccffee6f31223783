/*
 * Response for one city's districts: data holds the children list, and each child pairs a numeric
 * code with the name gridAdapter shows in a cell.
 */
package com.quavifen.people.bean;

import java.util.List;

//城市及其区县
public class CityBean extends ResultBean<CityBean.DataBean> {

    public static class DataBean {
        private List<ChildrenBean> children;

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public static class ChildrenBean {
            private int code;
            private String name;

            public int getCode() {
                return code;
            }

            public String getName() {
                return name;
            }

            /**
             * Debug text with the code and quoted name, e.g. code 330106 and name 西湖区 give
             * ChildrenBean{code=330106, name='西湖区'}.
             */
            @Override
            public String toString() {
                return "ChildrenBean{code=" + code + ", name='" + name + "'}";
            }
        }
    }
}

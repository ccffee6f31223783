/*
 * Searches stores in the current city as the user types. On create, it reads the city name and
 * coordinates from MyApp and sends the name to a region lookup, which stores the returned numeric
 * code in code. Each edit of the search box sends that code, the coordinates and the current
 * keywords to the merchant list endpoint, and each successful answer replaces the list contents.
 * Tapping a row opens StoredetailActivity with a detail address built from the row's id. If the
 * user types before the lookup answers, code is still 0.
 */
package com.quavifen.people.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavifen.people.R;
import com.quavifen.people.adapter.StoreAdapter;
import com.quavifen.people.bean.NameToCodeBean;
import com.quavifen.people.bean.SearchStorelistBean;
import com.quavifen.people.webViewActivity.StoredetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索店铺界面
 */

public class SearchstoreActivity extends AppCompatActivity {

    private String cityName;
    /**
     * Taken from the intent, with -1 if absent. It only appears in log lines and is never sent.
     */
    private int areaCode;
    private double curLongitude;//当前定位的经度
    private double curLatitude;//当前定位的纬度

    private ListView searchStore_listView;
    private EditText ed_search;
    private TextView tv_cancel;
    private StoreAdapter adapter;
    private List<String> list = new ArrayList<>();
    /**
     * Holds the int default of 0 until cityCallback3 succeeds. It is set only there and read by
     * each search request.
     */
    private int code;//code转换

    private RequestCallBack<String> cityCallback3 = new RequestCallBack<String>(){
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            Log.e("AAAAAA", "========城市的名字转CODE===json====" + json + "========");
            Gson gson = new Gson();
            NameToCodeBean response = gson.fromJson(json,NameToCodeBean.class);
            // A failed lookup is shown, and code keeps its previous value.
            if (response.getReturnCode().equals("200") && response.getReturnMsg().equals("获取数据成功")){
                code = response.getData().getCode();
            }else {
                Log.e("AAAAAA","=======获取数据失败=======");
                Toast.makeText(SearchstoreActivity.this, "城市加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onFailure(HttpException e, String s) {
            Log.e("AAAAAA","=======数据加载失败，请检查网络状态======"+"e="+e+"====s=="+s);
            Toast.makeText(SearchstoreActivity.this, "城市加载失败，请重试", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Only an answer with code "200" and the exact success message changes the list. Other answers
     * leave the current rows in place without a message.
     */
    private RequestCallBack<String> SearchCb = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            Log.e("SSSS", "=====搜索商家===json====" + json);
            Gson gson = new Gson();
            SearchStorelistBean response = gson.fromJson(json, SearchStorelistBean.class);

            if(response.getReturnCode().equals("200") && response.getReturnMsg().equals("获取数据成功")){
                List<SearchStorelistBean.DataBean> data = response.getData();
                // Clearing before adding makes each answer replace the rows instead of appending
                // to them.
                adapter.clear();
                adapter.addList(data);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Toast.makeText(SearchstoreActivity.this, "数据请求失败，请重试", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchstore);

        cityName = MyApp.getCityName();
        areaCode = getIntent().getIntExtra("areaCode", -1);
        curLongitude = MyApp.getCurLongitude();
        curLatitude = MyApp.getCurLatitude();

        Log.e("aaaaa", "====首页传过来的城市===" + cityName + "====" + areaCode +"====定位的经纬度====" +
                curLongitude + "====" +curLatitude +"==" );

        initView();
        bindListener();
        initListView();

        // The lookup runs once per screen creation. Searches typed before it succeeds use code 0.
        http3(cityName);//1.在输入内容之前就要上传的值


    }

    private void initView(){
        searchStore_listView = (ListView) findViewById(R.id.searchStore_listView);
        ed_search = (EditText) findViewById(R.id.searchStore_ed_search);
        tv_cancel = (TextView) findViewById(R.id.searchStore_tv_cancel);
    }

    private void bindListener(){

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchstoreActivity.this.finish();
            }
        });

        //  点击商家触发跳转去对应的商家页面
        searchStore_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item's id is appended to the detail page address.
                int merchantId = adapter.getItem(i).getId();
                String url = "https://m.mall.example/merchant/detail/".concat(merchantId + "");

                Intent intent = new Intent(SearchstoreActivity.this, StoredetailActivity.class);
                intent.putExtra("url",url);
                startActivity(intent);
            }
        });

        // A request is sent on every change, including deleting back to empty, which sends empty
        // keywords.
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
               //2.输入内容时上传的网络
                http(code);

            }
        });

    }

    //2.输入内容时上传的网络
    private void http(int cityCode){
        // The city code comes from the argument, but the keywords are read from the box at send
        // time. areaCode is logged and not sent.
        RequestParams params = new RequestParams();
        params.addBodyParameter("cityCode", cityCode+"");
        params.addBodyParameter("curLatitude",curLatitude+"");
        params.addBodyParameter("curLongitude",curLongitude+"");
        params.addBodyParameter("keyWords",ed_search.getText().toString());

        Log.e("aaaaa", "===请求上传数据====" + cityCode + "====" + areaCode +"====请求的经纬度====" +
                curLatitude + "====" +curLongitude +"==" );

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,"https://api.mall.example/merchant/list", params,SearchCb);

    }

    //1.在输入内容之前就要上传的值
    private void http3(String cityName){
        RequestParams params = new RequestParams();
        // Sends the city name from MyApp. A null name is passed on as it is.
        params.addBodyParameter("name",cityName);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.mall.example/region/get-code", params,cityCallback3);
    }


    private void initListView(){
        // The adapter must exist before any search answer or item click, because SearchCb and the
        // click listener both use it. The watcher fires only when the user types, so it is in
        // place by then.
        adapter = new StoreAdapter(this);
        searchStore_listView.setAdapter(adapter);
    }
}

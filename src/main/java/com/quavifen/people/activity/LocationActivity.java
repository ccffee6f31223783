/*
 * Lets the user pick a city and then a district, and stores the choice for the rest of the app. On
 * start it requests the full city list into a letter-indexed list with a side bar. When a city
 * name arrives in the intent, it resolves that name to a code and loads that city's districts.
 * Choosing a city from the list or from search results loads its districts into a collapsible grid
 * in the list header. Choosing a district geocodes the city and district name, writes the code,
 * name and coordinates to MyApp, and posts the shared CityArea on EventBus. Three request
 * callbacks fill the shared list fields and adapters as responses arrive.
 */
package com.quavifen.people.activity;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavifen.people.R;
import com.quavifen.people.adapter.SortAdapter;
import com.quavifen.people.adapter.gridAdapter;
import com.quavifen.people.bean.AllCityBean;
import com.quavifen.people.bean.CityArea;
import com.quavifen.people.bean.CityBean;
import com.quavifen.people.bean.NameToCodeBean;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationActivity extends AppCompatActivity implements OnQuickSideBarTouchListener {

    private LinearLayout ll_headback, head_ll_back;
    private ImageView headb_im_left;
    private TextView headb_tv_center;
    private EditText location_et_search;
    private LinearLayout location_ll_default;
    private ListView listView_city;
    private GridView headLocation_gridView;
    private ImageView headLocation_down;
    private LinearLayout headLocation_ll_down;
    private TextView headLocation_currentCity, headLocation_currentArea;
    /**
     * Letters shown on the side bar, with '#' last; onLetterChanged looks up the first char of the
     * touched letter as an adapter section.
     */
    private String[] lettersArray = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private List<AllCityBean.DataBean> list_city = new ArrayList<>();
    private List<CityBean.DataBean.ChildrenBean> list_area = new ArrayList<>();
    /**
     * adapter holds the full city list and stays null until the city-list request succeeds;
     * adapterSearch is one instance reused by every search, cleared and refilled on each text
     * change.
     */
    private SortAdapter adapter, adapterSearch = new SortAdapter(this);
    /**
     * Matches of the latest search; the search click listener indexes into this list, so it has to
     * line up with what adapterSearch shows.
     */
    ArrayList<AllCityBean.DataBean> searchbeans;
    /**
     * Set true while search results are bound and false when the query is emptied.
     */
    private boolean isSelected = false;
    private gridAdapter gadapter;
    /**
     * Column count for the district grid, also the divisor used to work out how many rows tall the
     * grid must be.
     */
    private int ColumnsNum = 3;
    /**
     * Whether the district grid is visible; starts false to match the GONE set in initView and is
     * flipped by the header's expand row.
     */
    private boolean isexpand = false;
    private String cityName;
    private QuickSideBarTipsView tips;
    /**
     * One instance reused for every district pick: its fields are overwritten and the same object
     * is posted each time.
     */
    private CityArea cityArea = new CityArea();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // The extra is optional; without it the header city text stays as inflated and no
        // districts are preloaded.
        cityName = getIntent().getStringExtra("cityName");
        Log.e("AAAAAAA", "=========根据传过来的定位的城市 初始化区县=======" + cityName);
        if (cityName != null) {
            // Starts the chain http3 → cityCallback3 → http2 → cityCallback2, which ends by
            // filling the district grid once the responses arrive.
            http3(cityName);
            Log.e("AAAAAAA", "=========cityName2=======" + cityName);
        }
        initView();
        bindListener();
        // Until this request succeeds adapter is null, so typing in the search box and touching
        // the side bar have no effect on the list.
        http();

    }

    private void initView() {
        ll_headback = (LinearLayout) findViewById(R.id.ll_headback);
        ll_headback.setBackgroundResource(R.color.mainColorPink);
        head_ll_back = (LinearLayout) findViewById(R.id.head_ll_back);
        headb_im_left = (ImageView) findViewById(R.id.headb_im_left);
        headb_im_left.setImageResource(R.drawable.left_back_white);
        headb_tv_center = (TextView) findViewById(R.id.headb_tv_center);
        headb_tv_center.setText("定位");
        headb_tv_center.setTextColor(getResources().getColor(R.color.colorWhite));
        location_et_search = (EditText) findViewById(R.id.location_et_search);
        location_ll_default = (LinearLayout) findViewById(R.id.location_ll_default);
        QuickSideBarView quick = (QuickSideBarView) findViewById(R.id.quickSideBarView);
        tips = (QuickSideBarTipsView) findViewById(R.id.quickSideBarTipsView);
        ArrayList<String> letters = new ArrayList<>();
        for (int i = 0; i < lettersArray.length; i++) {
            letters.add(lettersArray[i]);
        }
        quick.setLetters(letters);   //添加右侧快速导航
        quick.setOnQuickSideBarTouchListener(this);
        listView_city = (ListView) findViewById(R.id.listView_city);

        // The header sits at list position 0, so the click handlers subtract 1 to index their data
        // and onLetterChanged adds getHeaderViewsCount.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_location, null, false);
        listView_city.addHeaderView(headView);   //添加头布局
        headLocation_gridView = (GridView) headView.findViewById(R.id.headLocation_gridView);
        // Hidden initially, in step with isexpand being false.
        headLocation_gridView.setVisibility(View.GONE);
        headLocation_currentCity = (TextView) headView.findViewById(R.id.headLocation_currentCity);
        if (cityName != null) {
            headLocation_currentCity.setText(cityName);
        }
        headLocation_down = (ImageView) headView.findViewById(R.id.headLocation_down);
        headLocation_ll_down = (LinearLayout) headView.findViewById(R.id.headLocation_ll_down);
        headLocation_currentArea = (TextView) headView.findViewById(R.id.headLocation_currentArea);

    }

    //区县 gridView
    private void initGridView(final List<CityBean.DataBean.ChildrenBean> list) {
        // Runs on every district response and replaces the adapter and click listener; the
        // listener captures this call's list.
        gadapter = new gridAdapter(this, list);
        headLocation_gridView.setAdapter(gadapter);
        headLocation_gridView.setNumColumns(ColumnsNum);
        //点击localtion_gridView回调
        headLocation_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                headLocation_currentArea.setText(list.get(position).getName());

                cityArea.setCityName(headLocation_currentCity.getText().toString());//设置城市名字
                cityArea.setAreaName(list.get(position).getName());
                cityArea.setAreaCode(list.get(position).getCode());
                // Passing false makes saveLatitudeLongitude finish the activity after a successful
                // geocode; the EventBus post below still runs because finish does not end this
                // method.
                saveLatitudeLongitude(headLocation_currentCity.getText().toString(), list.get(position).getName(), list.get(position).getCode(), false);
                EventBus.getDefault().post(cityArea);//把选取的区县通过EventBus发出
            }
        });

        //计算行数 gridview的行数
        int line;
        // Ceiling division: 7 districts in 3 columns gives 7/3 + 1 = 3 rows, while 6 gives exactly
        // 2; an empty list gives 0 rows.
        if (list.size() % ColumnsNum == 0) {
            line = list.size() / ColumnsNum;
        } else {
            line = list.size() / ColumnsNum + 1;
        }
        Log.e("AAAAA", "======grid=行数=====line==" + line);
        ViewGroup.LayoutParams layoutParams = headLocation_gridView.getLayoutParams();
        int px = 65;
        // The height is set explicitly because the grid lives inside a ListView header; each row
        // counts 65 plus 10 spacing, so 3 rows give 225, applied as raw pixels.
        layoutParams.height = line * px + line * 10;
        headLocation_gridView.setLayoutParams(layoutParams);

    }


    private void bindListener() {
        // Hides the default block while the search field has focus, and shows it again on focus
        // loss only if the field is empty.
        location_et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if ("".equals(location_et_search.getText().toString())) {
                        location_ll_default.setVisibility(View.VISIBLE);
                    }
                } else {
                    location_ll_default.setVisibility(View.GONE);
                }
            }
        });
        //定位的返回
        head_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        location_et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            //查询城市
            @Override
            public void afterTextChanged(Editable s) {
                // Search works only after the full city list has loaded; it always scans the
                // full-list adapter, not earlier results.
                if (adapter != null && adapter.getCount() > 0) {
                    // Every name contains an empty query, so the loop below still runs and binds
                    // adapterSearch holding all cities.
                    if (s.length() == 0) {
                        listView_city.setAdapter(adapter);
                        isSelected = false;
                    }
                    searchbeans = new ArrayList<>();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        AllCityBean.DataBean item = (AllCityBean.DataBean) adapter.getItem(i);
                        // Case-sensitive substring match of the typed text against each city name.
                        if (item.getName().contains(s)) {
                            searchbeans.add(item);
                        }
                        // Clearing, refilling and rebinding happen once per city scanned, so the
                        // state left after the loop holds the complete match list.
                        adapterSearch.clear();
                        adapterSearch.add(searchbeans);
                        listView_city.setAdapter(adapterSearch);
                        listView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Position 0 is the header view, so result indices are shifted by
                                // one into searchbeans.
                                if (position == 0) {
                                    view.setClickable(false);
                                } else {
                                    headLocation_currentCity.setText(searchbeans.get(position - 1).getName());
                                    http2(searchbeans.get(position - 1).getCode());//根据选中的城市加载区县
                                    listView_city.setSelection(0);//显示在顶部
                                    // An empty district name with code 0 and isCity true stores
                                    // the city-level coordinates and keeps the screen open for a
                                    // district choice.
                                    saveLatitudeLongitude(searchbeans.get(position - 1).getName(), "",0, true);
                                    Log.e("EEE",  "===========搜索=====保存经纬度======");

                                }

                            }
                        });
                        isSelected = true;

                    }
                }
            }
        });


        //展开收起
        headLocation_ll_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the grid and swaps the arrow icon, keeping isexpand in step with the
                // grid's visibility.
                if (isexpand) {
                    isexpand = false;
                    headLocation_gridView.setVisibility(View.GONE);
                    headLocation_down.setImageResource(R.drawable.main_down_black);
                } else {
                    isexpand = true;
                    headLocation_gridView.setVisibility(View.VISIBLE);
                    headLocation_down.setImageResource(R.drawable.main_up_black);

                }
            }
        });
    }

    private void http() {
        // Each request builds its own HttpUtils; the response goes to cityCallback.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.service.example/region/city-all", cityCallback);
    }

    private void http2(int cityCode) {
        // The response goes to cityCallback2, which rebuilds the district grid for this code.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.service.example/region?code=" + cityCode, cityCallback2);
        Log.e("AAAAA", "=========cityCode=======" + cityCode);

    }

    private void http3(String cityName) {
        // Sends the located city name as a form field; cityCallback3 passes the returned code on
        // to http2.
        RequestParams params = new RequestParams();
        params.addBodyParameter("name", cityName);//定位的城市
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.service.example/region/get-code", params, cityCallback3);
        Log.e("AAAAA", "====http3=====cityName=======" + cityName);

    }

    //所有的城市列表 回调
    private RequestCallBack<String> cityCallback = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            Log.e("AAAAAA", "========所有城市===json====" + json + "============");

            AllCityBean response = new Gson().fromJson(json, AllCityBean.class);
            // A response counts only when both the return code and the message match the expected
            // success values; otherwise list_city and the list view are left unchanged.
            if (response.getReturnCode().equals("200") && response.getReturnMsg().equals("获取数据成功")) {
                list_city = response.getData();
                initListView(list_city);

            } else {
                Log.e("AAAAAA", "=======获取数据失败=======");
            }

        }

        // On a network failure the adapter stays null, so the search and side bar stay inactive
        // until the screen is opened again.
        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(LocationActivity.this, "数据请求失败，请重试", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        // The tip bubble updates even before the list has loaded.
        tips.setText(letter, position, y);
        if (adapter == null) {
            return;
        }
        // getPositionForSection returns -1 when no city falls under the letter, and the list is
        // then left where it is; otherwise the header offset is added because adapter positions
        // exclude the header.
        int position2 = adapter.getPositionForSection(letter.toUpperCase().charAt(0));
        if (position2 != -1) {
            listView_city.setSelection(position2 + listView_city.getHeaderViewsCount());
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        // The tip bubble is visible only while a finger is on the side bar.
        tips.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }

    private void initListView(final List<AllCityBean.DataBean> list_city) {
        // Builds the full-list adapter and sets the click listener for it; a search later replaces
        // this listener with one that indexes searchbeans.
        adapter = new SortAdapter(this);
        adapter.add(list_city);
        listView_city.setAdapter(adapter);

        //点击城市回调
        listView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    view.setClickable(false);
                } else {
                    // Indexes the list captured at initialization, shifted by one for the header.
                    headLocation_currentCity.setText(list_city.get(position - 1).getName());
                    http2(list_city.get(position - 1).getCode());//根据选中的城市加载区县
                    listView_city.setSelection(0);//显示在顶部
                    saveLatitudeLongitude(list_city.get(position - 1).getName(), "", 0,true);
                }
            }
        });
    }

    //城市区县回调
    private RequestCallBack<String> cityCallback2 = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            Log.e("AAAAAA", "========城市的区县===json====" + json + "============");
            CityBean response = new Gson().fromJson(json, CityBean.class);
            if (response.getReturnCode().equals("200") && response.getReturnMsg().equals("获取数据成功")) {
                // Replaces the shared district list and rebuilds the grid, so each city choice
                // overwrites the districts of the previous one.
                list_area = response.getData().getChildren();
                initGridView(list_area);

                for (int i = 0; i < list_area.size(); i++) {
                    Log.e("AAAAAA", "======" + i + "=======" + list_area.get(i).toString());
                }

            } else {
                Log.e("AAAAAA", "=======获取数据失败=======");
            }

        }

        @Override
        public void onFailure(HttpException e, String s) {
            Log.e("AAAAAA", "=======数据加载失败，请检查网络状态======e=" + e + "====s==" + s);
        }
    };

    //城市名字转CODE
    private RequestCallBack<String> cityCallback3 = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            Log.e("AAAAAA", "========城市的名字转CODE===json====" + json + "========");
            NameToCodeBean response = new Gson().fromJson(json, NameToCodeBean.class);
            if (response.getReturnCode().equals("200") && response.getReturnMsg().equals("获取数据成功")) {
                // Second step of the chain: the resolved code loads the located city's districts.
                http2(response.getData().getCode());//根据定位的城市名字 CODE 获取该城市区县
            } else {
                Log.e("AAAAAA", "=======获取数据失败=======");
            }

        }

        @Override
        public void onFailure(HttpException e, String s) {
            Log.e("AAAAAA", "=======数据加载失败，请检查网络状态======e=" + e + "====s==" + s);


        }
    };

    //把经纬度保存在MyApp中
    private void saveLatitudeLongitude(String cityName, String areaName, int areaCode,boolean isCity) {
        // Geocodes the concatenated city and district name, or just the city when areaName is
        // empty, in the Chinese locale and keeps only the first match. On a match it writes the
        // code, city name and coordinates to MyApp and, for district picks, closes the screen.
        // With no match or an IOException it shows a toast and stores nothing. The lookup runs
        // synchronously on the calling thread, here the UI thread.
        String str = cityName + areaName;
        Log.e("SSSSS", "=====把经纬度保存在MyApp中===cityName=" + cityName + "==areaName==" + areaName);
        try {
            Geocoder geocoder = new Geocoder(LocationActivity.this, Locale.CHINA);
            List<Address> list = geocoder.getFromLocationName(str, 1);
            Log.e("dddd", "===把经纬度保存在MyApp中=====list===" + list);
            if (list != null && list.size() != 0) {
                double curLatitude = list.get(0).getLatitude();//纬度
                double curLongitude = list.get(0).getLongitude();//经度
                MyApp.setAreaCode(areaCode);
                MyApp.setCityName(cityName);
                MyApp.setCurLatitude(curLatitude);
                MyApp.setCurLongitude(curLongitude);
                if (!isCity) {
                    finish();
                }
                Log.e("QQQQQ", str + "=====" + curLatitude + "=======30.23563134342933==120.19132591029394====" + curLongitude + "=======MyApp==" + MyApp.getCurLatitude() + "===" + MyApp.getCurLongitude()+"===cityName="+MyApp.getCityName()+"==="+MyApp.getAreaCode());
            } else {
                Toast.makeText(LocationActivity.this, "定位服务开启失败，请重启设备！", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("TTTT", "======22222定位服务开启======e==" + e.toString());
            Toast.makeText(LocationActivity.this, "定位服务开启失败，请重启设备！", Toast.LENGTH_SHORT).show();
        }
    }
}

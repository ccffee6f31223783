/*
 * Converts a city name into a numeric region code by posting the name to a remote endpoint and
 * parsing the JSON reply with Gson. httpNameToCode resets the shared static cityCode and sends the
 * request synchronously. It then feeds the reply into the static callback, which may overwrite
 * cityCode, and returns whatever value is left.
 */
package com.quavifen.people.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavifen.people.bean.NameToCodeBean;

import java.io.IOException;

public class CityNametoCode {
    //城市名称转换Code，http请求3
    private static int cityCode;

    /**
     * Called directly by httpNameToCode rather than by an asynchronous request; its only output is
     * what it writes into cityCode.
     */
    private static RequestCallBack<String> cityCallback3 = new RequestCallBack<String>() {


        //成功时调用
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            Log.e("AAAAAA", "========城市的名字转CODE===json====" + json + "========");


            NameToCodeBean response = new Gson().fromJson(json, NameToCodeBean.class);
            // The return code "200" and the exact success message must both match, or cityCode
            // keeps the 0 set before the request.
            if (response.getReturnCode().equals("200") && response.getReturnMsg().equals("获取数据成功")) {
                cityCode = response.getData().getCode();

            } else {
                Log.e("AAAAAA", "=======获取数据失败=======");
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // Only logs, so cityCode keeps the 0 set before the request.
            Log.e("AAAAAA", "=======数据加载失败，请检查网络状态======e=" + e + "====s==" + s);
        }
    };

    /**
     * Blocks until the reply has been read, so it must not run on the main thread; a result of 0
     * means no code was obtained.
     */
    public static int httpNameToCode(String cityName) {
        // 城市名字转换Code======（同步请求，须在子线程调用）
        RequestParams params = new RequestParams();
        params.addBodyParameter("name", cityName);
        HttpUtils httpUtils = new HttpUtils();
        cityCode = 0;//查不到时返回0，而不是上一次的结果
        try {
            ResponseStream stream = httpUtils.sendSync(HttpRequest.HttpMethod.POST, "http://api.shopmall.example/region/get-code", params);
            // The whole body is read into a string and wrapped so that the same success handler
            // parses it.
            cityCallback3.onSuccess(new ResponseInfo<String>(stream.readString()));
        } catch (HttpException | IOException e) {
            // IO errors are wrapped in HttpException so that both kinds of failure reach the one
            // failure handler.
            cityCallback3.onFailure(new HttpException(e), e.getMessage());
        }
        Log.e("AAAAA", "====http3=====" + "cityName=======" + cityName + "=====cityCode====" + cityCode);
        return cityCode;

    }

}

/*
 * Shows a phone-number and password login form, checks the input locally, and posts it to the
 * login endpoint. One TextWatcher keeps the login button enabled only while both fields hold
 * non-blank text. A click rechecks the fields and calls http(), which reads the phoneNum and pwd
 * fields the click just filled. The callback parses the JSON reply. On success it stores the
 * session values in preferences, broadcasts them over EventBus and closes the host activity.
 */
package com.quavifen.people.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.quavifen.people.activity.FindpwdActivity;
import com.quavifen.people.bean.LoginBean;
import com.quavifen.people.constant.SPConstants;
import com.quavifen.people.event.LoginNotice;
import com.quavifen.people.utils.SPUtils;

import de.greenrobot.event.EventBus;

public class LoginFragment extends Fragment {

    private EditText login_et_phoneNum, login_et_pwd;
    private Button login_btn_login;
    private TextView login_tv_findPwd;
    /**
     * Trimmed input, rewritten by both the watcher and the click handler; http() sends whatever
     * the last write left here.
     */
    private String phoneNum, pwd;
    /**
     * Built anew on each successful login and posted through EventBus.
     */
    private LoginNotice loginNotice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        initView(view);
        bindListener();
        return view;
    }

    private void initView(View view) {
        login_et_phoneNum = (EditText) view.findViewById(R.id.login_et_phoneNum);
        login_et_pwd = (EditText) view.findViewById(R.id.login_et_pwd);
        login_tv_findPwd = (TextView) view.findViewById(R.id.login_tv_findPwd);
        login_btn_login = (Button) view.findViewById(R.id.login_btn_login);
        // Starts disabled so an empty form can't be submitted; the watcher below is what enables
        // it.
        login_btn_login.setEnabled(false);
    }

    private void bindListener() {
        login_tv_findPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), FindpwdActivity.class));
            }
        });

        login_btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  为请求获取数据获取参数
                phoneNum = login_et_phoneNum.getText().toString().trim();
                pwd = login_et_pwd.getText().toString().trim();

                // Checks run in the order phone empty, phone format, password empty, so only the
                // first failing rule shows a toast.
                if (!TextUtils.isEmpty(phoneNum)) {
                    // Accepts exactly 11 digits starting with 1 and then a digit from 3 to 9:
                    // 13812345678 passes, 12812345678 fails on its second digit and 1381234567
                    // fails on length.
                    String pho = "^1[3-9]\\d{9}$";
                    if (phoneNum.matches(pho)) {
                        Log.e("SSSSS", "==========phone.matches==========");
                        if (!TextUtils.isEmpty(pwd)) {
                            //开始http连接
                            http();
                        } else {
                            Toast.makeText(getContext(), "请您输入密码", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "请您输入正确格式的手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "请您输入手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields are reread because one watcher instance serves both EditTexts, so s
                // alone doesn't say which field changed.
                phoneNum = login_et_phoneNum.getText().toString().trim();
                pwd = login_et_pwd.getText().toString().trim();

                if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(pwd)) {
                    // Selected always mirrors enabled, so the button's look can follow the same
                    // both-fields-filled rule.
                    login_btn_login.setSelected(true);
                    login_btn_login.setEnabled(true);
                } else {
                    login_btn_login.setSelected(false);
                    login_btn_login.setEnabled(false);
                }
            }
        };
        login_et_phoneNum.addTextChangedListener(textWatcher);
        login_et_pwd.addTextChangedListener(textWatcher);
    }

    private void http() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phoneNum);
        params.addBodyParameter("password", pwd);
        params.addBodyParameter("clientType", "2");

        HttpUtils httpUtils = new HttpUtils();
        // send is asynchronous; the reply arrives later in LoginCb, not here.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/login", params, LoginCb);
    }

    // ressponse接口回调
    private RequestCallBack<String> LoginCb = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The reply may arrive after the fragment left its activity, when getContext() and
            // getActivity() no longer point to a live host, so the handler stops early.
            if (!isAdded()) return;//界面已关闭
            String json = responseInfo.result;
            Log.e("AAAAAA", "====登录==json====");

            // 用gson解析为实体
            Gson gson = new Gson();
            LoginBean data = gson.fromJson(json, LoginBean.class);

            // Success needs both code 200 and this exact message text; a 200 with any other
            // message falls through to the generic failure toast.
            if (data.getReturnCode().equals("200") && data.getReturnMsg().equals("获取数据成功")) {
                String CookieName = data.getData().getCookieName();
                String CookieValue = data.getData().getCookieValue();
                String userIdStr = data.getData().getUserId();
                // This local phoneNum shadows the field and holds the mobile number the server
                // returned, which is the value that gets stored.
                String phoneNum = data.getData().getMobile();


                // The user id arrives as a string and is stored as an int.
                int userId = Integer.parseInt(userIdStr);

                Log.e("AAAA", "===登录成功=====userId=" + userId);
                // MyAttentionFragment reads this stored value back from KEY_CookieName to build
                // its page cookie.
                SPUtils.putValue(getContext(), SPConstants.KEY_CookieName, CookieValue);
                SPUtils.putValue(getContext(), SPConstants.KEY_UserId, userId);
                SPUtils.putValue(getContext(), SPConstants.KEY_PhoneNum, phoneNum);
                // Subscribers receive the cookie name and value in memory, while the preference
                // writes above keep them across screens.
                loginNotice = new LoginNotice();
                loginNotice.setCookieName(CookieName);
                loginNotice.setCookieValue(CookieValue);
                EventBus.getDefault().post(loginNotice);
                Log.e("ddddddd", "==登录成功====SPConstants======" +
                        "===userId=" + SPUtils.getInt(getContext(), SPConstants.KEY_UserId) +
                        "===phoneNum===" + SPUtils.getString(getContext(), SPConstants.KEY_PhoneNum));


                Toast.makeText(getContext(), "登录成功", Toast.LENGTH_SHORT).show();

                // Closes the host activity only after the values are saved and posted.
                getActivity().finish();
            } else if (data.getReturnCode().equals("302")) {
                // 302 and 301 are the two failure codes with their own messages, wrong credentials
                // and a missing account; any other code gets the retry toast.
                Toast.makeText(getContext(), "用户名或密码错误", Toast.LENGTH_SHORT).show();
            } else if (data.getReturnCode().equals("301")) {
                Toast.makeText(getContext(), "账户不存在", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            if (!isAdded()) return;
            // Network and HTTP-level errors land here, apart from server-reported failures, which
            // arrive in onSuccess.
            Toast.makeText(getContext(), "数据请求失败，请重试", Toast.LENGTH_SHORT).show();
        }
    };
}

/*
 * Runs the registration screen, where a user enters a phone number, an SMS code and a password.
 * One TextWatcher on all three fields enables the code button once the phone is non-empty, and
 * enables the register button once all three are non-empty. Each button checks the phone format
 * again on click. It then posts to the sendsms or register endpoint, and the reply is handled by
 * SmsCb or RegisterCb. The click handlers store the trimmed input in SmsPhone, smsCheckCode and
 * registerPwd, and the request builders read those fields, so a handler must set them before it
 * calls a request method.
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
import com.quavifen.people.activity.LoginActivity;
import com.quavifen.people.bean.GetSmsCodeBean;
import com.quavifen.people.bean.RegisterBean;
import com.quavifen.people.webViewActivity.UserprotocolActivity;

public class RegisterFragment extends Fragment {
    private EditText register_et_phoneNum;
    private EditText register_et_check;
    private Button register_btn_getCheckNum;
    private EditText register_et_pwd;
    private Button register_btn_login;
    private TextView register_tv_userProtocol;
    /**
     * Holds the phone text trimmed by the most recent click of either button; both request
     * builders read this field, not the EditText.
     */
    private String SmsPhone;
    private String smsCheckCode;
    private String registerPwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to its
        // container itself.
        View view = inflater.inflate(R.layout.fragment_register, container, false);

        // initView must run before bindListener, because bindListener calls methods on the view
        // fields that initView assigns; in the other order it would hit null references.
        initView(view);
        bindListener();

        return view;

    }

    private void initView(View view) {
        register_et_phoneNum = (EditText) view.findViewById(R.id.register_et_phoneNum);
        register_et_check = (EditText) view.findViewById(R.id.register_et_check);
        register_btn_getCheckNum = (Button) view.findViewById(R.id.register_btn_getCheckNum);
        register_et_pwd = (EditText) view.findViewById(R.id.register_et_pwd);

        register_btn_login = (Button) view.findViewById(R.id.register_btn_login);
        register_tv_userProtocol = (TextView) view.findViewById(R.id.register_tv_userProtocol);

    }

    private void bindListener() {
        register_btn_getCheckNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmsPhone = register_et_phoneNum.getText().toString().trim();
                if (!TextUtils.isEmpty(SmsPhone)) {
                    // The pattern needs exactly 11 digits, a leading 1 and a second digit from 3
                    // to 9: "13812345678" passes, while "12812345678" (second digit 2) and
                    // "1381234567" (10 digits) fail.
                    String regexMobile = "^1[3-9]\\d{9}$";
                    if (SmsPhone.matches(regexMobile)) {
                        // GetSmsCodeHttp reads the SmsPhone value set just above, so each valid
                        // click sends its own request.
                        GetSmsCodeHttp();
                        Log.e("SSSSS", "==========phone.matches==========");
                    } else {
                        Toast.makeText(getContext(), "请您输入正确格式的手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "请您输入手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 根据输入内容切换获取验证码按钮和注册按钮的可用状态
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }


            // The same watcher is attached to all three fields, so this method re-reads every
            // field on each edit and sets both buttons from the combined state, whichever field
            // changed.
            @Override
            public void afterTextChanged(Editable s) {
                String phoneNumStr = register_et_phoneNum.getText().toString().trim();
                String smsCode = register_et_check.getText().toString().trim();
                String pwdStr = register_et_pwd.getText().toString().trim();

                // setSelected changes the drawable state and setEnabled blocks clicks; the two are
                // always set together here. The watcher runs only after a text change, so before
                // the first edit the buttons keep whatever state the layout gives them.
                if (!TextUtils.isEmpty(phoneNumStr)) {
                    register_btn_getCheckNum.setSelected(true);
                    register_btn_getCheckNum.setEnabled(true);
                } else {
                    register_btn_getCheckNum.setSelected(false);
                    register_btn_getCheckNum.setEnabled(false);
                }

                // This checks only that the fields are non-empty; the phone format is checked in
                // the click handler.
                if (!TextUtils.isEmpty(phoneNumStr) && (!TextUtils.isEmpty(pwdStr)) && !TextUtils.isEmpty(smsCode)) {
                    register_btn_login.setSelected(true);
                    register_btn_login.setEnabled(true);
                } else {
                    register_btn_login.setSelected(false);
                    register_btn_login.setEnabled(false);
                }

            }
        };
        register_et_phoneNum.addTextChangedListener(watcher);
        register_et_check.addTextChangedListener(watcher);
        register_et_pwd.addTextChangedListener(watcher);

        register_btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler re-reads all three fields at click time and stores them for
                // registerHttp to send.
                SmsPhone = register_et_phoneNum.getText().toString().trim();
                smsCheckCode = register_et_check.getText().toString().trim();
                registerPwd = register_et_pwd.getText().toString().trim();

                if (!TextUtils.isEmpty(SmsPhone)) {
                    String regexMobile = "^1[3-9]\\d{9}$";
                    if (SmsPhone.matches(regexMobile)) {
                        // The checks run in order: phone empty, phone format, code empty, password
                        // empty. The first one that fails shows its toast and sends no request. A
                        // bad phone format leaves the selected state unchanged.
                        if (TextUtils.isEmpty(smsCheckCode)) {
                            register_btn_login.setSelected(false);
                            Toast.makeText(getContext(), "请您输入手机验证码", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(registerPwd)) {
                            register_btn_login.setSelected(false);
                            Toast.makeText(getContext(), "请设置您的登录密码", Toast.LENGTH_SHORT).show();
                        } else {
                            register_btn_login.setSelected(true);
                            registerHttp();
                        }
                    } else {
                        Toast.makeText(getContext(), "请您输入正确格式的手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    register_btn_login.setSelected(false);
                    Toast.makeText(getContext(), "请您输入手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });

        register_tv_userProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), UserprotocolActivity.class));
            }
        });
    }

    /**
     * Posts the phone with the fixed values type "1" and clientType "2"; the result arrives later
     * in SmsCb.
     */
    private void GetSmsCodeHttp() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", SmsPhone);
        params.addBodyParameter("type", "1");
        params.addBodyParameter("clientType", "2");

        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, "https://api.shopapp.example/sendsms", params, SmsCb);
    }

    /**
     * The response can arrive after the fragment has been detached, and getContext can then return
     * null. For that reason each callback returns early when isAdded is false.
     */
    private RequestCallBack<String> SmsCb = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            if (!isAdded()) return;//界面已关闭
            String json = responseInfo.result;
            Log.e("AAAAAA", "====获取短信验证码==json====" + json);
            GetSmsCodeBean bean = new Gson().fromJson(json, GetSmsCodeBean.class);
            // Success needs both the code "200" and an exact match on the message text. A "200"
            // reply with any other message is shown as a send failure.
            if (bean.getReturnCode().equals("200") && bean.getReturnMsg().equals("获取数据成功")) {
                Toast.makeText(getContext(), "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getContext(), "验证码发送失败，请重试", Toast.LENGTH_SHORT).show();

            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            if (!isAdded()) return;
            Toast.makeText(getContext(), "数据请求失败，请重试", Toast.LENGTH_SHORT).show();
        }
    };
    private RequestCallBack<String> RegisterCb = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            if (!isAdded()) return;//界面已关闭
            String json = responseInfo.result;
            Log.e("AAAAAA", "====注册==json====" + json);
            RegisterBean bean = new Gson().fromJson(json, RegisterBean.class);
            if (bean.getReturnCode().equals("200") && bean.getReturnMsg().equals("获取数据成功")) {
                Toast.makeText(getContext(), "注册成功", Toast.LENGTH_SHORT).show();
                ((LoginActivity) getContext()).rg_selection.getChildAt(1).performClick();
            } else if (bean.getReturnCode().equals("401")) {
                Toast.makeText(getContext(), "密码格式不合法，请重新输入", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getContext(), "注册失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            if (!isAdded()) return;
            Toast.makeText(getContext(), "数据请求失败，请重试", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Sends the three values the register click handler stored, plus clientType "2"; RegisterCb
     * handles the reply.
     */
    private void registerHttp() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", SmsPhone);
        params.addBodyParameter("code", smsCheckCode);
        params.addBodyParameter("password",registerPwd);
        params.addBodyParameter("clientType", "2");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.shopapp.example/register", params, RegisterCb);
    }
}

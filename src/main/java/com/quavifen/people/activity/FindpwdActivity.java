/*
 * Resets a forgotten password in two network steps. The user enters a phone number and requests an
 * SMS code through getSmsCOdeHttp, then enters the code and a new password and submits them
 * through http(). A single TextWatcher on all three fields keeps both buttons' selected and
 * enabled states in step with which fields are filled. The click handlers copy trimmed field text
 * into the forget_ string fields, and the request builders read those fields, so each request
 * sends what was captured at the click. A successful reset closes the screen.
 */
package com.quavifen.people.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.quavifen.people.bean.ChangePwdBean;
import com.quavifen.people.bean.GetSmsCodeBean;

public class FindpwdActivity extends AppCompatActivity {

    private LinearLayout head_ll_back, ll_headback;
    private ImageView headb_im_left;
    private TextView headb_tv_center;
    private EditText forget_et_phoneNum, forget_et_smsCode, forget_et_newPwd;
    private Button forget_btn_getCheckNum, forget_btn_reset;
    /**
     * These hold the trimmed text captured by the latest click and are what the requests send;
     * typing after a click changes them only at the next click.
     */
    private String forget_phoneNum, forget_smsCode, forget_newPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);
        initView();
        bindListener();
    }

    private void initView() {
        ll_headback = (LinearLayout) findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        head_ll_back = (LinearLayout) findViewById(R.id.head_ll_back);
        headb_im_left = (ImageView) findViewById(R.id.headb_im_left);
        headb_im_left.setImageResource(R.drawable.left_back_pink);
        headb_tv_center = (TextView) findViewById(R.id.headb_tv_center);
        headb_tv_center.setText("忘记密码");
        headb_tv_center.setTextColor(getResources().getColor(R.color.color_666));
        forget_et_phoneNum = (EditText) findViewById(R.id.forget_et_phoneNum);
        forget_btn_getCheckNum = (Button) findViewById(R.id.forget_btn_getCheckNum);
        forget_et_smsCode = (EditText) findViewById(R.id.forget_et_smsCode);
        forget_et_newPwd = (EditText) findViewById(R.id.forget_et_newPwd);
        forget_btn_reset = (Button) findViewById(R.id.forget_btn_reset);
    }

    private void bindListener() {
        head_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every edit re-evaluates both buttons from the current text of all three fields, not from
        // the Editable passed in, which is why one watcher can serve all of them.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNum = forget_et_phoneNum.getText().toString().trim();
                String smsCode = forget_et_smsCode.getText().toString().trim();
                String newPwd = forget_et_newPwd.getText().toString().trim();
                //获取验证码按钮
                if (!TextUtils.isEmpty(phoneNum)) {
                    forget_btn_getCheckNum.setSelected(true);
                    //允许点击获取验证码按钮
                    forget_btn_getCheckNum.setEnabled(true);
                } else {
                    forget_btn_getCheckNum.setSelected(false);
                    //禁止点击获取验证码按钮
                    forget_btn_getCheckNum.setEnabled(false);
                }
                //重置密码按钮
                if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(smsCode) && !TextUtils.isEmpty(newPwd)){
                    forget_btn_reset.setSelected(true);
                    forget_btn_reset.setEnabled(true);
                }else{
                    forget_btn_reset.setSelected(false);
                    forget_btn_reset.setEnabled(false);
                }

            }
        };
        forget_et_phoneNum.addTextChangedListener(textWatcher);
        forget_et_smsCode.addTextChangedListener(textWatcher);
        forget_et_newPwd.addTextChangedListener(textWatcher);

        //获取验证码
        forget_btn_getCheckNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forget_phoneNum = forget_et_phoneNum.getText().toString().trim();
                if (!TextUtils.isEmpty(forget_phoneNum)) {
                    // The pattern accepts exactly 11 digits that start with 1 and have 3 to 9 as
                    // the second digit; a second digit of 2, or a 10-digit number, fails.
                    String pho = "^1[3-9]\\d{9}$";
                    if (forget_phoneNum.matches(pho)) {
                        //获取验证码
                        getSmsCOdeHttp();
                    } else {
                        Toast.makeText(FindpwdActivity.this, "请您输入正确格式的手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    forget_btn_getCheckNum.setSelected(false);
                    Toast.makeText(FindpwdActivity.this, "请您输入手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //提交重置密码
        forget_btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forget_phoneNum = forget_et_phoneNum.getText().toString().trim();
                forget_smsCode = forget_et_smsCode.getText().toString().trim();
                forget_newPwd = forget_et_newPwd.getText().toString().trim();
                // The checks run in order (phone present, phone format, code, password) and stop
                // at the first failure, so each tap shows at most one toast.
                if (!TextUtils.isEmpty(forget_phoneNum)) {
                    String pho = "^1[3-9]\\d{9}$";
                    if (forget_phoneNum.matches(pho)) {
                        if (TextUtils.isEmpty(forget_smsCode)){
                            Toast.makeText(FindpwdActivity.this, "请您输入验证码", Toast.LENGTH_SHORT).show();
                            forget_btn_reset.setSelected(false);
                        }else{
                            if (TextUtils.isEmpty(forget_newPwd)){
                                Toast.makeText(FindpwdActivity.this, "请您输入新的密码", Toast.LENGTH_SHORT).show();
                                forget_btn_reset.setSelected(false);
                            }else{
                                forget_btn_reset.setSelected(true);
                                http();
                            }
                        }
                    } else {
                        Toast.makeText(FindpwdActivity.this, "请您输入正确格式的手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    forget_btn_getCheckNum.setSelected(false);
                    Toast.makeText(FindpwdActivity.this, "请您输入手机号", Toast.LENGTH_SHORT).show();
                    forget_btn_reset.setSelected(false);
                }
            }
        });
    }

    //调用获取短信验证码接口
    private void getSmsCOdeHttp() {
        //调用发送短信验证码接口
        String url = "https://api.service.example/sendsms";
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addBodyParameter("mobile", forget_phoneNum);
        // type and clientType are fixed values sent with every code request.
        params.addBodyParameter("type", "2");
        params.addBodyParameter("clientType", "2");
        HttpUtils utils = new HttpUtils();
        // Each tap builds and sends a new request, and the button stays enabled while one is in
        // flight.
        utils.send(HttpRequest.HttpMethod.POST, url, params, forgetSmsCb);
    }

    //请求获取短信验证码的回应
    private RequestCallBack<String> forgetSmsCb = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            Log.e("AAAAAA", "====获取短信验证码==json====" + json);
            GetSmsCodeBean data = new Gson().fromJson(json,GetSmsCodeBean.class);
            // The outcome is chosen by exact code and message pairs: 200 with the success text
            // means the SMS was sent, 301 with the not-found text means the number is unknown, and
            // anything else is a general failure.
            if (data.getReturnCode().equals("200")&&data.getReturnMsg().equals("获取数据成功")){
                //短信发送成功
                Toast.makeText(FindpwdActivity.this,"验证码已发送，请注意查收",Toast.LENGTH_SHORT).show();
            }else if(data.getReturnCode().equals("301")&&data.getReturnMsg().equals("该手机号码错误或不存在")){
                Toast.makeText(FindpwdActivity.this,"手机号码错误或不存在，请重试",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(FindpwdActivity.this,"验证码发送失败，请重试",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(FindpwdActivity.this, "数据请求失败，请重试", Toast.LENGTH_SHORT).show();
        }
    };

    //请求修改密码
    private void http() {
        // 调用修改密码接口
        String url = "https://api.service.example/password/forget";
        RequestParams params = new RequestParams();
        // These values come from the reset click, which has already checked the phone format and
        // that the code and password are non-blank.
        params.addBodyParameter("mobile", forget_phoneNum);
        params.addBodyParameter("code", forget_smsCode);
        params.addBodyParameter("password", forget_newPwd);
        params.addBodyParameter("clientType", "2");
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, url, params, changePwdCb);
    }

    //请求获取修改密码成功或者失败的回应
    private RequestCallBack<String> changePwdCb = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            Log.e("AAAAAA", "====修改密码==json====" + json);
            ChangePwdBean response = new Gson().fromJson(json, ChangePwdBean.class);
            // Only the exact 200 success pair closes the screen; on the 401 password-format pair
            // and every other reply the user stays on the form to retry.
            if (response.getReturnCode().equals("200") && response.getReturnMsg().equals("获取数据成功")) {
                Toast.makeText(FindpwdActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                finish();
            } else if (response.getReturnCode().equals("401") && response.getReturnMsg().equals("密码格式为6-12位数字、英文字母或字符的组合")) {
                Toast.makeText(FindpwdActivity.this, "密码格式不，请重试", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(FindpwdActivity.this, "修改密码失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A network failure leaves all fields filled, so the user can tap reset again without
            // retyping.
            Toast.makeText(FindpwdActivity.this, "数据请求失败，请重试", Toast.LENGTH_SHORT).show();
        }
    };
}

/*
 * Runs a top-up payment. The user types an amount, toggles the Alipay option and taps the add
 * button. http() then posts the amount and user id, and addMoneyCb parses the reply into an
 * OrderBean and hands its request string to pay(). pay() runs the Alipay SDK on a worker thread
 * and posts the result map to mHandler on the main thread, which reveals the success panel when
 * the status is 9000. The selected state of add_btn_zfb is the only record of the chosen payment
 * method.
 */
package com.quavifen.people.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavifen.people.R;
import com.quavifen.people.bean.OrderBean;
import com.quavifen.people.bean.PayResult;
import com.quavifen.people.constant.SPConstants;
import com.quavifen.people.utils.SPUtils;

import java.util.Map;

public class AddmoneyActivity extends AppCompatActivity {

    private LinearLayout head_web_ll_back,ll_headback,add_ll_wx,add_ll_zfb,add_ll_successPart;
    private ImageView headb_im_left;
    private TextView headb_tv_center,add_success_payWay,add_success_payMoney;
    private EditText add_edt_addMoney;
    private Button add_btn_zfb,add_btn_WX,add_btn_add,add_btn_finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmoney);
        initView();
        bindListener();
    }

    private void initView() {
        head_web_ll_back = (LinearLayout) findViewById(R.id.head_web_ll_back);
        headb_im_left = (ImageView) findViewById(R.id.headb_im_left);
        headb_im_left.setImageResource(R.drawable.left_back_pink);
        headb_tv_center = (TextView) findViewById(R.id.headb_tv_center);
        headb_tv_center.setText("充值");
        ll_headback = (LinearLayout) findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));

        add_edt_addMoney = (EditText) findViewById(R.id.add_edt_addMoney);
        add_ll_zfb = (LinearLayout) findViewById(R.id.add_ll_zfb);
        add_btn_zfb = (Button) findViewById(R.id.add_btn_zfb);
        add_btn_add = (Button) findViewById(R.id.add_btn_add);

        add_success_payWay = (TextView) findViewById(R.id.add_success_payWay);
        add_success_payMoney = (TextView) findViewById(R.id.add_success_payMoney);
        add_btn_finished = (Button) findViewById(R.id.add_btn_finished);

        add_ll_successPart = (LinearLayout) findViewById(R.id.add_ll_successPart);
        // INVISIBLE keeps the panel's space in the layout, so showing it later does not shift the
        // form above it.
        add_ll_successPart.setVisibility(View.INVISIBLE);
    }

    private void bindListener() {
        head_web_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        add_ll_zfb.setOnClickListener(new View.OnClickListener() {
            // This flag belongs to this listener instance and mirrors add_btn_zfb's selected state
            // as long as nothing else changes that button's selection.
            boolean isSelected = false;

            @Override
            public void onClick(View v) {
                // Each tap flips the selection: the first tap selects the button, the second
                // clears it, and so on.
                if (!isSelected) {
                    add_btn_zfb.setSelected(true);
                    isSelected = true;
                    Log.e("SSSS", "=====setSelected(true);====");
                } else if (isSelected) {
                    add_btn_zfb.setSelected(false);
                    isSelected = false;
                    Log.e("SSSS", "=====setSelected(false);====");
                }
            }
        });

        add_btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here, and the text is sent exactly as typed; a missing
                // amount is reported before a missing payment method.
                if (!add_edt_addMoney.getText().toString().equals("")) {
                    // The button's selected state stands in for the chosen payment method, and
                    // tapping add_ll_zfb is the only shown way to set it.
                    if (add_btn_zfb.isSelected() == true) {
                        http();
                    } else {
                        Toast.makeText(AddmoneyActivity.this, "请选择充值方式", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddmoneyActivity.this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                }
            }
        });

        add_edt_addMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Selected here only changes the add button's look; clicks are accepted in either
                // state, and the click handler repeats the emptiness check.
                if (!s.toString().equals("")) {
                    add_btn_add.setSelected(true);
                } else {
                    add_btn_add.setSelected(false);
                }
            }
        });

        add_btn_finished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hiding the panel whenever the screen leaves view means a later return shows the form
        // without the previous success message.
        add_ll_successPart.setVisibility(View.INVISIBLE);
    }

    private void http() {
        //获取当前用户ID
        int userId = SPUtils.getInt(AddmoneyActivity.this, SPConstants.KEY_UserId);
        String url = "https://api.service.example/recharge/confirm";
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId",userId+"");
        params.addBodyParameter("amount",add_edt_addMoney.getText().toString());
        // payChannel, bizType, merchantId and clientType are fixed values sent with every recharge
        // request.
        params.addBodyParameter("payChannel","1");
        params.addBodyParameter("bizType","1");
        params.addBodyParameter("merchantId","0");
        params.addBodyParameter("clientType","2");
        // xUtils sends the request off the main thread and delivers addMoneyCb on the main thread,
        // which is why the callback can show toasts and start pay() directly.
        new HttpUtils().send(HttpRequest.HttpMethod.POST,url,params,addMoneyCb);
    }

    private RequestCallBack<String> addMoneyCb = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            Log.e("CCCCCCCCC", "====充值==json====" + json);
            // Gson returns null for an empty body, and the outer else covers that case.
            OrderBean orderBean = new Gson().fromJson(json, OrderBean.class);
            if (orderBean != null) {
                // Success needs both the code 200 and this exact message text; any other pair,
                // including 200 with different wording, is treated as a failed order.
                if (orderBean.getReturnCode().equals("200") && orderBean.getReturnMsg().equals("操作成功")) {
                    Toast.makeText(AddmoneyActivity.this, "请求订单成功", Toast.LENGTH_SHORT).show();
                    //开始发起支付宝支付
                    pay(orderBean.getData().getReqStr());
                } else {
                    Toast.makeText(AddmoneyActivity.this, "请求订单失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AddmoneyActivity.this, "请求订单失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(AddmoneyActivity.this,"数据请求失败，请重试",Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 调用支付宝支付
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map that payV2 returned in pay(); the cast is unchecked, so
                    // only messages built there should carry SDK_PAY_FLAG.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(AddmoneyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        //支付成功，下面显示支付成功相关内容
                        add_ll_successPart.setVisibility(View.VISIBLE);
                        // The amount is read again from the EditText, so it shows the field's
                        // current text, which can differ from the value that was sent if it was
                        // edited meanwhile.
                        add_success_payMoney.setText(add_edt_addMoney.getText().toString() + "元");
                    } else {
                        Toast.makeText(AddmoneyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付业务
     *
     * @param orderInfo
     */
    private void pay(final String orderInfo) {
        // payV2 blocks until the payment flow returns, so it must run off the main thread; the
        // true argument asks the SDK to show its loading indicator.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AddmoneyActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // The result goes back through mHandler because views can only be updated on the
                // main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        // No reference to the thread is kept; it ends after posting its single message.
        payThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        add_ll_successPart.setVisibility(View.INVISIBLE);
    }
}

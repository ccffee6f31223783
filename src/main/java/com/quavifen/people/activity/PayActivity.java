/*
 * Runs a payment screen where the user enters an amount for the merchant passed in the intent,
 * then pays from the account balance or through Alipay. The balance is fetched with the stored
 * token in onCreate and again in every onResume. Its callback stores the balance and re-sets the
 * amount text, so the text watcher decides again which channel row is visible: the balance row
 * when the amount fits the balance, the Alipay row otherwise. The pay button reads that row and
 * its toggle, then posts the order with payChannel 0 or 1. A balance answer shows the success
 * panel at once, while an Alipay answer's request string goes to PayTask on a worker thread and
 * the result returns through mHandler.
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
import com.quavifen.people.bean.MyselfBean;
import com.quavifen.people.bean.OrderBean;
import com.quavifen.people.bean.PayResult;
import com.quavifen.people.constant.SPConstants;
import com.quavifen.people.utils.SPUtils;

import java.util.Map;

public class PayActivity extends AppCompatActivity {

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Holds -1 when the intent has no "merchantId" extra, and that value is sent to the server as
     * it is.
     */
    private int merchantId;//商家ID

    private LinearLayout head_web_ll_back;
    private ImageView headb_im_left;
    private TextView headb_tv_center;
    private LinearLayout ll_headback;
    private EditText pay_edt_money;
    private Button pay_btn_pay;//去支付按钮
    private LinearLayout pay_ll_zfb;
    private Button pay_btn_zfb;//支付宝选择按钮
    private LinearLayout pay_ll_wx;
    private Button pay_btn_WX;//微信选择按钮
    /**
     * The balance is kept as the server's string. It starts at "0", so until loadData returns, any
     * positive amount counts as exceeding the balance and routes to Alipay; the answer makes the
     * choice again. afterTextChanged parses it with Double.parseDouble.
     */
    private String availableAmount="0";//余额
    private LinearLayout pay_ll_balance;
    private TextView pay_balance_tv_restMoney;
    private Button pay_btn_balance;//余额选择按钮
    private LinearLayout pay_ll_successPart;//支付成功弹出布局
    private TextView pay_success_payWay;
    private TextView pay_success_payMoney;
    private Button pay_btn_finished;//完成按钮
    /**
     * Read once in onCreate and sent by loadData as the "token" query parameter.
     */
    private String CookieValue;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        pay_ll_successPart.setVisibility(View.VISIBLE);
                        // The amount shown is read from the input box when the result arrives, not
                        // saved when the order was placed.
                        pay_success_payMoney.setText(pay_edt_money.getText().toString()+"元");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Handles the Alipay channel (payChannel 1). The order counts only when the code is "200" and
     * the message matches the exact success text. Only then is the data's request string handed to
     * pay(), and any other answer just shows a toast.
     */
    private RequestCallBack<String> zfbPayCb = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            Log.e("CCCCCCCCC", "====买单==json====" +json);
            Gson gson = new Gson();
            OrderBean orderBean = gson.fromJson(json, OrderBean.class);
            if (orderBean != null){
                if (orderBean.getReturnCode().equals("200") &&
                        orderBean.getReturnMsg().equals("操作成功")){
                    Toast.makeText(PayActivity.this, "请求订单成功", Toast.LENGTH_SHORT).show();
                   // The payment result arrives later through mHandler, not in this callback.
                   pay(orderBean.getData().getReqStr());

                }else {
                    Toast.makeText(PayActivity.this, "请求订单失败", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(PayActivity.this, "请求订单失败", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(PayActivity.this, "数据请求失败，请重试", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Handles the balance channel (payChannel 0). On success it shows the
     * panel directly, with no SDK step.
     */
    private RequestCallBack<String> restPayCb = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            Log.e("CCCCCCCCC", "====买单==余额====json====" +json);
            Gson gson = new Gson();
            OrderBean orderBean = gson.fromJson(json, OrderBean.class);
            if (orderBean != null){
                if (orderBean.getReturnCode().equals("200") &&
                        orderBean.getReturnMsg().equals("操作成功")){
                    pay_ll_successPart.setVisibility(View.VISIBLE);
                    pay_success_payMoney.setText(pay_edt_money.getText().toString()+"元");
                }else {
                    Toast.makeText(PayActivity.this, "余额支付失败", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(PayActivity.this, "余额支付失败,请重试", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(PayActivity.this, "数据请求失败，请重试", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // The token must be read before loadData runs, because loadData sends it.
        CookieValue = SPUtils.getString(PayActivity.this, SPConstants.KEY_CookieName);
        merchantId = getIntent().getIntExtra("merchantId", -1);
        Log.e("AAAAA", "====支付界面=====merchantId=" + merchantId);
        // initView must run first because the listeners and callbacks use the view fields. The
        // balance callback's setText relies on the watcher that bindListener registers to pick the
        // channel row again.
        initView();
        loadData();
        bindListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the balance each time the screen comes to the front, such as after returning
        // from the Alipay screen. Together with onCreate, this means two balance requests on first
        // launch.
        loadData();
    }

    private void initView() {
        head_web_ll_back = (LinearLayout) findViewById(R.id.head_web_ll_back);
        headb_im_left = (ImageView) findViewById(R.id.headb_im_left);
        headb_im_left.setImageResource(R.drawable.left_back_pink);
        headb_tv_center = (TextView) findViewById(R.id.headb_tv_center);
        headb_tv_center.setText("买单");

        ll_headback = (LinearLayout) findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));

        pay_edt_money = (EditText) findViewById(R.id.editText_pay);
        pay_ll_zfb = (LinearLayout) findViewById(R.id.pay_ll_zfb);
        // Only the balance row can show at first. afterTextChanged swaps the two rows later.
        pay_ll_zfb.setVisibility(View.GONE);

        pay_btn_zfb = (Button) findViewById(R.id.pay_btn_zfb);
        pay_btn_pay = (Button) findViewById(R.id.pay_btn_pay);

        pay_ll_balance = (LinearLayout) findViewById(R.id.pay_ll_balance);
        pay_balance_tv_restMoney = (TextView) findViewById(R.id.pay_balance_tv_restMoney);
        pay_btn_balance = (Button) findViewById(R.id.pay_btn_balance);

        pay_ll_successPart = (LinearLayout) findViewById(R.id.pay_ll_successPart);
        // INVISIBLE hides the panel but keeps its space in the layout. onStop and onDestroy reset
        // it to this state.
        pay_ll_successPart.setVisibility(View.INVISIBLE);
        pay_success_payWay = (TextView) findViewById(R.id.pay_success_payWay);
        pay_success_payMoney = (TextView) findViewById(R.id.pay_success_payMoney);
        pay_btn_finished = (Button) findViewById(R.id.pay_btn_finished);


    }

    private void bindListener(){
        head_web_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayActivity.this.finish();
            }
        });

        // The route depends on which channel row is visible. If neither row is visible, nothing
        // happens. The empty-amount check is made only on the balance branch.
        pay_btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //在支付宝支付
                if (pay_ll_zfb.getVisibility()== View.VISIBLE){
                    if (pay_btn_zfb.isSelected()){
                        int payChannel = 1;
                        http(payChannel);//支付宝
                    }else {
                        Toast.makeText(PayActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                    }
                }else if(pay_ll_balance.getVisibility() == View.VISIBLE){
                    if (!pay_edt_money.getText().toString().equals("")){
                        if (pay_btn_balance.isSelected()){
                            int payChannel = 0;//余额支付
                            http(payChannel);
                        }else {
                            Toast.makeText(PayActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(PayActivity.this, "请输入支付金额", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The toggle keeps its own flag instead of reading the button's state. The selection
        // persists while the row is hidden by the text watcher.
        pay_ll_zfb.setOnClickListener(new View.OnClickListener() {
            boolean isSelected = false;
            @Override
            public void onClick(View view) {
                if (!isSelected){
                    pay_btn_zfb.setSelected(true);
                    isSelected = true;
                }else {
                    pay_btn_zfb.setSelected(false);
                    isSelected = false;
                }
            }
        });

        // This works the same way as the Alipay toggle above, with its own separate flag.
        pay_ll_balance.setOnClickListener(new View.OnClickListener() {
            boolean isSelected = false;
            @Override
            public void onClick(View v) {
                if (!isSelected){
                    pay_btn_balance.setSelected(true);
                    isSelected = true;
                }else {
                    pay_btn_balance.setSelected(false);
                    isSelected = false;
                }
            }
        });

        pay_edt_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text counts as 0, which is never more than the balance, so the balance row
                // shows. Text that is not yet a number, such as ".", also counts as 0.
                double money = 0;
                if (!editable.toString().equals("")){
                    try {
                        money = Double.parseDouble(editable.toString());
                    } catch (NumberFormatException e) {
                        money = 0;
                    }
                    // The pay button's selected state follows whether any text is present, even if
                    // that text failed to parse.
                    pay_btn_pay.setSelected(true);
                }else {
                    pay_btn_pay.setSelected(false);
                }
                double myMoney = Double.parseDouble(availableAmount);
                // For example, with a balance of "50", entering 80 shows the Alipay row and hides
                // the balance row. Entering 50 keeps the balance row, because an equal amount
                // counts as covered.
                if (money > myMoney){
                    pay_ll_zfb.setVisibility(View.VISIBLE);
                    pay_ll_balance.setVisibility(View.GONE);
                }else {
                    pay_ll_balance.setVisibility(View.VISIBLE);
                    pay_ll_zfb.setVisibility(View.GONE);
                }

            }
        });

        pay_btn_finished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayActivity.this.finish();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the success panel so it is not still shown when the screen comes back.
        pay_ll_successPart.setVisibility(View.INVISIBLE);
    }


    /**
     * Builds one body for both channels: userId from shared preferences, the raw text of the
     * amount box, the channel, the merchant, and fixed bizType and clientType values.
     */
    private void http(int payChannel){
        int userId = SPUtils.getInt(this, SPConstants.KEY_UserId);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId+"");
        params.addBodyParameter("amount", pay_edt_money.getText().toString());
        params.addBodyParameter("payChannel", payChannel+"");
        params.addBodyParameter("merchantId", merchantId+"");

        params.addBodyParameter("bizType", "3");
        params.addBodyParameter("clientType", "2");

        Log.e("SSSSSS", "====买单==userId=" + userId + "====amount="
                + pay_edt_money.getText().toString()+ "======payChannel=" + payChannel+ "=====merchantId==" + merchantId);

        // Both channels post to the same endpoint and differ only in the callback that reads the
        // answer. A payChannel other than 0 or 1 sends nothing.
        if (payChannel == 0){//余额支付走这里
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "https://api.mall.example/recharge/confirm", params, restPayCb);
        }else if (payChannel == 1){//支付宝支付走这里
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "https://api.mall.example/recharge/confirm", params, zfbPayCb);
        }
    }

    /**
     * PayTask.payV2 blocks until the payment flow ends, so it runs on a new thread. Its result map
     * is posted back to mHandler as an SDK_PAY_FLAG message.
     */
    private void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Loads the balance. The success code must be "200" with the exact success message. Then
     * availableAmount is replaced, and the watcher's next run compares against the new value.
     */
    private RequestCallBack<String> callback = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            Log.e("FFF", "======json===pay===" + json);
            Gson gson = new Gson();
            MyselfBean reponse = gson.fromJson(json, MyselfBean.class);

            if (reponse.getReturnCode().equals("200") && reponse.getReturnMsg().equals("获取数据成功")){
                availableAmount = reponse.getData().getAvailableAmount();
                pay_balance_tv_restMoney.setText("账户余额："+availableAmount+"元");
                // 按新余额重新选择支付渠道
                pay_edt_money.setText(pay_edt_money.getText());
                // Moves the cursor back to the end after setText, so the user can keep typing
                // where they left off.
                pay_edt_money.setSelection(pay_edt_money.length());
            }else {
                Toast.makeText(PayActivity.this, "余额加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(PayActivity.this, "余额加载失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Sends only the token, as a query parameter. The answer is handled by callback.
     */
    private void loadData(){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", CookieValue);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.mall.example/user/account", params, callback);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Sets the success panel to INVISIBLE again, the same reset that onStop does.
        pay_ll_successPart.setVisibility(View.INVISIBLE);

    }

}

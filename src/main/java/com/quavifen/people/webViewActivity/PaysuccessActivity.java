/*
 * Shows the outcome of a completed payment. onCreate reads the payment method code and the amount
 * from the intent extras, initView writes them into the labels, and the finish button closes the
 * screen. The extras must be read before initView runs, because initView formats its labels from
 * those fields.
 */
package com.quavifen.people.webViewActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavifen.people.R;

/**
 * 买单成功页
 */

public class PaysuccessActivity extends AppCompatActivity {
    private String payWay;
    private String payMoney;

    private TextView pointStorePay_success_payWay;//支付方式
    private TextView pointStorePay_success_payMoney;//买单金额
    private Button pointStorePay_btn_finished;//完成
    private LinearLayout head_web_ll_back;
    private ImageView headb_im_left;
    private TextView headb_tv_center;
    private LinearLayout ll_headback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paysuccess);
        //1获得传递过来的买单支付方式payWay(0:余额,1:支付宝)以及买单金额payMoney
        payWay = getIntent().getStringExtra("payWay");
        payMoney = getIntent().getStringExtra("payMoney");
        //2.初始化控件
        initView();
        //3.绑定监听事件
        bindListener();
    }

    private void initView() {
        head_web_ll_back = (LinearLayout) findViewById(R.id.head_web_ll_back);
        headb_im_left = (ImageView) findViewById(R.id.headb_im_left);
        headb_im_left.setImageResource(R.drawable.left_back_pink);
        headb_tv_center = (TextView) findViewById(R.id.headb_tv_center);
        headb_tv_center.setText("买单");
        ll_headback=(LinearLayout)findViewById(R.id.ll_headback);
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        pointStorePay_success_payWay = (TextView) findViewById(R.id.pointStorePay_success_payWay);
        pointStorePay_success_payMoney = (TextView) findViewById(R.id.pointStorePay_success_payMoney);
        pointStorePay_btn_finished = (Button) findViewById(R.id.pointStorePay_btn_finished);
        //显示支付方式，并给买单金额加元
        if (payWay != null) {
            // Only the codes "0" and "1" set a label; a null or any other code leaves the layout's
            // own text in place.
            if (payWay.equals("0")) {
                pointStorePay_success_payWay.setText("余额");
            } else if (payWay.equals("1")) {
                pointStorePay_success_payWay.setText("支付宝");
            }
        }
        // The amount is shown exactly as received with the yuan unit appended, so "25.00" becomes
        // "25.00元"; no parsing or rounding is done.
        if (payMoney != null) {
            pointStorePay_success_payMoney.setText(payMoney + "元");
        }
    }
    private void bindListener() {

        pointStorePay_btn_finished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//直接关闭页面
            }
        });
    }

}

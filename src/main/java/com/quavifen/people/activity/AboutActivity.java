/*
 * Shows an About screen with the app's version name and two links. onCreate inflates the layout,
 * then initView styles the header bar and looks up the text views. bindListener wires the back
 * area and the company and agreement entries, and setVersionCode fills in the version text. These
 * three calls must run in that order, because the listeners and the version text use fields that
 * only initView assigns.
 */
package com.quavifen.people.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavifen.people.R;
import com.quavifen.people.utils.AppVersionInfo;
import com.quavifen.people.webViewActivity.CompanydetailActivity;
import com.quavifen.people.webViewActivity.UserprotocolActivity;

public class AboutActivity extends AppCompatActivity {

    private LinearLayout head_ll_back,ll_headback;
    private TextView headb_tv_center,about_tv_version,about_tv_company,about_tv_protocol;
    private ImageView headb_im_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        bindListener();
        setVersionCode();
    }

    private void initView() {
        ll_headback = (LinearLayout) findViewById(R.id.ll_headback);
        // The same header ids appear in the other screens in this document, and each screen sets
        // its own background, back icon and title in code.
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        head_ll_back = (LinearLayout) findViewById(R.id.head_ll_back);
        headb_im_left = (ImageView) findViewById(R.id.headb_im_left);
        headb_im_left.setImageResource(R.drawable.left_back_pink);
        headb_tv_center = (TextView) findViewById(R.id.headb_tv_center);
        headb_tv_center.setText("关于我们");
        headb_tv_center.setTextColor(getResources().getColor(R.color.color_666));

        about_tv_version = (TextView) findViewById(R.id.about_tv_version);
        about_tv_company = (TextView) findViewById(R.id.about_tv_company);
        about_tv_protocol = (TextView) findViewById(R.id.about_tv_protocol);
    }

    private void bindListener() {
        head_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing pops this screen, returning to whichever activity started it.
                finish();
            }
        });

        about_tv_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(AboutActivity.this,"公司简介",Toast.LENGTH_SHORT).show();
                // The toast and the launch both happen on every tap, and the intent carries no
                // extras.
                startActivity(new Intent(AboutActivity.this,CompanydetailActivity.class));
            }
        });

        about_tv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(AboutActivity.this,"用户协议",Toast.LENGTH_SHORT).show();
                startActivity(new Intent(AboutActivity.this,UserprotocolActivity.class));
            }
        });
    }

    /**
     * 获取当前软件的版本号
     */
    private void setVersionCode() {
        //获取app的版本号
        int versionCode = AppVersionInfo.getVersionCode(AboutActivity.this);
        //获取版本名
        String versionName = AppVersionInfo.getVersionName(AboutActivity.this);
        //手机的系统版本号
        String osVersion = Build.VERSION.RELEASE;

        //本机的MAC地址
        String localMacAddress = AppVersionInfo.getLocalMacAddress(AboutActivity.this);
        // Only the version name reaches the screen; the version code, OS release and MAC address
        // are read just for the log line below.
        about_tv_version.setText(versionName);
        Log.e("AAAAA", "===版本号="+versionCode+"=====版本名="+versionName+"=======手机系统版本号="+osVersion+"======本机Mac="+localMacAddress+"====");
    }

}

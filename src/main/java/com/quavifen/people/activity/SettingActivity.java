/*
 * Settings screen: onCreate inflates the layout, initView looks up and styles the header and the
 * controls, then bindListener attaches the click handlers, so initView must run first or the
 * listeners would be set on null fields. Back finishes the screen, the clear-cache row calls
 * DataClearManage and shows a toast, and the about row opens AboutActivity. The exit button
 * overwrites the stored login token, phone number and user id, then finishes. The switch only
 * flips its own selected state.
 */
package com.quavifen.people.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavifen.people.R;
import com.quavifen.people.constant.SPConstants;
import com.quavifen.people.utils.DataClearManage;
import com.quavifen.people.utils.SPUtils;

public class SettingActivity extends AppCompatActivity {

    private LinearLayout head_ll_back;
    private ImageView headb_im_left;
    private TextView headb_tv_center;
    private LinearLayout ll_headback;

    private TextView setting_tv_clearCache;
    private TextView setting_tv_about;
    private Button setting_btn_exit;
    private Button setting_btn_switch;
    /**
     * Mirrors the switch's selected state; it starts false on every creation and is not saved
     * anywhere, so the switch always opens in the off state.
     */
    private boolean isOpen = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        bindListener();
    }

    private void initView() {
        ll_headback = (LinearLayout) findViewById(R.id.ll_headback);
        // The shared header layout gets its white background, pink back arrow and grey title here,
        // so its look on this screen comes from these calls.
        ll_headback.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        head_ll_back = (LinearLayout) findViewById(R.id.head_ll_back);
        headb_im_left = (ImageView) findViewById(R.id.headb_im_left);
        headb_im_left.setImageResource(R.drawable.left_back_pink);
        headb_tv_center = (TextView) findViewById(R.id.headb_tv_center);
        headb_tv_center.setText("设置");//设置标题
        headb_tv_center.setTextColor(getResources().getColor(R.color.color_666));

        setting_tv_clearCache = (TextView) findViewById(R.id.setting_tv_clearCache);
        setting_tv_about = (TextView) findViewById(R.id.setting_tv_about);
        setting_btn_exit = (Button) findViewById(R.id.setting_btn_exit);
        // Marks the exit button selected from the start; no code here clears it.
        setting_btn_exit.setSelected(true);
        setting_btn_switch = (Button) findViewById(R.id.setting_btn_switch);
    }

    private void bindListener() {
        head_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setting_tv_clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataClearManage.clearAllCache(SettingActivity.this);//清除缓存
                Toast.makeText(SettingActivity.this, "缓存已清除", Toast.LENGTH_SHORT).show();
            }
        });
        setting_tv_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
            }
        });
        setting_btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This token key is the one FirstpageFragment reads to build its web cookie, so
                // the next time that fragment creates its view it uses the value written here
                // instead of the old token.
                SPUtils.putValue(SettingActivity.this, SPConstants.KEY_CookieName, "");
                SPUtils.putValue(SettingActivity.this, SPConstants.KEY_PhoneNum, "");
                // The user id is written as the int 0, while the other two keys get empty strings.
                SPUtils.putValue(SettingActivity.this, SPConstants.KEY_UserId, 0);
                // Read back only for the log line below.
                String CookieValue = SPUtils.getString(SettingActivity.this, SPConstants.KEY_CookieName);
                Log.e("==AAAA===", "===SettingActivity====退出登录====" + CookieValue);
                finish();

            }
        });
        // Sets the selected state and isOpen together so they never drift apart; e.g. the first
        // tap takes isOpen from false to true and selects the button.
        setting_btn_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开  关 图片切换
                if (isOpen) {
                    setting_btn_switch.setSelected(false);
                    isOpen = false;
                } else {
                    setting_btn_switch.setSelected(true);
                    isOpen = true;
                }
            }
        });
    }
}

/*
 * Hosts the login and register forms as fragments switched by a two-button radio group, with a
 * close icon that finishes the screen. Checking a button creates that fragment on first use, keeps
 * it in a field and puts it into the container. Checking the login button in initView triggers the
 * first swap, so the listener has to be attached before that call.
 */
package com.quavifen.people.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavifen.people.R;
import com.quavifen.people.fragment.LoginFragment;
import com.quavifen.people.fragment.RegisterFragment;

public class LoginActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener{

    private ImageView login_close;
    private RadioButton rb_login,rb_register;
    private LinearLayout ll_fragment;
    public RadioGroup rg_selection;
    private FragmentManager fragmentManager;
    private RegisterFragment registerFragment;
    private LoginFragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();

        bindListener();

    }


    private void initView() {
        login_close=(ImageView) findViewById(R.id.login_close);
        rb_login=(RadioButton) findViewById(R.id.rb_login);
        rb_register=(RadioButton) findViewById(R.id.rb_register);
        ll_fragment=(LinearLayout) findViewById(R.id.ll_fragment);
        rg_selection=(RadioGroup) findViewById(R.id.rg_selection);
        // Must be attached before setChecked below so the initial check places the login fragment.
        rg_selection.setOnCheckedChangeListener(this);
        fragmentManager = getSupportFragmentManager();
        rb_login.setChecked(true);

    }

    private void bindListener() {
        //关闭登录界面
        login_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    //RadioGroup选项卡 显示不同的Fragment
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each fragment is created once, stored in its field, and the same instance is passed to
        // commitFragment on every later switch.
        switch (checkedId) {
            case R.id.rb_register:
                if (registerFragment == null) {
                    registerFragment = new RegisterFragment();
                    commitFragment(registerFragment);
                } else {
                    commitFragment(registerFragment);
                }
                break;

            case R.id.rb_login:
                if (loginFragment == null) {
                    loginFragment = new LoginFragment();
                    commitFragment(loginFragment);
                } else {
                    commitFragment(loginFragment);
                }
                break;

            default:
                break;

        }
    }

    /**
     * Replaces whatever fills ll_fragment without adding to the back stack, so Back leaves the
     * activity instead of returning to the previous tab.
     */
    private void commitFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.ll_fragment, fragment);
        transaction.commit();
    }


}

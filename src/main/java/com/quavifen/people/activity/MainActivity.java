/*
 * Runs the main screen, where the checked drawer button decides which page fragment fills the
 * content area; each change builds a new fragment and closes the drawer. A location client started
 * in onCreate writes every fix into MyApp's static fields and then posts the same location object
 * on EventBus. A login event only sets a flag, and the next onResume consumes it by rebuilding the
 * current page.
 */
package com.quavifen.people.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.quavifen.people.R;
import com.quavifen.people.event.LoginNotice;
import com.quavifen.people.fragment.FirstpageFragment;
import com.quavifen.people.fragment.MyAttentionFragment;
import com.quavifen.people.fragment.MyselfFragment;
import com.quavifen.people.fragment.PointstoreFragment;
import com.quavifen.people.fragment.StoreFragment;

import de.greenrobot.event.EventBus;

/**
 * 主界面：侧边栏中的选项切换首页、积分商城、商户、我的关注、我的
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Static and reassigned by every onCreate, so opendrawer acts on the most recently created
     * activity's drawer and finds null before any onCreate has run.
     */
    private static DrawerLayout main_drawer;
    public RadioGroup drawer_radioGroup;
    public LocationClient mLocationClient;
    private boolean loginNoticed;//登录后回到本页时重建当前页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        main_drawer = (DrawerLayout) findViewById(R.id.main_drawer);
        drawer_radioGroup = (RadioGroup) findViewById(R.id.drawer_radioGroup);
        // The listener is attached before the home button is checked so that the check fires
        // onCheckedChanged and loads the first page; main_drawer must already be assigned because
        // that callback closes the drawer.
        drawer_radioGroup.setOnCheckedChangeListener(this);
        drawer_radioGroup.check(R.id.drawer_rb_home);
        EventBus.getDefault().register(this);

        //定位结果存入MyApp，并通过EventBus交给首页
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                MyApp.setCityName(location.getCity());
                MyApp.setCurLatitude(location.getLatitude());
                MyApp.setCurLongitude(location.getLongitude());
                // MyApp is updated before the post, so a subscriber that reads MyApp on receipt
                // already sees this fix.
                EventBus.getDefault().post(location);
            }
        });
        mLocationClient.start();
    }

    //登录通知在登录页之后到达，此时本页已停止
    public void onEventMainThread(LoginNotice loginNotice) {
        loginNoticed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loginNoticed) {
            // Clearing first makes one login notice cause exactly one rebuild; passing the
            // currently checked id recreates the same page as a new fragment instance.
            loginNoticed = false;
            onCheckedChanged(drawer_radioGroup, drawer_radioGroup.getCheckedRadioButtonId());
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //打开侧边栏
    public static void opendrawer() {
        main_drawer.openDrawer(GravityCompat.START);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment fragment;
        switch (checkedId) {
            case R.id.drawer_rb_pointStore:
                fragment = new PointstoreFragment();
                break;
            case R.id.drawer_rb_store:
                fragment = new StoreFragment();
                break;
            case R.id.drawer_rb_attention:
                fragment = new MyAttentionFragment();
                break;
            case R.id.drawer_rb_myself:
                fragment = new MyselfFragment();
                break;
            // The home button and any id without a case land here, including -1 when nothing is
            // checked, so a fragment is always chosen.
            default:
                fragment = new FirstpageFragment();
                break;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
        main_drawer.closeDrawer(GravityCompat.START);
    }
}

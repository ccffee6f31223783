/*
 * Shows the account page. onCreateView reads the stored phone number, binds every widget to a
 * field, attaches click handlers and posts the stored token to the account endpoint. The
 * asynchronous callback parses the reply into MyselfBean and acts only on a successful reply. It
 * then fills the balance and score texts, colours the ten BonusView slots by red-packet state, and
 * shows the agent-retail row for user types other than 0 and 1. The click handlers re-read the
 * stored token on every tap and send the user to LoginActivity when it is empty, so a login made
 * elsewhere unlocks them without recreating the fragment.
 */
package com.quavifen.people.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.quavifen.people.activity.AddmoneyActivity;
import com.quavifen.people.activity.LoginActivity;
import com.quavifen.people.activity.MainActivity;
import com.quavifen.people.activity.SettingActivity;
import com.quavifen.people.bean.BonusView;
import com.quavifen.people.bean.MyselfBean;
import com.quavifen.people.constant.SPConstants;
import com.quavifen.people.utils.SPUtils;
import com.quavifen.people.webViewActivity.AnnouncementActivity;
import com.quavifen.people.webViewActivity.WAgentActivity;
import com.quavifen.people.webViewActivity.WBonusActivity;
import com.quavifen.people.webViewActivity.WCouponActivity;
import com.quavifen.people.webViewActivity.WHelpActivity;
import com.quavifen.people.webViewActivity.WIntegralActivity;
import com.quavifen.people.webViewActivity.WOrderActivity;
import com.quavifen.people.webViewActivity.WPersonalActivity;
import com.quavifen.people.webViewActivity.WPromotionActivity;
import com.quavifen.people.webViewActivity.WTransactionActivity;
import com.quavifen.people.webViewActivity.WithdrawActivity;

/**
 * 我的界面
 */
public class MyselfFragment extends Fragment {
    private ImageView headTwo_im_left;
    private TextView headTwo_tv_center;
    private ImageView headTwo_im_right1;
    private ImageView headTwo_im_right2;
    private ImageView myself_im_head;
    private TextView myself_tv_nickName;
    private TextView myself_tv_examineScore;
    private TextView myself_tv_restMoney;
    private TextView myself_tv_restScore;
    private ImageView myself_im_integral;
    private ImageView myself_im_bonus;
    private ImageView myself_im_coupon;
    private ImageView myself_im_transaction;
    private ImageView myself_im_promotion;
    private ImageView myself_im_order;
    private ImageView myself_im_personal;
    private ImageView myself_im_help;
    private TextView myself_tv_help;
    private TextView myself_tv_plus;//充值
    private TextView myself_tv_withdraw;//提现
    private TextView myself_tv_bonus;//红包总数
    private ImageView myself_im_agentRetail;

    private LinearLayout myself_ll_agentRetail;//代理零售

    private BonusView bonusUnit_0;
    private BonusView bonusUnit_1;
    private BonusView bonusUnit_2;
    private BonusView bonusUnit_3;
    private BonusView bonusUnit_4;
    private BonusView bonusUnit_5;
    private BonusView bonusUnit_6;
    private BonusView bonusUnit_7;
    private BonusView bonusUnit_8;
    private BonusView bonusUnit_9;
    /**
     * The ten red-packet slots in screen order, filled by initView. The callback indexes them from
     * 0, so the array length caps how many packets can be drawn.
     */
    private BonusView[] views;

    /**
     * Login token read from preferences in loadData and sent once per view creation. It is not
     * refreshed when the click handlers re-read the stored value.
     */
    private String CookieValue;
    /**
     * Stored phone number, shown as the nickname. It must be read before initView, which writes it
     * into the nickname view.
     */
    private String phoneNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_myself, container, false);
        //手机phoneNum
        phoneNum = SPUtils.getString(getContext(), SPConstants.KEY_PhoneNum);
        // initView must run first, because bindListener and the response callback both dereference
        // the fields it assigns.
        initView(view);
        bindListener();
        loadData();
        return view;
    }


    //访问个人中心接口
    private void loadData() {
        CookieValue = SPUtils.getString(getContext(), SPConstants.KEY_CookieName);
        RequestParams params = new RequestParams();
        // The token is added to the query string of this POST request rather than to its body.
        params.addQueryStringParameter("token", CookieValue);

        HttpUtils httpUtils = new HttpUtils();
        //地址不是h5的接口地址
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.pointmall.example/user/account", params, callback);
    }

    /**
     * Created together with the fragment, so one callback instance serves every request. It writes
     * straight into the widgets found by initView, so those must be bound before any response
     * arrives.
     */
    private RequestCallBack<String> callback = new RequestCallBack<String>() {
        //cookie未失效访问：returnCode为"200"，returnMsg为"获取数据成功"，data中含余额、红包、积分和用户类型
        //cookie过期访问：{"returnCode":"401","returnMsg":"权限验证失败"}
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            Log.e("FFF", "======json======" + json);
            // Gson maps the body onto MyselfBean. The check below needs returnCode and returnMsg
            // to match exactly, so any other reply leaves the page unchanged and shows no message.
            MyselfBean reponse = new Gson().fromJson(json, MyselfBean.class);
            if (reponse.getReturnCode().equals("200") && reponse.getReturnMsg().equals("获取数据成功")) {
                String availableAmount = reponse.getData().getAvailableAmount();//可用余额
                String bonusUnit = reponse.getData().getBonusUnit();//红包总数
                String score = reponse.getData().getScore();//可用积分
                String assessmentScore = reponse.getData().getAssessmentScore();//考核积分
                int userType = reponse.getData().getUserType();//用户类型
                //已激活总数
                String activatedBonusUnit = reponse.getData().getActivatedBonusUnit();
                // The three counts must be plain decimal integers, because Integer.parseInt throws
                // NumberFormatException on anything else, including null.
                int activatedNum = Integer.parseInt(activatedBonusUnit);
                //未激活总数
                String unActivateBonusUnit = reponse.getData().getUnActivateBonusUnit();
                int unActivatedNum = Integer.parseInt(unActivateBonusUnit);
                //未领取总数
                String unGetBonusUnit = reponse.getData().getUnGetBonusUnit();
                int unGetNum = Integer.parseInt(unGetBonusUnit);

                // Balance, red-packet total and both scores are shown exactly as the server sends
                // them, with no formatting.
                myself_tv_restMoney.setText(availableAmount);
                myself_tv_bonus.setText(bonusUnit);
                myself_tv_restScore.setText(score);
                myself_tv_examineScore.setText(assessmentScore);

                //设置背景图
                int activatedShown = Math.max(0, Math.min(activatedNum, views.length));
                // Slots fill in the order activated, unactivated, then not yet collected. Each
                // count is clamped to the slots still left and to at least 0. With counts 3, 4, 5
                // and ten slots, activatedShown is 3, unActivatedShown is min(4, 7) = 4 and
                // unGetShown is min(5, 3) = 3. A negative count yields 0 slots.
                int unActivatedShown = Math.max(0, Math.min(unActivatedNum, views.length - activatedShown));
                int unGetShown = Math.max(0, Math.min(unGetNum, views.length - activatedShown - unActivatedShown));
                // With the counts above, slots 0 to 2 get background 0, slots 3 to 6 get
                // background 1 and slots 7 to 9 get background 2. Slots past the sum of the three
                // shown counts are not touched here and keep whatever background they already had.
                for (int i = 0; i < activatedShown; i++) {
                    views[i].setBonusBackground(0);
                }
                for (int i = 0; i < unActivatedShown; i++) {//绿
                    views[i + activatedShown].setBonusBackground(1);
                }
                for (int i = 0; i < unGetShown; i++) {//橙
                    views[i + activatedShown + unActivatedShown].setBonusBackground(2);
                }

                Log.e("FFF", "====activatedNum=" + activatedNum + "===unActivatedNum=" + unActivatedNum + "=====unGetNum=" + unGetNum + "==");

                // Only types 0 and 1 hide the agent-retail row; any other value shows it.
                // INVISIBLE keeps the row's layout space, so the page does not shift when the row
                // toggles.
                if (userType == 0) {
                    //游客
                    myself_ll_agentRetail.setVisibility(View.INVISIBLE);
                } else if (userType == 1) {
                    //普通会员
                    myself_ll_agentRetail.setVisibility(View.INVISIBLE);
                } else {
                    //验证会员
                    myself_ll_agentRetail.setVisibility(View.VISIBLE);
                }


            }
        }


        @Override
        public void onFailure(HttpException e, String s) {
            Log.e("FFF", "======数据加载失败======");
            // isAdded guards against a failure that arrives after the fragment has detached, when
            // getContext would return null.
            if (isAdded()) Toast.makeText(getContext(), "数据请求失败，请重试", Toast.LENGTH_SHORT).show();
        }

    };


    //设置各种点击监听
    private void bindListener() {
        //打开侧边栏
        headTwo_im_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Static call into the hosting activity to open the side drawer.
                MainActivity.opendrawer();
            }
        });
        //设置
        headTwo_im_right1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings opens without the login check that the other entries use.
                startActivity(new Intent(getContext(), SettingActivity.class));
            }
        });
        //公告
        headTwo_im_right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is re-read on every tap. An empty value counts as not logged in, so
                // the user gets a toast and LoginActivity instead of the announcement page. The
                // entries below repeat this same check, each with its own target screen.
                if (!SPUtils.getString(getContext(), SPConstants.KEY_CookieName).equals("")) {
                    startActivity(new Intent(getContext(), AnnouncementActivity.class));
                } else {
                    Toast.makeText(getContext(),"您尚未登录，请登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });

        //充值
        myself_tv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPUtils.getString(getContext(), SPConstants.KEY_CookieName).equals("")) {
                    startActivity(new Intent(getContext(), AddmoneyActivity.class));
                } else {
                    Toast.makeText(getContext(),"您尚未登录，请登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });
        //提现
        myself_tv_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPUtils.getString(getContext(), SPConstants.KEY_CookieName).equals("")) {
                    startActivity(new Intent(getContext(), WithdrawActivity.class));
                } else {
                    Toast.makeText(getContext(),"您尚未登录，请登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });
        //优惠券
        myself_im_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPUtils.getString(getContext(), SPConstants.KEY_CookieName).equals("")) {
                    startActivity(new Intent(getContext(), WCouponActivity.class));
                } else {
                    Toast.makeText(getContext(),"您尚未登录，请登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });
        //交易记录
        myself_im_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPUtils.getString(getContext(), SPConstants.KEY_CookieName).equals("")) {
                    startActivity(new Intent(getContext(), WTransactionActivity.class));
                } else {
                    Toast.makeText(getContext(),"您尚未登录，请登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });
        //推广二维码
        myself_im_promotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPUtils.getString(getContext(), SPConstants.KEY_CookieName).equals("")) {
                    startActivity(new Intent(getContext(), WPromotionActivity.class));
                } else {
                    Toast.makeText(getContext(),"您尚未登录，请登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });
        //我的订单
        myself_im_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPUtils.getString(getContext(), SPConstants.KEY_CookieName).equals("")) {
                    startActivity(new Intent(getContext(), WOrderActivity.class));
                } else {
                    Toast.makeText(getContext(),"您尚未登录，请登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });
        //个人资料
        myself_im_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPUtils.getString(getContext(), SPConstants.KEY_CookieName).equals("")) {
                    startActivity(new Intent(getContext(), WPersonalActivity.class));
                } else {
                    Toast.makeText(getContext(),"您尚未登录，请登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });
        //积分明细
        myself_im_integral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPUtils.getString(getContext(), SPConstants.KEY_CookieName).equals("")) {
                    startActivity(new Intent(getContext(), WIntegralActivity.class));
                } else {
                    Toast.makeText(getContext(),"您尚未登录，请登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });
        //我的红包
        myself_im_bonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPUtils.getString(getContext(), SPConstants.KEY_CookieName).equals("")) {
                    startActivity(new Intent(getContext(), WBonusActivity.class));
                } else {
                    Toast.makeText(getContext(),"您尚未登录，请登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });
        //帮助中心
        myself_im_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPUtils.getString(getContext(), SPConstants.KEY_CookieName).equals("")) {
                    startActivity(new Intent(getContext(), WHelpActivity.class));
                } else {
                    Toast.makeText(getContext(),"您尚未登录，请登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });
        //代理零售
        myself_ll_agentRetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry can only be tapped while the row is visible, which the callback
                // allows only for user types other than 0 and 1.
                if (!SPUtils.getString(getContext(), SPConstants.KEY_CookieName).equals("")) {
                    startActivity(new Intent(getContext(), WAgentActivity.class));
                } else {
                    Toast.makeText(getContext(),"您尚未登录，请登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });
    }

    /**
     * Looks up every widget in the inflated layout. Any id missing from fragment_myself leaves its
     * field null, and the later dereference in bindListener or the callback then throws.
     */
    private void initView(View view) {
        headTwo_im_left = (ImageView) view.findViewById(R.id.headTwo_im_left);
        headTwo_tv_center = (TextView) view.findViewById(R.id.headTwo_tv_center);
        headTwo_im_right2 = (ImageView) view.findViewById(R.id.headTwo_im_right2);
        headTwo_im_right1 = (ImageView) view.findViewById(R.id.headTwo_im_right1);
        //充值
        myself_tv_plus = (TextView) view.findViewById(R.id.myself_tv_plus);
        //提现
        myself_tv_withdraw = (TextView) view.findViewById(R.id.myself_tv_withdraw);
        //用户名,这里默认为手机号
        myself_tv_nickName = (TextView) view.findViewById(R.id.myself_tv_nickName);
        // Shows the phone number as the nickname. This relies on onCreateView having read phoneNum
        // before calling initView.
        myself_tv_nickName.setText(phoneNum);
        //考核积分
        myself_tv_examineScore = (TextView) view.findViewById(R.id.myself_tv_examineScore);
        //可用余额
        myself_tv_restMoney = (TextView) view.findViewById(R.id.myself_tv_restMoney);
        //红包总数:bonus
        myself_tv_bonus = (TextView) view.findViewById(R.id.myself_tv_bonus);
        //可用积分
        myself_tv_restScore = (TextView) view.findViewById(R.id.myself_tv_restScore);
        //优惠券
        myself_im_coupon = (ImageView) view.findViewById(R.id.myself_im_coupon);
        //交易明细
        myself_im_transaction = (ImageView) view.findViewById(R.id.myself_im_transaction);
        //推广二维码
        myself_im_promotion = (ImageView) view.findViewById(R.id.myself_im_promotion);
        //我的订单
        myself_im_order = (ImageView) view.findViewById(R.id.myself_im_order);
        //个人资料
        myself_im_personal = (ImageView) view.findViewById(R.id.myself_im_personal);
        //积分明细
        myself_im_integral = (ImageView) view.findViewById(R.id.myself_im_integral);
        //我的红包
        myself_im_bonus = (ImageView) view.findViewById(R.id.myself_im_bonus);
        //帮助中心
        myself_im_help = (ImageView) view.findViewById(R.id.myself_im_help);
        myself_tv_help = (TextView) view.findViewById(R.id.myself_tv_help);
        //代理零售
        myself_im_agentRetail = (ImageView) view.findViewById(R.id.myself_im_agentRetail);
        // The row starts hidden, so it appears only once a response reports a qualifying user
        // type.
        myself_ll_agentRetail = (LinearLayout) view.findViewById(R.id.myself_ll_agentRetail);
        //默认设置不显示
        myself_ll_agentRetail.setVisibility(View.INVISIBLE);


        //找到自定义的十个控件
        bonusUnit_0 = (BonusView) view.findViewById(R.id.bonusUnit_0);
        bonusUnit_1 = (BonusView) view.findViewById(R.id.bonusUnit_1);
        bonusUnit_2 = (BonusView) view.findViewById(R.id.bonusUnit_2);
        bonusUnit_3 = (BonusView) view.findViewById(R.id.bonusUnit_3);
        bonusUnit_4 = (BonusView) view.findViewById(R.id.bonusUnit_4);
        bonusUnit_5 = (BonusView) view.findViewById(R.id.bonusUnit_5);
        bonusUnit_6 = (BonusView) view.findViewById(R.id.bonusUnit_6);
        bonusUnit_7 = (BonusView) view.findViewById(R.id.bonusUnit_7);
        bonusUnit_8 = (BonusView) view.findViewById(R.id.bonusUnit_8);
        bonusUnit_9 = (BonusView) view.findViewById(R.id.bonusUnit_9);

        //建立联系
        views = new BonusView[]{bonusUnit_0, bonusUnit_1, bonusUnit_2, bonusUnit_3, bonusUnit_4,
                bonusUnit_5, bonusUnit_6, bonusUnit_7, bonusUnit_8, bonusUnit_9};

    }

    @Override
    public void onDestroy() {
        //销毁时隐藏代理零售
        super.onDestroy();
        // Resets the agent-retail row to hidden, the same default that initView sets.
        myself_ll_agentRetail.setVisibility(View.INVISIBLE);
    }
}

/*
 * Shows the signed-in user's profile screen. It reads the saved user id, posts it to the profile
 * endpoint, stores the returned fields in private strings, and then copies them into the header
 * views and the avatar. xUtils injects the views from the inflated layout, and listeners are
 * attached only after that. Menu rows open detail activities, and some of them carry the cached
 * avatar path and money figures as extras. The exit button opens a confirm dialog, and an avatar
 * change posted by another screen comes back through onEvent.
 */
package com.shop.preferential.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseFragment;
import com.shop.preferential.beans.EventBusMsgBean;
import com.shop.preferential.configs.Constants;
import com.shop.preferential.dialog.CommonDialog;
import com.shop.preferential.imgitem.PreferentialActivity;
import com.shop.preferential.imgitem.login.LoginActivity;
import com.shop.preferential.imgitem.my.CollectActivity;
import com.shop.preferential.imgitem.my.ConsumeActivity;
import com.shop.preferential.imgitem.my.FootPrintActivity;
import com.shop.preferential.imgitem.my.MessageManagerActivity;
import com.shop.preferential.imgitem.my.MoneyManagerActivity;
import com.shop.preferential.imgitem.my.MyFriendActivity;
import com.shop.preferential.imgitem.my.PersonaInformationActivity;
import com.shop.preferential.imgitem.my.YouHuiQuanActivity;
import com.shop.preferential.imgitem.my.set.SettingActivity;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;
import com.shop.preferential.views.CircleImageView;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click handler for every row, and also as an EventBus subscriber for
 * EventBusMsgBean posts.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.userIcon)
    private CircleImageView tx;//头像
    @ViewInject(R.id.userName)
    private TextView userName;//用户名
    @ViewInject(R.id.uerPhoneNumnber)
    private TextView userPhoneNumnber;//帐号
    @ViewInject(R.id.tv_my_save)
    private TextView tv_my_save;//节省
    @ViewInject(R.id.tv_my_income)
    private TextView tv_my_income;//收益
    @ViewInject(R.id.tv_my_remain)
    private TextView tv_my_remain;//余额
    @ViewInject(R.id.hy)//好友
    private RelativeLayout hy;
    @ViewInject(R.id.zj)//足迹
    private RelativeLayout zj;
    @ViewInject(R.id.sc)//收藏
    private RelativeLayout sc;
    @ViewInject(R.id.youhuiquan)//优惠券
    private RelativeLayout youhuiquan;
    @ViewInject(R.id.xxjl)//消费记录
    private RelativeLayout xxjl;
    @ViewInject(R.id.set)//设置
    private RelativeLayout set;
    @ViewInject(R.id.xxgl)//消息管理
    private RelativeLayout xxgl;
    @ViewInject(R.id.bbgl)//资金管理
    private RelativeLayout bbgl;
    @ViewInject(R.id.exit2)//退出
    private Button exit;
    /**
     * Avatar path relative to the server host. It stays null until a profile load succeeds, so
     * click extras built before then carry null.
     */
    private String simg;
    private String phone;
    /**
     * Kept exactly as the server returned them. total feeds the income label and the "income"
     * extra.
     */
    private String save, total, remain;
    private String username;
    /**
     * A new dialog is built on every exit click, and the yes/no listeners dismiss whichever
     * instance was built last.
     */
    private CommonDialog commonDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myfragment = inflater.inflate(R.layout.fragment_my, null);
        // Must run before initsView, because the injected fields stay null until this call fills
        // them.
        ViewUtils.inject(this, myfragment);
        initActionBar(myfragment, "我的", -1, "", this);
        activity = getActivity();
        // 注册事件接收
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initsView();
        initsData();

        return myfragment;
    }

    private void initsData() {
        //2.判断是否登录
        SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance(activity);
        // Only a null id skips the request. Any other value, even an empty string, is posted as
        // the id.
        String id = sharedPreferencesUtils.getData("userId");
        if (id != null) {
            //3.登录加载我的界面数据
            getMyData(id);
        } else {
            ToastUtil.showToast(activity, "加载失败！");
        }

    }

    //通过ID获取我的界面数据
    private void getMyData(String id) {
        // Connectivity is checked first, so no progress dialog appears when the device is offline.
        if (AbWifiUtil.isConnectivity(activity)) {
            showProgressDialog("正在加载我的界面....");
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", id);
            HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.10/Api/index/myuser", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String responseString = responseInfo.result;
                    Log.e("---responseString---", responseString);
                    try {
                        JSONObject responseJson = new JSONObject(responseString);
                        // message and code are both read before the code check, so a response
                        // missing either one falls into the JSONException branch. getString also
                        // turns a numeric code into text, so both 200 and "200" pass the check.
                        String message = responseJson.getString("message");
                        String code = responseJson.getString("code");

                        if (code.equals("200")) {
                            // Every field below is required. If one is absent, getString throws
                            // and no view is updated, but any fields assigned before the missing
                            // one keep their new values.
                            JSONObject data = responseJson.getJSONObject("data");
                            username = data.getString("username");
                            phone = data.getString("phone");
                            remain = data.getString("money");
                            simg = data.getString("simg");
                            save = data.getString("save");
                            total = data.getString("total");


                            setDataToView();
                        }
                        // The dialog is closed and the server message is shown for every response
                        // that parsed, whether or not the code was 200.
                        cancelProgressDialog();
                        ToastUtil.showToast(activity, message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        cancelProgressDialog();
                        ToastUtil.showToast(activity, "解析失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    cancelProgressDialog();
                    // Uses the activity captured in onCreateView, because the callback may run
                    // after the request started.
                    ToastUtil.showToast(activity, activity.getResources().getString(R.string.network_connect_failed));
                }
            });
        } else {
            ToastUtil.showToast(activity, getResources().getString(R.string.network_connect_failed));
        }
    }

    private void initsView() {
        set.setOnClickListener(this);
        tx.setOnClickListener(this);
        xxjl.setOnClickListener(this);
        sc.setOnClickListener(this);
        youhuiquan.setOnClickListener(this);
        hy.setOnClickListener(this);
        zj.setOnClickListener(this);
        xxgl.setOnClickListener(this);
        bbgl.setOnClickListener(this);
        exit.setOnClickListener(this);
    }


    /**
     * 设置数据到视图上
     */
    private void setDataToView() {
        // The avatar is tried first, but the text fields are filled whether or not an image is
        // requested.
        setIconView();
        userName.setText(username);
        userPhoneNumnber.setText(phone);
        tv_my_save.setText(save);
        tv_my_income.setText(total);
        tv_my_remain.setText(remain);

    }

    /**
     * 设置头像视图
     */
    private void setIconView() {
        if (AbWifiUtil.isConnectivity(activity)) {
            //加载头像
            if (!StringUtils.isEmpty(simg)) {
                // simg is appended straight after the host, so it needs a leading slash to form a
                // valid URL. For example, "/a.jpg" becomes host plus "/a.jpg".
                ImageLoader.getInstance().displayImage("http://203.0.113.10" + simg, tx);
            }
        } else {
            // When offline, only a toast is shown, and the avatar already displayed stays in
            // place.
            ToastUtil.showToast(activity, getResources().getString(R.string.network_connect_failed));
        }

    }

    @Override
    public void onClick(View v) {
        // This variable is reused by the userIcon, xxjl and youhuiquan cases, while the other
        // cases build their own local intents.
        Intent intent = null;
        switch (v.getId()) {

            case R.id.userIcon://个人信息
                intent = new Intent();

                // Passes the cached avatar path so the next screen can show it. It is null if no
                // profile has loaded yet.
                intent.putExtra("simg", simg);
                intent.setClass(getActivity(), PersonaInformationActivity.class);
                //把用户的图片地址一并传过去显示
                startActivity(intent);
                break;
            case R.id.hy:
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), MyFriendActivity.class);
                startActivity(intent2);
                break;
            case R.id.zj:
                Intent intent4 = new Intent();
                intent4.setClass(getActivity(), FootPrintActivity.class);
                startActivity(intent4);
                break;
            case R.id.sc:
                Intent intent5 = new Intent();
                intent5.setClass(getActivity(), CollectActivity.class);
                startActivity(intent5);
                break;
            case R.id.set:
                Intent intent7 = new Intent();
                intent7.setClass(getActivity(), SettingActivity.class);
                startActivity(intent7);
                break;
            case R.id.xxgl:
                Intent intent8 = new Intent();
                intent8.setClass(getActivity(), MessageManagerActivity.class);
                startActivity(intent8);
                break;
            case R.id.bbgl:
                Intent intent9 = new Intent();
                // Hands over the cached avatar path, income and balance strings. Before a
                // successful load all three extras are null.
                intent9.putExtra("simg", simg);
                intent9.putExtra("income", total);
                intent9.putExtra("remain", remain);
                intent9.setClass(getActivity(), MoneyManagerActivity.class);
                startActivity(intent9);
                break;
            case R.id.xxjl:
                intent = new Intent();
                intent.setClass(getActivity(), ConsumeActivity.class);
                startActivity(intent);
                break;
            case R.id.youhuiquan:
                intent = new Intent();
                intent.setClass(getActivity(), YouHuiQuanActivity.class);
                startActivity(intent);
                break;
            case R.id.exit2:

                // Nothing is cleared here. Logging out happens only in yesClickListener, after the
                // user confirms.
                commonDialog = new CommonDialog(getActivity(), "亲，您确定要退出吗？", yesClickListener, noClickListener);
                commonDialog.show();
                break;
            default:
                break;

        }
    }

    private View.OnClickListener yesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //先清除登录状态
            SharedPreferencesUtils.getInstance(getActivity()).saveBooleanData(Constants.USER_ISLOGIN, false);
            commonDialog.dismiss();
            //启动登录界面
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            //发送全局通知
            EventBus.getDefault().post("formMyFragmentToLoginAndBack");
        }
    };

    private View.OnClickListener noClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the dialog and leaves the login state untouched.
            commonDialog.dismiss();
        }
    };

    /**
     * Bound by ViewUtils.inject through the annotation instead of initsView, so tapping the
     * balance label opens PreferentialActivity.
     */
    @OnClick(R.id.tv_my_remain)
    private void myyouhuiquan(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PreferentialActivity.class);
        startActivity(intent);
    }

    /**
     * Only the "updateicon" type is handled. Its obj must be a Bitmap, or the cast throws, and a
     * null type makes the string switch throw NullPointerException.
     */
    public void onEvent(EventBusMsgBean msg) {
        switch (msg.getType()) {
            case "updateicon"://更新头像
                Bitmap data = (Bitmap) msg.getObj();
                // Shows the new image directly, without waiting for a server reload of simg.
                tx.setImageBitmap(data);
                break;
            default:
                break;
        }


    }

    @Override
    public void onStart() {
        //刷新我的界面数据
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Refetches the profile every time the fragment starts. On the first display this runs in
        // addition to the call in onCreateView, so the request is sent twice.
        initsData();
        super.onStart();
    }
}

/*
 * Shows one discounted item, looked up by the id in the starting Intent, together with a list of
 * other items from the same response. getGoodsData posts the id, keeps the goods object in
 * goodData and turns each goodslist entry into a SpecialBean. setDataToView then fills the image,
 * dates and prices and passes the list to the adapter. Tapping a row restarts this screen for that
 * item with the same shopid and phone and closes the current one. The two buttons open
 * ShopDetailActivity for shopid or show a DialDialog whose confirm button calls phone.
 */
package com.shop.preferential.imgitem.withdraw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.preferential.R;
import com.shop.preferential.adapter.OtherPrivilegeListAdapter;
import com.shop.preferential.bases.AppManager;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.beans.SpecialBean;
import com.shop.preferential.dialog.DialDialog;
import com.shop.preferential.imgitem.ShopDetailActivity;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbDateUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.ToastUtil;
import com.shop.preferential.views.ListViewInScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountPrivilegeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * These views are filled by ViewUtils.inject in onCreate and are null before it.
     */
    @ViewInject(R.id.iv_good_image)
    ImageView iv_good_image;
    @ViewInject(R.id.tv_startTime)
    TextView tv_startTime;
    @ViewInject(R.id.tv_endTime)
    TextView tv_endTime;
    @ViewInject(R.id.tv_meituan_price)
    TextView tv_meituan_price;
    @ViewInject(R.id.tv_price)
    TextView tv_price;

    @ViewInject(R.id.otherPrivilegeList)
    ListViewInScrollView otherPrivilegeList;
    @ViewInject(R.id.btn_go_to_order)
    Button btn_go_to_order ;
    @ViewInject(R.id.btn_go_in_shop)
    Button btn_go_in_shop ;
    @ViewInject(R.id.caiping_List)
    ListViewInScrollView caiping_List ;

    LayoutInflater inflater ;

    private OtherPrivilegeListAdapter otherPrivilegeListAdapter ;

    private DialDialog dialDialog;
    private String id ;
    private String shopid ;
    /**
     * Starts empty but is replaced in initViews by the phone extra, which is null when that extra
     * is absent; OkListener checks it before dialing.
     */
    private String phone = "" ;
    /**
     * Set from data.goods only on a 200 response; while it is null, setDataToView skips the header
     * views.
     */
    private JSONObject goodData ;

    /**
     * Filled in response order and never cleared. Each row tap opens a fresh activity, so it holds
     * the items of a single response.
     */
    private List<SpecialBean> specialBeens = new ArrayList<SpecialBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_privilege);
        ViewUtils.inject(this);
        // Sets the activity field that the callbacks and click handlers use as their Context.
        activity = this ;
        inflater = this.getLayoutInflater() ;
        initActionBar("特价优惠", R.mipmap.btn_goback, "", this);
        initViews();
    }

    private void initViews() {
        btn_go_in_shop.setOnClickListener(this);
        btn_go_to_order.setOnClickListener(this);

        otherPrivilegeListAdapter = new OtherPrivilegeListAdapter(this);
        otherPrivilegeList.setAdapter(otherPrivilegeListAdapter);
        otherPrivilegeList.setOnItemClickListener(this);

        // The extras are read before loading because getGoodsData posts id, and the click handlers
        // later use shopid and phone.
        if (getIntent() !=null){
            id = getIntent().getStringExtra("id");
            shopid = getIntent().getStringExtra("shopid") ;
            phone = getIntent().getStringExtra("phone") ;
            getGoodsData();
        }


    }

    private void getGoodsData() {
        if (AbWifiUtil.isConnectivity(this)){
            showProgressDialog("正在加载特价商品详情....");
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("id", id);
            HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.10/Api/index/goodsinfo", requestParams, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String responseString = responseInfo.result ;
                    Log.e("---responseString---",responseString);
                    try {
                        JSONObject responseJson = new JSONObject(responseString) ;
                        String message = responseJson.getString("message");
                        if (responseJson.getString("code").equals("200")){
                            cancelProgressDialog();
                            JSONObject data = responseJson.getJSONObject("data") ;
                            goodData = data.getJSONObject("goods");
                            JSONArray  goodslist= data.getJSONArray("goodslist");
                            for (int i =0 ;i <goodslist.length() ;i++){
                                JSONObject sObject = goodslist.getJSONObject(i);
                                SpecialBean specialBean = new SpecialBean() ;
                                specialBean.setId(sObject.optString("id"));
                                specialBean.setName(sObject.optString("name"));
                                specialBean.setSimg(sObject.optString("simg"));

                                // The isEmpty guard keeps substring from throwing on an empty
                                // path. A path starting with "/" is treated as server-relative and
                                // gets the host prepended, so "/a.jpg" becomes host plus "/a.jpg";
                                // other paths pass through unchanged.
                                if (!TextUtils.isEmpty(specialBean.getSimg())) {
                                    if ("/".equals(specialBean.getSimg().substring(0, 1)))
                                        specialBean.setSimg("http://203.0.113.10" + specialBean.getSimg());
                                }
                                specialBeens.add(specialBean);
                            }
                            // Runs once, after the whole list is built, so the adapter gets every
                            // item at once.
                            setDataToView();
                        }else{
                            cancelProgressDialog();
                            ToastUtil.showToast(activity, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    cancelProgressDialog();
                    ToastUtil.showToast(activity, getResources().getString(R.string.network_connect_failed));
                }
            });
        }else{
            ToastUtil.showToast(this,getResources().getString(R.string.network_connect_failed));
        }
    }

    private void setDataToView() {
        if (goodData != null){
            try {
                String shopImagePath = goodData.getString("simg");
                // Uses the same rule as the list images: only a leading "/" gets the host prefix.
                if (!TextUtils.isEmpty(shopImagePath)){
                    if ("/".equals(shopImagePath.substring(0,1)) )
                        shopImagePath = "http://203.0.113.10"+shopImagePath ;
                }
                ImageLoader.getInstance().displayImage(shopImagePath, iv_good_image);

                // starttime and stoptime arrive as numeric strings; they are parsed to long before
                // AbDateUtil formats them as yyyy-MM-dd.
                tv_startTime.setText(AbDateUtil.getStringByFormat(Long.valueOf(goodData.getString("starttime")), "yyyy-MM-dd"));
                tv_endTime.setText(AbDateUtil.getStringByFormat(Long.valueOf(goodData.getString("stoptime")), "yyyy-MM-dd"));
                tv_price.setText(goodData.getString("price"));
                tv_meituan_price.setText(goodData.getString("trueprice"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs even when goodData is null, so the list is pushed to the adapter either way.
        refreshList() ;
    }

    private void refreshList() {
        // Passes the same list instance, so onItemClick's position indexes specialBeens directly.
        otherPrivilegeListAdapter.setDataToAdapter(specialBeens);
        otherPrivilegeListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Closes through AppManager rather than finish().
                AppManager.getInstance().killActivity(this);
                break;
            case R.id.btn_go_in_shop:
                Intent intent = new Intent();
                intent.setClass(activity, ShopDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", shopid);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.btn_go_to_order:
                // A new dialog is built on every tap and stored in dialDialog so that OkListener
                // and CancelListener can dismiss it.
                dialDialog = new DialDialog(activity, new CancelListener(), new OkListener(), R.style.dialog, phone);
                dialDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent in = new Intent(this, DiscountPrivilegeActivity.class);
        in.putExtra("id", specialBeens.get(position).getId());
        in.putExtra("phone",phone);
        in.putExtra("shopid",shopid) ;
        startActivity(in);
        // Killed after the new screen starts, so back does not return to the previous item.
        AppManager.getInstance().killActivity(this);
    }

    /**
     * Dismisses the dialog first, then starts ACTION_CALL only when phone is non-empty; an empty
     * or null number just closes the dialog.
     */
    private class OkListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            dialDialog.dismiss();
            if (!StringUtils.isEmpty(phone)){
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
            }
        }
    }
    private class CancelListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
          dialDialog.dismiss();
        }
    }

}

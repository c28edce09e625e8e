/*
 * Shows one shop's details. onCreate reads the shop id from the launching intent's extras and
 * posts it, with the stored user id and location, to the shop-info endpoint. On a "200" code the
 * response's shop object, goods array and optional league array are stored in fields, then
 * setDataToView fills the header views and tag icons and setDataToList builds the two lists. The
 * click handlers read the shared fields shopid, phone, name, address, latitude and longitude, so
 * the address, call and comment actions only have useful data once a load has succeeded. Tapping
 * the right-hand label flips it and posts a collection toggle, and a failed request flips it back.
 */
package com.shop.preferential.imgitem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.preferential.R;
import com.shop.preferential.adapter.DiscountFoodListAdapater;
import com.shop.preferential.adapter.ShopListAdapter;
import com.shop.preferential.bases.AppManager;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.dialog.DialDialog;
import com.shop.preferential.imgitem.withdraw.DiscountPrivilegeActivity;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.ClickForMoreLayoutUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;
import com.shop.preferential.views.FlexibleRatingBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.discountFoodList)
	private ListView discountFoodList;
	@ViewInject(R.id.unionShopDetailList)
	private ListView unionShopDetailList;
	@ViewInject(R.id.scrollView)
	private ScrollView scrollView;

	@ViewInject(R.id.rl_more_shop_detail)
	private RelativeLayout rl_more_shop_detail;
	private View click_for_more;
	private ClickForMoreLayoutUtil clickForMoreLayoutUtil;

	private String shopid;
	private LayoutInflater inflater;
	@ViewInject(R.id.iv_shop_background)
	private ImageView iv_shop_background;
	@ViewInject(R.id.tv_shop_name)
	private TextView tv_shop_name;
	@ViewInject(R.id.tv_shop_address)
	private TextView tv_shop_address;
	@ViewInject(R.id.tv_pingfen)
	private TextView tv_pingfen;
	@ViewInject(R.id.tv_perpeople)
	private TextView tv_perpeople;
	@ViewInject(R.id.tv_number_comment)
	private TextView tv_number_comment;
	@ViewInject(R.id.tv_shop_discription)
	private TextView tv_shop_discription;
	@ViewInject(R.id.rb_pingfen)
	private FlexibleRatingBar rb_pingfen;
	@ViewInject(R.id.btn_call)
	private RelativeLayout btn_call;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;

	@ViewInject(R.id.iv_hui)
	private ImageView iv_hui;
	@ViewInject(R.id.iv_lian)
	private ImageView iv_lian;
	@ViewInject(R.id.iv_p)
	private ImageView iv_p;
	@ViewInject(R.id.iv_quan)
	private ImageView iv_quan;
	@ViewInject(R.id.iv_wifi)
	private ImageView iv_wifi;
	@ViewInject(R.id.iv_zhe)
	private ImageView iv_zhe;
	
	@ViewInject(R.id.comment)
	private RelativeLayout comment;
	

	/**
	 * Raw shop object from the last successful load; it is null until then, and setDataToView does
	 * nothing while it is null.
	 */
	private JSONObject shop;
	private JSONArray goods;
	/**
	 * Filled with optJSONArray, so it stays null when the response has no league key;
	 * setDataToList then builds an empty union list instead of throwing.
	 */
	private JSONArray league;

	private DiscountFoodListAdapater discountAdapater;
	private ShopListAdapter unionAdapter;

	private String name;
	private String address;

	private String latitude;
	private String longitude;
	
	/**
	 * OkListener dials this field. The btn_call handler may replace it with the hotline, and the
	 * replacement also reaches the extras passed to DiscountPrivilegeActivity.
	 */
	private String phone;

	/**
	 * A new dialog is created on every call-button tap; OkListener and CancelListener dismiss
	 * whichever instance is current.
	 */
	private DialDialog dialDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		// Injection must follow setContentView so the @ViewInject fields resolve against the
		// inflated layout, and must precede initsView, which dereferences them.
		ViewUtils.inject(this);
		activity = this;
		inflater = getLayoutInflater();
		
		// Placeholder title; setDataToView calls initActionBar again with the real shop name once
		// data arrives.
		initActionBar("店铺名", R.mipmap.btn_goback, "加入收藏", this);
		initsView();
		// A request is sent only when the intent carries extras; without a bundle shopid stays
		// null and the screen keeps its placeholders.
		initsData();

	}

	private void initsView() {
		clickForMoreLayoutUtil = new ClickForMoreLayoutUtil(ShopDetailActivity.this);
		click_for_more = clickForMoreLayoutUtil.getClickView();
		click_for_more.setOnClickListener(this);
		scrollView.smoothScrollTo(0, 0);
		rl_more_shop_detail.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		tv_shop_address.setOnClickListener(this);
		comment.setOnClickListener(this);
	}

	private void initsData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			shopid = bundle.getString("id");
			getShopInfoData();
		}

	}

	/**
	 * Each getString throws JSONException on a missing key, so one absent field stops the rest of
	 * this method, including setTags and the image load.
	 */
	private void setDataToView() {
		if (shop != null) {
			try {
				name = shop.getString("name");
				Log.e("---name---", name);
				address = shop.getString("address");
				// Replaces the id from the intent with the server's id, which the collection,
				// comment and detail actions send later.
				shopid = shop.getString("id");
				phone = shop.getString("phone");
				latitude = shop.getString("latitude");
				longitude = shop.getString("longitude");

				String simg = shop.getString("simg");
				String price = shop.getString("price");
				String mark = shop.getString("mark");
				String collection = shop.getString("collection");
				LogUtils.i("----iscllection----" + collection);
				String commentNumber = shop.getString("comment");
				String tags = shop.getString("tags");
				String description = shop.getString("description");

				setTags(tags);
				if ("1".equals(collection)) {
					initActionBar(name, R.mipmap.btn_goback, "加入收藏", this);
				} else {
					initActionBar(name, R.mipmap.btn_goback, "加入收藏", this);
				}

				if (!StringUtils.isEmpty(name)) {
					tv_shop_name.setText(name);
				}
				if (!StringUtils.isEmpty(address)) {
					tv_shop_address.setText(address);
				}

				if (!StringUtils.isEmpty(price)) {
					tv_perpeople.setText(price);
				}
				if(!StringUtils.isEmpty(mark)){
					tv_pingfen.setText(mark);
					rb_pingfen.setRating(Float.valueOf(mark));
				}

				if (!StringUtils.isEmpty(commentNumber)) {
					tv_number_comment.setText(commentNumber);
				}
				if (!StringUtils.isEmpty(description)) {
					tv_shop_discription.setText(description);
				}

				// onClick reads tv_right's text back to decide which label to switch to, so this
				// sets the starting point of that toggle: collection "1" gives the first label,
				// any other value the second.
				if (collection.equals("1")) {
					tv_right.setText("加入收藏");
				} else {
					tv_right.setText("取消收藏");
				}
				Log.e("ShopDetailActivity", simg);
				if (!StringUtils.isEmpty(simg)) {
					ImageLoader.getInstance().displayImage(simg, iv_shop_background);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Both lists get new adapters on every call. An entry that fails getJSONObject is skipped, so
	 * a league of three entries with one non-object shows two rows.
	 */
	private void setDataToList() {
		List<JSONObject> shopes = new ArrayList<JSONObject>();
		if (league != null) {
			if (league.length() != 0) {
				for (int i = 0; i < league.length(); i++) {
					try {
						shopes.add(league.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// An empty list still gets an adapter, so the ListView shows no rows rather than stale
		// ones.
		unionAdapter = new ShopListAdapter(ShopDetailActivity.this, shopes);
		unionShopDetailList.setAdapter(unionAdapter);

		unionShopDetailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				try {
					Intent intent = new Intent();
					intent.setClass(activity, ShopDetailActivity.class);
					Bundle bundle = new Bundle();
					// Tapping a union shop opens another instance of this activity with that
					// shop's id, which its initsData then loads.
					bundle.putString("id", unionAdapter.getItem(i).getString("id"));
					intent.putExtras(bundle);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		List<JSONObject> discountFoods = new ArrayList<JSONObject>();
		if (goods != null) {
			if (goods.length() != 0) {
				for (int i = 0; i < goods.length(); i++) {
					try {
						discountFoods.add(goods.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		discountAdapater = new DiscountFoodListAdapater(ShopDetailActivity.this, discountFoods);
		discountFoodList.setAdapter(discountAdapater);

		discountFoodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				try {
					Intent intent = new Intent();
					intent.putExtra("id", discountAdapater.getItem(i).getString("id"));
					// Passes shopid and phone as they are at tap time; phone may already hold the
					// hotline if the call button was used outside the stored city.
					intent.putExtra("shopid", shopid);
					intent.putExtra("phone", phone);
					intent.setClass(activity, DiscountPrivilegeActivity.class);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * tags is a comma-separated list of codes "1" to "6". Each code present selects the normal
	 * icon and each missing one the _h icon, so "1,4" gives normal hui and wifi icons and _h icons
	 * for the other four.
	 */
	private void setTags(String tags) {
		String[] tag = tags.split(",");
		List<String> taglist = new ArrayList<String>();
		for (int j = 0; j < tag.length; j++) {
			taglist.add(tag[j]);

		}
		// contains needs an exact match, so an entry with a space, such as " 4", matches no code.
		if (taglist.contains("1")) {
			iv_hui.setImageResource(R.mipmap.hui);
		} else {

			iv_hui.setImageResource(R.mipmap.hui_h);
		}
		if (taglist.contains("2")) {
			iv_p.setImageResource(R.mipmap.p);
		} else {
			iv_p.setImageResource(R.mipmap.p_h);
		}
		if (taglist.contains("3")) {
			iv_lian.setImageResource(R.mipmap.lian);
		} else {
			iv_lian.setImageResource(R.mipmap.lian_h);
		}

		if (taglist.contains("4")) {
			iv_wifi.setImageResource(R.mipmap.wiff);
		} else {

			iv_wifi.setImageResource(R.mipmap.wiff_h);
		}

		if (taglist.contains("5")) {
			iv_zhe.setImageResource(R.mipmap.zhe);
		} else {

			iv_zhe.setImageResource(R.mipmap.zhe_h);
		}

		if (taglist.contains("6")) {
			iv_quan.setImageResource(R.mipmap.que);
		} else {
			iv_quan.setImageResource(R.mipmap.que_h);
		}

	}

	/**
	 * Without connectivity only a toast is shown and no request is made.
	 */
	private void getShopInfoData() {
		if (AbWifiUtil.isConnectivity(this)) {
			showProgressDialog("正在加载店铺资料....");
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", shopid);
			String userId = SharedPreferencesUtils.getInstance(activity).getData("userId");
			params.addBodyParameter("uid", userId);
			params.addBodyParameter("latitude", SharedPreferencesUtils.getInstance(this).getData("Latitude"));
			params.addBodyParameter("longitude", SharedPreferencesUtils.getInstance(this).getData("Longitude"));
			LogUtils.i("-----shopid------" + shopid);
			LogUtils.i("-----uid------" + userId);
			LogUtils.i("-----latitude------" + shopid);
			LogUtils.i("-----longitude------" + shopid);

			HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.10/Api/index/shopinfo",
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String responseString = responseInfo.result;
							Log.e("---responseString---", responseString);
							JSONObject json;
							try {
								json = new JSONObject(responseString);
								String message = json.getString("message");
								String code = json.getString("code");
								// Only code "200" reads the data object; any other code just
								// toasts the server's message and leaves the screen unfilled.
								if (code.equals("200")) {
									cancelProgressDialog();
									ToastUtil.showToast(activity, message);
									JSONObject data = json.getJSONObject("data");
									// shop and goods are read with get methods, so if either is
									// missing the JSONException skips both setData calls.
									shop = data.getJSONObject("shop");
									goods = data.getJSONArray("goods");
									league = data.optJSONArray("league");
									// Both methods read the fields just assigned rather than
									// taking parameters, so the assignments must come first.
									setDataToView();
									setDataToList();
								} else {
									cancelProgressDialog();
									ToastUtil.showToast(activity, message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A parse error only dismisses the dialog; no toast is shown.
								cancelProgressDialog();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtil.showToast(ShopDetailActivity.this, "加载失败");
							cancelProgressDialog();
						}
					});

		} else {
			ToastUtil.showToast(ShopDetailActivity.this, getResources().getString(R.string.network_connect_failed));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// iv_left and tv_right are not wired in initsView; they reach this method through the
		// listener passed to initActionBar.
		case R.id.iv_left:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.tv_right:
			// The label flips before the request. collectShop sends the same request in both
			// branches, so the server does the toggling and the label only mirrors the expected
			// result.
			if (tv_right.getText().toString().equals("加入收藏")) {
				tv_right.setText("取消收藏");
				collectShop();
			} else {
				tv_right.setText("加入收藏");
				collectShop();
			}

			break;
		case R.id.tv_shop_address:
			Intent intent = new Intent(this, ShopLocationActivity.class);
			Bundle bundle = new Bundle();
			// Both coordinates must be non-empty and are parsed with Double.valueOf, so "31.23"
			// becomes 31.23 in the bundle.
			if (!StringUtils.isEmpty(longitude) && !StringUtils.isEmpty(latitude)) {
				bundle.putDouble("longitude", Double.valueOf(longitude));
				bundle.putDouble("latitude", Double.valueOf(latitude));
				bundle.putString("address", address);
				bundle.putString("name", name);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				ToastUtil.showToast(this, "店铺经纬度获取失败！");
			}

			break;
		case R.id.btn_call:
			// Outside the user's current city the service hotline is dialled instead of the shop
			if(BaseApplication.currentCityModel.getCityName().equals(SharedPreferencesUtils.getInstance(this).getData("city"))){
				dialDialog = new DialDialog(activity, new CancelListener(), new OkListener(), R.style.dialog,phone);
				dialDialog.show();
			}else{
				dialDialog = new DialDialog(activity, new CancelListener(), new OkListener(), R.style.dialog,"400-000-0000");
				// OkListener dials the phone field, so the hotline is stored there; the shop's own
				// number returns only when setDataToView runs again.
				phone = "400-000-0000";
				dialDialog.show();
			}
			
			break;
		case R.id.comment:
			Intent intent1 = new Intent();
			intent1.setClass(ShopDetailActivity.this, CommentActivity.class);
			intent1.putExtra("shopid", shopid);
			startActivity(intent1);
			break;
		case R.id.rl_more_shop_detail:
			Intent intentw = new Intent();
			intentw.setClass(this, WebViewActivity.class);
			intentw.putExtra("title", name);
			// WebViewActivity receives the "shopweb" interface name and the shop id to build its
			// page, with the shop name as title.
			intentw.putExtra("interfaceName", "shopweb");
			intentw.putExtra("id", shopid);
			startActivity(intentw);
			break;

		default:
			break;
		}

	}

	/**
	 * One request, carrying uid and bid, serves both adding and removing. A server reply, whatever
	 * its code, only dismisses the dialog and toasts the message; the label is left as set on the
	 * tap.
	 */
	private void collectShop() {
		if (AbWifiUtil.isConnectivity(this)) {
			showProgressDialog("正在加入或取消收藏....");
			// "1" is the default argument passed in case no user id is stored.
			String userId = SharedPreferencesUtils.getInstance(this).getData("userId", "1");
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", userId);
			params.addBodyParameter("bid", shopid);

			HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.10/Api/index/collection_shop",
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String responseString = responseInfo.result;
							Log.e("---responseString---", responseString);
							JSONObject json;
							try {
								json = new JSONObject(responseString);
								String message = json.getString("message");
								String code = json.getString("code");
								if (code.equals("200")) {
									cancelProgressDialog();
									ToastUtil.showToast(activity, message);

								} else {
									cancelProgressDialog();
									ToastUtil.showToast(activity, message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								cancelProgressDialog();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							cancelProgressDialog();
							// The label was switched on the tap; the shop's state did not change.
							tv_right.setText(tv_right.getText().toString().equals("加入收藏") ? "取消收藏" : "加入收藏");
							ToastUtil.showToast(activity, getResources().getString(R.string.network_connect_failed));
						}
					});

		} else {
			ToastUtil.showToast(ShopDetailActivity.this, getResources().getString(R.string.network_connect_failed));
		}
	}

	/**
	 * Dismisses the dialog, then starts ACTION_CALL with the current phone field; that action
	 * needs the CALL_PHONE permission.
	 */
	private class OkListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dialDialog.dismiss();
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
		}
	}

	private class CancelListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dialDialog.dismiss();
		}
	}

}

/*
 * Drives the home screen by loading one JSON payload for the chosen area or city plus stored
 * coordinates. Its banner, activity and shop arrays fill a rotating gallery, three image slots and
 * a hot-shop list. Loading starts in onCreateView after view injection. It runs again on
 * pull-to-refresh, on an area picked in the popup (delivered through handler) and on a city
 * returned through onActivityResult. The current city and area live in static fields on
 * BaseApplication and are saved to row 1 of the city table; taps on icons, images, banners and
 * rows open other screens.
 */
package com.shop.preferential.imgitem.home;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;

import com.baidu.navisdk.util.common.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.preferential.R;
import com.shop.preferential.adapter.ShopListAdapter;
import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.bases.BaseFragment;
import com.shop.preferential.beans.AreaModel;
import com.shop.preferential.beans.CityModel;
import com.shop.preferential.beans.EventBusMsgBean;
import com.shop.preferential.configs.Constants;
import com.shop.preferential.data.DBHelper;
import com.shop.preferential.imgitem.HomeTypeSearchActivity;
import com.shop.preferential.imgitem.MainWithFragmentActivity;
import com.shop.preferential.imgitem.SaoYiSaoActivity;
import com.shop.preferential.imgitem.ShopDetailActivity;
import com.shop.preferential.imgitem.WebViewActivity;
import com.shop.preferential.imgitem.home.activity.MoreClassificationActivity;
import com.shop.preferential.imgitem.login.LoginActivity;
import com.shop.preferential.popwindows.AreaInCityChoosePop;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbJsonUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;
import com.shop.preferential.views.ListViewInScrollView;
import com.shop.preferential.views.MyPagerGalleryView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, popup-dismiss, list-item, banner-item and refresh delegate, so
 * onClick routes by view id and the two onItemClick overloads route by position.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener ,PopupWindow.OnDismissListener,AdapterView.OnItemClickListener ,MyPagerGalleryView.MyOnItemClickListener,BGARefreshLayout.BGARefreshLayoutDelegate{

	@ViewInject(R.id.actionbar_in_home)
	private LinearLayout actionbar_in_home; //顶部布局
	@ViewInject(R.id.iv_menu)
	private ImageView menu ;  //左侧边栏

	@ViewInject(R.id.address)
	private TextView address ;  //地点
	@ViewInject(R.id.img_pop_up) private ImageView img_pop_updown;

	@ViewInject(R.id.et_home_search)
	private EditText et_home_search;
	@ViewInject(R.id.iv_home_search)
	private ImageView iv_home_search;

	@ViewInject(R.id.ll_saoyisao) private View ll_saoyisao; //扫一扫
	@ViewInject(R.id.pg_roll_image) private MyPagerGalleryView my_gallery_view ;

	@ViewInject(R.id.iv_food) private ImageView iv_food ;
	@ViewInject(R.id.iv_play) private ImageView iv_play ;
	@ViewInject(R.id.iv_mr) private ImageView iv_mr ;
	@ViewInject(R.id.iv_hotel) private ImageView iv_hotel ;
	@ViewInject(R.id.iv_ktv) private ImageView iv_ktv ;
	@ViewInject(R.id.iv_shopping) private ImageView iv_shopping ;
	@ViewInject(R.id.iv_movie) private ImageView iv_movie ;
	@ViewInject(R.id.iv_more) private ImageView iv_more ;

	@ViewInject(R.id.iv_activity_1) private ImageView iv_activity_1 ;
	@ViewInject(R.id.iv_activity_2) private ImageView iv_activity_2 ;
	@ViewInject(R.id.iv_activity_3) private ImageView iv_activity_3 ;

	@ViewInject(R.id.lv_hot) private ListViewInScrollView lv_hot ;
	@ViewInject(R.id.ovalLayout) private LinearLayout ovalLayout;//轮播图点点所在布局

	@ViewInject(R.id.refresh_ll_layout)
	private BGARefreshLayout refresh_ll_layout ;  //下拉刷新类

	private AreaInCityChoosePop areaInCityChoosePop;   //区域选择

	public static final int RESULT_CODE_CHANGE_CITY=21; //修改城市
	public static final int RESULT_CODE_CHANGE_AREA=22; //修改区县
	/**
	 * This is the what value that handler acts on. The popup is given handler, so a message with
	 * what 22 and an "areaModel" Serializable in its bundle switches the area.
	 */
	public static final int HANDLER_MSG_CHANGE_AREA=22; //修改区县

	private ShopListAdapter shopListAdapter; //热门商铺适配器
	/**
	 * Each successful load replaces these lists whole. The click handlers index into them by
	 * position, so they must match what is on screen.
	 */
	private List<JSONObject> bannerList,activityList,shopList; //数据容器
	/**
	 * While true, each setter first blanks its view before applying new data, so a reload replaces
	 * content instead of appending to it.
	 */
	private boolean isClearNomeData =true; // 判断是否需要清空返回的数据
	// 轮播图片的描述
	private TextView bannerTextview ;
	private static int	IMAGE_FOCUSED	= R.mipmap.icon_page_foused ;//曲面轮播点点获取焦点时图片
	private static int	IMAGE_UNFOCUSED	= R.mipmap.icon_page_unfoused ;//曲面轮播点点不获取焦点时图片

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_home, null);
		bannerTextview = (TextView) View.inflate(getActivity(), android.R.layout.simple_list_item_1, null);
		// Injection must come before initViews, which registers listeners on the injected fields.
		// initDatas must come after, because getHomeData calls endRefreshing on the refresh
		// layout.
		ViewUtils.inject(this, view);
		initViews();
		initDatas();
		return view;
	}
	private void initViews() {
		initsRefreshLayout();
		// The adapter gets an empty list up front, so the hot list can render before any data
		// arrives.
		shopList = new ArrayList<JSONObject>();
		shopListAdapter = new ShopListAdapter(getActivity(),shopList);
		// 搜索
		iv_home_search.setOnClickListener(this);
		lv_hot.setAdapter(shopListAdapter);
		lv_hot.setOnItemClickListener(this);
		address.setOnClickListener(this);
		menu.setOnClickListener(this);
		ll_saoyisao.setOnClickListener(this);
		iv_food.setOnClickListener(this);
		iv_play.setOnClickListener(this);
		iv_mr.setOnClickListener(this);
		iv_hotel.setOnClickListener(this);
		iv_ktv.setOnClickListener(this);
		iv_shopping.setOnClickListener(this);
		iv_movie.setOnClickListener(this);
		iv_more.setOnClickListener(this);

		iv_activity_1.setOnClickListener(this);
		iv_activity_2.setOnClickListener(this);
		iv_activity_3.setOnClickListener(this);
		// A banner's item click (a key press on it) opens its page, as a tap does.
		my_gallery_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HomeFragment.this.onItemClick(position);
			}
		});
		my_gallery_view.setMyOnItemClickListener(this);
	}
	private void initDatas() {
		// A stored "city" string wins over the area model, which wins over the city model; if all
		// are null the label keeps its layout text.
		if(SharedPreferencesUtils.getInstance(getActivity()).getData("city")!=null){
			address.setText(SharedPreferencesUtils.getInstance(getActivity()).getData("city"));
		}else if(BaseApplication.currentAreaModel!=null){
			address.setText(BaseApplication.currentAreaModel.getAreaName());
		}else if(BaseApplication.currentCityModel!=null){
			address.setText(BaseApplication.currentCityModel.getCityName());
		}
		getHomeData();
	}
	private void initsRefreshLayout() {
		BGAStickinessRefreshViewHolder stickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(getActivity(), false);
		stickinessRefreshViewHolder.setStickinessColor(R.color.white);
		stickinessRefreshViewHolder.setRotateImage(R.mipmap.custom_stickiness_roate);
		refresh_ll_layout.setDelegate(this);
		refresh_ll_layout.setRefreshViewHolder(stickinessRefreshViewHolder);
	}
	private void getHomeData() {
		// Offline, the method only ends any refresh, shows a toast and closes the dialog. Online,
		// the request is sent from a Handler message delayed by 1000 ms, which runs on the thread
		// that called this method.
		if(AbWifiUtil.isConnectivity(activity)){
			showProgressDialog();
			new Handler(){
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Each load first broadcasts this plain string on EventBus for its
					// subscribers.
					EventBus.getDefault().post("更新周边");
					RequestParams params = new RequestParams();
					// An area takes priority: with an area set, the body has id=areaId and
					// level=3; otherwise it has the city id with level=2.
					if(BaseApplication.currentAreaModel!=null){
						params.addBodyParameter("id", BaseApplication.currentAreaModel.getAreaId()); //区县id
						params.addBodyParameter("level","3"); //级别
						Log.e("-NearFragment-areaid", BaseApplication.currentAreaModel.getAreaId());
					}else{
						params.addBodyParameter("id", BaseApplication.currentCityModel.getCityId()); //城市id
						params.addBodyParameter("level", "2"); //级别
						Log.e("-NearFragment-cityid", BaseApplication.currentCityModel.getCityId());
					}
					// Coordinates come from the "Latitude" and "Longitude" shared-preference keys,
					// as stored strings.
					params.addBodyParameter("latitude", SharedPreferencesUtils.getInstance(getActivity()).getData("Latitude")); //纬度
					params.addBodyParameter("longitude", SharedPreferencesUtils.getInstance(getActivity()).getData("Longitude")); //经度

					HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.1/Api/index/index", params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String responseString = responseInfo.result;
							Log.i("----index----",responseString);
							try {
								JSONObject jsonObject = new JSONObject(responseString);
								String code = jsonObject.getString("code"); //状态码
								jsonObject.getString("message"); //提示信息
								// Data is applied only when code is "200". On any other code the
								// dialog and the refresh indicator are closed.
								if(code.equals("200")){
									cancelProgressDialog();
									refresh_ll_layout.endRefreshing();
									ToastUtil.showToast(activity, jsonObject.getString("message"));
									// "data" and its three arrays must all be present. A missing
									// key throws JSONException, the catch below closes the dialog,
									// and the views keep their old content.
									JSONObject data = jsonObject.getJSONObject("data");
									JSONArray bannerArray = data.getJSONArray("banner");//轮播图
									// Assigning the fields as well as passing them on keeps later
									// clicks indexed against the newly shown data.
									bannerList = AbJsonUtil.jSONArrayToList(bannerArray);
									JSONArray activityArray = data.getJSONArray("activity");//活动图
									activityList = AbJsonUtil.jSONArrayToList(activityArray);
									JSONArray shopArray = data.getJSONArray("shop"); //热门商铺
									shopList = AbJsonUtil.jSONArrayToList(shopArray);
									setHomedataToView(bannerList, activityList, shopList);
								}else{
									cancelProgressDialog();
									refresh_ll_layout.endRefreshing();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								cancelProgressDialog();
								refresh_ll_layout.endRefreshing();
							}
						}
						// A transport failure ends the refresh, shows the network-failure string
						// and closes the dialog. With this, every path ends the refresh indicator.
						@Override public void onFailure(HttpException error, String msg) {
							refresh_ll_layout.endRefreshing();
							ToastUtil.showToast(activity, activity.getResources().getString(R.string.network_connect_failed));
							cancelProgressDialog();
						}
					});
				}
			}.sendEmptyMessageDelayed(1, 1000);
		}else{
			refresh_ll_layout.endRefreshing();
			ToastUtil.showToast(activity, getResources().getString(R.string.network_connect_failed));
			cancelProgressDialog();
		}
	}
	/**
	 * Banner, activity and shop setters run in that order; each accepts a null or empty list and
	 * then leaves its view blanked.
	 */
	private void setHomedataToView(List<JSONObject> bannerList,List<JSONObject> activityList,List<JSONObject> shopList) {
		setBannerView(bannerList);
		setActivityView(activityList);
		setShopView(shopList);
	}
	public Handler handler = new Handler(){
		// Runs on the thread where the fragment was constructed, so the view updates below happen
		// there.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_MSG_CHANGE_AREA:
				DBHelper dbHelper = BaseApplication.getDBhelper();
				Bundle bundle = msg.getData();
				// The model goes into BaseApplication and into current_area of row 1 before the
				// null check. Only a non-null model updates the label and reloads.
				AreaModel areaModel = (AreaModel) bundle.getSerializable("areaModel");
				BaseApplication.currentAreaModel=areaModel;
				dbHelper.updateObject(areaModel, "city", "current_area", "rowid=?", new String[]{"1"});
				if(areaModel!=null){
					address.setText(areaModel.getAreaName());
					getHomeData();
				}
				break;
			default:
				break;
			}
		};
	};
	private List<String> images = new ArrayList<String>();
	String[] pics={"http://t03.pic.sogou.com/b49ec2da3386abb1-83c05441ea252184-4494c4b937834876d3f37f40ca6a3ee0_i.jpg",
			"http://t02.pic.sogou.com/20c4810dc183baae-c3fd2f9d976afae7-ddade390e9ef1fe1c112e5cbefc3ca28.jpg",
			"http://t01.pic.sogou.com/fc73abb21fd7e1c8-e264c3ef1a7e0938-8a5c0d9b24cceb68c12e66d4f6095c43.jpg"};

	/**
	 * When clearing, the gallery is restarted with no images to reset it; with an empty list it
	 * stays that way.
	 */
	private void setBannerView(List<JSONObject> bannerList) {
		if(isClearNomeData){
			my_gallery_view.start(activity, null, 5000, ovalLayout, IMAGE_FOCUSED, IMAGE_UNFOCUSED,null,null); //构造照片轮播
		}
		if(bannerList==null||bannerList.size()==0){
			return;
		}
		List<String> simgs = new ArrayList<String>();
		// One title slot per banner.
		String[] titles = new String[bannerList.size()];
		try {
			// Each image URL is the server host plus the item's "simg" path, and titles[i] matches
			// simgs[i]. A JSONException mid-loop leaves the later titles null and the image list
			// shorter, and the gallery is still started with both.
			for (int i = 0; i < bannerList.size(); i++) {
				simgs.add("http://203.0.113.1" + bannerList.get(i).getString("simg"));
				titles[i] = bannerList.get(i).getString("title");
				Log.e("titles[i]", titles[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		my_gallery_view.start(activity, simgs, 5000, ovalLayout,
				IMAGE_FOCUSED, IMAGE_UNFOCUSED, bannerTextview, titles);
	}
	/**
	 * Slots fall back to the no-picture image before new data is applied.
	 */
	private void setActivityView(List<JSONObject> activityList) {
		if(isClearNomeData){
			//设置加载图片
			iv_activity_1.setImageResource(R.mipmap.img_for_no_picture);
			iv_activity_2.setImageResource(R.mipmap.img_for_no_picture);
			iv_activity_3.setImageResource(R.mipmap.img_for_no_picture);
		}
		if(activityList==null||activityList.size()==0){
			return;
		}
		try {
			// Only the first three items are used: slot 1 reads "simg" and slots 2 and 3 read
			// "img". For example, with two items slot 3 keeps the placeholder; items past the
			// third are ignored.
			for (int i = 0; i < activityList.size(); i++) {
				if(i==0){
					ImageLoader.getInstance().displayImage("http://203.0.113.1"+activityList.get(0).getString("simg"), iv_activity_1);
				}else if(i==1){
					ImageLoader.getInstance().displayImage("http://203.0.113.1"+activityList.get(1).getString("img"), iv_activity_2);
				}else if(i==2){
					ImageLoader.getInstance().displayImage("http://203.0.113.1"+activityList.get(2).getString("img"), iv_activity_3);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Clearing and notifying first empties the list on screen even when the new list turns out to
	 * be empty.
	 */
	private void setShopView(List<JSONObject> shopList) {
		if(isClearNomeData){
			shopListAdapter.clearItems();
			shopListAdapter.notifyDataSetChanged();
		}
		if(shopList==null||shopList.size()==0){
			return;
		}
		shopListAdapter.addNewsItem(shopList);
		shopListAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		// Each category icon opens HomeTypeSearchActivity with its own groupid and title. For
		// example, iv_food sends groupid "1" and iv_shopping sends "7".
		switch (v.getId()) {
		case R.id.iv_food: //美食
			Intent intent1 = new Intent(getActivity(), HomeTypeSearchActivity.class);
			intent1.putExtra("groupid", "1");
			intent1.putExtra("title", "美食");
			startActivity(intent1);
			break;
		case R.id.iv_play: //娱乐
			Intent intent2 = new Intent(getActivity(), HomeTypeSearchActivity.class);
			intent2.putExtra("groupid", "2");
			intent2.putExtra("title", "娱乐");
			startActivity(intent2);
			break;
		case R.id.iv_mr: //美容保健
			Intent intent3 = new Intent(getActivity(), HomeTypeSearchActivity.class);
			intent3.putExtra("groupid", "3");
			intent3.putExtra("title", "美容保健");
			startActivity(intent3);
			break;
		case R.id.iv_hotel: //酒店
			Intent intent4 = new Intent(getActivity(), HomeTypeSearchActivity.class);
			intent4.putExtra("groupid", "4");
			intent4.putExtra("title", "酒店");
			startActivity(intent4);
			break;
		case R.id.iv_movie: //电影
			Intent intent5 = new Intent(getActivity(), HomeTypeSearchActivity.class);
			intent5.putExtra("title", "电影");
			intent5.putExtra("groupid", "5");
			startActivity(intent5);
			break;
		case R.id.iv_ktv: //KTV
			Intent intent6 = new Intent(getActivity(), HomeTypeSearchActivity.class);
			intent6.putExtra("groupid", "6");
			intent6.putExtra("title", "KTV");
			startActivity(intent6);
			break;
		case R.id.iv_menu: //个人中心菜单
			((MainWithFragmentActivity)getActivity()).showSlidingMenu(true);
			break;
		case R.id.address:  //区域
			// Opening the area popup flips the arrow icon and dims the window. onDismiss undoes
			// both once the popup closes.
			img_pop_updown.setImageResource(R.mipmap.img_pop_down);
			// The popup gets the current city, the current area and handler, and reports a choice
			// back through HANDLER_MSG_CHANGE_AREA.
			areaInCityChoosePop = new AreaInCityChoosePop(this,BaseApplication.currentCityModel,handler,BaseApplication.currentAreaModel);
			areaInCityChoosePop.setOnDismissListener(this);
			areaInCityChoosePop.showAsDropDown(actionbar_in_home);
			setActivityBackgroundShadow(true);
			break;
		case R.id.iv_home_search: //搜索
			// Only non-empty text is posted, as an EventBusMsgBean tagged "h_search" carrying the
			// text in str1; an empty field does nothing.
			String key = et_home_search.getText().toString();
			if(!StringUtils.isEmpty(key)){
				EventBusMsgBean bean = new EventBusMsgBean("h_search");
				bean.setStr1(key);
				EventBus.getDefault().post(bean);
			}
			break;
		case R.id.ll_saoyisao: //首页扫一扫
			Intent intent = new Intent();
			// The scan screen is opened with an empty "type" extra.
			intent.putExtra("type", "");
			intent.setClass(getActivity(), SaoYiSaoActivity.class);
			getActivity().startActivity(intent);
			break;
			case R.id.iv_shopping: //购物
				Intent intent7 = new Intent(getActivity(), HomeTypeSearchActivity.class);
				intent7.putExtra("groupid", "7");
				intent7.putExtra("title", "购物");
				startActivity(intent7);
				break;
		case R.id.iv_more: //更多分类
			Intent intent8=new Intent();
			intent8.setClass(getActivity(), MoreClassificationActivity.class);
			getActivity().startActivity(intent8);
			break;
		case R.id.iv_activity_1: //活动图片1
			actionActivityImage(0);
			break;
		case R.id.iv_activity_2: //活动图片2
			actionActivityImage(1);
			break;
		case R.id.iv_activity_3: //活动图片3
			actionActivityImage(2);
			break;
		default:
			break;
		}
	}
	/**
	 * The bounds check ignores taps on slots with no data. For example, with two activities,
	 * tapping slot 3 (index 2) fails 2 < 2 and does nothing.
	 */
	private void actionActivityImage(int index) {
		if(activityList!=null&&index<activityList.size()){
			try {
				String shopid = activityList.get(index).getString("shopid");
				startShopActivity(shopid);
			} catch (JSONException e) {e.printStackTrace();}
		}
	}

	/**
	 * Changes the alpha of the whole activity window: 0.7 dims it behind the popup and 1 makes it
	 * opaque again.
	 */
	private void setActivityBackgroundShadow(boolean isShadow) {
		if(isShadow){
			WindowManager.LayoutParams p = getActivity().getWindow().getAttributes();  //获取窗口当前的参数值
			p.alpha = 0.7f;    //设置半透明
			getActivity().getWindow().setAttributes(p);  //设置生效
		}else{
			WindowManager.LayoutParams p = getActivity().getWindow().getAttributes();  //获取窗口当前的参数值
			p.alpha = 1f;    //恢复不透明
			getActivity().getWindow().setAttributes(p);  //设置生效
		}
	}

	@Override
	public void onDismiss() {
		img_pop_updown.setImageResource(R.mipmap.img_pop_up);
		setActivityBackgroundShadow(false);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matching is on resultCode alone, whatever requestCode started the activity.
		switch (resultCode) {
		case RESULT_CODE_CHANGE_CITY: //修改城市
			CityModel cityModel	= (CityModel) data.getSerializableExtra("cityModel");
			if(cityModel!=null){
				// A new city clears the area both in memory and in current_area of row 1. The
				// reload therefore falls to the city branch with level 2, and the label shows the
				// city name.
				BaseApplication.currentCityModel=cityModel;
				BaseApplication.currentAreaModel=null;
				DBHelper dbHelper = BaseApplication.getDBhelper();
				ContentValues values = new ContentValues();
				values.putNull("current_area"); //区域置位空
				dbHelper.update("city", values, "rowid=?", new String[]{"1"});
				dbHelper.updateObject(cityModel, "city", "current_city", "rowid=?", new String[]{"1"});//保存城市
				dbHelper.closeDb();
				address.setText(cityModel.getCityName());
				getHomeData();
			}
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Users who are not logged in get a toast and the login screen instead of the shop page.
		if(!SharedPreferencesUtils.getInstance(getActivity()).getBooleanData(Constants.USER_ISLOGIN)){
			ToastUtil.showToast(getActivity(), "请登录!");
			Intent in = new Intent(getActivity(), LoginActivity.class);
			startActivity(in);
		}else{
			if(shopList!=null){
				try {
					// position indexes the shopList field, which is the list from the last
					// successful load, and the shop's "id" is passed on.
					String shopid = shopList.get(position).getString("id");
					startShopActivity(shopid);
				} catch (JSONException e) {e.printStackTrace();}
			}
		}

	}

	@Override
	public void onItemClick(int curIndex) {  //商铺广告
		if(bannerList!=null){
			try {
				String id = bannerList.get(curIndex).getString("id");
				String title = bannerList.get(curIndex).getString("title");
				Intent intentw = new Intent();
				intentw.setClass(activity, WebViewActivity.class);
				intentw.putExtra("title",title);
				intentw.putExtra("interfaceName","bannerweb");
				intentw.putExtra("id",id);
				startActivity(intentw);
			} catch (JSONException e) {e.printStackTrace();}
		}
	}
	/**
	 * ShopDetailActivity receives the shop id under the "id" key in a Bundle.
	 */
	private void startShopActivity(String shopid) {
		Intent intent=new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("id",shopid);
		intent.putExtras(bundle);
		intent.setClass(activity, ShopDetailActivity.class);
		activity.startActivity(intent);
	}
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		getHomeData();
	}
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		return false;
	}
}

/*
 * Shows one merchant's detail screen and runs its follow, payment and share dialogs. onCreate
 * reads the merchant id from the intent and queues a detail request. On a "0000" reply,
 * detailListener calls initView, which fills the text fields, image carousel, follow button, stars
 * and up to two related shops. It also stores the DetialInfo in the application so ReviewActivity
 * can read it. The follow button calls isLogin, then concernNet; concernListener flips the button
 * title. The pay button goes from the amount dialog to the confirm dialog, then to startNet; on
 * success myListener opens CommentActivity with the returned hcoinsId.
 */
package com.shop.preferential.view.detail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.shop.preferential.R;
import com.shop.preferential.constant.Constants;
import com.shop.preferential.custom.SquareNetworkImageView;
import com.shop.preferential.custom.ViewPagerScheduler;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.pojo.DetialInfo;
import com.shop.preferential.pojo.DetialInfo.ShopInfo;
import com.shop.preferential.pojo.ErrorInfo;
import com.shop.preferential.pojo.ExpenditureInfo;
import com.shop.preferential.pojo.HotInfo;
import com.shop.preferential.pojo.HotInfo.IndexAdInfo;
import com.shop.preferential.pojo.LoginInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class DetailActivity extends BaseActivity{

	@InjectView(R.id.view_detail_result_content)
	private LinearLayout layoutContent;
	@InjectView(R.id.view_detail_result)
	private LinearLayout layoutResult;
	@InjectView(R.id.view_detail_layout_top)
	private LinearLayout layoutTop;
	
	// Volley 请求封装
	private HttpRequestByVolley mVolley;
	// volley ImageLoader
	private ImageLoader mImageLoader;

	/**
	 * Holds the Constants.MER_ID extra; it is sent with the detail, follow and payment requests.
	 */
	String areaId;
	/**
	 * Null until the detail response arrives, which is why viewClick checks it before each use.
	 */
	DetialInfo detailInfo;

	/**
	 * dialogMoney, dialogShare and dialogOkShare are built once and reused. dialogOkMoney is
	 * rebuilt on each confirm because its title contains the amount.
	 */
	Dialog dialogMoney, dialogOkMoney, dialogShare, dialogOkShare;

	private ViewPagerScheduler mScheduler;
	private String imgUrl;
	/**
	 * Set by the weibo and weixin buttons in the share dialog just before the share confirm dialog
	 * opens.
	 */
	private int SHARE_TYPE = 1;// 1 微信 2微博
	/**
	 * Set from a successful expenditure response and passed to CommentActivity as
	 * Constants.HCOINS_ID.
	 */
	private String hcoinsId;
	String collect;
	LoginInfo loginInfo;

	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);
		setContentView(R.layout.view_detail);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setupNavigationBar(R.id.navigation_bar);
		addBackBtn(null);
		// The right button is the follow toggle. It stays hidden until initView learns the follow
		// state from the response.
		addRightBtn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isLogin();
			}
		}, "加关注");
		
		setRightVisable(View.GONE);
		setTitle(PublicMethod.getString(this, R.string.detail_title));
		initApp();
		// Must be read before initDetailNet, because detaillNet uses it to choose the personId it
		// sends.
		loginInfo=appLication.getLoginInfo();
		mVolley = new HttpRequestByVolley(this);
		mImageLoader = mVolley.getImageLoader();
		ShareSDK.initSDK(this);

		initDetailNet();
		
		// mScheduler is assigned after the detail request is queued. This works because Volley
		// delivers the response on the main thread after onCreate returns, so initLayoutTop finds
		// it set.
		mScheduler = new ViewPagerScheduler(this, mVolley.getImageLoader());
		
		// The carousel height is 130 converted by PublicMethod.getPxInt.
		int height=PublicMethod.getPxInt(this,130);
		mScheduler.initHeight(height);

	}
	
	
	private void initView(DetialInfo detailInfo) {
		this.detailInfo = detailInfo;
		// The info is also stored in the application, which is where ReviewActivity reads it from.
		appLication.setDetailInfo(detailInfo);
		SquareNetworkImageView imageView = (SquareNetworkImageView) findViewById(R.id.iv_image1);
		TextView nameText = (TextView) findViewById(R.id.view_detail_text_name);
		TextView menoneyText = (TextView) findViewById(R.id.view_detail_text_moneny);
		TextView phoneText = (TextView) findViewById(R.id.view_detail_text_phone);
		TextView addText = (TextView) findViewById(R.id.view_detail_text_add);
		LinearLayout layoutStar = (LinearLayout) findViewById(R.id.view_detail_star_add);
		TextView numText = (TextView) findViewById(R.id.view_detail_text_star_num);

		initLayoutTop(detailInfo.getMerchantImages());
		
		String title=detailInfo.getMerchantName();
		nameText.setText(title);
		menoneyText.setText("￥"+detailInfo.getAverageCost());
		phoneText.setText(detailInfo.getMerchantTel());
		addText.setText(detailInfo.getMerchantAddress());
		numText.setText(detailInfo.getScore());
		// An empty collect value hides the follow button. "0" shows "加关注", and any other value
		// shows "取消关注"; concernListener later toggles by comparing that exact text.
		String collect=detailInfo.getCollect();
		if(TextUtils.isEmpty(collect)){
		   setRightVisable(View.GONE);	
		}else{
			setRightVisable(View.VISIBLE);
			if(collect.equals("0")){
			   setRightTitle("加关注");
			}else{
		    	setRightTitle("取消关注");
			}
		}
		// A non-empty score must be numeric text, because Double.parseDouble throws on anything
		// else.
		if (!TextUtils.isEmpty(detailInfo.getScore())) {
			double score = Double.parseDouble(detailInfo.getScore());
			PublicMethod.initLayoutStar(this, score, layoutStar);
		}
		


		// The shop rows are shown only when the list has entries. An element is added only when
		// its first position in the list is 0 or 1, so five distinct shops yield the first two
		// rows.
		List<ShopInfo> shopList = detailInfo.getShopList();
		if (shopList != null && shopList.size() > 0) {
			layoutResult.setVisibility(View.VISIBLE);
			layoutContent.setVisibility(View.VISIBLE);
			for (ShopInfo result : shopList) {
				int index = shopList.indexOf(result);
				if (index < 2) {
					layoutResult.addView(initItem(result));
				}
			}
		}
	}

	/**
	 * The image value is a comma-separated list, and each piece becomes an IndexAdInfo with only
	 * adImage set. For example, "a.jpg,b.jpg" gives two carousel pages. An empty or null value
	 * adds no carousel at all.
	 */
	private void initLayoutTop(String image) {
		if(!TextUtils.isEmpty(image)){
		String[] images = image.split("\\,");
		List<IndexAdInfo> adList = new ArrayList<IndexAdInfo>();
		Log.e("images","=="+images.length);
		if(images!=null){
			for (int i = 0; i <images.length; i++) {
				HotInfo.IndexAdInfo info = new HotInfo().new IndexAdInfo();
				info.setAdImage(images[i]);
				adList.add(info);}
		}
		
		if (adList != null && adList.size() > 0) {
			mScheduler.refreshDate(adList);
		}
        // The scheduler view is attached to layoutTop on every call, and each detail response
        // leads to one call.
        layoutTop.addView(mScheduler);
		}
	}

	/**
	 * Builds one related-shop tile; tapping it opens a new DetailActivity for that shop's merchant
	 * id.
	 */
	private View initItem(final ShopInfo itemInfo) {
		LayoutInflater mInflater = LayoutInflater.from(this);
		View convertView = mInflater.inflate(R.layout.shop_item_view, null);
		SquareNetworkImageView imgView = (SquareNetworkImageView) convertView
				.findViewById(R.id.iv_image1);
		TextView textTitle = (TextView) convertView
				.findViewById(R.id.shop_item_title);
		imgView.setImageUrl(itemInfo.getMerchantImages(), mImageLoader);
		textTitle.setText(itemInfo.getMerchantName());
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentMsg = new Intent(DetailActivity.this,
						DetailActivity.class);
				intentMsg.putExtra(Constants.MER_ID, itemInfo.getMerchantId());
				startActivity(intentMsg);
			}
		});
		// Two tiles share the row width minus five paddings, with height two thirds of the width.
		// For example, a 1080 px display with a 10 px padding gives (1080-50)/2 = 515 wide and
		// 515*2/3 = 343 high.
		int padding = PublicMethod.getPxInt(this, 5);
		int width = (PublicMethod.getDisplayWidth(this) - padding * 5) / 2;
		int height = width * 2 / 3;
		LayoutParams layoutP = new LayoutParams(width, height);
		layoutP.setMargins(padding, 0, 0, 0);
		imgView.setLayoutParams(layoutP);
		LayoutParams layoutText = new LayoutParams(width,
				LayoutParams.WRAP_CONTENT);
		textTitle.setLayoutParams(layoutText);

		return convertView;
	}

	private void initDetailNet() {
		 // If the extra is absent, null is passed on unchanged as the merchant id of the detail
		 // request.
		 areaId = getIntent().getStringExtra(Constants.MER_ID);
		 detaillNet(areaId);

	}

	/**
	 * Dispatches clicks by view id; the merchant-dependent actions do nothing until detailInfo has
	 * loaded.
	 */
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.detail_btn_pinglun:
			// Another merchant's screen may have stored its own info since this one loaded.
			if(detailInfo!=null){
			appLication.setDetailInfo(detailInfo);
			PublicMethod.turnActivity(this, ReviewActivity.class);}
			break;
		case R.id.view_detail_phone:
			// 拨打电话
			if(detailInfo!=null&&!TextUtils.isEmpty(detailInfo.getMerchantTel())){
				PublicMethod.toPhone(this,detailInfo.getMerchantTel());}
			break;
		case R.id.view_detail_add:
			//商家导航
			if(detailInfo!=null){
			Intent intentMsg=new Intent(this,DetailAddActivity.class);
			// The extra is sent as "lat,log", which DetailAddActivity keeps as its locationStr and
			// uses as the destination.
			intentMsg.putExtra("location", ""+detailInfo.getLat()+","+detailInfo.getLog());
			intentMsg.putExtra("name", detailInfo.getMerchantName());
			startActivity(intentMsg);}
			break;
		case R.id.detail_btn_ok:
			monenyDialog();
			break;
		default:
			break;
		}

	}

	private void monenyDialog() {
		// Because the dialog and its view are created once, the EditText keeps the last amount
		// when the dialog is reopened.
		if (dialogMoney == null) {
			dialogMoney = new Dialog(this);
			dialogMoney.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogMoney.setContentView(monenyView());
		}
		dialogMoney.show();

	}

	private View monenyView() {
		View view = LayoutInflater.from(this).inflate(R.layout.dailog_moneny,
				null);
		TextView titleText = (TextView) view.findViewById(R.id.zfb_text_title);
		Button ok = (Button) view.findViewById(R.id.ok);
		final EditText edit = (EditText) view.findViewById(R.id.money_edit);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String moneyStr = edit.getText().toString();
				// Only emptiness is checked, so any non-empty text is passed on as the amount
				// string.
				if (TextUtils.isEmpty(moneyStr)) {
					PublicMethod.showToast(DetailActivity.this.getBaseContext(), "输入金额不能为空");
				} else {
					dialogMoney.dismiss();
					monenyOkDialog(moneyStr);
				}
			}
		});

		return view;
	}

	private void monenyOkDialog(final String moneyStr) {
		// Recreated on each call so the title shows the amount just entered.
		dialogOkMoney = new Dialog(this);
		dialogOkMoney.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogOkMoney.setContentView(monenyOkView(moneyStr));
		dialogOkMoney.show();
	}

	private View monenyOkView(final String moneyStr) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dailog_ok_moneny, null);
		TextView title = (TextView) view.findViewById(R.id.zfb_text_title);
		title.setText("您本次消费，总计：" + moneyStr + "元");

		Button ok = (Button) view.findViewById(R.id.ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm sends the expenditure request with the fixed codes "1603" and "1901" and
				// the current merchant. This dialog stays open until myListener succeeds.
				startNet(Constants.PERSON_ID, moneyStr, "1603", "1901",
						areaId);
			}
		});
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel returns to the amount dialog, which still holds the typed text.
				dialogOkMoney.dismiss();
				dialogMoney.show();
			}
		});

		return view;
	}

	private void shareOkDialog() {
		// Built once. The click handler reads SHARE_TYPE when clicked, so it sees the latest
		// choice.
		if (dialogOkShare == null) {
			dialogOkShare = new Dialog(this);
			dialogOkShare.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogOkShare.setContentView(shareOkView());
		}
		dialogOkShare.show();
	}

	private View shareOkView() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_ok_share,
				null);
		TextView titleText = (TextView) view.findViewById(R.id.zfb_text_title);
		TextView contentText = (TextView) view.findViewById(R.id.share_content);
		Button shareOk = (Button) view.findViewById(R.id.share_ok);
		shareOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SHARE_TYPE == 1) {
					
				} else {
				}
			}
		});

		return view;
	}

	private void shareDialog(ExpenditureInfo response) {
		// The content view is built from the first response only; later calls reuse that dialog.
		if (dialogShare == null) {
			dialogShare = new Dialog(this);
			dialogShare.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogShare.setContentView(shareView(response));
		}
		dialogShare.show();
	}

	private View shareView(ExpenditureInfo response) {
		View view = LayoutInflater.from(this)
				.inflate(R.layout.dialog_share, null);
		TextView titleText = (TextView) view.findViewById(R.id.zfb_text_title);
		TextView contentText = (TextView) view.findViewById(R.id.share_content);
		Button weibo = (Button) view.findViewById(R.id.weibo);
		Button weixin = (Button) view.findViewById(R.id.weixin);
		weibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SHARE_TYPE = 2;
				dialogShare.dismiss();
				shareOkDialog();
			}
		});
		weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SHARE_TYPE = 1;
				dialogShare.dismiss();
				shareOkDialog();
			}
		});

		return view;
	}

	private void startNet(String userId, String moneny, String hcoinsType,
			String tradeType, String merchantId) {
		// The loading dialog is dismissed by whichever of myListener or myErrorListener fires.
		showLoadDialog();
		JSONObject head = HttpHelp.expenditureNet(mVolley
				.initPublicParm(this), userId, moneny, hcoinsType, tradeType,
				merchantId);
		mVolley.buildGetRequest(head,
				ExpenditureInfo.class, myListener, myErrorListener);
	}

	private Response.Listener<ExpenditureInfo> myListener = new Response.Listener<ExpenditureInfo>() {


		@Override
		public void onResponse(ExpenditureInfo response) {
	    dismissLoadDialog();
	     // A null error code counts as success, just like "0000". Any other code shows the server
	     // message, and the confirm dialog stays open.
	     if(response.getErrorCode()==null||response.getErrorCode().equals("0000")){
	    	hcoinsId=response.getHcoinsId();
	    	dialogOkMoney.dismiss();
	    	   Intent intentMsg=new Intent(DetailActivity.this,CommentActivity.class);
			   intentMsg.putExtra(Constants.HCOINS_ID, hcoinsId);
	    	   startActivity(intentMsg);
	     }else{
	    	 PublicMethod.showToast(DetailActivity.this, response.getMessage());  
	     }
		}
	};

	/**
	 * Shared by the detail, follow and payment requests; it hides the loading dialog and shows a
	 * generic network toast.
	 */
	private Response.ErrorListener myErrorListener =new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			dismissLoadDialog();
			PublicMethod.showToast(DetailActivity.this, "网络异常");
		}
	};

	/**
	 *		商家详情请求
	 */
	private void detaillNet(String areaId){
		showLoadDialog();
		// With no stored login, an empty personId is sent.
		String personId = "";
		if(loginInfo!=null){
			personId = loginInfo.getPersonId();
		}
		JSONObject head = HttpHelp.detailNet(mVolley.initPublicParm(this),areaId,personId);
		mVolley.buildGetRequest(head, DetialInfo.class, detailListener, myErrorListener);
	}
	
	
	/**
	 * 商家返回数据
	 */
	private Response.Listener<DetialInfo> detailListener = new Response.Listener<DetialInfo>() {


		@Override
		public void onResponse(DetialInfo response) {
	    dismissLoadDialog();
	    // Unlike myListener, this assumes the error code is non-null.
	    if(response.getErrorCode().equals("0000")){
	       initView(response);
	    }else{
	    	PublicMethod.showToast(DetailActivity.this, response.getMessage()); 
	    }
		}
	};
	
	private void isLogin(){
		// Login is judged by the static Constants.TOKEN_ID. The person id and token are then taken
		// fresh from the application rather than from the loginInfo field.
		if(TextUtils.isEmpty(Constants.TOKEN_ID)){
			PublicMethod.showToast(this, "请先登录"); 
		}else{
			LoginInfo loginInfo=appLication.getLoginInfo();
			concernNet(loginInfo.getPersonId(),loginInfo.getPersonToken(),areaId);
		}
	}
	
	/**
	 * 关注
	 */
	
	private void concernNet(String personId,String token,String id){
		showLoadDialog();
		JSONObject head = HttpHelp.concernNet(mVolley.initPublicParm(this),personId,token,id);
		mVolley.buildGetRequest(head, ErrorInfo.class, concernListener, myErrorListener);
	}
	
	
	 private Response.Listener<ErrorInfo> concernListener = new Response.Listener<ErrorInfo>() {
			@Override
			public void onResponse(ErrorInfo response) {
			dismissLoadDialog();
			     // On success, the title flips based on the button's current text, not on state
			     // returned by the server. The server message is shown whether or not the call
			     // succeeded.
			     if(response.getErrorCode().equals("0000")){
			    	 TextView collectText = getRightText();
			    	 if(collectText!=null){
			    		if(collectText.getText().toString().equals("加关注")){
			    			setRightTitle("取消关注");
			    		}else{
			    			setRightTitle("加关注");
			    		} 
			    	 }
			     }
				PublicMethod.showToast(DetailActivity.this, response.getMessage());  
			}
		};
		
	
}

/*
 * Builds the side menu: a header with the logged-in user's nickname and avatar, then a vertical
 * list of six rows made from the parallel titleId and titleIcon arrays. onCreateView must run
 * first, because initUserLayout, initLayoutItems and initItem all read the menuView, mInflater and
 * context it sets. Each row passes its array index to itemClick. That index opens a screen
 * directly, opens one only after a Constants.TOKEN_ID check, opens a web page, or shows an exit
 * confirmation that sends a broadcast.
 */
package com.shop.preferential.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.constant.Constants;
import com.shop.preferential.custom.ActivityAlertDialog;
import com.shop.preferential.pojo.LoginInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.detail.WebViewActivity;
import com.shop.preferential.view.login.LoginActivity;
import com.shop.preferential.view.menu.AboutActivity;
import com.shop.preferential.view.menu.FeedbackActivity;
import com.shop.preferential.view.seller.MyFootActivity;
import com.shop.preferential.view.seller.RecomActivity;
import com.shop.preferential.view.user.UserDetailActivity;

public class MenuFragment extends Fragment {
	
	MainActivity context;
	LayoutInflater mInflater;
	View menuView;
	private LinearLayout layoutItems;
	/**
	 * titleId and titleIcon are parallel, so entry i of each describes row i, and the case numbers
	 * in itemClick follow the same order; reordering one array means reordering the other and the
	 * switch.
	 */
	int[] titleId = {R.string.user_title2,R.string.user_title3,R.string.user_title4,R.string.user_title6,R.string.user_title8,R.string.user_title7};
	int[] titleIcon = {R.drawable.more_icon_footmark,R.drawable.more_icon_recommend,R.drawable.more_icon_feedback,R.drawable.more_icon_about_us,R.drawable.menu_icon_data,R.drawable.user_exit};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// The cast requires the inflater's context to be a MainActivity; initUserLayout reads its
		// appLication field.
		context = (MainActivity) mInflater.getContext();
		menuView = inflater.inflate(R.layout.layout_menu, null);
		initUserLayout();
		initLayoutItems();
		return menuView;
	}
	/**
	 * Replaces the view that initUserLayout and initLayoutItems search, so calling them afterwards
	 * targets the new view.
	 */
	public void setMenuView(View menuView) {
		this.menuView = menuView;
	}
	/**
	 * Stores key in the fragment's arguments under "key".
	 */
	public static final Fragment newInstance(String key) {
        Fragment fragment = new MenuFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }
	
	/**
	 * With no login info or an empty nickname, the header shows placeholder text and the default
	 * avatar; otherwise it shows the nickname and loads the person image through
	 * PublicMethod.initImg.
	 */
	public void initUserLayout(){
		TextView nameText = (TextView) menuView.findViewById(R.id.user_login_text);
		ImageView imageView = (ImageView) menuView.findViewById(R.id.user_login_btn);
		LoginInfo loginInfo = context.appLication.getLoginInfo();
		if(loginInfo == null || TextUtils.isEmpty(loginInfo.getNikename())){
			nameText.setText("请登录");
			imageView.setImageResource(R.drawable.default_vatar);
		}else{
			nameText.setText(loginInfo.getNikename());
			PublicMethod.initImg(context, loginInfo.getPersonImage(), imageView);
		}
	}
	/**
	 * Chooses between the login screen and user details by Constants.TOKEN_ID alone, not by the
	 * LoginInfo used for the header.
	 */
	public void menuClick(View view){
		if(TextUtils.isEmpty(Constants.TOKEN_ID)){
			PublicMethod.turnActivity(context, LoginActivity.class);
		}else{
			PublicMethod.turnActivity(context, UserDetailActivity.class);
		}
	}
	public void initLayoutItems(){
		layoutItems = (LinearLayout) menuView.findViewById(R.id.user_layout_items);
		for(int i = 0;i<titleId.length;i++){
			initItem(layoutItems, titleId[i], titleIcon[i], i);
		}
	}
	/**
	 * Every row is 60dp tall, converted to pixels. Only row 0 shows its top divider. Each row
	 * except the last gets a 1dp bottom divider inset 15dp on both sides. With six titles, rows 0
	 * to 4 get the inset divider, and row 5 keeps the bottom layout as inflated.
	 */
	public void initItem(LinearLayout layoutItems,final int titlId,int icon,final int index){
		View view = mInflater.inflate(R.layout.menu_item, null);
		TextView textIcon = (TextView) view.findViewById(R.id.menu_item_icon);
		TextView textTitle = (TextView) view.findViewById(R.id.menu_item_title);
		textIcon.setBackgroundResource(icon);
		textTitle.setText(PublicMethod.getString(context, titlId));
		// index is final so the anonymous listener can capture it; each row reports its own
		// position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClick(index);
			}
		});
		int height = PublicMethod.getPxInt(context, 60);
		int padding = PublicMethod.getPxInt(context, 15);
		int lineH = PublicMethod.getPxInt(context, 1);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
		
		LinearLayout layoutTop = (LinearLayout) view.findViewById(R.id.menu_item_top_layout);
		LinearLayout layoutBottom = (LinearLayout) view.findViewById(R.id.menu_item_bottom_layout);
		if(index == 0){
			layoutTop.setVisibility(View.VISIBLE);
		}
		if(index != titleId.length - 1){
			LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, lineH);
			layoutP.setMargins(padding, 0, padding, 0);
			layoutBottom.setLayoutParams(layoutP);
		}
		layoutItems.addView(view);
	}
	/**
	 * Index mapping: 0 opens MyFootActivity and 2 opens FeedbackActivity, both only when logged
	 * in; 1 and 3 open RecomActivity and AboutActivity directly; 4 opens a fixed page in
	 * WebViewActivity; 5 asks for exit confirmation.
	 */
	public void itemClick(int index){
		Intent intentMsg;
		switch (index) {
		case 0:
			isLogin(MyFootActivity.class);
			break;
		case 1:
			PublicMethod.turnActivity(context, RecomActivity.class);
			break;
		case 2:
			isLogin(FeedbackActivity.class);
			break;
		case 3:
			PublicMethod.turnActivity(context, AboutActivity.class);
			break;
		case 4:
			intentMsg = new Intent(context, WebViewActivity.class);
			intentMsg.putExtra("html", "http://vip.app-server.example:8001/appDaemon/dprlsm.html");
			intentMsg.putExtra("title", "店铺认领说明");
			startActivity(intentMsg);
			break;
		case 5:
			checkShowNewVersionDialog();
			break;
		default:
			break;
		}
	}
	/**
	 * When the token is empty, shows a toast and stays put; unlike menuClick, it does not redirect
	 * to the login screen.
	 */
	public void isLogin(@SuppressWarnings("rawtypes") Class toClass){
		if(TextUtils.isEmpty(Constants.TOKEN_ID)){
			PublicMethod.showToast(context, "请先登录");
		}else{
			PublicMethod.turnActivity(context, toClass);
		}
	}
	/**
	 * The positive button runs VersionOnClickListener; the negative button has a null listener.
	 */
	private void checkShowNewVersionDialog() {
		ActivityAlertDialog.Builder builder = new ActivityAlertDialog.Builder(context);
		builder.setTitle("温馨提示");
		builder.setMessage("您确定要退出吗？");
		builder.setPositiveButton("退出", new VersionOnClickListener());
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	
	/**
	 * Static, so it keeps no reference to the fragment. It sends its action through the dialog,
	 * and only receivers registered for that action string react.
	 */
	private static class VersionOnClickListener implements ActivityAlertDialog.OnClickListener {
		@Override
		public void onClick(ActivityAlertDialog dialog, int buttonId) {
			Intent intentMsg = new Intent();
			intentMsg.setAction("com.lilysgame.shopping.exit");
			dialog.sendBroadcast(intentMsg);
		}
	}
	
}

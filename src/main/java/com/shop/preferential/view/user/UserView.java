/*
 * Builds the user tab that MainActivity hosts and routes its clicks. initView inflates the
 * view_user layout into baseView and then calls initUserLayout. That method shows the nickname and
 * avatar from the application's LoginInfo, or a default avatar and prompt text when there is none.
 * Seven of the eight menu items go through isLogin, which opens the target activity only while
 * Constants.TOKEN_ID is non-empty. The exit item opens a confirmation dialog whose positive button
 * sends an exit broadcast. exitLogin clears the session held in Constants, the application and
 * shellRW, then redraws the header.
 */
package com.shop.preferential.view.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.shop.preferential.R;
import com.shop.preferential.constant.Constants;
import com.shop.preferential.custom.ActivityAlertDialog;
import com.shop.preferential.pojo.LoginInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseView;
import com.shop.preferential.view.login.ChangePassActivity;
import com.shop.preferential.view.login.LoginActivity;
import com.shop.preferential.view.main.MainActivity;
import com.shop.preferential.view.user.friend.FriendActivity;
import com.shop.preferential.view.user.invite.InviteActivity;

/**
 * 
 * 文件名 ： UserView.java<br>
 * Tiele：  我 模块<br>
 */
public class UserView extends BaseView{

	public UserView(MainActivity context) {
		super(context);
	}

	@Override
	public View initView() {
		// baseView must be assigned before initUserLayout runs, because that method finds its
		// views through it.
		baseView = LayoutInflater.from(context).inflate(R.layout.view_user, null);
		initUserLayout();
		return baseView;
	}
	public void initUserLayout() {
		// 登录状态判断
		TextView nameText = (TextView) baseView.findViewById(R.id.user_login_text);
		ImageView imageView = (ImageView) baseView.findViewById(R.id.my_login_btn);
		LoginInfo loginInfo = context.appLication.getLoginInfo();
		// A LoginInfo without a nickname is treated like no login at all, so the default avatar
		// and prompt are shown in that case too.
		if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getNikename())) {
			nameText.setText(loginInfo.getNikename());
			PublicMethod.initImg(context, loginInfo.getPersonImage(), imageView);
		} else {
			imageView.setBackgroundResource(R.drawable.default_vatar);
			nameText.setText("\u8bf7\u767b\u5f55");
		}
	}
	
	@Override
	public void updateView() {
		Toast.makeText(context, "update", Toast.LENGTH_SHORT).show();
	}
	/*
	 * 设置点击事件
	 */
	@Override
	public void viewClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		// Each guarded entry passes its target class to isLogin rather than opening it directly,
		// so the token check lives in one place.
		case R.id.view_user_huibi:
			isLogin(MonenyActivity.class);
			break;
		case R.id.view_user_guanzhu://关注
			isLogin(ConcerActivity.class);
			break;
		case R.id.view_user_xiaofei:
			isLogin(ConsumeActivity.class);
			break;
		case R.id.view_user_haoyou:
			isLogin(FriendActivity.class);
			break;
		case R.id.view_user_yinhang:
			isLogin(PassWordActivity.class);
			break;
		case R.id.view_user_yaoqing://邀请好友
			isLogin(InviteActivity.class);
			break;
		case R.id.view_user_password:
			isLogin(ChangePassActivity.class);
			break;
		// This item does not log out. It only shows the confirmation dialog, and confirming sends
		// the exit broadcast.
		case R.id.view_user_exit:
			checkShowNewVersionDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 是否已经登录
	 */
	public void isLogin(Class toClass) {
		if (TextUtils.isEmpty(Constants.TOKEN_ID)) {// 判断客户是否登陆,token为空则没有登陆
			PublicMethod.showToast(context, "\u8bf7\u5148\u767b\u5f55");
		} else {
			// toClass is the raw Class chosen in viewClick. It is handed to
			// PublicMethod.turnActivity with the hosting MainActivity as context.
			PublicMethod.turnActivity(context, toClass);
		}
	}

	private void checkShowNewVersionDialog() {
		ActivityAlertDialog.Builder builder = new ActivityAlertDialog.Builder(context);
		builder.setTitle("\u6e29\u99a8\u63d0\u793a");
		builder.setMessage("\u60a8\u786e\u5b9a\u8981\u9000\u51fa\u5417\uff1f");
		builder.setPositiveButton("\u9000\u51fa", new VersionOnClickListener());
		// No listener is given for the negative button, so no code of this class runs on cancel.
		builder.setNegativeButton("\u53d6\u6d88", null);
		builder.show();
	}

	/**
	 * Because this class is static, it holds no reference to the UserView and works only through
	 * the dialog passed to onClick.
	 */
	private static class VersionOnClickListener implements
			ActivityAlertDialog.OnClickListener {
		@Override
		public void onClick(ActivityAlertDialog dialog, int which) {
			// 发送退出程序的广播
			Intent intentMsg = new Intent();
			intentMsg.setAction("com.lilysgame.shopping.exit");
			// The broadcast goes out through the dialog, so no activity reference is needed. The
			// button index in which is not used.
			dialog.sendBroadcast(intentMsg);
		}
	}
	/**
	 * 退出登录
	 */
	public void exitLogin() {
		// This path judges login by PERSON_ID, whereas isLogin checks TOKEN_ID.
		if (TextUtils.isEmpty(Constants.PERSON_ID)) {
			PublicMethod.showToast(context, "\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55\uff0c\u8bf7\u5148\u767b\u5f55");
			PublicMethod.turnActivity(context, LoginActivity.class);
		} else {
			// The in-memory globals, the application login info and the five persisted keys are
			// all cleared, so none of them can restore the session.
			Constants.TOKEN_ID = "";
			Constants.PERSON_ID = "";
			context.appLication.setLoginInfo(null);
			context.shellRW.putStringValue("personId", "");
			context.shellRW.putStringValue("token", "");
			context.shellRW.putStringValue("loginInfo", "");
			context.shellRW.putStringValue("personInfo", "");
			context.shellRW.putStringValue("passWord", "");
			// The header is redrawn after LoginInfo is cleared, so it falls back to the default
			// avatar and prompt.
			initUserLayout();
			PublicMethod.showToast(context, "\u5df2\u7ecf\u5b89\u5168\u9000\u51fa");
		}
		
	}
}

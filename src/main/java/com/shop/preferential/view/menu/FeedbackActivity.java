/*
 * Collects feedback text and a contact entry, then sends them with the stored person id and token.
 * The request body comes from HttpHelp.feedbackNet, and mVolley sends it as a GET request. A
 * loading dialog stays up until either listener runs. An error code of "0000" closes the screen,
 * and the server's message is shown in both outcomes. A network error only hides the dialog.
 */
package com.shop.preferential.view.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.shop.preferential.R;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.pojo.ErrorInfo;
import com.shop.preferential.pojo.LoginInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class FeedbackActivity extends BaseActivity {
	
	@InjectView(R.id.login_edit_content) private EditText editContent;
	@InjectView(R.id.login_edit_mail) private EditText editMail;
	LoginInfo loginInfo;
	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);
		setContentView(R.layout.view_feed);
		setupNavigationBar(R.id.navigation_bar);
		addBackBtn(null);
		setTitle(PublicMethod.getString(this, R.string.feedback_title));
		// mVolley is created here because startNet and initPublicParm depend on it; field order in
		// the class does not matter.
		mVolley = new HttpRequestByVolley(this);
		initApp();
		// loginInfo is read once at creation, and isLoginNet dereferences it, so sending needs
		// login info to exist before this screen opens.
		loginInfo = appLication.getLoginInfo();
	}
	
	public void viewClick(View view){
		int id = view.getId();
		switch (id) {
		case R.id.login_btn:
			isLoginNet();
			break;
		}
	}
	
	/**
	 * Checks the feedback text first, then the contact; the first empty field shows a toast and
	 * stops the send.
	 */
	public void isLoginNet(){
		String phoneStr = editContent.getText().toString();
		String wordStr = editMail.getText().toString();
		if(TextUtils.isEmpty(phoneStr)){
			PublicMethod.showToast(this, "反馈意见不能为空");
		}else if(TextUtils.isEmpty(wordStr)){
			PublicMethod.showToast(this, "联系方式不能为空");
		}else{
			startNet(loginInfo.getPersonId(), loginInfo.getPersonToken(), phoneStr, wordStr);
		}
	}
	
	private HttpRequestByVolley mVolley;
	private void startNet(String personId,String token,
			String content, String personTel) {
		showLoadDialog();
		JSONObject head = HttpHelp.feedbackNet(mVolley.initPublicParm(this),personId,token,content,personTel);
		mVolley.buildGetRequest(head, ErrorInfo.class, myListener, myErrorListener);
	}
	
	/**
	 * Created with the activity instance, before onCreate, so it exists whenever a request is
	 * built.
	 */
	private Response.Listener<ErrorInfo> myListener = new Response.Listener<ErrorInfo>() {
		@Override
		public void onResponse(ErrorInfo response) {
			dismissLoadDialog();
			if(response.getErrorCode().equals("0000")){
				finish();
			}
			// The toast uses the activity's context and appears even after finish() on success.
			PublicMethod.showToast(FeedbackActivity.this, response.getMessage());
		}
	};
	private Response.ErrorListener myErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissLoadDialog();
		}
	};

}

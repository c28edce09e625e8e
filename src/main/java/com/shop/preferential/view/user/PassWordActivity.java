/*
 * Lets the user either set up a trade-password security question or change the trade password,
 * depending on the login info's protect flag. The flag is read in initView, which sets isVisable
 * and shows one of two field layouts. The "提交" button calls startNet(), which dispatches on
 * isVisable to one of two validators. Each validator sends its own GET request, built by HttpHelp,
 * through mVolley. A successful setup response flips the screen into change mode, sets protect to
 * "1" and re-saves the login info as JSON under "loginInfo".
 */
package com.shop.preferential.view.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.shop.preferential.R;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.pojo.ErrorInfo;
import com.shop.preferential.pojo.LoginInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class PassWordActivity extends BaseActivity {
	
	/**
	 * Question texts in spinner order; the adapter is built from this same list, so a spinner
	 * index is also an index into it.
	 */
	private List<String> list = new ArrayList<String>();
	private Spinner mySpinner;
	private ArrayAdapter<String> adapter;
	/**
	 * Text of the selected question, sent as protectKey. It starts as the first entry, so
	 * submitting without touching the spinner still sends a question.
	 */
	private String wenStr;
	private LoginInfo loginInfo;
	@InjectView(R.id.witchdraw_edit1)
	private EditText edit1;
	@InjectView(R.id.witchdraw_edit2)
	private EditText edit2;
	@InjectView(R.id.witchdraw_edit3)
	private EditText edit3;
	@InjectView(R.id.witchdraw_edit4)
	private EditText edit4;
	@InjectView(R.id.witchdraw_edit5)
	private EditText edit5;
	private Gson mGson;
	@Inject
	protected HttpRequestByVolley mVolley;
	/**
	 * True means set-up mode (only edit1 and edit5 shown, submit goes to startProtect); false
	 * means change mode (edit1 to edit4 shown, submit goes to startPasswordNet).
	 */
	boolean isVisable = true;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_view);
        setupNavigationBar(R.id.navigation_bar);
        setTitle("交易密码");
        addBackBtn(null);
        mGson = new Gson();
        addRightBtn(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startNet();
			}
		}, "提交");
        initSpinner();
        initRwShare();
        initApp();
        // initView dereferences loginInfo, so it must be non-null by this point.
        loginInfo = appLication.getLoginInfo();
        initView();
	}
	
	public void initView(){
		// Only "0" selects set-up mode; any other value, including the "1" written after a
		// successful setup, selects change mode. edit1, the answer field, stays visible in both
		// modes.
		if(loginInfo.getProtect().equals("0")){
			isVisable = true;
		}else{
			isVisable = false;
		}
		if(isVisable){
			edit2.setVisibility(View.GONE);
			edit3.setVisibility(View.GONE);
			edit4.setVisibility(View.GONE);
			edit5.setVisibility(View.VISIBLE);
		}else{
			edit2.setVisibility(View.VISIBLE);
			edit3.setVisibility(View.VISIBLE);
			edit4.setVisibility(View.VISIBLE);
			edit5.setVisibility(View.GONE);
		}
	}
	
	@SuppressWarnings("unchecked")
    private void initSpinner() {
        // 将可选内容与ArrayAdapter连接起来
		list.add("您的学号／工号？");
		list.add("您最好朋友的姓名？");
		list.add("您母亲的名字？");
		list.add("您最喜欢的电影／电视剧？");
		list.add("您小学名字？");
		// Default matches the spinner's initial selection, index 0.
		wenStr = list.get(0);
        mySpinner = (Spinner) findViewById(R.id.password_spinner);
        adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mySpinner.setAdapter(adapter);
        
        mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
                wenStr = list.get(index);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        mySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	 return false;
            }
        });
        mySpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	
            }
        });
    }
	
	
	/**
	 * Result of the password-change request; the dialog is always dismissed and the server message
	 * is always toasted, whatever the code.
	 */
	private Response.Listener<ErrorInfo> myListener = new Response.Listener<ErrorInfo>() {
		@Override
		public void onResponse(ErrorInfo response) {
			dismissLoadDialog();
			if(response.getErrorCode() != null && response.getErrorCode().equals("0000")){
				
			}
			PublicMethod.showToast(PassWordActivity.this, response.getMessage());
		}	
	};
	
	/**
	 * Result of the setup request. On success the views switch exactly as initView's change-mode
	 * branch does, and the saved login info is updated, so the stored copy reports protection as
	 * set.
	 */
	private Response.Listener<ErrorInfo> protectListener = new Response.Listener<ErrorInfo>() {
		@Override
		public void onResponse(ErrorInfo response) {
			dismissLoadDialog();
			if(response.getErrorCode() == null || response.getErrorCode().equals("0000")){
				isVisable = false;
				edit2.setVisibility(View.VISIBLE);
				edit3.setVisibility(View.VISIBLE);
				edit4.setVisibility(View.VISIBLE);
				edit5.setVisibility(View.GONE);
				loginInfo.setProtect("1");
				shellRW.putStringValue("loginInfo", mGson.toJson(loginInfo));
			}
			PublicMethod.showToast(PassWordActivity.this, response.getMessage());
		}	
	};
	
	private Response.ErrorListener myErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissLoadDialog();
			PublicMethod.showToast(PassWordActivity.this, "网络异常");
		}
	};

	/**
	 * Change request: question, answer, old password and new password all go into one JSON head,
	 * and the reply is parsed as ErrorInfo.
	 */
	private void startNet(String personId,String token,String protectKey,String protectVal,String oldPassword,String password) {
		showLoadDialog();
		JSONObject head = HttpHelp.passwordNet(mVolley.initPublicParm(this), personId, token, protectKey, protectVal,oldPassword,password);
		mVolley.buildGetRequest(head, ErrorInfo.class, myListener, myErrorListener);
	}
	
	/**
	 * Setup request: like the change request but with no old password, and handled by
	 * protectListener.
	 */
	private void protectNet(String personId,String token,String protectKey,String protectVal,String password) {
		showLoadDialog();
		JSONObject head = HttpHelp.protectNet(mVolley.initPublicParm(this), personId, token, protectKey, protectVal,password);
		mVolley.buildGetRequest(head, ErrorInfo.class, protectListener, myErrorListener);
	}
	
	private void startNet(){
		if(isVisable){
			startProtect();
		}else{
			startPasswordNet();
		}
	}
	
	/**
	 * Checks run in order, and the first empty field stops with its toast: answer first, then the
	 * password in edit5.
	 */
	private void startProtect(){
		String daanStr = edit1.getText().toString();
		String password = edit5.getText().toString();
		if(TextUtils.isEmpty(daanStr)){
			PublicMethod.showToast(this, "答案不能为空");
		}else if(TextUtils.isEmpty(password)){
			PublicMethod.showToast(this, "密码不能为空");
		}else{
			protectNet(loginInfo.getPersonId(), loginInfo.getPersonToken(), wenStr, daanStr, password);
		}
	}
	
	/**
	 * Order is answer, new password, confirmation, then equality; the old password in edit2 is not
	 * checked and is sent as typed. Example: "abc" and "abd" pass the empty checks but fail
	 * equality.
	 */
	private void startPasswordNet(){
		String daanStr = edit1.getText().toString();
		String oldStr = edit2.getText().toString();
		String newStr1 = edit3.getText().toString();
		String newStr2 = edit4.getText().toString();
		if(TextUtils.isEmpty(daanStr)){
			PublicMethod.showToast(this, "答案不能为空");
		}else if(TextUtils.isEmpty(newStr1)){
			PublicMethod.showToast(this, "密码不能为空");
		}else if(TextUtils.isEmpty(newStr2)){
			PublicMethod.showToast(this, "确认密码不能为空");
		}else if(!newStr1.equals(newStr2)){
			PublicMethod.showToast(this, "密码前后不一致");
		}else{
			startNet(loginInfo.getPersonId(), loginInfo.getPersonToken(), wenStr, daanStr,oldStr,newStr1);
		}
	}
}

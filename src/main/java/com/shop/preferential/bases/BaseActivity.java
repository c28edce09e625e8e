/*
 * Base class that the app's screens extend. onCreate registers each instance in a static list and
 * with AppManager, then sets up the window: no title, a tinted status bar on KitKat and later,
 * screen sizes read from shared preferences, and xUtils injection; onDestroy removes the instance
 * from that static list. It also gives subclasses a shared progress dialog, action bar setup,
 * screen launching with transition animations, and network request queuing. Touch handling hides
 * the soft keyboard when a tap lands outside the focused EditText.
 */
package com.shop.preferential.bases;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.baidu.navisdk.util.common.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.shop.preferential.R;
import com.shop.preferential.configs.Constants;
import com.shop.preferential.request.RequestManager;
import com.shop.preferential.utils.AbLogUtil;
import com.shop.preferential.views.ActionBarView;
import com.shop.preferential.views.SystemBarTintManager;

import java.util.ArrayList;

public abstract class BaseActivity extends FragmentActivity {
	protected SweetAlertDialog progressDialog;
	protected Activity activity = this;
	protected int windowsHeight;
	protected int windowsWidth;
	public InputMethodManager manager;
	/**
	 * Shared by every instance: onCreate adds to it and onDestroy removes from it. finishAll walks
	 * it to close every screen that is still alive.
	 */
	private static ArrayList<BaseActivity> onlineActivityList = new ArrayList<BaseActivity>();
	
	protected void showProgressDialog() {
		showProgressDialog("");
	}

	/**
	 * Reuses the existing dialog if there is one and only updates its title, so calling this twice
	 * shows one dialog. An empty msg, as passed by the no-argument overload, falls back to the
	 * default loading title.
	 */
	protected void showProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new SweetAlertDialog(activity,
					SweetAlertDialog.PROGRESS_TYPE);
			progressDialog.setCancelable(true);
			if(StringUtils.isEmpty(msg)) {
				progressDialog .setTitleText("正在加载数据.....");
			}else {
				progressDialog .setTitleText(msg);
			}
		} else {
			if(StringUtils.isEmpty(msg)) {
				progressDialog .setTitleText("正在加载数据.....");
			}else {
				progressDialog .setTitleText(msg);
			}
		}
		progressDialog.show();
	}

	/**
	 * Dismisses only a dialog that is showing, then drops the reference so the next show builds a
	 * new one. A dialog that exists but is hidden is kept and reused.
	 */
	protected void cancelProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	ActionBarView actionBar;
	protected void initActionBar(String title, String rightText,
			String leftImgId, View.OnClickListener leftListener) {
		// Each initActionBar overload looks up R.id.actionBar in the current layout, so it must
		// run after setContentView. Otherwise findViewById returns null and the next call throws.
		ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBar);
		actionBar.initActionBar(title, rightText, leftImgId, leftListener);
		setActionBarPadding(actionBar);
	}
	
	protected void initActionBar(String title, String rightText,
			int leftImgId, View.OnClickListener leftListener) {
		ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBar);
		actionBar.initActionBar(title, rightText, leftImgId, leftListener);
		setActionBarPadding(actionBar);
	}
	
	protected void initActionBar(String title, int rightImgId,
			int leftImgId, View.OnClickListener leftListener) {
		ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBar);
		actionBar.initActionBar(title, rightImgId, leftImgId, leftListener);
		setActionBarPadding(actionBar);
	}
	
	protected void initActionBar(int titleId, int rightImgId,
			int leftImgId, View.OnClickListener leftListener) {
		ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBar);
		actionBar.initActionBar(titleId, rightImgId, leftImgId, leftListener);
		setActionBarPadding(actionBar);
	}

	protected void initActionBar(String title, int rightImgId,
			String leftImgId, View.OnClickListener leftListener) {
		ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBar);
		actionBar.initActionBar(title, rightImgId, leftImgId, leftListener);
		setActionBarPadding(actionBar);
	}
	
	/**
	 * finish only schedules destruction, and onDestroy removes each entry later on the main
	 * thread, so the list is not changed while this loop runs.
	 */
	public static void finishAll() {
		for (Activity activity : onlineActivityList) {
			activity.finish();
		}
	}

	@TargetApi(5)
	protected void startActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		this.overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
	}
	
	protected void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivity(intent);
		this.overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
	}

	@TargetApi(5)
	protected void startActivity(Class<?> cls, int inAnim, int outAnim) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		this.overridePendingTransition(inAnim, outAnim);
	}
	
	@TargetApi(5)
	protected void startActivity(Class<?> cls, int inAnim, int outAnim, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivity(intent);
		this.overridePendingTransition(inAnim, outAnim);
	}

	@Override
	@TargetApi(5)
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.in_left, R.anim.out_right);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registration comes first so finishAll can reach this screen at once.
		// requestWindowFeature must run before any content is set, and subclasses call
		// setContentView only after super.onCreate returns.
		super.onCreate(savedInstanceState);
		AbLogUtil.d(this, "onCreate");
		onlineActivityList.add(this);
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On API 19 and above the status bar is tinted blue_deep, but with alpha 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			AbLogUtil.i(getClass(), "........on create..version>19......");
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
		    	tintManager.setStatusBarTintColor(getResources().getColor(
					R.color.blue_deep));
			tintManager.setStatusBarAlpha(0);
		}

		final SharedPreferences sharedPreferences = this
				.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME,
						MODE_PRIVATE);

		// When "firstuse" is false or absent, the stored screen sizes are loaded with defaults of
		// 800 by 480. When it is true, windowsHeight and windowsWidth stay 0.
		boolean isFirstUse = sharedPreferences.getBoolean("firstuse", false);
		if (!isFirstUse) {
			windowsHeight = sharedPreferences.getInt("screenheight", 800);
			windowsWidth = sharedPreferences.getInt("screenwidth", 480);
		}

		// Cached here for onTouchEvent, which hides the keyboard through it.
		manager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		 ViewUtils.inject(this);
		 
	}

	/**
	 * 连接数据请求
	 * @param request
	 * @param tag
	 */
	protected void executeRequest(Request<?> request, Object tag) {
		// The request is handed to the shared RequestManager queue together with the caller's tag.
		RequestManager.addRequest(request, tag);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		AbLogUtil.d(this, "onDestroy");
		// Drops the static reference so finishAll skips this destroyed screen and the list does
		// not keep it in memory.
		onlineActivityList.remove(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		AbLogUtil.d(this, "onRestart");
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		AbLogUtil.d(this, "onStart");
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AbLogUtil.d(this, "onResume");
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AbLogUtil.d(this, "onPause");
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		AbLogUtil.d(this, "onStop");
	}
	
	@SuppressLint("NewApi")
	public void setActionBarPadding(ActionBarView actionBar) {
		// Only logs on API 19 and above; the action bar passed in is not changed.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			AbLogUtil.i(getClass(), "........on create..version>19......");
		}
	}
	
	/**
	 * 点击空白位置 隐藏软键盘
	 */
	@Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {  
       // Only ACTION_DOWN is checked. The focused view is read before the event is dispatched, and
       // super is always called, so the touch still reaches its target.
       if(ev.getAction() == MotionEvent.ACTION_DOWN) {  
           View v = getCurrentFocus();
           if(isHideInput(v, ev)) {  
               HideSoftInput(v.getWindowToken());  
           }  
       }  
       return super.dispatchTouchEvent(ev);  
    }  
  
    // 判断点击位置是否在当前输入框之外
    private boolean isHideInput(View v, MotionEvent ev) {  
        // Example: an EditText at window position (100, 200), 300 wide and 50 high, spans
        // 100<x<400 and 200<y<250. A tap at (50, 220) falls outside it, so the method returns true
        // and the keyboard is hidden. The comparisons are strict, so a tap exactly on an edge
        // counts as outside.
        if(v != null && (v instanceof EditText)) {
        	int[] leftTop = { 0, 0 };
        	//获取输入框当前的location位置 
        	v.getLocationInWindow(leftTop);
            int left = leftTop[0];  
            int top = leftTop[1];  
            int bottom = top + v.getHeight();  
            int right = left + v.getWidth();
            if(ev.getX() > left && ev.getX() < right
            		&&ev.getY() > top && ev.getY() < bottom) {
            	// 点击的是输入框区域，保留点击EditText的事件    
            	return false;  
            }else {  
            	return true;  
            }  
        }  
        return false;  
    } 
  
    // 获取InputMethodManager，隐藏软键盘  
    private void HideSoftInput(IBinder token) {  
        // With no window token there is nothing to hide from, so the call is skipped.
        if(token != null) {  
        	InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
        	im.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);  
        }  
    }  

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This is reached only when no view consumed the touch. It hides the keyboard for whatever
		// view holds focus, using the manager cached in onCreate.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null) {
				if (this.getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}

}

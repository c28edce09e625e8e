/*
 * Wraps a PopupWindow inflated from pop_view, its width taken from getDisplayWidth and its height
 * from getPxInt for 200. The window is created in the constructor and shown at the bottom of the
 * screen against a given anchor.
 */
package com.shop.preferential.view.user.invite;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.utils.PublicMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享菜单弹窗
 */
public class SharePopup {
	
	PopupWindow popupWindow;
	Activity context;
	LinearLayout layoutLeft;
	LinearLayout layoutRight;
	int checkNum = 1;
	TextView textAmt;
	String price;
	View view;
	private List<CheckBox> listCheck = new ArrayList<CheckBox>();
	int typeIndex;
	public SharePopup(Activity context) {
		this.context = context;
		initPopupWindow();
	}
	
	/**
	 * 初始化popupWindow
	 */
	private void initPopupWindow() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_view,null);
		int with = PublicMethod.getDisplayWidth(context);
		int height = PublicMethod.getPxInt(context, 200.0F);
		// The last argument, true, makes the window focusable, so it takes input focus while it is
		// open.
		popupWindow = new PopupWindow(contentView, with,height, true);
		popupWindow.setTouchable(true);
		// Returning false consumes no touches, so they reach the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				
			}
		});
		// A background is set because on older platform versions a PopupWindow needs one to close
		// on an outside touch or on back.
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
	}
	
	/**
	 * 显示PopupWindow
	 * @param view
	 */
	public void showPopupWindow(View view) {
		// The window is rebuilt only if it is missing; the constructor normally creates it
		// already.
		if (popupWindow == null) {
			initPopupWindow();
		}
		this.view = view;
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	

}

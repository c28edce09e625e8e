/*
 * Shows a drop-down category picker, with first-level categories in the left column and their
 * children in the right, and reports the chosen entry to a ClassInter callback. startNet fetches
 * the category data through Volley. On success the listener stores classInfo, builds the popup,
 * and then shows it under the saved anchor view or applies a saved type, or both. While classInfo
 * is null, both showPopupWindow and isNet start the fetch instead, so view and type must be set
 * before the reply arrives to take effect. Every pick, by tap or by initType, ends in rigitClick,
 * which also closes the popup.
 */
package com.shop.preferential.view.seller;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.shop.preferential.R;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.inter.ClassInter;
import com.shop.preferential.pojo.ClassInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;
import com.shop.preferential.view.near.LeftView;
import com.shop.preferential.view.near.RightView;

import java.util.List;

import org.json.JSONObject;

public class SellerPopup {

	PopupWindow popupWindow;

	BaseActivity context;

	ClassInfo classInfo;

	LinearLayout layoutLeft, layoutRight;
	LeftView leftView;
	RightView rightView;

	View view;

	ClassInter classInter;

	String type;

	public int index = 0;

	protected HttpRequestByVolley mVolley;

	public SellerPopup(BaseActivity context, ClassInter classInter) {
		this.context = context;
		mVolley = new HttpRequestByVolley(context);
		this.classInter = classInter;
	}

	/**
	 * Builds a popup the size of the display from pop_window and fills the left column from the
	 * first-level list. Runs once per successful fetch. rightView is created first, so the left
	 * column's click handler can fill it.
	 */
	private void initPopupWindow(ClassInfo classInfo) {

		// 获取自定义布局文件pop_window.xml的视图
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_window, null);

		int width = PublicMethod.getDisplayWidth(context);
		int height = PublicMethod.getDisplayHeight(context);

		layoutLeft = (LinearLayout) contentView
				.findViewById(R.id.pop_layout_left);
		layoutRight = (LinearLayout) contentView
				.findViewById(R.id.pop_layout_right);

		initRightView();

		initLeftView(classInfo.getClassList());

		// A background is set below because on older Android versions a PopupWindow without one
		// does not close on outside touches or the back key.
		popupWindow = new PopupWindow(contentView, width, height, true);
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}
		});
		popupWindow
				.setBackgroundDrawable(context.getResources().getDrawable(
						R.color.pop_bg));
	}

	/**
	 * Records type for initType. With no data yet, the fetch starts and the success listener
	 * applies type; otherwise the selection is applied at once.
	 */
	public void isNet(String type) {
		this.type = type;
		if (classInfo == null) {
			startNet();
		} else {
			initType(type);
		}
	}

	/**
	 * If no first-level name equals type, position stays 0 and the first category is used. Ends by
	 * picking child 0 of that category (or the category itself if it has no child list), which
	 * also dismisses the popup.
	 */
	private void initType(String type){
		int position = 0;
		List<ClassInfo.ClassOneInfo> listItems = classInfo.getClassList();
		for (ClassInfo.ClassOneInfo classOne : listItems) {
			// type must not be null, because equals is called on it.
			if (type.equals(classOne.getName())) {
				position = listItems.indexOf(classOne);
				break;
			}
		}
		leftView.itemClick(position);
		rigitClick(listItems.get(position), 0);
	}

	/**
	 * Keeps the anchor so the success listener can show the popup under it after the first fetch;
	 * later calls reuse the popup already built.
	 */
	public void showPopupWindow(View view) {
		this.view = view;
		if (classInfo == null) {
			startNet();
		} else {
			popupWindow.showAsDropDown(view);
		}
	}

	/**
	 * listItems holds ClassOneInfo entries; tapping one refills the right column with that entry's
	 * children.
	 */
	public void initLeftView(final List listItems) {
		leftView = new LeftView(context);
		leftView.initView(listItems, layoutLeft, true);
		leftView.setViewOnClick(new LeftView.ViewOnClick() {

			@Override
			public void click(int index) {
				ClassInfo.ClassOneInfo oneInfo = (ClassInfo.ClassOneInfo) listItems.get(index);
				updateRight(oneInfo);
			}
		});
		final ClassInfo.ClassOneInfo oneInfo = (ClassInfo.ClassOneInfo) listItems.get(index);
	}

	public void initRightView() {
		rightView = new RightView(context);
	}

	public void updateRight(final ClassInfo.ClassOneInfo oneInfo) {
		List<ClassInfo.ChildrenInfo> listItems = oneInfo.getClassList();
		// A category with a null child list leaves the right column and its click handler as they
		// were.
		if (listItems != null) {
			rightView.initView(listItems, layoutRight, true);
			rightView.setViewOnClick(new LeftView.ViewOnClick() {

				@Override
				public void click(int index) {
					rigitClick(oneInfo, index);
				}
			});
		}
	}

	/**
	 * Passes the chosen child to classInter and closes the popup. A category with no child list is
	 * passed itself. popupWindow must already exist, so this only works after data has loaded.
	 */
	private void rigitClick(ClassInfo.ClassOneInfo oneInfo, int index) {
		List<ClassInfo.ChildrenInfo> listItems = oneInfo.getClassList();
		// Only child 0 gets the parent's name; other children are passed on unchanged.
		if (index == 0 && listItems != null) {
			// 第一项记录其所属一级分类的名称
			listItems.get(index).setOneName(oneInfo.getName());
		}
		classInter.clickAfter(listItems != null ? listItems.get(index) : oneInfo);
		popupWindow.dismiss();
	}

	/** 分类数据的监听 */
	private Response.Listener<ClassInfo> myListener = new Response.Listener<ClassInfo>() {
		@Override
		public void onResponse(ClassInfo response) {
			context.dismissLoadDialog();
			// Any code other than "0000" leaves classInfo null without a message, so the next
			// showPopupWindow or isNet fetches again.
			if (response.getErrorCode().equals("0000")) {
				classInfo = response;
				initPopupWindow(response);
				if (view != null)
					popupWindow.showAsDropDown(view);
				Log.e("type", "==" + type);
				if (!TextUtils.isEmpty(type))
					initType(type);
			}
		}
	};

	/** 分类数据的错误监听 */
	private Response.ErrorListener myErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			context.dismissLoadDialog();
			// classInfo stays null, so the next showPopupWindow or isNet call starts the fetch
			// again.
			PublicMethod.showToast(context, "加载数据失败");
		}
	};

	/**
	 * 初始化网络接口
	 */
	private void startNet() {
		// Both the success listener and the error listener dismiss this dialog.
		context.showLoadDialog();
		JSONObject head = HttpHelp.classListNet(mVolley
				.initPublicParm(context));
		mVolley.buildGetRequest(head, ClassInfo.class, myListener,
				myErrorListener);
	}

}

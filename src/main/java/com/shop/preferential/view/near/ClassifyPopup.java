/*
 * Shows a two-column class picker as a full-display popup under an anchor view, and loads the
 * class tree from the network on the first show. showPopupWindow stores the anchor. While
 * classInfo is null it starts a GET request; the success handler keeps the result, builds the
 * popup and shows it, and later calls reuse that popup. The left column lists top-level classes,
 * and each selection refills the right column with that class's children. Picking a child reports
 * it through ClassInter.clickAfter and dismisses the popup.
 */
package com.shop.preferential.view.near;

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
import com.shop.preferential.view.main.MainActivity;

import java.util.List;

import org.json.JSONObject;

public class ClassifyPopup {

	MainActivity context;
	PopupWindow popupWindow;
	LeftView leftView;
	RightView rightView;
	LinearLayout layoutLeft, layoutRight;
	View view;
	ClassInfo classInfo;
	/**
	 * Left-column position selected when the popup is built; nothing in this class changes it from
	 * 0.
	 */
	public int index = 0;
	protected HttpRequestByVolley mVolley;
	ClassInter classInter;

	public ClassifyPopup(MainActivity context, ClassInter classInter) {
		this.context = context;
		mVolley = new HttpRequestByVolley(context);
		this.classInter = classInter;
	}

	private void initPopupWindow(ClassInfo classInfo) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_window, null);
		int width = PublicMethod.getDisplayWidth(context);
		int height = PublicMethod.getDisplayHeight(context);
		layoutLeft = (LinearLayout) contentView
				.findViewById(R.id.pop_layout_left);
		layoutRight = (LinearLayout) contentView
				.findViewById(R.id.pop_layout_right);
		// initRightView must run before initLeftView, because initLeftView calls updateRight,
		// which needs both rightView and layoutRight.
		initRightView();
		initLeftView(classInfo.getClassList());

		// Sized to the full display width and height; the true argument makes the popup focusable.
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
		// 设置弹出窗体的背景
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.color.pop_bg));
	}

	public void showPopupWindow(View view) {
		// Kept in a field because the network response shows the popup later, against this anchor.
		this.view = view;
		// After a failed or rejected load classInfo stays null, so the next tap sends the request
		// again.
		if (classInfo == null) {
			startNet();
		} else {
			popupWindow.showAsDropDown(view);
		}
	}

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
		// The class list must be non-empty, because the entry at index (0) is selected up front
		// and its children fill the right column at once.
		ClassInfo.ClassOneInfo oneInfo = (ClassInfo.ClassOneInfo) listItems.get(index);
		updateRight(oneInfo);
	}

	public void initRightView() {
		rightView = new RightView(context);
	}
	
	public void updateRight(final ClassInfo.ClassOneInfo oneInfo){
		List<ClassInfo.ChildrenInfo> listItems  = oneInfo.getClassList();
		// A class with a null child list leaves the right column showing the previous class's
		// items.
		if(listItems != null){
			rightView.initView(listItems, layoutRight, true);
			rightView.setViewOnClick(new LeftView.ViewOnClick() {
				
				@Override
				public void click(int index) {
					rigitClick(oneInfo, index);
				}
			});
		}
	}

	private void rigitClick(ClassInfo.ClassOneInfo oneInfo, int index) {
		List<ClassInfo.ChildrenInfo> listItems = oneInfo.getClassList();
		// The first child gets its parent's name as oneName, so NearView.clickAfter labels the
		// filter with the class name instead of the child's own name.
		if(index == 0){
			listItems.get(index).setOneName(oneInfo.getName());
		}
		classInter.clickAfter(listItems.get(index));
		popupWindow.dismiss();
	}

	/**
	 * 请求列表
	 */
	private Response.Listener<ClassInfo> myListener = new Response.Listener<ClassInfo>() {

		@Override
		public void onResponse(ClassInfo response) {
			context.dismissLoadDialog();
			// Any other error code only dismisses the loading dialog, with no popup and no toast,
			// and classInfo stays null.
			if (response.getErrorCode().equals("0000")) {
				classInfo = response;
				initPopupWindow(response);
				popupWindow.showAsDropDown(view);
			}
		}
	};
	/**
	 * 加载失败
	 */
	private Response.ErrorListener myErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			context.dismissLoadDialog();
			PublicMethod.showToast(context, "加载数据失败");
		}
	};

	/**
	 * 开始网络请求
	 */
	private void startNet() {
		context.showLoadDialog();
		JSONObject head = HttpHelp.classListNet(mVolley
				.initPublicParm(context));
		mVolley.buildGetRequest(head, ClassInfo.class, myListener,
				myErrorListener);
	}

}

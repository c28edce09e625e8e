/*
 * Shows the food shop list with a filter bar of three buttons, two of which open a drop-down list
 * of options under the bar. onCreate wires the list and the buttons, and onClick routes each
 * button. A filter click restyles the bar, fills popupItem, sets isBtnDistanceClick and
 * btnSelected, then calls showPopupWindow. The popup adapter and the item listener read that
 * shared state to pick which remembered position to highlight or update. A chosen option's text is
 * copied onto the button that opened the popup. popupWindow is null whenever no popup is showing,
 * so each opening builds a fresh window and adapter.
 */
package com.shop.preferential.imgitem.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.adapter.ShopListAdapter;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.imgitem.ShopDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class FoodActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept so the anonymous item listener below can use the screen as the Intent's Context.
     */
    Activity activity;

    private ListView shopListView;

    /* 用于给filter那三个button加点击事件 */
    private Button btnDistance, btnSelect, btnAll;

    /* 当前弹出框是否为距离筛选 */
    private boolean isBtnDistanceClick = false;

    /* 已经被点击的button */
    private Button btnSelected;

    /* 过滤器 */
    List<String> popupItem;

    /* 装载popupWindow内部件的listView */
    ListView listInPopupWindow;

    /* 弹出框中已选中条目的位置 */
    private int selectedPositionInDistance, selectedPositionInSelect;

    /* 下拉框布局 */
    LinearLayout layout_select;

    /* 三角箭头 */
    ImageView img_triangle_in_distance, img_triangle_in_select;

    /**
     * Set in onCreate and reused by the popup adapter and showPopupWindow, so neither may run
     * before onCreate.
     */
    private LayoutInflater inflater;

    /**
     * Non-null only while a popup exists; the dismiss listener and the close branch of
     * showPopupWindow set it back to null.
     */
    private PopupWindow popupWindow;

    /* 被点击的filter条目 */
    private TextView itemSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food);
        initActionBar("美食", R.mipmap.btn_goback, "", this);
        inflater = getLayoutInflater();
        activity = this;
        shopListView = (ListView) findViewById(R.id.list);
        // 获取三角箭头
        img_triangle_in_distance = (ImageView) findViewById(R.id.img_triangle_in_distance);
        img_triangle_in_select = (ImageView) findViewById(R.id.img_triangle_in_select);

        // 获取下拉框布局
        layout_select = (LinearLayout) findViewById(R.id.layout_select);

        shopListView.setAdapter(new ShopListAdapter(this));
        // Every row opens ShopDetailActivity with no extras, so the clicked position is not passed
        // on.
        shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(activity, ShopDetailActivity.class));
            }
        });

        // 初始化
        btnDistance = (Button) findViewById(R.id.distance);
        btnSelect = (Button) findViewById(R.id.select);
        btnAll = (Button) findViewById(R.id.selectAll);

        // 给button设置点击事件
        btnSelect.setOnClickListener(this);
        btnDistance.setOnClickListener(this);
        btnAll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        List<String> filterList;
        // R.id.iv_left is handled here too and closes the screen.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.selectAll:
                // Resets all three buttons first, so only the one styled below looks pressed.
                setFilterBtnForFault();
                btnAll.setBackgroundResource(R.drawable.filter_btn_shape_pressed);
                btnAll.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.distance:
                setFilterBtnForFault();
                btnDistance.setBackgroundResource(R.drawable.filter_btn_shape_pressed2);
                btnDistance.setTextColor(getResources().getColor(R.color.white));
                img_triangle_in_distance.setBackgroundResource(R.mipmap.img_white_triangle);

                // Both fields are read later by the popup adapter and the item listener, so they
                // must be set before showPopupWindow runs.
                btnSelected = btnDistance;
                isBtnDistanceClick = true;

                filterList = new ArrayList<>();
                filterList.add("500");
                filterList.add("1000");
                filterList.add("3000");
                filterList.add("5000");
                filterList.add("7000");
                filterList.add("10000");
                filterList.add("13000");
                filterList.add("15000");
                // popupItem is read when showPopupWindow builds a new adapter, so it must be
                // assigned first.
                popupItem = filterList;
                showPopupWindow();
                break;
            case R.id.select:
                setFilterBtnForFault();
                btnSelect.setBackgroundResource(R.drawable.filter_btn_shape_pressed);
                btnSelect.setTextColor(getResources().getColor(R.color.white));
                img_triangle_in_select.setBackgroundResource(R.mipmap.img_white_triangle);

                btnSelected = btnSelect;
                isBtnDistanceClick = false;

                filterList = new ArrayList<>();
                filterList.add("联盟商家");
                filterList.add("评价高低");
                filterList.add("人均消费高低");
                filterList.add("人气高低");
                popupItem = filterList;
                showPopupWindow();
                break;
        }
    }

    /**
     * Row views for the popup list; the highlighted row comes from the remembered position of
     * whichever filter opened the popup.
     */
    private class ListAdapaterInPopupWindow extends BaseAdapter {
        List<String> items;

        public ListAdapaterInPopupWindow(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates with no parent and reuses convertView when the list passes one back.
                convertView = inflater.inflate(R.layout.item_popup_filter, null);
            }
            TextView tv_item = (TextView) convertView.findViewById(R.id.popupItem);
            tv_item.setText(items.get(position));
            // 如果是距离
            if (isBtnDistanceClick && selectedPositionInDistance == position) {
                tv_item.setTextColor(getResources().getColor(R.color.titleColor));
                tv_item.setBackgroundResource(R.color.gray2);
            } else if (!isBtnDistanceClick && selectedPositionInSelect == position) {
                tv_item.setTextColor(getResources().getColor(R.color.titleColor));
                tv_item.setBackgroundResource(R.color.gray2);
            } else {
                tv_item.setTextColor(getResources().getColor(R.color.black_gray));
                tv_item.setBackgroundResource(R.color.white);
            }
            return convertView;
        }
    }

    /**
     * Puts every filter button and both triangles back to the unpressed look: title-colored text
     * and red triangles.
     */
    private void setFilterBtnForFault() {
        btnSelect.setBackgroundResource(R.drawable.filter_btn_shape_unpressed);
        btnAll.setBackgroundResource(R.drawable.filter_btn_shape_unpressed);
        btnDistance.setBackgroundResource(R.drawable.filter_btn_shape_unpressed2);

        btnSelect.setTextColor(getResources().getColor(R.color.titleColor));
        btnAll.setTextColor(getResources().getColor(R.color.titleColor));
        btnDistance.setTextColor(getResources().getColor(R.color.titleColor));

        img_triangle_in_distance.setBackgroundResource(R.mipmap.img_red_triangle);
        img_triangle_in_select.setBackgroundResource(R.mipmap.img_red_triangle);
    }

    private void showPopupWindow() {
        // With no popup, builds and shows one; otherwise closes a popup that is showing and opens
        // nothing.
        if (popupWindow == null) {
            // 获取弹出框布局
            View popupWindowLayout = inflater.inflate(R.layout.pop_layout_filter_near, null);

            listInPopupWindow = (ListView) popupWindowLayout.findViewById(R.id.listInPopupWindow);
            ListAdapaterInPopupWindow listAdapaterInPopupWindow = new ListAdapaterInPopupWindow(
                    popupItem);
            listInPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?>
                        parent, View view, int position, long id) {
                    // Only reacts while the popup is up; dismiss runs the listener below, which
                    // sets popupWindow to null.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();

                        // The cast needs the row's root view to be the TextView from
                        // item_popup_filter.
                        TextView item = (TextView)
                                view;
                        // Same flag as in the adapter, so the chosen position is stored for the
                        // filter that opened this popup.
                        if (isBtnDistanceClick) {
                            selectedPositionInDistance = position;
                        } else {
                            selectedPositionInSelect = position;
                        }
                        itemSelect = item; //截取text值
                        afterItemClick();
                    }
                }
            });
            listInPopupWindow.setAdapter(listAdapaterInPopupWindow);
            // The last argument makes the window focusable, so it takes input while shown.
            popupWindow = new PopupWindow(popupWindowLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Three times the distance button's width, for example 120 px gives a 360 px popup.
            popupWindow.setWidth(btnDistance.getWidth() * 3);
            // A non-null background, together with focusability, lets Android close the popup on
            // an outside touch or the back key.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the field here lets the next filter click build a new popup,
                    // whatever way this one was closed.
                    if (popupWindow!= null) {
                        popupWindow= null;
                    }
                }
            });

            // Anchored under the filter bar layout, not under the button that was clicked.
            popupWindow.showAsDropDown(layout_select);
        } else {
            // 收起当前弹出窗
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow= null;
            }
        }
    }

    private void afterItemClick() {
        // Shows the chosen option on the button that opened the popup, for example picking "3000"
        // makes the distance button read "3000".
        btnSelected.setText(itemSelect.getText());
    }
}

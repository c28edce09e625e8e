/*
 * Dropdown of search suggestions, 40 dp narrower than the screen, whose list height is resized to
 * fit the current results. Callers create it, feed results through setDataToAdapter and attach
 * item clicks with setOnItemClickListener. Nothing in the class dismisses it on an item click.
 */
package com.shop.preferential.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.bases.BaseAdapter2;
import com.shop.preferential.beans.Searchbean;
import com.shop.preferential.utils.CommonTools;

import java.util.List;

public class SearchPopup extends PopupWindow {
    private Activity context;
    private ListView lv_search;
    private View convertView;
    private SearchAdapter searchAdapter;
    private LinearLayout.LayoutParams layoutParams;

    public SearchPopup(Activity context) {
        this.context = context;
        init();
    }

    public void init() {
        //convertView为View类型，指PopWindow显示内容，一般使用布局加载器来加载布局文件。
        convertView = LayoutInflater.from(context).inflate(R.layout.popup_search, null);
        lv_search = (ListView) convertView.findViewById(R.id.lv_search);
        // The list's params are cast to LinearLayout.LayoutParams, so lv_search must sit directly
        // in a LinearLayout in popup_search. The same object is kept and reused for every resize.
        layoutParams = (LinearLayout.LayoutParams) lv_search.getLayoutParams();
        searchAdapter = new SearchAdapter(context);
        lv_search.setAdapter(searchAdapter);
        this.setContentView(convertView);
        this.setWidth(CommonTools.getScreenWidth(context) - CommonTools.dip2px(context, 40));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高
        this.setFocusable(true);// 设置此参数获得焦点，否则无法点击
        // 上面的代码只有宽高可以点击得到焦点，如果我们宽高之外的地方也想获得焦点，如像百度搜索这样，只要点击框框外部，本弹框就取消了一样，这个就设计到PopupWindow里面的其他函数啦
        this.setOutsideTouchable(true); //点击外部消失
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        // A transparent background together with outside-touchable lets a tap outside close the
        // popup.
        this.setBackgroundDrawable(dw); //设置弹出窗体的背景
        this.update();
    }

    public void setDataToAdapter(List<Searchbean> searchbeans) {
        searchAdapter.setDataToAdapter(searchbeans);
        searchAdapter.notifyDataSetChanged();
        // The height is 40 dp per item: three results give dip2px(120), and an empty list gives a
        // height of 0. searchbeans must not be null, since its size is read here.
        layoutParams.height = CommonTools.dip2px(context, searchbeans.size() * 40);
        lv_search.setLayoutParams(layoutParams);
        // update re-applies the new size to a popup that may already be showing.
        this.update();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        lv_search.setOnItemClickListener(itemClickListener);
    }

    class SearchAdapter extends BaseAdapter2<Searchbean> {

        public SearchAdapter(Activity context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the title is rebound on every call.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_search_popup, null);
            }
            TextView tv_title = (TextView) convertView.findViewById(R.id.popupItem);
            Searchbean searchbean = (Searchbean) getItem(position);
            tv_title.setText(searchbean.getTitle());
            return convertView;
        }
    }
}

/*
 * Shows one shop's comments as a paged pull-to-refresh list, with a header holding the shop's
 * details, its rating, six tag buttons and six feature icons. onCreate injects the list view,
 * inflates the header and attaches it, and initView then loads page 1. Each load posts the shop id
 * and page number. On a "200" code the parsed comments are appended to commentBeans, the whole
 * list goes to the adapter, and the header is refilled from the same response. Pulling down resets
 * to page 1 and clears the list, pulling up requests the next page, and the tag buttons only
 * toggle their own look.
 */
package com.shop.preferential.imgitem;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.preferential.R;
import com.shop.preferential.adapter.CommnentListAdater;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.beans.CommentBean;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.CommonTools;
import com.shop.preferential.utils.ToastUtil;
import com.shop.preferential.views.FlexibleRatingBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论的界面
 *
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

    /**
     * Filled by ViewUtils.inject in onCreate, so it is null until that call runs.
     */
    @ViewInject(R.id.lv_comment_list)
    private PullToRefreshListView lv_comment_list;
    private CommnentListAdater adapter;
    /**
     * Holds every comment loaded so far across pages; only a pull-down refresh clears it.
     */
    private List<CommentBean> commentBeans;
    private TextView tv_shop_name;
    private TextView tv_shop_address;
    private TextView tv_shop_price;
    private TextView txtCommentStarValue;
    private ImageView iv_shop_icon;
    private TextView tv_number_comment;
    private ImageView hui1, hui2,hui3, hui4,hui5, hui6;
    private FlexibleRatingBar myRatingBar;
    private Button btn_1_1,btn_1_2,btn_1_3,btn_2_1,btn_2_2,btn_2_3;
    /**
     * Set from the response's "count" before setDataToView runs, because setDataToView writes it
     * into the header.
     */
    private String comment_count;
    /**
     * Page number sent with the next request; starts at 1, reset by pull-down and incremented by
     * pull-up.
     */
    private int page=1;
    private View headView;
    /**
     * The order matters: entry i of the response's tag array is drawn on tagViews.get(i), so
     * btn_1_1 takes index 0 and btn_2_3 takes index 5.
     */
    private List<Button> tagViews = new ArrayList<>();
    private String shopid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        initActionBar("评论", R.mipmap.btn_goback, "加入收藏", this);
        // Must run before initHeadView, which calls lv_comment_list to attach the header.
        ViewUtils.inject(this);
        initHeadView();
        initView();
    }

    private void initHeadView() {
        headView = getLayoutInflater().inflate(R.layout.layout_include_comment_head, null);
        btn_1_1 = (Button) headView.findViewById(R.id.btn_1_1);
        btn_1_2 = (Button) headView.findViewById(R.id.btn_1_2);
        btn_1_3 = (Button) headView.findViewById(R.id.btn_1_3);
        btn_2_1 = (Button) headView.findViewById(R.id.btn_2_1);
        btn_2_2 = (Button) headView.findViewById(R.id.btn_2_2);
        btn_2_3 = (Button) headView.findViewById(R.id.btn_2_3);
        tv_shop_name = (TextView) headView.findViewById(R.id.tv_shop_name);
        tv_shop_address = (TextView) headView.findViewById(R.id.tv_shop_address);
        tv_shop_price = (TextView) headView.findViewById(R.id.tv_shop_price);
        txtCommentStarValue = (TextView) headView.findViewById(R.id.txtCommentStarValue);
        tv_number_comment = (TextView) headView.findViewById(R.id.tv_number_comment);
        myRatingBar = (FlexibleRatingBar) headView.findViewById(R.id.myRatingBar);
        hui1 = (ImageView) headView.findViewById(R.id.hui1);
        hui2 = (ImageView) headView.findViewById(R.id.hui2);
        hui3 = (ImageView) headView.findViewById(R.id.hui3);
        hui4 = (ImageView) headView.findViewById(R.id.hui4);
        hui5 = (ImageView) headView.findViewById(R.id.hui5);
        hui6 = (ImageView) headView.findViewById(R.id.hui6);
        iv_shop_icon = (ImageView) headView.findViewById(R.id.iv_shop_icon);

        tv_shop_name.setOnClickListener(this);
        btn_1_1.setOnClickListener(CommentActivity.this);
        btn_1_2.setOnClickListener(CommentActivity.this);
        btn_1_3.setOnClickListener(CommentActivity.this);
        btn_2_1.setOnClickListener(CommentActivity.this);
        btn_2_2.setOnClickListener(CommentActivity.this);
        btn_2_3.setOnClickListener(CommentActivity.this);
        tagViews.add(btn_1_1);
        tagViews.add(btn_1_2);
        tagViews.add(btn_1_3);
        tagViews.add(btn_2_1);
        tagViews.add(btn_2_2);
        tagViews.add(btn_2_3);
        // Runs before initView calls setAdapter, because older Android versions accept header
        // views only before an adapter is set.
        lv_comment_list.getRefreshableView().addHeaderView(headView);
    }

    private void initView() {
        commentBeans = new ArrayList<>();
        adapter = new CommnentListAdater(this);
        // BOTH enables pull-down and pull-up, so both OnRefreshListener2 callbacks below can fire.
        lv_comment_list.setMode(PullToRefreshBase.Mode.BOTH);
        lv_comment_list.setOnRefreshListener(this);
        lv_comment_list.setAdapter(adapter);
        // Read before the first request, which sends it as the "shopid" parameter.
        shopid = getIntent().getStringExtra("shopid");
        getCommentlist(page, "");
    }

    /**
     * Sends one page request and, on success, appends that page to commentBeans and refreshes both
     * the list and the header; every path ends the refresh animation so the list can be pulled
     * again.
     */
    private void getCommentlist(int page, String tag) {
        if(AbWifiUtil.isConnectivity(activity)){
            showProgressDialog("正在加载评论....");
            RequestParams params = new RequestParams();
            params.addBodyParameter("shopid", shopid);
            params.addBodyParameter("page",page + "");
            // A tag is sent only when non-empty; every call in this class passes "".
            if(!StringUtils.isEmpty(tag)){
                params.addBodyParameter("tag",tag);
            }
            LogUtils.i("----page----" + page);
            HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.10/Api/index/comment_list", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String response = responseInfo.result;
                    Log.e("---responseString---",response);
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        String message = responseJson.getString("message");
                        JSONArray comment;
                        // The code is compared as a string, so only "200" counts as success; any
                        // other code just dismisses the dialog and shows the server message.
                        if(responseJson.getString("code").equals("200")){
                            cancelProgressDialog();
                            ToastUtil.showToast(activity,message);
                            JSONObject data = responseJson.getJSONObject("data");
                            comment = data.getJSONArray("comment");
                            for(int i=0;i < comment.length();i++){
                                JSONObject commentObject= comment.getJSONObject(i);
                                CommentBean commentBean = new CommentBean();
                                commentBean.setName(commentObject.optString("username"));
                                commentBean.setImage(commentObject.optString("simg"));
                                // A relative image path that starts with "/" is prefixed with the
                                // same server host the request uses; full URLs and empty values
                                // are kept as they are.
                                if(commentBean.getImage() !=null && commentBean.getImage().length()>0 && commentBean.getImage().substring(0,1).equals("/")){
                                    commentBean.setImage("http://203.0.113.10" + commentBean.getImage());
                                }
                                // optLong yields 0 when "addtime" is absent; the timestamp is
                                // formatted with a Chinese year-month-day pattern.
                                commentBean.setTime(CommonTools.TimeStampString("yyyy年MM月dd日",commentObject.optLong("addtime")));
                                commentBean.setContent(commentObject.optString("content"));
                                // getJSONArray throws when "img" is missing, which sends control
                                // to the catch block and skips the adapter and header update for
                                // this page.
                                commentBean.setImg(commentObject.getJSONArray("img"));
                                commentBeans.add(commentBean);
                            }
                            comment_count = data.getString("count");
                            // The whole accumulated list is handed over, not just this page, so
                            // the adapter always mirrors commentBeans.
                            adapter.setDataToAdapter(commentBeans);
                            adapter.notifyDataSetChanged();
                            //设置tag
                            setRedAndBlacktag(data.getJSONArray("tag"));
                            setDataToView(data.getJSONObject("shop"));

                        }else{
                            cancelProgressDialog();
                            ToastUtil.showToast(activity,message);
                        }
                        // Reached after both the success and the non-200 branch, so the refresh
                        // indicator stops in either case.
                        lv_comment_list.onRefreshComplete();
                    } catch (final JSONException e) {
                        e.printStackTrace();
                        cancelProgressDialog();
                        lv_comment_list.onRefreshComplete();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    cancelProgressDialog();
                    ToastUtil.showToast(CommentActivity.this, "暂无数据");
                    lv_comment_list.onRefreshComplete();
                }
            });
        }else{
            ToastUtil.showToast(activity, getResources().getString(R.string.network_connect_failed));
            lv_comment_list.onRefreshComplete();
        }
    }

    /**
     * All six shop fields are read before any view is touched, so one missing key leaves the whole
     * header unchanged.
     */
    private void setDataToView(JSONObject shop) {
        try {
            String simg = shop.getString("simg");
            String name = shop.getString("name");
            String address = shop.getString("address");
            String tags = shop.getString("tags");
            String mark = shop.getString("mark");
            String price = shop.getString("price");
            ImageLoader.getInstance().displayImage(simg,iv_shop_icon);
            tv_shop_name.setText(name);
            tv_shop_address.setText(address);
            txtCommentStarValue.setText(mark);
            // An empty mark leaves the rating bar as it was; otherwise the mark string is parsed
            // as a float, so "4.5" gives 4.5 stars.
            if(!StringUtils.isEmpty(mark)){
                myRatingBar.setRating(Float.valueOf(mark));
            }
            tv_number_comment.setText(comment_count);
            setTags(tags);
            tv_shop_price.setText(price);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws the response's tags onto the buttons by index and hides the unused ones; with 4
     * entries, buttons 0 to 3 are filled and buttons 4 and 5 are set to GONE. An empty array
     * changes nothing.
     */
    private void setRedAndBlacktag(JSONArray redAndBlacktag) {
        if(redAndBlacktag.length()!=0){
            try{
                for (int i=0; i<redAndBlacktag.length(); i++) {
                    setRedtagAndBlacktagView(tagViews.get(i),redAndBlacktag.getJSONObject(i));
                }
                if (redAndBlacktag.length()<=6){
                    for(int i=redAndBlacktag.length(); i<6; i++){
                        tagViews.get(i).setVisibility(View.GONE);
                    }
                }
            }catch(JSONException ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * The label is title and number joined with no separator. Boolean.valueOf gives true only for
     * "true" in any letter case, so any other "tag" value draws the unpressed style.
     */
    private void setRedtagAndBlacktagView(Button btn,JSONObject jsonObject) {
        try {
            btn.setText(jsonObject.getString("title")+jsonObject.getString("number"));
            boolean isClick=Boolean.valueOf(jsonObject.getString("tag"));
            if(isClick){
                btn.setBackgroundResource(R.drawable.btn_comment_example_background_pressed);
                btn.setTextColor(getResources().getColor(R.color.titleColor));
            }else {
                btn.setBackgroundResource(R.drawable.btn_comment_example_background_unpressed);
                btn.setTextColor(getResources().getColor(R.color.gray));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * tags is a comma-separated list of codes "1" to "6", each linked to one icon. A listed code
     * shows that icon's normal image, and an unlisted one shows the "_h" variant; for "1,4", hui1
     * and hui4 are normal and the other four use "_h".
     */
    private void setTags(String tags) {
        String[] tag = tags.split(",");
        List<String> taglist = new ArrayList<>();
        for (int j=0; j<tag.length; j++) {
            taglist.add(tag[j]);
        }
        if (taglist.contains("1")) {
            hui1.setImageResource(R.mipmap.hui);
        }else {
            hui1.setImageResource(R.mipmap.hui_h);
        }
        if (taglist.contains("2")) {
            hui2.setImageResource(R.mipmap.p);
        }else {
            hui2.setImageResource(R.mipmap.p_h);
        }
        if (taglist.contains("3")) {
            hui3.setImageResource(R.mipmap.lian);
        }else {
            hui3.setImageResource(R.mipmap.lian_h);
        }
        if (taglist.contains("4")) {
            hui4.setImageResource(R.mipmap.wiff);
        }else {
            hui4.setImageResource(R.mipmap.wiff_h);
        }
        if (taglist.contains("5")) {
            hui5.setImageResource(R.mipmap.zhe);
        }else {
            hui5.setImageResource(R.mipmap.zhe_h);
        }
        if (taglist.contains("6")) {
            hui6.setImageResource(R.mipmap.que);
        }else {
            hui6.setImageResource(R.mipmap.que_h);
        }

    }

    /**
     * iv_left is the action-bar back button, since initActionBar receives this listener. Each of
     * the six tag buttons goes to the same toggle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_1_1:
                actionAfterClickBtnCommentExcample((Button)v);
                break;
            case R.id.btn_1_2:
                actionAfterClickBtnCommentExcample((Button)v);
                break;
            case R.id.btn_1_3:
                actionAfterClickBtnCommentExcample((Button)v);
                break;
            case R.id.btn_2_1:
                actionAfterClickBtnCommentExcample((Button)v);
                break;
            case R.id.btn_2_2:
                actionAfterClickBtnCommentExcample((Button)v);
                break;
            case R.id.btn_2_3:
                actionAfterClickBtnCommentExcample((Button)v);
                break;
        }
    }

    /**
     * Toggles a tag button through its view tag: no tag or "unselected" switches to the pressed
     * style and "selected", and anything else switches back to "unselected". TargetApi is present
     * because View.setBackground needs API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void actionAfterClickBtnCommentExcample(Button btn) {
        if(btn.getTag()==null){
            btn.setBackground(getResources().getDrawable(R.drawable.btn_comment_example_background_pressed));
            btn.setTextColor(getResources().getColor(R.color.titleColor));
            btn.setTag("selected");
        }else {
            if((String)btn.getTag()=="unselected"){
                btn.setBackground(getResources().getDrawable(R.drawable.btn_comment_example_background_pressed));
                btn.setTextColor(getResources().getColor(R.color.titleColor));
                btn.setTag("selected");
            }else {
                btn.setBackground(getResources().getDrawable(R.drawable.btn_comment_example_background_unpressed));
                btn.setTextColor(getResources().getColor(R.color.gray));
                btn.setTag("unselected");
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to page 1 and empties the list first, so the reload replaces the old rows instead
        // of adding to them.
        page = 1;
        commentBeans.clear();
        getCommentlist(page, "");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request, so the next page is fetched and appended to the rows
        // already shown.
        page++;
        getCommentlist(page, "");
    }
}

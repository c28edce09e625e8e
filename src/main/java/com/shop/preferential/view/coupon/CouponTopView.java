/*
 * Builds and fills the top part of the main coupon page: a city button, an ad pager and a list of
 * hot merchants. The constructor inflates the layout at once. Loading starts from location (a new
 * position) or from changeCity (a chosen CityInfo), and both call startNet, whose listener fills
 * the pager and the merchant rows. Category buttons and merchant rows open other activities. The
 * chosen city is shared with other screens through the application's setCityInfo and mylocation.
 */
package com.shop.preferential.view.coupon;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.baidu.location.BDLocation;
import com.shop.preferential.R;
import com.shop.preferential.constant.Constants;
import com.shop.preferential.custom.SquareNetworkImageView;
import com.shop.preferential.custom.ViewPagerScheduler;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.pojo.CityListInfo;
import com.shop.preferential.pojo.HotInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.detail.DetailActivity;
import com.shop.preferential.view.main.MainActivity;
import com.shop.preferential.view.seller.SellerListActivity;

import java.util.List;

import org.json.JSONObject;

public class CouponTopView
{
    /**
     * Host activity whose appLication and loading-dialog methods are used here, so its initApp
     * must have run before this view is built.
     */
    MainActivity context;

    LayoutInflater inflater;

    View baseView;

    private Button cityBtn;

    public LinearLayout layoutTop;

    private LinearLayout layoutItems;

    protected HttpRequestByVolley mVolley;

    private ImageLoader mImageLoader;

    private ViewPagerScheduler mScheduler;

    public BDLocation mylocation;

    public CouponTopView(MainActivity context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // This view's own Volley helper; its image loader feeds both the merchant images and the
        // ad pager.
        mVolley = new HttpRequestByVolley(context);
        mImageLoader = mVolley.getImageLoader();
        // Called here, so baseView and the child layouts exist as soon as the constructor returns.
        initView();
    }

    private void initPageView()
    {
        // A new scheduler is made for each ad refresh, replacing the one just removed from
        // layoutTop.
        mScheduler = null;
        mScheduler = new ViewPagerScheduler(context, mVolley.getImageLoader());
    }

    public View initView()
    {
        baseView = inflater.inflate(R.layout.coupon_top_view, null);
        layoutItems = (LinearLayout) baseView
                .findViewById(R.id.layout_scrollview_list);
        layoutTop = (LinearLayout) baseView
                .findViewById(R.id.layout_scrollview_top);
        cityBtn = (Button) baseView.findViewById(R.id.item_btn_add);
        // Snapshot of the application's location; changeCity refreshes it before each request.
        mylocation = context.appLication.mylocation;
        return baseView;
    }

    public View getView()
    {
        return baseView;
    }

    public void updateView()
    {

        Toast.makeText(context, "update", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each category button opens the seller list with its own label in the listType extra; any
     * other id does nothing.
     */
    public void viewClick(View view)
    {
        int id = view.getId();
        switch (id)
        {
            case R.id.item_btn_foot:
                this.turnActivity(context, SellerListActivity.class, "美食");
                break;
            case R.id.item_btn_sport:
                this.turnActivity(context, SellerListActivity.class, "娱乐");
                break;
            case R.id.item_btn_beauty:
                this.turnActivity(context, SellerListActivity.class, "美容保健");
                break;
            case R.id.item_btn_hotel:
                this.turnActivity(context, SellerListActivity.class, "酒店");
                break;
            case R.id.item_btn_film:
                this.turnActivity(context, SellerListActivity.class, "电影");
                break;
            case R.id.item_btn_ktv:
                this.turnActivity(context, SellerListActivity.class, "KTV");
                break;
            case R.id.item_btn_shop:
                this.turnActivity(context, SellerListActivity.class, "购物");
                break;
            case R.id.item_btn_more:
                this.turnActivity(context, SellerListActivity.class, "更多分类");
                break;

            default:
                break;
        }
    }

    public void turnActivity(Context context, Class toActivity)
    {
        Intent intent = new Intent(context, toActivity);
        context.startActivity(intent);
    }

    public void turnActivity(Context context, Class toActivity, String type)
    {
        Intent intent = new Intent(context, toActivity);
        intent.putExtra("listType", type);
        context.startActivity(intent);
    }

    /**
     * An empty or missing ad list leaves the current pager in place. Otherwise the old pager is
     * removed and a new one receives the list.
     */
    public void initAdLayout(HotInfo hotInfo)
    {
        List<HotInfo.IndexAdInfo> adList = hotInfo.getAdList();
        if (adList != null && adList.size() > 0)
        {
            layoutTop.removeAllViews();
            this.initPageView();
            layoutTop.addView(mScheduler);
            mScheduler.refreshDate(adList);
        }
    }

    /**
     * Rows are appended rather than replaced, and changeCity clears layoutItems before each load
     * so results do not pile up. Null entries are skipped, and an exception while building one row
     * is caught so the remaining rows are still added.
     */
    public void initLayoutItems(HotInfo hotInfo)
    {
        final List<HotInfo.IndexHotInfo> hotList = hotInfo.getHotList();
        if (hotList != null && hotList.size() > 0)
        {
            for (int i = 0; i < hotList.size(); i++)
            {
                if (hotList.get(i) != null)
                {
                    try
                    {
                        this.initItem(layoutItems, hotList.get(i));
                    } catch (Exception e)
                    {
                    }
                }
            }
        }
    }

    public void initItem(LinearLayout layoutItems,
            final HotInfo.IndexHotInfo hotInfo)
    {
        View view = inflater.inflate(R.layout.main_item_view, null);
        TextView textName = (TextView) view
                .findViewById(R.id.main_item_text_name);
        TextView textAdd = (TextView) view.findViewById(R.id.main_item_text_add);
        TextView textMoneny = (TextView) view
                .findViewById(R.id.main_item_text_moneny);
        TextView textDistance = (TextView) view
                .findViewById(R.id.main_item_text_juli);
        SquareNetworkImageView imgView = (SquareNetworkImageView) view
                .findViewById(R.id.iv_image1);
        // Name and address are capped through maxStrLength at 10 and 26 before display.
        String name = PublicMethod.maxStrLength(hotInfo.getMerchantName(), 10);
        String add = PublicMethod.maxStrLength(hotInfo.getMerchantAddress(),
                26);
        textName.setText(name);
        textAdd.setText("地址:" + add);
        textMoneny.setText("人均:" + hotInfo.getAverageCost());
        // A click opens DetailActivity with the merchant id under Constants.MER_ID.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent intentMsg = new Intent(context, DetailActivity.class);
                intentMsg.putExtra(Constants.MER_ID, hotInfo.getMerchantId());
                context.startActivity(intentMsg);
            }
        });
        imgView.setImageUrl(hotInfo.getMerchantImages(), mImageLoader);
        // The distance text comes from tokm applied to the raw distance.
        String disStr = PublicMethod.tokm(hotInfo.getDistance());
        textDistance.setText(disStr);
        layoutItems.addView(view);
    }

    /**
     * Passed unchanged to hotNet with every request.
     */
    private String MAX = "10";

    /**
     * Area id of the last city given to changeCity.
     */
    String city = "";

    String cityName = "";

    private void startNet(String log, String lat, String areaId, String cityName)
    {
        // Whichever listener runs dismisses the dialog.
        context.showLoadDialog();
        JSONObject head = HttpHelp.hotNet(mVolley.initPublicParm(context), log,
                lat, areaId, MAX, cityName);
        mVolley.buildGetRequest(head, HotInfo.class, myListener, myErrorListener);
    }

    private Response.Listener<HotInfo> myListener = new Response.Listener<HotInfo>()
    {

        @Override
        public void onResponse(HotInfo response)
        {
            context.dismissLoadDialog();
            // On any other code the server's message is toasted, and the page stays as changeCity
            // left it.
            if (response.getErrorCode().equals("0000"))
            {
                initAdLayout(response);
                initLayoutItems(response);
            } else
            {
                PublicMethod.showToast(context, response.getMessage());
            }
        }
    };

    private Response.ErrorListener myErrorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            context.dismissLoadDialog();
        }
    };

    public void changeCity(CityListInfo.CityInfo cityInfo)
    {
        if (cityInfo != null)
        {
            // Both layouts are cleared before the request, so a failed request leaves the page
            // blank.
            String cityId = cityInfo.getAreaId();
            layoutItems.removeAllViews();
            layoutTop.removeAllViews();
            cityBtn.setText(cityInfo.getAreaName());
            city = cityId;
            mylocation = context.appLication.mylocation;
            // A city-level entry searches by the application's current location coordinates and
            // the entry's name, not by the entry's stored log/lat, so that location must be set.
            // Any other entry searches only by area id, with null coordinates and name.
            if (cityInfo.isCity())
            {
                startNet(mylocation.getLongitude() + "", mylocation.getLatitude()
                        + "", null, cityInfo.getAreaName());
            } else
            {
                startNet(null, null, city, null);
            }
        }
    }

    /**
     * Handles a new position. It shows and requests by the formatted city name, or by an empty
     * name when the position has no city. It then stores a city-level CityInfo on the application
     * so other screens start from the located city.
     */
    public void location(BDLocation location)
    {
        String cityName = "";
        if (!TextUtils.isEmpty(location.getCity()))
        {
            cityName = PublicMethod.formatCity(location.getCity());
        }
        cityBtn.setText(cityName);
        startNet(location.getLongitude() + "", location.getLatitude() + "",
                null, cityName);
        CityListInfo.CityInfo cityInfo = new CityListInfo().new CityInfo();
        cityInfo.setCity(true);
        cityInfo.setLog(location.getLongitude() + "");
        cityInfo.setLat(location.getLatitude() + "");
        cityInfo.setAreaName(cityName);
        context.appLication.setCityInfo(cityInfo);
    }
}

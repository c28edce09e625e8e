/*
 * Lets the user pick a city. It shows the located city as a button, up to three saved cities as
 * buttons, and a server-fetched city list grouped under letter headers with a side index bar.
 * onCreate wires the base activity, starts the city request and builds the buttons, and the Volley
 * callback fills the list later. Choosing a city stores a CityInfo on the application object,
 * finishes the activity and sends the search broadcast so another screen can react.
 */
package com.shop.preferential.view.add;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.shop.preferential.R;
import com.shop.preferential.adapter.AddAdapter;
import com.shop.preferential.custom.CheckBtn;
import com.shop.preferential.custom.SideBar;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.pojo.CityListInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class AddActivity extends BaseActivity
{
    /**
     * Injected by RoboGuice during super.onCreate, so it is ready by the time startNet runs.
     */
    @Inject
    private HttpRequestByVolley mVolley;

    /**
     * Bound by RoboGuice once setContentView runs, which is why the views are only touched after
     * that call.
     */
    @InjectView(R.id.btn_my_city)
    private CheckBtn myCity;

    @InjectView(R.id.btn_layout_city)
    private LinearLayout layoutCity;

    public ListView listView;

    public AddAdapter personAdapter;

    /**
     * Background drawables passed to every CheckBtn through initBg; the located-city button and
     * the saved-city buttons share them.
     */
    private int[] myBg =
    { R.drawable.general_img_inputbox, R.drawable.general_img_btn_normal };

    /**
     * Copied from the application in onCreate. myCityClick reads it without a null check, which
     * holds because the located-city button only gets its listener when this is non-null and has a
     * city.
     */
    BDLocation mylocation;

    Gson mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Order matters here. setupNavigationBar must run before addBackBtn and setTitle, because
        // setTitle uses the bar without a null check. initApp and initRwShare must run before
        // appLication and shellRW are read below and in initHosity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_add);
        setupNavigationBar(R.id.navigation_bar);
        addBackBtn(null);
        setTitle(PublicMethod.getString(this, R.string.add_title));
        this.initApp();
        this.initRwShare();
        // The request is asynchronous, and Volley delivers its listener later on the main thread,
        // after mGson and the buttons below are set up.
        this.startNet();
        this.mGson = new Gson();
        mylocation = appLication.mylocation;
        // Without a located city the button keeps its layout visibility and gets no listener.
        if (mylocation != null && !TextUtils.isEmpty(mylocation.getCity()))
        {
            this.initMonenyBtn(mylocation.getCity());
        }
        this.initHosity();
    }

    public void viewClick(View view)
    {
        view.getId();
    }

    /**
     * Shows the located city as a toggle. After onAction, a false isOnClick resets the text to
     * black and a true one selects the city through myCityClick.
     */
    private void initMonenyBtn(String cityName)
    {
        myCity.setVisibility(View.VISIBLE);
        myCity.setText(cityName);
        myCity.initBg(myBg);
        myCity.setOnClick(false);
        myCity.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                myCity.onAction();
                if (!myCity.isOnClick())
                {
                    myCity.setTextColor(Color.BLACK);
                } else
                {
                    myCityClick();
                    myCity.setTextColor(Color.WHITE);
                }
            }
        });
    }

    private void myCityClick()
    {
        // Builds a CityInfo marked as city-level, with the location's coordinates turned into
        // strings (longitude 116.4 becomes "116.4"). Storing it on the application is how the
        // choice reaches other screens.
        String cityName = PublicMethod.formatCity(mylocation.getCity());
        CityListInfo.CityInfo cityInfo = new CityListInfo().new CityInfo();
        cityInfo.setCity(true);
        cityInfo.setAreaName(cityName);
        cityInfo.setLog("" + mylocation.getLongitude());
        cityInfo.setLat("" + mylocation.getLatitude());
        appLication.setCityInfo(cityInfo);
        // finish only schedules the close, so the broadcast below still goes out.
        this.finish();
        Intent intentMsg = new Intent();
        intentMsg.setAction("com.lilysgame.shopping.search");
        sendBroadcast(intentMsg);
    }

    private void initHosity()
    {
        // Each key holds one saved city as JSON; an absent or nameless entry adds no button.
        this.initCity("city1");
        this.initCity("city2");
        this.initCity("city3");
    }

    private CheckBtn initChcekBtn(final CityListInfo.CityInfo city)
    {
        final CheckBtn checkBtn = new CheckBtn(this);
        int padding = PublicMethod.getPxInt(this, 10);
        // Three buttons share the row. The width is the display width minus four paddings, split
        // in three: a 1080 px display with a 30 px padding gives (1080 - 120) / 3 = 320 px, and
        // each button's right margin uses one padding.
        int width = (PublicMethod.getDisplayWidth(this) - padding * 4) / 3;
        int height = PublicMethod.getPxInt(this, 35);
        LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(
                width, height);
        layoutP.setMargins(0, 0, padding, 0);
        checkBtn.setLayoutParams(layoutP);
        checkBtn.setVisibility(View.VISIBLE);
        checkBtn.setText(city.getAreaName());
        checkBtn.initBg(myBg);
        checkBtn.setOnClick(false);
        checkBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                checkBtn.onAction();
                if (!checkBtn.isOnClick())
                {
                    checkBtn.setTextColor(Color.BLACK);
                } else
                {
                    // Same selection path as myCityClick, but it stores the saved CityInfo exactly
                    // as it was read from preferences.
                    checkBtn.setTextColor(Color.WHITE);
                    appLication.setCityInfo(city);
                    finish();
                    Intent intentMsg = new Intent();
                    intentMsg.setAction("com.lilysgame.shopping.search");
                    sendBroadcast(intentMsg);
                }
            }
        });
        return checkBtn;
    }

    private void initCity(String key)
    {
        String cityStr = this.shellRW.getStringValue(key);
        // Gson returns null for a null preference value, and the area-name check also drops
        // entries parsed without a name.
        CityListInfo.CityInfo city = mGson.fromJson(cityStr,
                CityListInfo.CityInfo.class);
        if (city != null && !TextUtils.isEmpty(city.getAreaName()))
        {
            layoutCity.addView(this.initChcekBtn(city));
        }
    }

    public void initSideBar()
    {
        SideBar indexBar = (SideBar) findViewById(R.id.sideBar);
        indexBar.setVisibility(View.VISIBLE);
        // Reads the listView field, so it must run after initList.
        indexBar.setListView(listView);
    }

    private void initList(List<CityListInfo.CityInfo> cityList)
    {
        listView = (ListView) findViewById(R.id.dialog_advice_list);
        // The adapter also receives shellRW, so initRwShare must have run first.
        personAdapter = new AddAdapter(this, cityList, shellRW);
        listView.setAdapter(personAdapter);
    }

    private void startNet()
    {
        // The loading dialog stays up until one of the two listeners dismisses it.
        this.showLoadDialog();
        JSONObject head = HttpHelp.cityNet(mVolley.initPublicParm(this));
        mVolley.buildGetRequest(head, CityListInfo.class, myListener,
                myErrorListener);
    }

    private Response.Listener<CityListInfo> myListener = new Response.Listener<CityListInfo>()
    {

        @Override
        public void onResponse(CityListInfo response)
        {
            dismissLoadDialog();
            // Any code other than "0000" only dismisses the dialog and leaves the list empty.
            if (response.getErrorCode().equals("0000"))
            {
                initList(initNewCityList(response));
                initSideBar();
            } 
        }

        // Inserts a header entry before each run of cities that share a letter, and clears the
        // letter on the city entries themselves. Headers therefore carry a letter and cities an
        // empty one: A:Anshan, A:Anyang, B:Beijing becomes [A], Anshan, Anyang, [B], Beijing. The
        // input must be grouped by letter, because a letter that reappears after another gets a
        // second header. The response's entries are changed in place.
        private List<CityListInfo.CityInfo> initNewCityList(
                CityListInfo response)
        {
            List<CityListInfo.CityInfo> cityList = response.getCityList();
            List<CityListInfo.CityInfo> newCityList = new ArrayList<CityListInfo.CityInfo>();
            // Starting empty means the first city gets a header unless its own letter is empty.
            String letterStr = "";
            for (int i = 0; i < cityList.size(); i++)
            {
                if (!letterStr.equals(cityList.get(i).getLetter()))
                {
                    letterStr = cityList.get(i).getLetter();
                    CityListInfo.CityInfo cityInfo = new CityListInfo().new CityInfo();
                    cityInfo.setLetter(letterStr);
                    newCityList.add(cityInfo);
                }
                cityList.get(i).setLetter("");
                newCityList.add(cityList.get(i));
            }
            return newCityList;
        }
    };

    private Response.ErrorListener myErrorListener = new Response.ErrorListener()
    {

        @Override
        public void onErrorResponse(VolleyError error)
        {
            // An error only closes the dialog; nothing is retried or shown.
            dismissLoadDialog();
        }
    };
}

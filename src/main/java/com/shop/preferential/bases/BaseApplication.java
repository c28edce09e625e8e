/*
 * Runs one-time setup for the app process and holds static state that other classes read: the
 * application context, last known coordinates, the parsed city list, the chosen city and area, and
 * shop groups fetched from the server. onCreate starts the map SDK and JPush, then parses the city
 * list before location updates start and before the saved city is restored, because both of those
 * read mCityModels. Each location fix is saved to SharedPreferences, posted to the server when the
 * user is logged in, and used to pick the current city on the first fix that matches. RongIM setup
 * and connect are left to callers.
 */
package com.shop.preferential.bases;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.util.common.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.shop.preferential.R;
import com.shop.preferential.beans.AreaModel;
import com.shop.preferential.beans.CityModel;
import com.shop.preferential.beans.UserInfoBean;
import com.shop.preferential.configs.Constants;
import com.shop.preferential.data.DBHelper;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.JpushSetUtil;
import com.shop.preferential.utils.LocationUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApplication extends Application {
    /**
     * Assigned in onCreate; the static getters and helpers below all depend on it, so they must
     * not run before that point.
     */
    public static Context mContext;
    /**
     * latitude and longitude are filled only by getMyLocationLatlng, as strings; the location
     * listener writes its fixes to SharedPreferences instead.
     */
    public static String latitude;
    public static String longitude;
    public static String address = "";

    /**
     * In-memory fallback that getJpushid returns when no id has been saved in preferences.
     */
    private static String jpushid = "";
    private static final String TAG = "JPush";

    /**
     * Parsed once in onCreate from a raw resource; it is an empty list if the JSON cannot be
     * parsed at all.
     */
    public static List<CityModel> mCityModels;
    /**
     * Restored from the database by initsCityOrArea, or replaced by the first matching location
     * fix.
     */
    public static AreaModel currentAreaModel;
    public static CityModel currentCityModel;

    /**
     * Appended to by the shop-group response and never cleared here, so it grows by one batch per
     * successful request.
     */
    public static List<JSONObject> shopGroupList = new ArrayList<>();

    private static UserInfoBean userInfo;

    /**
     * The id saved under "jpushid" wins; the static field is used only when the saved value is
     * empty or missing.
     */
    public static String getJpushid() {
        String id = SharedPreferencesUtils.getInstance(mContext).getData("jpushid");
        if(StringUtils.isEmpty(id)){
            id = jpushid;
        }
        return id;
    }

    public static void setJpushid(String jpushid) {
        BaseApplication.jpushid = jpushid;
    }


    /**
     * Returns only the static field set through setUserId; UpdateLocation instead reads "userId"
     * from SharedPreferences, and the two are not synchronised here.
     */
    public static String getUserId_2() {
        return userId;
    }

    public static String userId;

    public static void setUserId(String userId) {
        BaseApplication.userId = userId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        SDKInitializer.initialize(this);
        //极光推送
        JPushInterface.init(this);
        setJpushNotificationStyle();
        JpushSetUtil.getInstance().setTag();

        // This must come before initsCityOrArea, which may index into the list, and before
        // location fixes arrive, since the listener iterates it.
        mCityModels = initCityModels();
        // This only starts the location client; fixes arrive later through mLocationListener.
        updataMyLocation();
        getShopGroupList();
        initsCityOrArea();
        initImageLoad();

        AppManager.getInstance();
        createDir();
    }

    /**
     * Each of the three user settings defaults to false and adds one flag to notificationDefaults.
     * For example, sound and vibrate on gives DEFAULT_SOUND | DEFAULT_VIBRATE. The builder is
     * registered under id 1, and changed settings take effect only when this method runs again.
     */
    public void setJpushNotificationStyle() {
        SharedPreferencesUtils spUtils = SharedPreferencesUtils.getInstance(this);

        BasicPushNotificationBuilder b = new BasicPushNotificationBuilder(this.mContext);
        b.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
        if (spUtils.getBooleanData("isHaveVoice", false)) {
            b.notificationDefaults |= Notification.DEFAULT_SOUND;  //设置为铃声（ Notification.DEFAULT_SOUND） 或者震动（Notification.DEFAULT_VIBRATE）
        }
        if (spUtils.getBooleanData("isVabrate", false)) {
            b.notificationDefaults |= Notification.DEFAULT_VIBRATE;  //设置为震动
        }
        if (spUtils.getBooleanData("isShowFlasher", false)) {
            b.notificationDefaults |= Notification.DEFAULT_LIGHTS;
        }
        JPushInterface.setPushNotificationBuilder(1, b);
    }

    /**
     * Each call returns a new helper; the caller owns it and should close it, as initsCityOrArea
     * does with closeDb.
     */
    public static DBHelper getDBhelper() {
        DBHelper dBhelper = new DBHelper(mContext);
        return dBhelper;
    }

    public static UserInfoBean getUserInfo() {
        if (userInfo == null) {
        }
        return userInfo;
    }

    /**
     * This must run before any ImageLoader display call, or the loader has no configuration.
     */
    private void initImageLoad() {
        ImageLoader.getInstance().init(getDefaultImageloadConfigs());
    }

    /**
     * 获取imageloader的配置
     */
    public static ImageLoaderConfiguration getDefaultImageloadConfigs() {

        // Images are downsampled by powers of two and decoded as RGB_565, which uses 2 bytes per
        // pixel instead of 4 for ARGB_8888. Loading waits 400 ms and fades in over 100 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showImageOnLoading(R.mipmap.img_for_no_picture)// 设置图片下载期间显示的图片
                .showImageOnFail(R.mipmap.img_for_no_picture) // 设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(true)          // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)           // 设置下载的图片是否缓存在SD卡中
                .delayBeforeLoading(400)
                .displayer(new FadeInBitmapDisplayer(100))   //设置图片下载后的渐显时间
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Disk cache lives under the app's own cache directory; getContext needs onCreate to have
        // set mContext.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getContext(),
                "imageloader/Cache");
        // The memory cache is 8 × 1024 × 1024 = 8,388,608 bytes, and the disk size is 50 × 1024 ×
        // 1024 = 52,428,800 bytes. Connect and read timeouts are 5,000 ms and 30,000 ms. Three
        // threads run, and LIFO order loads the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getContext())
                .memoryCacheExtraOptions(480, 800)
                // max width, max height，即保存的每个缓存文件的最大长宽
                .threadPoolSize(3)   // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(8 * 1024 * 1024)) //硬盘和内存缓存区最大分别为8M,50M
                .memoryCacheSize(5 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)   // 缓存的文件数量
                .discCache(new UnlimitedDiscCache(cacheDir))  //自定义缓存路径
                .defaultDisplayImageOptions(defaultOptions)
                .imageDownloader(new BaseImageDownloader(getContext(), 5 * 1000, 30 * 1000))   //连接超时，读取数据超时
                .writeDebugLogs()
                .build();// 开始构建
        return config;
    }


    /**
     * A saved area takes priority, and its saved city is restored with it if present. Without an
     * area, a city that is already set is kept; otherwise the saved city is loaded, or a default
     * is chosen and saved.
     */
    private void initsCityOrArea() {
        DBHelper dBhelper = getDBhelper();
        List<Object> objectList = dBhelper.getObject("city", "current_area");
        if (objectList.size() != 0) {
            currentAreaModel = (AreaModel) objectList.get(0);
            List<Object> _objectList = dBhelper.getObject("city", "current_city");
            if (_objectList.size() != 0) {
                currentCityModel = (CityModel) _objectList.get(0);
            }
        } else {
            if (currentCityModel == null) {
                objectList = dBhelper.getObject("city", "current_city");
                if (objectList.size() != 0) {
                    currentCityModel = (CityModel) objectList.get(0);
                } else {
                    // Takes the second parsed entry and persists it, so later launches restore it
                    // from the database instead.
                    currentCityModel = mCityModels.get(1);
                    dBhelper.saveObject(currentCityModel, "city", "current_city");
                }
            }
        }
        dBhelper.closeDb();
    }

    //获取自己的位置
    public static void getMyLocation() {
        // Only logs the outcome; on success the coordinates are in the static latitude and
        // longitude fields.
        if (getMyLocationLatlng()) {
            Log.d("BaseApplication", "获取位置成功！(" + latitude + "--" + longitude + ")");
        } else {
            Log.d("BaseApplication", "获取位置失败！");
        }

    }


    public static Context getContext() {
        return mContext;
    }

    /**
     * Stays true until a fix's city name matches an entry in mCityModels; after that, later fixes
     * no longer change currentCityModel. It is an instance field, so it resets with each process.
     */
    private boolean isfirstLocationOnSuccess = true;
    /**
     * 定位监听
     */
    public BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance(BaseApplication.this);
                // A non-positive longitude skips both coordinate saves; for example, a fix with
                // longitude 0.0 stores neither value.
                if (location.getLongitude() > 0) {
                    sharedPreferencesUtils.saveData("Latitude", location.getLatitude() + "");
                }
                if (location.getLongitude() > 0) {
                    sharedPreferencesUtils.saveData("Longitude", location.getLongitude() + "");
                }
                // The address and city are saved only when the fix carries a non-empty address
                // string.
                if (!TextUtils.isEmpty(location.getAddrStr())) {
                    sharedPreferencesUtils.saveData("address", location.getAddrStr());
                }
                if (!TextUtils.isEmpty(location.getAddrStr())) {
                    sharedPreferencesUtils.saveData("city", location.getCity());
                }

                // Called for every non-null fix, whatever the checks above decided; UpdateLocation
                // itself posts only when the user is logged in.
                UpdateLocation(location.getLatitude() + "", location.getLongitude() + "");

                // Matching is exact string equality with the fix's city name. If no entry matches,
                // the flag stays true and the next fix, up to 10 minutes later, tries again.
                if (isfirstLocationOnSuccess) {
                    for (CityModel _CityModel : mCityModels) {
                        if (_CityModel.getCityName().equals(location.getCity())) {
                            currentCityModel = _CityModel;
                            isfirstLocationOnSuccess = false;
                            LogUtils.i("-----定位完成-----");
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * 获取城市区县列表
     */
    private List<CityModel> initCityModels() {
        // Reads the whole resource line by line, adding a newline after each. An IOException
        // mid-read is logged and whatever text was read is still parsed. The stream is closed in
        // finally.
        InputStream inputStream = getResources().openRawResource(R.raw.cities);//获取本地cities文件

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return getCityModelList(sb.toString());
    }


    /**
     * 获取用户的经纬度
     */
    private static boolean getMyLocationLatlng() {
        // Returns true only when LocationUtil yields a LatLng; on null the static fields keep
        // their previous values.
        boolean ret = true;
        LocationUtil locationUtil = new LocationUtil(getContext());
        LatLng latLng = locationUtil.getLatLng();
        if (latLng != null) {
            latitude = String.valueOf(latLng.latitude);
            longitude = String.valueOf(latLng.longitude);
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * 根据json字符串获取CityModel实例集合
     */
    private List<CityModel> getCityModelList(String json) {
        // Expects an array of objects with cityid, city and an areas array of objects with areaid,
        // area and cityid. On the first JSONException parsing stops, and the cities completed so
        // far are returned; the failing city is dropped, because it is added only after all its
        // areas parse.
        List<CityModel> cityModelList = new ArrayList<CityModel>();
        try {
            JSONArray jsonCities = new JSONArray(json);
            for (int i = 0; i < jsonCities.length(); i++) {
                JSONObject jsonObjectA = jsonCities.getJSONObject(i);
                CityModel cityModel = new CityModel();
                cityModel.setCityId(jsonObjectA.getString("cityid"));
                cityModel.setCityName(jsonObjectA.getString("city"));//city
                List<AreaModel> areaModels = new ArrayList<AreaModel>();
                JSONArray jsonAreas = jsonObjectA.getJSONArray("areas");//areas
                for (int j = 0; j < jsonAreas.length(); j++) {
                    JSONObject jsonObjectB = jsonAreas.getJSONObject(j);
                    AreaModel areaModel = new AreaModel();
                    areaModel.setAreaId(jsonObjectB.getString("areaid"));
                    areaModel.setAreaName(jsonObjectB.getString("area"));//area
                    areaModel.setCityId(jsonObjectB.getString("cityid"));//cityid
                    areaModels.add(areaModel);
                }
                cityModel.setAreaModels(areaModels);
                cityModelList.add(cityModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityModelList;
    }

    private void getShopGroupList() {
        // The request is asynchronous and failures are ignored, so shopGroupList stays empty until
        // a response arrives.
        final HttpConnectUtil mHttp = HttpConnectUtil.getInstance();
        String url = "http://203.0.113.10/Api/index/shopgroup";
        mHttp.postNoParams(url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = responseInfo.result;
                Log.i("----shopgroup----", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // getString also turns a numeric code into text, so both 200 and "200" pass
                    // the check below.
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if (code.equals("200")) {
                        Log.i("-response-message-", message);
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object2 = jsonArray.getJSONObject(i);
                            shopGroupList.add(object2);
                        }
                    } else {
                        Log.i("-response-message-", message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * mkdir creates only the last path level, so the base path's parent must already exist; the
     * image cache uses mkdirs and builds every missing level. Both return values are ignored.
     */
    private void createDir() {
        //创建应用目录，保存图片，数据缓存
        File fileApplication = new File(Constants.BASE_PATH);
        File fileCacheImg = new File(Constants.BASE_IMAGE_CACHE);
        if (!fileApplication.exists()) {
            fileApplication.mkdir();
        }
        if (!fileCacheImg.exists()) {
            fileCacheImg.mkdirs();//创建多级目录
        }
    }

    /**
     * Initialises RongIM only in the main process, whose name equals the package name, or in the
     * "io.rong.push" process. It reads mContext, so it must run after onCreate, which does not
     * call it.
     */
    public static void initRongYun() {
        if (mContext.getApplicationInfo().packageName.equals(getCurProcessName(mContext)) ||
                "io.rong.push".equals(getCurProcessName(mContext))) {
            /**
             * IMKit SDK调用第一步 初始化
             */
            RongIM.init(getContext());
        }
    }

    /**
     * Finds this process's pid among the running processes. It returns null if there is no match,
     * and then both comparisons in initRongYun are false, so RongIM is not initialised.
     */
    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;

            }

        }

        return null;

    }

    /**
     * The outcome is only logged; an incorrect token or an error leaves the caller unaware.
     */
    public static void connectRongyun(String mUserToken) {
        RongIM.connect(mUserToken, new RongIMClient.ConnectCallback() {

            @Override
            public void onTokenIncorrect() {
                Log.e("LoginActivity", "--onTokenIncorrect");
            }

            @Override
            public void onSuccess(String userid) {
                Log.e("LoginActivity", "--onSuccess" + "," + "userid:  " + userid);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("LoginActivity", "--onError" + errorCode);
            }
        });
    }

    /**
     * Each call builds and starts a new client, so calling it twice gives two streams of fixes to
     * the same listener. The 600,000 ms scan span means a fix about every 10 minutes, and address
     * data is requested so getAddrStr and getCity are filled.
     */
    public void updataMyLocation() {
        LocationClient mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(mLocationListener); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setOpenGps(true);// 打开gps
        option.setScanSpan(600000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 更新用户在地图中的位置
     */
    public void UpdateLocation(final String latitude, final String longitude) {
        // Posts only when the saved login flag is true, using the user id from SharedPreferences.
        // Failures are ignored and the response is only logged.
        boolean islogin = SharedPreferencesUtils.getInstance(this).getBooleanData(Constants.USER_ISLOGIN);
        if (islogin) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", SharedPreferencesUtils.getInstance(this).getData("userId"));
            params.addBodyParameter("latitude", latitude);
            params.addBodyParameter("longitude", longitude);
            new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/Api/index/startsave", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                }
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String message = responseInfo.result;
                    LogUtils.i("------LatLng------" + message);
                    LogUtils.i("------" + SharedPreferencesUtils.getInstance(BaseApplication.this).getData("userId") + "-------" + latitude + "---------" + longitude);
                }
            });
        }
    }
}

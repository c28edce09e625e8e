/*
 * Shows the logged-in user's profile, lets it be edited on screen, saves it to the server and
 * handles logout. onCreate binds the views and calls initData. initData either posts the stored
 * userId through Volley or, when offline, reads the locally saved PersonalInformationBean. Both
 * paths fill the string fields and call setDataToView. Edits only change the text views: name and
 * phone come back from child activities, sex from SexDialog, birthday from a date picker, city
 * from the city picker, and the avatar from a cropped camera or gallery picture. saveAction reads
 * the text views back and posts them, with any cached icon file, through xUtils.
 */
package com.shop.preferential.imgitem.my;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.preferential.R;
import com.shop.preferential.bases.AppManager;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.beans.CityModel;
import com.shop.preferential.beans.EventBusMsgBean;
import com.shop.preferential.beans.PersonalInformationBean;
import com.shop.preferential.configs.Constants;
import com.shop.preferential.dialog.CommonDialog;
import com.shop.preferential.dialog.GetPictureDialog;
import com.shop.preferential.dialog.SexDialog;
import com.shop.preferential.dialog.TwoDBarCodeDialog;
import com.shop.preferential.imgitem.home.CountriesActivity;
import com.shop.preferential.imgitem.home.HomeFragment;
import com.shop.preferential.imgitem.login.LoginActivity;
import com.shop.preferential.imgitem.my.info.PhoneActivity;
import com.shop.preferential.imgitem.my.info.UpUserNameActivity;
import com.shop.preferential.request.GsonRequest;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbDateUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.IconSetUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;
import com.shop.preferential.views.wheel.ReboundScrollView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：个人信息管理
 */
public class PersonaInformationActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_goback)
    private ImageView iv_goback;
    @ViewInject(R.id.btn_save)
    private Button btn_save;
    @ViewInject(R.id.name)
    private LinearLayout ll_name;
    @ViewInject(R.id.phone)
    private LinearLayout ll_phone;
    @ViewInject(R.id.sex)
    private LinearLayout ll_sex;
    @ViewInject(R.id.date)
    private LinearLayout ll_date;
    @ViewInject(R.id.city)
    private LinearLayout ll_city;
    @ViewInject(R.id.twodbar_code)
    private LinearLayout ll_twodbar_code;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_invite_code)
    private TextView tv_invite_code;
    @ViewInject(R.id.userIcon_personal)
    private ImageView userIcon;
    @ViewInject(R.id.scroll_view)
    private ReboundScrollView scroll_view;
    @ViewInject(R.id.btn_login_out)
    private Button btn_login_out;

    /**
     * Tags for the two server calls; each is stored in requestType when its call starts, and
     * UERINFOR also tags the Volley request in initData.
     */
    private static final String USEREDIT = "useredit";
    private static final String UERINFOR = "userinfor";

    /**
     * twoDBarCodeDialog, getPictureDialog and commonDialog are created anew on each click, while
     * sexDialog is created once in onCreate. The logout listeners dismiss whichever commonDialog
     * was created last.
     */
    private CommonDialog commonDialog = null;
    private TwoDBarCodeDialog twoDBarCodeDialog = null;
    private GetPictureDialog getPictureDialog = null;
    private SexDialog sexDialog = null;

    private Activity activity;

    private String requestType;
    /**
     * Cropped avatar set by the crop result (request code 12); it stays null until the avatar is
     * changed and is posted on EventBus only after a successful save.
     */
    private Bitmap iconBitmap;
    /**
     * Taken once in onCreate, so the date picker always opens at the date the screen was created,
     * not at the shown birthday.
     */
    private Calendar calendar;
    /**
     * Last date picked, in year-month-day form without zero padding.
     */
    private String dateSet;
    /**
     * Profile values from the server response or the local bean, read by setDataToView; sex holds
     * the server code, where "2" means female.
     */
    private String username, phone, sex, birth, address, inviteCode, simg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persona_information);
        // Kept so the anonymous listeners and callbacks can pass this activity as a context.
        activity = this;
        ViewUtils.inject(this);
        // The two sex listeners are field initializers, so they are already set when the dialog
        // receives them here.
        sexDialog = new SexDialog(this, clickListener, clickListenernv);
        userIcon.setOnClickListener(this);
        iv_goback.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        ll_date.setOnClickListener(this);
        ll_name.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_city.setOnClickListener(this);
        ll_twodbar_code.setOnClickListener(this);
        calendar = Calendar.getInstance();
        btn_login_out.setOnClickListener(this);
        // Runs last, after all views are injected, because both load paths write into them.
        initData();
    }

    private void initData() {
        if (AbWifiUtil.isConnectivity(this)) {
            showProgressDialog("正在加载个人资料....");
            // A missing userId stops the load with a failure toast, and no request is made.
            String userId = SharedPreferencesUtils.getInstance(this).getData("userId");
            if (userId == null) {
                cancelProgressDialog();
                ToastUtil.showToast(this, "加载失败！");
            } else {
                Map<String, String> mPramas2 = new HashMap<String, String>();
                mPramas2.put("id", userId);
                requestType = UERINFOR;
                // The reply goes to responseListener on success and to errorListener on a network
                // or HTTP error.
                executeRequest(new GsonRequest<String>(Request.Method.POST, "http://203.0.113.10/Api/index/userinfo",
                        mPramas2, responseListener(), errorListener()), UERINFOR);
            }
        } else {
            ToastUtil.showToast(this, "网络未连接！");
            // When offline, the last profile saved locally is shown; if none was saved, the views
            // keep their layout defaults.
            PersonalInformationBean bean = PersonalInformationBean.getBeanFromSD();
            if (bean != null) {
                username = bean.getUsername();
                phone = bean.getPhone();
                sex = bean.getSex();
                birth = bean.getBirth();
                address = bean.getAddress();
                inviteCode = bean.getInviteCode();
                simg = bean.getIconImgUrl();
                setDataToView();
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_goback:
                AppManager.getInstance().killActivity(this);
                break;
            case R.id.btn_save:
                saveAction();
                break;
            case R.id.userIcon_personal:
                // Kept in a field so onActivityResult can dismiss it once the crop result arrives.
                getPictureDialog = new GetPictureDialog(this);
                getPictureDialog.setCanceledOnTouchOutside(true);
                getPictureDialog.show();
                break;
            case R.id.name:
                // Name and phone editors share request code 2. onActivityResult tells their
                // results apart by result code, 0 for name and 1 for phone, not by request code.
                intent = new Intent(this, UpUserNameActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("name", tv_name.getText().toString());
                intent.putExtras(bundle1);
                startActivityForResult(intent, 2);
                break;
            case R.id.phone:
                intent = new Intent(this, PhoneActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("phone", tv_phone.getText().toString());
                intent.putExtras(bundle2);
                startActivityForResult(intent, 2);
                break;
            case R.id.sex:
                sexDialog.show();
                break;
            case R.id.date:
                showDataDialog();
                break;
            case R.id.city:
                intent = new Intent(this, CountriesActivity.class);
                // The city result is recognised in onActivityResult by
                // HomeFragment.RESULT_CODE_CHANGE_CITY, not by request code 21.
                startActivityForResult(intent, 21);
                break;
            case R.id.twodbar_code:
                twoDBarCodeDialog = new TwoDBarCodeDialog(this);
                twoDBarCodeDialog.show();
                break;
            case R.id.btn_login_out:
                // The yes and no listeners reach this dialog through the commonDialog field to
                // dismiss it.
                commonDialog = new CommonDialog(this, "亲，确定退出账户吗？", yesClickListener, noClickListener);
                commonDialog.show();
                break;
            default:
                break;
        }
    }

    private void showDataDialog() {
        // The null listener means nothing fires on date set; the positive button added below reads
        // the picker directly instead.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, null, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // DatePicker months run 0 to 11, hence the +1: picking 5 March 2020 gives
                // getMonth() 2 and the string 2020-3-5. Only tv_date changes here; the value
                // reaches the server when saveAction reads tv_date.
                dateSet = datePickerDialog.getDatePicker().getYear() + "-" + (datePickerDialog.getDatePicker().getMonth() + 1) + "-"
                        + datePickerDialog.getDatePicker().getDayOfMonth();
                tv_date.setText(dateSet);
            }
        });
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.setTitle("设置/修改生日");
        datePickerDialog.show();
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // saveAction later maps this text, 男, to the server code 1.
            tv_sex.setText("男");
            sexDialog.dismiss();
        }
    };

    private View.OnClickListener clickListenernv = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any text other than 男, this one included, is sent as 2 by saveAction.
            tv_sex.setText("女");
            sexDialog.dismiss();
        }
    };

    //********确定退出登录监听***************
    private View.OnClickListener yesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The login flag is cleared before the login screen opens. The string event lets
            // subscribers react to the logout before this screen is closed.
            SharedPreferencesUtils.getInstance(PersonaInformationActivity.this).saveBooleanData(Constants.USER_ISLOGIN, false);
            commonDialog.dismiss();
            Intent intent4 = new Intent(activity, LoginActivity.class);
            startActivity(intent4);
            EventBus.getDefault().post("formMyFragmentToLoginAndBack");
            AppManager.getInstance().killActivity(PersonaInformationActivity.this);
        }
    };

    //********取消退出登录监听***************
    private View.OnClickListener noClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            commonDialog.dismiss();
        }
    };

    /**
     * Sends what the text views currently show, not the values loaded in initData. The locals here
     * shadow those fields, which stay unchanged even after a successful save.
     */
    private void saveAction() {
        if (AbWifiUtil.isConnectivity(activity)) {
            showProgressDialog("正在上传修改的数据....");
            final String username = tv_name.getText().toString();
            // Maps the shown sex back to the server code: 男 becomes 1, and anything else,
            // including an empty view, becomes 2.
            String sex = tv_sex.getText().toString().equals("男") ? "1" : "2";
            String birth = tv_date.getText().toString();
            String address = tv_address.getText().toString();
            String userId = SharedPreferencesUtils.getInstance(this).getData("userId");
            requestType = USEREDIT;

            RequestParams p = new RequestParams();
            p.addBodyParameter("username", username);
            p.addBodyParameter("sex", sex);
            p.addBodyParameter("birth", birth);
            p.addBodyParameter("address", address);
            p.addBodyParameter("id", userId);

            // The avatar file goes into the multipart body only when icon.png exists as a regular
            // file in the image cache directory; otherwise only the text fields are sent.
            File iconFile = new File(Constants.BASE_IMAGE_CACHE, "icon.png");
            if (iconFile.isFile() && iconFile.exists()) {
                p.addBodyParameter("simg", iconFile);
            }
            HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.10/Api/index/useredit",p, new RequestCallBack<String>(){
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String responseString = responseInfo.result;
                    // The raw response body is toasted before parsing, and the server message is
                    // toasted again for codes 200, 400 and 404.
                    ToastUtil.showToast(activity, responseString);
                    Log.e("--onSuccess--", responseString);
                    try {
                        JSONObject jsonReponse = new JSONObject(responseString);
                        String code = jsonReponse.getString("code");
                        if (code.equals("200")) {
                            // A changed avatar is broadcast as an updateicon event carrying the
                            // bitmap, and only after the server accepts the save.
                            if (iconBitmap != null) {
                                EventBusMsgBean bean = new EventBusMsgBean("updateicon");
                                bean.setObj(iconBitmap);
                                EventBus.getDefault().post(bean);
                            }
                            JSONObject userData = jsonReponse.getJSONObject("data");
                            String inviteCode = userData.getString("id");
                            String username = userData.getString("username");
                            String phone = userData.getString("phone");
                            String iconImgUrl = userData.getString("simg");
                            String sex = userData.getString("sex");
                            // birth arrives as a number; optLong gives 0 when it is absent or
                            // cannot be read as a number, and the result is formatted as
                            // yyyy-MM-dd.
                            String birth = AbDateUtil.getStringByFormat(userData.optLong("birth"), "yyyy-MM-dd");
                            String address = userData.getString("address");
                            //保存数据到本地
                            new PersonalInformationBean(inviteCode, username, phone, iconImgUrl, sex, birth, address).saveBeanToSD();
                            // Only the local copy and the dialog are updated; the screen already
                            // shows the edited values.
                            cancelProgressDialog();
                            ToastUtil.showToast(activity, jsonReponse.getString("message"));
                        } else if (code.equals("400") || code.equals("404")) {
                            cancelProgressDialog();
                            ToastUtil.showToast(activity, jsonReponse.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On transport failure the dialog closes and the error is logged, but no toast
                    // is shown.
                    cancelProgressDialog();
                    Log.e("--onFailure--",s);
                }
            });

        } else {
            ToastUtil.showToast(activity, "网络未连接！");
        }
    }

    /**
     * setIconView runs before the null check, so the avatar can load even when a text value is
     * missing; simg is not part of that check.
     */
    private void setDataToView() {
        setIconView();
        // If any of the six text values is null, a toast is shown and none of the views change.
        if (username == null || phone == null || sex == null || birth == null || address == null || inviteCode == null)
            ToastUtil.showToast(this, "本地没有任何数据!");
        else {
            tv_name.setText(username);
            tv_phone.setText(phone);
            // Server sex code 2 shows as 女; every other value, including 1 or an empty string,
            // shows as 男.
            if (sex.equals("2")) {
                tv_sex.setText("女");
            } else {
                tv_sex.setText("男");
            }
            tv_date.setText(birth);
            tv_address.setText(address);
            tv_invite_code.setText(inviteCode);
        }
    }

    private void setIconView() {
        if (AbWifiUtil.isConnectivity(this)) {
            // simg is a path on the server host, so a non-empty one is prefixed with the host
            // before loading.
            if (!simg.isEmpty()) {
                ImageLoader.getInstance().displayImage("http://203.0.113.10" + simg, userIcon);
            }
        } else {
            // When offline, the avatar keeps its layout image and a connection-failed toast is
            // shown.
            ToastUtil.showToast(this, getResources().getString(R.string.network_connect_failed));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes are checked only when data came back. Code 0 carries a new name and 1 a new
        // phone. The city code carries a CityModel, which also replaces the app-wide
        // BaseApplication.currentCityModel.
        if (data != null) {
            Bundle bundle;
            switch (resultCode) {
                case 0:
                    bundle = data.getExtras();
                    tv_name.setText(bundle.getString("name"));
                    break;
                case 1:
                    bundle = data.getExtras();
                    tv_phone.setText(bundle.getString("phone"));
                    break;
                case HomeFragment.RESULT_CODE_CHANGE_CITY:
                    BaseApplication.currentCityModel = (CityModel) data.getSerializableExtra("cityModel");
                    ToastUtil.showToast(this, "更换城市为：" + BaseApplication.currentCityModel.getCityName());
                    tv_address.setText(BaseApplication.currentCityModel.getCityName());
                    break;
                default:
                    break;
            }
        }
        // Request codes are checked separately, so the avatar steps run even when data is null: 10
        // crops the camera photo, 11 crops the gallery pick, and 12 installs the cropped image.
        switch (requestCode) {
            case 10://打开相机，拍摄照片
                // The camera result is read from the temporary photo file, not from data.
                IconSetUtil.startPhotoZoom(Uri.fromFile(IconSetUtil.getTemplePhotoFile()), this);
                break;
            case 11://从图库选择照片
                if (data != null) {
                    System.out.println("11================");
                    IconSetUtil.startPhotoZoom(data.getData(), this);
                } else {
                    System.out.println("================");
                }
                break;
            case 12://将裁剪过的照片设置为用户的头像
                if (data != null) {
                    // The temporary camera file is deleted once a crop result arrives, and the
                    // cropped bitmap is kept in iconBitmap for the EventBus post after saving.
                    IconSetUtil.deleteTemplePhotoFile();
                    iconBitmap = IconSetUtil.sentPicToUserIcon(data, userIcon);
                    if (getPictureDialog != null && getPictureDialog.isShowing()) {
                        getPictureDialog.dismiss();
                    }
                }
                break;
            default:
                break;
        }
        // super runs after both switches have handled the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the initData response. Unlike saveAction, it stores the parsed values in the fields
     * so that setDataToView can show them.
     */
    private Response.Listener<String> responseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String responseString) {
                try {
                    JSONObject jsonReponse = new JSONObject(responseString);
                    String code = jsonReponse.getString("code");
                    if (code.equals("200")) {
                        // The progress dialog closes before the data object is parsed, so it is
                        // already gone if a JSONException is thrown below.
                        cancelProgressDialog();
                        JSONObject userData = jsonReponse.getJSONObject("data");
                        inviteCode = userData.getString("id");
                        username = userData.getString("username");
                        phone = userData.getString("phone");
                        simg = userData.getString("simg");
                        sex = userData.getString("sex");
                        birth = AbDateUtil.getStringByFormat(userData.optLong("birth"), "yyyy-MM-dd");
                        address = userData.getString("address");
                        //保存数据到本地
                        new PersonalInformationBean(inviteCode, username, phone, simg, sex, birth, address).saveBeanToSD();

                        // The values are shown only after they are saved locally, so a later
                        // offline initData shows the same values.
                        setDataToView();
                        ToastUtil.showToast(activity, jsonReponse.getString("message"));
                    } else if (code.equals("400") || code.equals("404")) {
                        cancelProgressDialog();
                        ToastUtil.showToast(activity, jsonReponse.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Any Volley error closes the dialog and shows the generic connection-failed text; the local
     * bean is not read as a fallback here.
     */
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancelProgressDialog();
                ToastUtil.showToast(activity, getResources().getString(R.string.network_connect_failed));
            }
        };
    }

}

/*
 * Covers the profile screen: loading it from the server or, with no network, from the copy saved
 * by PersonalInformationBean. It also covers editing each field through sub-screens and dialogs,
 * saving to the Store with a new icon, changing the phone with an SMS code, logging out, and
 * handling a failed load. Sub-screens are driven with forResult, then back or answer, so each edit
 * reaches the profile screen before the next one starts. MyTab is an EventBus subscriber that
 * keeps the object of the last updateicon event.
 */
package com.shop.preferential.my;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.AdapterView;

import com.shop.preferential.R;
import com.shop.preferential.beans.EventBusMsgBean;
import com.shop.preferential.beans.PersonalInformationBean;
import com.shop.preferential.configs.Constants;
import com.shop.preferential.imgitem.home.CountriesActivity;
import com.shop.preferential.imgitem.login.LoginActivity;
import com.shop.preferential.imgitem.my.PersonaInformationActivity;
import com.shop.preferential.imgitem.my.info.PhoneActivity;
import com.shop.preferential.imgitem.my.info.UpUserNameActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

import de.greenrobot.event.EventBus;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalInfoTest extends MySupport {
    /**
     * EventBus calls public onEvent methods chosen by their parameter type, so this class and
     * method must stay public with this signature; events of any other type leave icon unchanged.
     */
    public static class MyTab {
        Object icon;

        public void onEvent(EventBusMsgBean event) {
            icon = "updateicon".equals(event.getType()) ? event.getObj() : icon;
        }
    }

    @Test
    public void theProfileLoadsIsEditedAndSavedWithANewIcon() throws Exception {
        Store.User user = loggedIn("13900000801", null);
        PersonaInformationActivity info = start(PersonaInformationActivity.class, null);
        waitFor(() -> "加载成功".equals(toast()));
        assertEquals(String.valueOf(user.id), text(info, R.id.tv_invite_code));
        assertEquals("user0801", text(info, R.id.tv_name));
        assertEquals("13900000801", text(info, R.id.tv_phone));
        // A fresh user shows 男, so picking 女 later is a real change that the save must carry.
        assertEquals("男", text(info, R.id.tv_sex));

        info.findViewById(R.id.name).performClick();
        UpUserNameActivity name = forResult(info, UpUserNameActivity.class);
        type(name, R.id.et_name, "小明");
        name.findViewById(R.id.btn_ok).performClick();
        back(info, name);
        info.findViewById(R.id.sex).performClick();
        dialogView(R.id.nv).performClick();
        info.findViewById(R.id.date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May; it is shown unpadded as 1990-5-6.
        date.getDatePicker().updateDate(1990, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        info.findViewById(R.id.city).performClick();
        CountriesActivity city = forResult(info, CountriesActivity.class);
        AdapterView<?> hot = (AdapterView<?>) city.findViewById(R.id.gv_hot_city);
        waitFor(() -> hot.getAdapter().getCount() > 0);
        hot.performItemClick(null, 0, 0);
        back(info, city);
        info.findViewById(R.id.userIcon_personal).performClick();
        dialogView(R.id.pictures).performClick();
        // The icon change takes two results in order. First the gallery request
        // (ACTION_GET_CONTENT) is answered with a content URI. Then the crop request is answered
        // with an 8x8 bitmap in the "data" extra.
        assertEquals(Intent.ACTION_GET_CONTENT, answer(info, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1"))).getAction());
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Intent crop = new Intent().putExtra("data", picture);
        assertEquals("com.android.camera.action.CROP", answer(info, Activity.RESULT_OK, crop).getAction());
        assertEquals("小明", text(info, R.id.tv_name));
        assertEquals("女", text(info, R.id.tv_sex));
        assertEquals("1990-5-6", text(info, R.id.tv_date));
        assertEquals("成都市", text(info, R.id.tv_address));

        MyTab tab = new MyTab();
        // The subscriber is registered only just before saving, so it records the icon event sent
        // by the save.
        EventBus.getDefault().register(tab);
        info.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "修改成功".equals(toast()));
        assertEquals("小明", user.name);
        // Picking 女 is stored as sex "2", the same code the offline test reads back as 女.
        assertEquals("2", user.sex);
        // Store keeps birth in seconds: the local-midnight time of 1990-5-6 in milliseconds,
        // divided by 1000.
        assertEquals(new SimpleDateFormat("yyyy-M-d").parse("1990-5-6").getTime() / 1000, user.birth);
        assertEquals("成都市", user.address);
        // The icon is uploaded to a path under /Uploads/user/, and that path is also a key in
        // Store.uploads; the message argument prints the path if the check fails.
        assertTrue(user.image, user.image.startsWith("/Uploads/user/"));
        assertNotNull(Store.get().uploads.get(user.image));
        // The saved copy holds the zero-padded form 1990-05-06, while the screen shows the
        // unpadded one.
        assertEquals("1990-05-06", PersonalInformationBean.getBeanFromSD().getBirth());
        assertTrue(picture.sameAs((Bitmap) tab.icon));
        EventBus.getDefault().unregister(tab);
    }

    @Test
    public void thePhoneChangesWithAnSmsCodeAndLogOutLeavesForLogin() {
        Store.User user = loggedIn("13900000802", null);
        PersonaInformationActivity info = start(PersonaInformationActivity.class, null);
        waitFor(() -> "加载成功".equals(toast()));
        info.findViewById(R.id.phone).performClick();
        PhoneActivity phone = forResult(info, PhoneActivity.class);
        type(phone, R.id.et_phone, "13900000809");
        phone.findViewById(R.id.btn_changephone_get_verification_code).performClick();
        waitFor(() -> "验证码已发送".equals(toast()));
        // The code is read back from Store.codes for the new number, so it is the code issued for
        // that number that gets typed.
        type(phone, R.id.et_changephone_verification_code, Store.get().codes.get("13900000809"));
        phone.findViewById(R.id.btn_ok).performClick();
        // Once the phone screen finishes, back delivers its result, and the Store user, the phone
        // preference and the shown text must all hold the new number.
        waitFor(phone::isFinishing);
        back(info, phone);
        assertEquals("13900000809", user.phone);
        assertEquals("13900000809", sp().getData("phone"));
        assertEquals("13900000809", text(info, R.id.tv_phone));

        info.findViewById(R.id.twodbar_code).performClick();
        assertNotNull(dialogView(R.id.iv_q_code));
        info.findViewById(R.id.btn_login_out).performClick();
        assertEquals("亲，确定退出账户吗？", text(dialogView(R.id.message)));
        dialogView(R.id.positiveButton).performClick();
        assertFalse(sp().getBooleanData(Constants.USER_ISLOGIN));
        assertTrue(info.isFinishing());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void anExpiredSmsCodeChangesNoPhone() {
        Store.User user = loggedIn("13900000804", null);
        PhoneActivity phone = start(PhoneActivity.class, null);
        type(phone, R.id.et_phone, "13900000808");
        phone.findViewById(R.id.btn_changephone_get_verification_code).performClick();
        waitFor(() -> "验证码已发送".equals(toast()));
        // Advancing five minutes reaches the code's expiry toast. The typed 000000 then finds no
        // valid code, so the screen stays open and the phone is unchanged.
        idle(5 * 60 * 1000);
        assertEquals("验证码有限期已过，请重新发送！", toast());
        type(phone, R.id.et_changephone_verification_code, "000000");
        phone.findViewById(R.id.btn_ok).performClick();
        assertEquals("未收到验证码！", toast());
        assertFalse(phone.isFinishing());
        assertEquals("13900000804", user.phone);
    }

    @Test
    public void aFailedProfileLoadClosesTheDialog() {
        loggedIn("13900000805", null);
        offline();
        PersonaInformationActivity info = start(PersonaInformationActivity.class, null);
        String failed = info.getString(R.string.network_connect_failed);
        waitFor(() -> failed.equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineTheProfileShowsTheSavedCopy() {
        loggedIn("13900000803", null);
        // The saved copy is written and the active network is removed before the screen starts.
        // The fields are checked with no wait, so they must come from the saved copy; sex "2"
        // shows as 女.
        new PersonalInformationBean("7", "离线", "13900000803", "", "2", "1990-05-06", "成都市").saveBeanToSD();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PersonaInformationActivity info = start(PersonaInformationActivity.class, null);
        assertEquals("7", text(info, R.id.tv_invite_code));
        assertEquals("离线", text(info, R.id.tv_name));
        assertEquals("女", text(info, R.id.tv_sex));
        assertEquals("1990-05-06", text(info, R.id.tv_date));
    }
}

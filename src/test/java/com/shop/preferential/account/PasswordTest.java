/*
 * Walks the password flows against the Store: recovery with an SMS code, changing the login
 * password, and setting and then changing the trade password. It also covers a code sent to the
 * phone of the user id when no phone is saved, losing the network in the middle of a request, and
 * a refused code request. Each flow is checked through the toasts, the screens that follow, the
 * user's fields in the Store and the password saved in shared preferences.
 */
package com.shop.preferential.account;

import com.shop.preferential.ScreenSupport;

import android.widget.Button;

import com.shop.preferential.R;
import com.shop.preferential.imgitem.login.FindBackPswActivity;
import com.shop.preferential.imgitem.login.UpLoginPassActivity;
import com.shop.preferential.imgitem.login.trade.UpTradePswActivity;
import com.shop.preferential.imgitem.login.trade.UpTradePswoneActivity;
import com.shop.preferential.imgitem.login.trade.UpTradePswtherrActivity;
import com.shop.preferential.imgitem.login.trade.UpTradePswtowActivity;
import com.shop.preferential.imgitem.my.set.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PasswordTest extends ScreenSupport {
    @Test
    public void findBackThePasswordWithAnSmsCode() {
        Store.User user = Store.get().register("13900000301", "忘记", "Abc123", null);
        // With the remember flag on, the new password is saved under password after the reset
        // (checked at the end). The change from the settings, without this flag, leaves it null.
        sp().saveBooleanData("isRemenberPsw", true);
        FindBackPswActivity find = start(FindBackPswActivity.class, null);
        type(find, R.id.et_findpsw_phone, "13900000301");
        find.findViewById(R.id.btn_findpsw_get_verification_code).performClick();
        waitFor(() -> "验证码获取成功！".equals(toast()));
        // A wrong code is rejected by the screen at once, so this toast needs no wait.
        type(find, R.id.et_findpsw_input_verification_code, "1");
        find.findViewById(R.id.btn_findpsw_ok).performClick();
        assertEquals("验证码不正确！", toast());
        // Store.codes is keyed by phone and holds the code that was issued.
        type(find, R.id.et_findpsw_input_verification_code, Store.get().codes.get("13900000301"));
        type(find, R.id.et_findpsw_input_new_password, "Xyz789");
        // Passwords that do not match are caught locally before any request is made.
        type(find, R.id.et_findpsw_input_new_password_again, "Xyz788");
        find.findViewById(R.id.btn_findpsw_ok).performClick();
        assertEquals("再次输入密码不匹配！", toast());
        type(find, R.id.et_findpsw_input_new_password_again, "Xyz789");
        find.findViewById(R.id.btn_findpsw_ok).performClick();
        waitFor(find::isFinishing);
        assertEquals("密码已修改！", toast());
        assertEquals("Xyz789", user.pass);
        assertEquals("Xyz789", sp().getData("password"));
    }

    @Test
    public void changeTheLoginPasswordFromTheSettings() {
        Store.User user = loggedIn("13900000302");
        start(SettingActivity.class, null).findViewById(R.id.tv_up_login_pass).performClick();
        UpLoginPassActivity up = follow(UpLoginPassActivity.class);
        // A wrong original password passes the local checks and is refused only by the server, so
        // the failure toast is awaited.
        type(up, R.id.et_changepsw_originpsw, "Abc000");
        type(up, R.id.et_changepsw_newpsw, "Def456");
        type(up, R.id.et_changepsw_newpsw_again, "Def457");
        up.findViewById(R.id.btn_changepsw_ensure).performClick();
        assertEquals("两次输入密码不匹配！", toast());
        type(up, R.id.et_changepsw_newpsw_again, "Def456");
        up.findViewById(R.id.btn_changepsw_ensure).performClick();
        waitFor(() -> "密码修改失败！".equals(toast()));
        type(up, R.id.et_changepsw_originpsw, "Abc123");
        up.findViewById(R.id.btn_changepsw_ensure).performClick();
        waitFor(up::isFinishing);
        assertEquals("密码修改成功！", toast());
        assertEquals("Def456", user.pass);
        assertNull(sp().getData("password"));
    }

    @Test
    public void setTheTradePasswordBySmsThenChangeItWithTheOldOne() {
        Store.User user = loggedIn("13900000303");
        start(SettingActivity.class, null).findViewById(R.id.tv_up_trade_psw).performClick();
        UpTradePswActivity trade = follow(UpTradePswActivity.class);
        assertEquals("13900000303", text(trade, R.id.tv_mobile));
        // The trade screen opens a dialog, and its positive button leads to the SMS step.
        dialogView(R.id.positiveButton).performClick();
        UpTradePswtowActivity sms = follow(UpTradePswtowActivity.class);
        sms.findViewById(R.id.btn_get_verification_code).performClick();
        // The test waits for both the stored code and the sent toast, so the code is in place
        // before it is read.
        waitFor(() -> Store.get().codes.get("13900000303") != null && "验证码已发送".equals(toast()));
        type(sms, R.id.et_verification_code, "1");
        sms.findViewById(R.id.btn_next).performClick();
        assertEquals("验证码错误！", toast());
        type(sms, R.id.et_verification_code, Store.get().codes.get("13900000303"));
        sms.findViewById(R.id.btn_next).performClick();
        UpTradePswtherrActivity reset = follow(UpTradePswtherrActivity.class);
        // Five digits are refused; the trade password has to be exactly six digits.
        type(reset, R.id.et_resettradepsw_new, "12345");
        reset.findViewById(R.id.btn_resettradepsw_ensure).performClick();
        assertEquals("请输入6位0~9的数字交易密码", toast());
        type(reset, R.id.et_resettradepsw_new, "123456");
        type(reset, R.id.et_resettradepsw_newagain, "123456");
        reset.findViewById(R.id.btn_resettradepsw_ensure).performClick();
        waitFor(reset::isFinishing);
        assertEquals("123456", user.tradePass);
        // Once the reset finishes, the settings screen is the next one started.
        follow(SettingActivity.class);

        // The trade screen opened earlier is still alive and is reused to reach the
        // change-with-old-password step.
        trade.findViewById(R.id.ll_one).performClick();
        UpTradePswoneActivity one = follow(UpTradePswoneActivity.class);
        // The old trade password is the 123456 that was set just above.
        type(one, R.id.et_changetradepsw_origin, "123456");
        type(one, R.id.et_changetradepsw_new, "654321");
        type(one, R.id.et_changetradepsw_newagain, "654321");
        one.findViewById(R.id.btn_changetradepsw_ensure).performClick();
        waitFor(one::isFinishing);
        // The toast text is compared exactly, character for character.
        assertEquals("交易密碼修改成功！", toast());
        assertEquals("654321", user.tradePass);
        follow(SettingActivity.class);
    }

    @Test
    public void withNoSavedPhoneTheSmsCodeGoesToThePhoneOfTheUserId() {
        Store.User user = loggedIn("13900000304");
        // An empty saved phone makes the code go to the phone of the saved user id, so it appears
        // in codes under 13900000304.
        sp().saveData("phone", "");
        UpTradePswtowActivity sms = start(UpTradePswtowActivity.class, null);
        sms.findViewById(R.id.btn_get_verification_code).performClick();
        waitFor(() -> Store.get().codes.get("13900000304") != null && "验证码已发送".equals(toast()));
        type(sms, R.id.et_verification_code, Store.get().codes.get("13900000304"));
        sms.findViewById(R.id.btn_next).performClick();
        UpTradePswtherrActivity reset = follow(UpTradePswtherrActivity.class);
        type(reset, R.id.et_resettradepsw_new, "123456");
        type(reset, R.id.et_resettradepsw_newagain, "123456");
        reset.findViewById(R.id.btn_resettradepsw_ensure).performClick();
        waitFor(reset::isFinishing);
        assertEquals("123456", user.tradePass);
    }

    @Test
    public void aPasswordResetLostOnTheNetworkEndsTheDialog() {
        Store.User user = Store.get().register("13900000306", "忘记", "Abc123", null);
        FindBackPswActivity find = start(FindBackPswActivity.class, null);
        type(find, R.id.et_findpsw_phone, "13900000306");
        find.findViewById(R.id.btn_findpsw_get_verification_code).performClick();
        waitFor(() -> "验证码获取成功！".equals(toast()));
        type(find, R.id.et_findpsw_input_verification_code, Store.get().codes.get("13900000306"));
        type(find, R.id.et_findpsw_input_new_password, "Xyz789");
        type(find, R.id.et_findpsw_input_new_password_again, "Xyz789");
        // The network goes down only for the final submit, after the code request has succeeded.
        offline();
        find.findViewById(R.id.btn_findpsw_ok).performClick();
        waitFor(() -> find.getString(R.string.network_connect_failed).equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After the lost request the Store password is still the original Abc123.
        assertEquals("Abc123", user.pass);
    }

    @Test
    public void aPasswordChangeLostOnTheNetworkEndsTheDialog() {
        loggedIn("13900000307");
        UpLoginPassActivity up = start(UpLoginPassActivity.class, null);
        type(up, R.id.et_changepsw_originpsw, "Abc123");
        type(up, R.id.et_changepsw_newpsw, "Def456");
        type(up, R.id.et_changepsw_newpsw_again, "Def456");
        offline();
        up.findViewById(R.id.btn_changepsw_ensure).performClick();
        waitFor(() -> up.getString(R.string.network_connect_failed).equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(up.isFinishing());
    }

    @Test
    public void aRefusedSmsCodeFreesTheButtonAtOnce() {
        loggedIn("13900000305");
        // The saved phone was never registered, so the server refuses the code. The button must
        // show its retry text right away and be clickable, with no countdown.
        sp().saveData("phone", "13900000399");
        UpTradePswtowActivity sms = start(UpTradePswtowActivity.class, null);
        Button get = sms.findViewById(R.id.btn_get_verification_code);
        get.performClick();
        waitFor(() -> "该手机号未注册".equals(toast()));
        assertEquals("重新获取验证码", get.getText().toString());
        assertTrue(get.isClickable());
    }
}

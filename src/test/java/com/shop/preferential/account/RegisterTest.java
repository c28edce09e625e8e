/*
 * Exercises the registration screen against the Store: requesting an SMS code, the order of the
 * submit checks, the five-minute code expiry, a phone registered by someone else in between, and a
 * request lost on the network. Success and failure are read from the toasts, the result dialog and
 * whether the Store holds a user for the phone.
 */
package com.shop.preferential.account;

import com.shop.preferential.ScreenSupport;

import android.os.Looper;
import android.widget.Button;

import com.shop.preferential.R;
import com.shop.preferential.imgitem.login.RegisteredActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends ScreenSupport {
    @Test
    public void registerWithTheSmsCodeMakesTheUser() {
        // The inviter's Store id is what goes into the invite code field.
        Store.User inviter = Store.get().register("13900000201", "邀请人", "Abc123", null);
        RegisteredActivity reg = start(RegisteredActivity.class, null);
        type(reg, R.id.et_register_phone, "13900000202");
        reg.findViewById(R.id.btn_register_get_verification_code).performClick();
        waitFor(() -> "验证码获取成功！".equals(toast()));
        Button get = reg.findViewById(R.id.btn_register_get_verification_code);
        // After a code is sent the button starts its countdown at 60 and cannot be clicked.
        assertEquals("60秒", get.getText().toString());
        assertFalse(get.isClickable());
        type(reg, R.id.et_register_invite_code, String.valueOf(inviter.id));
        type(reg, R.id.et_register_nickname, "新人");
        type(reg, R.id.et_register_password, "Abc123");
        type(reg, R.id.et_register_verification_code, Store.get().codes.get("13900000202"));
        reg.findViewById(R.id.btn_register_now).performClick();
        // The result dialog and the new Store user are read straight after the click, with no
        // wait.
        assertEquals("注册成功！", text(dialogView(R.id.tv_title)));
        Store.User user = Store.userByPhone("13900000202");
        assertEquals("新人", user.name);
        assertEquals(String.valueOf(user.id), sp().getData("userId"));
        dialogView(R.id.btn_ok).performClick();
        assertTrue(reg.isFinishing());
    }

    @Test
    public void checksComeInOrderAndTheCodeLastsFiveMinutes() {
        RegisteredActivity reg = start(RegisteredActivity.class, null);
        // Nine digits are refused before any code is requested.
        type(reg, R.id.et_register_phone, "1390000020");
        reg.findViewById(R.id.btn_register_get_verification_code).performClick();
        assertEquals("请输入正确手机号！", toast());
        // Each step clicks submit, expects that step's toast, then fills the field that clears it.
        // With every field empty the invite code fails first, then the phone, nickname and a
        // missing password. The lowercase abc123 fails the format check until Abc123 is typed, and
        // without a requested code the check for a received code fails. The last click after the
        // loop then meets the wrong-code check.
        Object[][] steps = {{R.id.et_register_invite_code, "1", "请输入邀请码！"}, {R.id.et_register_phone, "13900000203", "请输入手机号！"},
                {R.id.et_register_nickname, "新人", "请输入昵称！"}, {R.id.et_register_password, "abc123", "请输入密码！"},
                {R.id.et_register_password, "Abc123", "请输入6到18位，必须是字母和数字组合且至少含有一个大写字母的密码"},
                {R.id.et_register_verification_code, "1", "未收到验证码！"}};
        // Clears the nine digits typed above, so the phone check fails when its turn comes.
        type(reg, R.id.et_register_phone, "");
        for (Object[] step : steps) {
            reg.findViewById(R.id.btn_register_now).performClick();
            assertEquals(step[2], toast());
            type(reg, (Integer) step[0], (String) step[1]);
        }
        reg.findViewById(R.id.btn_register_now).performClick();
        assertEquals("验证码错误！", toast());
        reg.findViewById(R.id.btn_register_get_verification_code).performClick();
        waitFor(() -> "验证码获取成功！".equals(toast()));
        String code = Store.get().codes.get("13900000203");
        // Five minutes of looper time expire the code. This brings the expiry toast and puts the
        // button back to its retry text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("验证码有限期已过，请重新发送！", toast());
        assertEquals("重新获取验证码", text(reg, R.id.btn_register_get_verification_code));
        // The code that was valid before is now rejected.
        type(reg, R.id.et_register_verification_code, code);
        reg.findViewById(R.id.btn_register_now).performClick();
        assertEquals("验证码错误！", toast());
        type(reg, R.id.et_register_verification_code, "000000");
        // The reset makes sure the assertion sees a toast from this click and not the identical
        // one left by the click before.
        ShadowToast.reset();
        reg.findViewById(R.id.btn_register_now).performClick();
        assertEquals("验证码错误！", toast());
        assertNull(Store.userByPhone("13900000203"));
    }

    @Test
    public void aPhoneTakenMeanwhileGetsTheFailureDialog() {
        RegisteredActivity reg = start(RegisteredActivity.class, null);
        type(reg, R.id.et_register_phone, "13900000204");
        reg.findViewById(R.id.btn_register_get_verification_code).performClick();
        waitFor(() -> "验证码获取成功！".equals(toast()));
        // The phone is registered in the Store after its code was issued, so the submit that
        // follows is refused.
        Store.get().register("13900000204", "先到", "Abc123", null);
        type(reg, R.id.et_register_invite_code, "1");
        type(reg, R.id.et_register_nickname, "后到");
        type(reg, R.id.et_register_password, "Abc123");
        type(reg, R.id.et_register_verification_code, Store.get().codes.get("13900000204"));
        reg.findViewById(R.id.btn_register_now).performClick();
        assertEquals("注册失败或已注册！", text(dialogView(R.id.tv_title)));
        dialogView(R.id.btn_ok).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Closing the failure dialog leaves the screen open.
        assertFalse(reg.isFinishing());
    }

    @Test
    public void aRegisterLostOnTheNetworkEndsTheDialog() {
        RegisteredActivity reg = start(RegisteredActivity.class, null);
        type(reg, R.id.et_register_phone, "13900000205");
        reg.findViewById(R.id.btn_register_get_verification_code).performClick();
        waitFor(() -> "验证码获取成功！".equals(toast()));
        type(reg, R.id.et_register_invite_code, "1");
        type(reg, R.id.et_register_nickname, "新人");
        type(reg, R.id.et_register_password, "Abc123");
        type(reg, R.id.et_register_verification_code, Store.get().codes.get("13900000205"));
        // The network goes down only at submit, after the code was received, and no user must be
        // created.
        offline();
        reg.findViewById(R.id.btn_register_now).performClick();
        waitFor(() -> reg.getString(R.string.network_connect_failed).equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Store.userByPhone("13900000205"));
    }
}

/*
 * Exercises the account screens (login, registration, password reset, password change, feedback
 * and about) against the Store. Each test clicks the action button with fields missing to walk
 * through the validation toasts in order. It then fills the fields with type and waits for the
 * screen to finish before checking the Store, the static Constants and the "preferences"
 * SharedPreferences. Checks made locally toast right after the click and are asserted at once.
 * Steps that need a server reply arrive asynchronously and go through waitFor.
 */
package com.shop.preferential.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.shop.preferential.R;
import com.shop.preferential.constant.Constants;
import com.shop.preferential.view.detail.WebViewActivity;
import com.shop.preferential.view.login.ChangePassActivity;
import com.shop.preferential.view.login.ForgetActivity;
import com.shop.preferential.view.login.LoginActivity;
import com.shop.preferential.view.login.RegisterActivity;
import com.shop.preferential.view.menu.AboutActivity;
import com.shop.preferential.view.menu.FeedbackActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ViewTreeSupport {
    /**
     * Reads the same "preferences" file the app writes; a missing key comes back as "", so a
     * cleared value and an absent one look the same.
     */
    static String pref(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE).getString(key, "");
    }

    static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void logInChecksItsFieldsKeepsTheLoginAndLinksToRegisterAndForget() {
        Store.User user = Store.get().register("13920000001", "阿强", "Abc123", null);
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.login_btn);
        // Phone is checked before password, and both checks happen before any request, so the
        // toast can be read immediately.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_edit_phone, "13920000001");
        click(login, R.id.login_btn);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_edit_password, "wrong");
        click(login, R.id.login_btn);
        // A wrong password is only detected by the server, so the reply's toast is awaited.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.login_edit_password, "Abc123");
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("阿强", app().getLoginInfo().getNikename());
        // A successful login copies the user's token and id into static Constants fields, which
        // other screens read for later requests.
        assertEquals(user.token, Constants.TOKEN_ID);
        assertEquals(String.valueOf(user.id), Constants.PERSON_ID);
        assertEquals("13920000001", pref("phone"));
        // A fresh LoginActivity pre-fills the phone number saved in preferences by the previous
        // login.
        assertEquals("13920000001", text(start(LoginActivity.class, null).getWindow().getDecorView(), R.id.login_edit_phone));
        // The finishing login screen still handles clicks, so its register and forget links are
        // tested on the same instance.
        click(login, R.id.login_text_register);
        follow(RegisterActivity.class);
        click(login, R.id.login_text_forget);
        follow(ForgetActivity.class);
    }

    @Test
    public void registerSendsTheCodeChecksBothStepsAndLogsTheNewUserIn() {
        RegisterActivity reg = start(RegisterActivity.class, null);
        click(reg, R.id.register_btn_yan);
        // Asking for a code with no phone entered fails locally, before any request.
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.register_edit_phone, "13920000002");
        click(reg, R.id.register_btn_yan);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        Button yan = reg.findViewById(R.id.register_btn_yan);
        assertEquals(false, yan.isEnabled());
        // After a code is sent, the button stays disabled and counts down; "59秒后重新获取" appears once
        // the first one-second tick has run.
        waitFor(() -> yan.getText().toString().equals("59秒后重新获取"));
        click(reg, R.id.register_btn);
        // Step one checks the invitation code, then phone format, then the code, in that order. A
        // ten-digit number fails the format check.
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.register_edit_sao, "1");
        type(reg, R.id.register_edit_phone, "1392000000");
        click(reg, R.id.register_btn);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.register_edit_phone, "13920000002");
        click(reg, R.id.register_btn);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // Store.codes holds the code issued for that phone, so the test submits the genuine value.
        type(reg, R.id.register_edit_yan, Store.get().codes.get("13920000002"));
        click(reg, R.id.register_btn);
        // Passing step one swaps layouts within the same activity rather than starting a new
        // screen.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.register_layout_two).getVisibility());
        assertEquals(View.GONE, reg.findViewById(R.id.register_layout_one).getVisibility());
        click(reg, R.id.register_over);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.register_edit_name, "新人");
        type(reg, R.id.register_edit_pass1, "Pass12");
        type(reg, R.id.register_edit_pass2, "Pass13");
        click(reg, R.id.register_over);
        assertEquals("密码前后不一致", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.register_edit_pass2, "Pass12");
        click(reg, R.id.register_over);
        waitFor(reg::isFinishing);
        // The Store keeps the password as entered, so it can be compared directly.
        assertEquals("Pass12", Store.userByPhone("13920000002").pass);
        assertEquals("新人", app().getLoginInfo().getNikename());
        assertEquals(Store.userByPhone("13920000002").token, Constants.TOKEN_ID);
    }

    @Test
    public void forgottenPasswordIsResetAfterTheCodeCheck() {
        Store.get().register("13920000003", "忘了", "Old123", null);
        ForgetActivity forget = start(ForgetActivity.class, null);
        type(forget, R.id.register_edit_phone, "13920000003");
        click(forget, R.id.register_btn_yan);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // A made-up code is rejected only by the server, so its toast is awaited.
        type(forget, R.id.register_edit_yan, "000000");
        click(forget, R.id.register_btn);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.register_edit_yan, Store.get().codes.get("13920000003"));
        click(forget, R.id.register_btn);
        // ForgetActivity reuses the register layout ids; its second step appears only after the
        // server accepts the code.
        waitFor(() -> forget.findViewById(R.id.register_layout_two).getVisibility() == View.VISIBLE);
        type(forget, R.id.register_edit_pass1, "New123");
        type(forget, R.id.register_edit_pass2, "New123");
        click(forget, R.id.register_over);
        waitFor(forget::isFinishing);
        assertEquals("New123", Store.userByPhone("13920000003").pass);
    }

    @Test
    public void changedPasswordIsStoredAndTheSavedOneForgotten() {
        logIn("13920000004");
        ChangePassActivity change = start(ChangePassActivity.class, null);
        type(change, R.id.login_edit_password1, "Abc123");
        type(change, R.id.login_edit_password2, "Xyz789");
        // A mismatched new and confirm password is caught locally, before any request.
        type(change, R.id.login_edit_password3, "Xyz780");
        click(change, R.id.login_btn);
        assertEquals("新密码和确认密码不一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.login_edit_password3, "Xyz789");
        click(change, R.id.login_btn);
        waitFor(change::isFinishing);
        assertEquals("Xyz789", Store.userByPhone("13920000004").pass);
        // After the change, the saved password preference is emptied, so the old password is not
        // kept for the next automatic login.
        assertEquals("", pref("passWord"));
    }

    @Test
    public void feedbackChecksItsFieldsAndReachesTheServer() {
        logIn("13920000005");
        FeedbackActivity feed = start(FeedbackActivity.class, null);
        click(feed, R.id.login_btn);
        assertEquals("反馈意见不能为空", ShadowToast.getTextOfLatestToast());
        type(feed, R.id.login_edit_content, "希望多些商家");
        click(feed, R.id.login_btn);
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
        type(feed, R.id.login_edit_mail, "a@b.example");
        click(feed, R.id.login_btn);
        waitFor(feed::isFinishing);
        // The app writes the Store from background work, so the feedback list is read while
        // holding the Store's lock.
        synchronized (Store.get()) {
            assertEquals("a@b.example", Store.get().feedback.get(Store.get().feedback.size() - 1).get("contact"));
        }
    }

    @Test
    public void aboutShowsTheVersionTheAgreementAndDialsTheService() {
        AboutActivity about = start(AboutActivity.class, null);
        assertEquals("特惠帮 v1.0", text(about.getWindow().getDecorView(), R.id.about_version_text));
        click(about, R.id.view_about_user);
        assertEquals("http://vip.app-server.example:8001/appDaemon/yhxy.html", follow(WebViewActivity.class).getIntent().getStringExtra("html"));
        click(about, R.id.view_about_kefu);
        // The service row starts an ACTION_DIAL Intent, which opens the dialer with the number
        // filled in rather than placing the call.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }
}

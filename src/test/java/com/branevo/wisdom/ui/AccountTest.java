/*
 * Robolectric tests of the registration and forgot-password screens, reached from the login
 * screen. They use AppTest helpers and a server object that can report the captcha it issued for a
 * phone number, or null if it issued none. Each flow checks labels, toasts and whether the screen
 * finishes. Successful flows are then confirmed by posting a Login_in request and expecting
 * resCode "0000".
 */
package com.branevo.wisdom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branevo.wisdom.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Registering and resetting a forgotten password, from the login screen. */
public class AccountTest extends AppTest {

    @Test
    public void registersWithTheCodeAndItsCountdown() throws Exception {
        LoginActivity login = launch();
        login.findViewById(R.id.tv_registered).performClick();
        RegisteredActivity register = next(login);
        String phone = "13700000001";
        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.tv_code).performClick();
        // The countdown starts only after the code request, so the test waits for the label before
        // checking that the button is disabled.
        waitFor(() -> text(register, R.id.tv_code).endsWith("秒后重发"));
        assertFalse(register.findViewById(R.id.tv_code).isClickable());
        // The test advances the main looper's clock by hand. A label of 40 after 20 more seconds
        // fits a countdown that started at 60 and ticks once a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("40秒后重发", text(register, R.id.tv_code));
        // Another 41 seconds passes the end of the countdown, so the label resets and the button
        // is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals("重新获取", text(register, R.id.tv_code));
        assertTrue(register.findViewById(R.id.tv_code).isClickable());

        // The code is read back from the server object rather than fixed in the test.
        type(register, R.id.et_code, server.getCaptcha(phone));
        type(register, R.id.et_pwd, "abc123");
        register.findViewById(R.id.btn_registered).performClick();
        waitForToast("注册成功");
        assertTrue(register.isFinishing());
        // A successful login with the new password shows the registration reached the server.
        assertEquals("0000", post("Login_in", "phone_number", phone, "password", "abc123").getString("resCode"));
    }

    @Test
    public void registerChecksItsFieldsAndARegisteredPhone() throws Exception {
        // Each invalid or missing field gets its own toast, first on the code button and then on
        // the register button. Code "1" passes the local check, so the empty password is reported
        // next.
        RegisteredActivity register = next(clickOn(launch(), R.id.tv_registered));
        clickOn(register, R.id.tv_code);
        waitForToast("电话号码不能为空");
        type(register, R.id.et_phone, "1370000");
        clickOn(register, R.id.tv_code);
        waitForToast("电话号码格式不正确");
        clickOn(register, R.id.btn_registered);
        waitForToast("输入手机号码格式不正确");
        type(register, R.id.et_phone, "");
        clickOn(register, R.id.btn_registered);
        waitForToast("手机号码不能为空");
        type(register, R.id.et_phone, "13700000002");
        clickOn(register, R.id.btn_registered);
        waitForToast("验证码不能为空");
        type(register, R.id.et_code, "1");
        clickOn(register, R.id.btn_registered);
        waitForToast("密码不能空");

        // The phone from newUser is refused as already registered. The assertions below show that
        // no captcha was issued and the countdown never started.
        String phone = newUser();
        type(register, R.id.et_phone, phone);
        clickOn(register, R.id.tv_code);
        waitForToast("当前号码已注册");
        settle();
        assertNull(server.getCaptcha(phone));
        assertEquals("获取验证码", text(register, R.id.tv_code));
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        String phone = newUser();
        ForgotPwdActivity forgot = next(clickOn(launch(), R.id.tv_forgot_pwd));
        type(forgot, R.id.et_phone, phone);
        clickOn(forgot, R.id.tv_code);
        // The wait covers both the server issuing a code and the countdown starting, so the
        // captcha read next is not null.
        waitFor(() -> server.getCaptcha(phone) != null && text(forgot, R.id.tv_code).endsWith("秒后重发"));
        type(forgot, R.id.et_new_pwd, "newpwd");
        // The test picks a code that must differ from the real one: 111111 if the server issued
        // 000000, otherwise 000000.
        type(forgot, R.id.et_code, "000000".equals(server.getCaptcha(phone)) ? "111111" : "000000");
        clickOn(forgot, R.id.btn_submit);
        settle();
        // A wrong code leaves the screen open and produces no success toast.
        assertFalse(forgot.isFinishing());
        assertFalse("密码修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // Retrying with the issued code on the same screen succeeds, so a failed attempt does not
        // block the next one.
        type(forgot, R.id.et_code, server.getCaptcha(phone));
        clickOn(forgot, R.id.btn_submit);
        waitForToast("密码修改成功");
        assertTrue(forgot.isFinishing());
        assertEquals("0000", post("Login_in", "phone_number", phone, "password", "newpwd").getString("resCode"));
    }
}

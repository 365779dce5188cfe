/*
 * Tests the change-password screen, reached from the profile screen after a login. send fills the
 * old, new and repeated password fields and confirms. A success starts the login screen with the
 * new password and leaves the server accepting it; a failed check or a wrong old password leaves
 * the stored password, the server and the screen unchanged.
 */
package com.branevo.wisdom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.branevo.wisdom.R;
import com.branevo.wisdom.util.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChangePwdActivityTest extends AppTest {

    private static ChangePwdActivity open(String phone) throws Exception {
        // The profile screen is opened through UserActivityTest.profile from the main screen.
        UserActivity user = UserActivityTest.profile(login(phone));
        user.findViewById(R.id.ll_change_pwd).performClick();
        return next(user);
    }

    private static void send(ChangePwdActivity screen, String old, String pwd, String again) {
        type(screen, R.id.et_oldpwd, old);
        type(screen, R.id.et_newpwd, pwd);
        type(screen, R.id.et_againpwd, again);
        screen.findViewById(R.id.btn_determine).performClick();
    }

    @Test
    public void changesThePasswordAndShowsTheLoginScreen() throws Exception {
        String phone = newUser();
        ChangePwdActivity screen = open(phone);
        send(screen, PWD, "654321", "654321");
        // The login screen is taken before the toast is awaited, since success both starts it and
        // shows the toast.
        LoginActivity login = next(screen);
        waitForToast("密码修改成功");
        assertTrue(screen.isFinishing());
        assertEquals("654321", SPUtils.getString("password"));
        // The login screen gets the new password prefilled, the same value as the one stored under
        // "password".
        assertEquals("654321", text(login, R.id.et_pwd));
        assertEquals("0000", post("Login_in", "phone_number", phone, "password", "654321").getString("resCode"));
    }

    @Test
    public void eachFieldIsChecked() throws Exception {
        ChangePwdActivity screen = open(newUser());
        // Each row holds old, new and repeated password plus the expected toast; only one field is
        // wrong per row, and consecutive toasts differ, so each wait sees a new toast.
        String[][] cases = {{"", "1", "1", "旧密码不能为空"}, {PWD, "", "1", "新密码不能为空"},
                {PWD, "1", "", "确认不能为空"}, {PWD, "1", "2", "两次输入密码不一致"}};
        for (String[] c : cases) {
            send(screen, c[0], c[1], c[2]);
            waitForToast(c[3]);
        }
    }

    @Test
    public void aWrongOldPasswordLeavesTheScreenAsItWas() throws Exception {
        String phone = newUser();
        ChangePwdActivity screen = open(phone);
        send(screen, "000000", "654321", "654321");
        // The server rejects the old password, so settle waits out the reply before checking that
        // nothing happened.
        settle();
        assertFalse(screen.isFinishing());
        assertFalse(ShadowToast.showedToast("密码修改成功"));
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertEquals(PWD, SPUtils.getString("password"));
        // The original password still logs in on the server.
        assertEquals("0000", post("Login_in", "phone_number", phone, "password", PWD).getString("resCode"));
    }
}

/*
 * Tests the login screen. A good login stores the token, nickname and credentials and opens the
 * main screen, and a relaunched login screen shows the stored phone and password. An empty phone
 * is reported before an empty password, and neither starts a screen.
 */
package com.branevo.wisdom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branevo.wisdom.R;
import com.branevo.wisdom.util.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    @Test
    public void logsInStoresTheAccountAndOpensTheMainScreen() throws Exception {
        String phone = newUser();
        MainActivity main = login(phone);
        // The nickname stored after login is the phone number.
        assertFalse(SPUtils.getString("token").isEmpty());
        assertEquals(phone, SPUtils.getString("nickname"));
        assertTrue(main.findViewById(R.id.drawerlayout) != null);

        LoginActivity again = launch();
        // A new login screen reads the stored phone and password back into its fields.
        assertEquals(phone, text(again, R.id.et_phone));
        assertEquals(PWD, text(again, R.id.et_pwd));
    }

    @Test
    public void emptyFieldsGiveTheirToasts() throws Exception {
        LoginActivity login = launch();
        // Both fields empty: the phone check comes first.
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("手机号码不能为空");
        type(login, R.id.et_phone, "13900000000");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("密码不能为空");
        // Neither failed attempt started another screen.
        assertEquals(null, org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity());
    }
}

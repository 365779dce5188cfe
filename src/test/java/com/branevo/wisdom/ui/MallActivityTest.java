/*
 * Checks that tapping the store icon on a freshly logged-in new user's main screen opens
 * MallActivity with the title 商城.
 */
package com.branevo.wisdom.ui;

import static org.junit.Assert.assertEquals;

import com.branevo.wisdom.R;

import org.junit.Test;

public class MallActivityTest extends AppTest {

    @Test
    public void theStoreOpensFromTheMainScreen() throws Exception {
        MainActivity main = login(newUser());
        main.findViewById(R.id.iv_store).performClick();
        MallActivity mall = next(main);
        assertEquals("商城", text(mall, R.id.tv_title));
    }
}

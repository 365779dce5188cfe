/*
 * Shop screen whose onCreate only sets the title after BaseActivity's onCreate has run.
 */
package com.branevo.wisdom.ui;

import android.os.Bundle;

/**
 * 商城
 */
public class MallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("商城");
    }
}

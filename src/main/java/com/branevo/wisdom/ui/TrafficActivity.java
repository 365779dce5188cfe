/*
 * Screen that only runs BaseActivity's onCreate and sets up nothing of its own.
 */
package com.branevo.wisdom.ui;

import android.os.Bundle;

public class TrafficActivity  extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

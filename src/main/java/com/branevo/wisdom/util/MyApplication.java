/*
 * Application subclass that publishes itself through a static instance, set in onCreate. It also
 * keeps a list of activities that callers register with addActivity and drop with removeActivity.
 * extiApp finishes every registered activity and then empties the list.
 */
package com.branevo.wisdom.util;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyApplication
 * @Description:保存打开的界面, 退出登录时一起关闭
 */

public class MyApplication extends Application {

    /**
     * This is null until the Application's onCreate has run. SPUtils reaches preferences through
     * it, so those calls depend on that order.
     */
    private static MyApplication instance;
    private List<Activity> activityList = new ArrayList<Activity>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有界面
     */
    public void extiApp() {
        // The loop runs over a copy, so a removeActivity call made while an activity finishes
        // cannot change the list mid-iteration.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }
}

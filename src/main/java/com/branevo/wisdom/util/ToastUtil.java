/*
 * Shows toasts from any thread by posting to a main-looper Handler and reusing one shared Toast.
 * Each showMessage call either updates the text and duration of the existing Toast or creates it
 * once from the application context, then shows it. The show methods instead make a new Toast on
 * the calling thread.
 */
package com.branevo.wisdom.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * @ClassName: ToastUtil
 */

public class ToastUtil {

    private static Handler handler;
    static {
        handler = new Handler(Looper.getMainLooper());
    }

    private static Toast toast = null;
    /**
     * Guards creation and reuse of the shared toast.
     */
    private static Object synObj = new Object();

    public static void showMessage(final String msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final int msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final CharSequence msg, final int len) {
        // A null or empty message is skipped and no toast appears.
        if (msg != null&&!msg.equals("")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (synObj) {
                        if (toast != null) {
                            toast.setText(msg);
                            toast.setDuration(len);
                        } else {
                            toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), msg, len);
                        }
                        toast.show();
                    }
                }
            });
        }
    }

    /**
     * msg is a string resource id; unlike the text overload, there is no check for empty input.
     */
    public static void showMessage(final int msg, final int len) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else {
                        toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), msg, len);
                    }
                    toast.show();
                }
            }
        });
    }

    /**
     * 显示短时Toast
     *
     * @param context
     * @param message
     */
    public static void show(Context context, String message) {
        // Makes a new Toast for each call on the calling thread, without the shared instance or
        // the Handler.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示短时Toast
     *
     * @param context
     * @param message
     */
    public static void show(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}

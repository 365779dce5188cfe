/*
 * Registers a new account with a phone number, a password and an SMS verification code. Tapping
 * the code button first posts User_isRegister for the number with country "86". If that response's
 * flag is "1", the user is told the number is already registered; otherwise send posts
 * Captchas_get, and its response starts a 60-second countdown that keeps the button disabled. The
 * register button checks the three fields and posts User_new, and that response shows a success
 * toast and closes the screen.
 */
package com.branevo.wisdom.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branevo.wisdom.R;
import com.branevo.wisdom.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisteredActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPhone, etPwd, etCode;
    private TextView tvBack;
    private TextView tvCode;
    /**
     * A new timer is created for each Captchas_get response, and only the latest one is kept here
     * for onDestroy to cancel.
     */
    private MyCountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_registered);
        bindView();
    }

    public void bindView() {
        setTitle("注册");
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvCode.setOnClickListener(this);
        findViewById(R.id.btn_registered).setOnClickListener(this);
    }

    public void doGetData() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // trim also strips leading and trailing spaces from the password before it is sent.
        String pwd = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showMessage("手机号码不能为空");
            return;
        } else if (phone.length() != 11) {
            ToastUtil.showMessage("输入手机号码格式不正确");
            return;
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showMessage("验证码不能为空");
            return;
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showMessage("密码不能空");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone_number", phone);
            jsonObject.put("password", pwd);
            jsonObject.put("captchas", code);
            postServer("User_new", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void getCaptchas() {
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showMessage("电话号码不能为空");
            return;
        } else if (phone.length() != 11) {
            ToastUtil.showMessage("电话号码格式不正确");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("country", "86");
            jsonObject.put("phone_number", phone);
            postServer("User_isRegister", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs when the User_isRegister response arrives and re-reads and re-checks the phone field,
     * so the code request uses whatever number the field holds at that moment.
     */
    private void send() {
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showMessage("电话号码不能为空");
            return;
        } else if (phone.length() != 11) {
            ToastUtil.showMessage("电话号码格式不正确");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone_number", phone);
            postServer("Captchas_get", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:
                getCaptchas();
                break;
            case R.id.btn_registered:
                doGetData();
                break;
        }
    }

        @Override
    public void onResponseJsonObject(String trxcode, JSONObject jsonObject) {
        super.onResponseJsonObject(trxcode, jsonObject);
        if (trxcode.contains("Captchas_get")) {
            mTimer = new MyCountDownTimer(60000, 1000);
            mTimer.start();
            tvCode.setClickable(false);
        }else if (trxcode.contains("User_new")){
            ToastUtil.showMessage("注册成功");
            finish();
        } else {
            try {
                if (jsonObject.getString("flag").equals("1")) {
                    ToastUtil.showMessage("当前号码已注册");
                    return;
                }
                send();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep updating
        // tvCode after the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvCode.setText("重新获取");
            tvCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 59500 ms left shows "59秒后重发".
            tvCode.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }
}

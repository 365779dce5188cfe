/*
 * Shows a login form that prefills the phone and password saved after the last successful login.
 * It sends the trimmed credentials to the server under the "Login_in" code. On reply it stores the
 * returned token and name with the credentials, then opens MainActivity. The other two links open
 * the registration and forgot-password screens.
 */
package com.branevo.wisdom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.branevo.wisdom.R;
import com.branevo.wisdom.util.SPUtils;
import com.branevo.wisdom.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private EditText etPhone;
    private EditText etPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_login);
        bindView();
    }

    /**
     * The password field is filled only when a saved username exists, so a stored password alone
     * is never shown.
     */
    private void bindView() {
        setTitle(getResources().getString(R.string.login));
        setBackLayoutVisiable(false);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_registered).setOnClickListener(this);
        findViewById(R.id.tv_forgot_pwd).setOnClickListener(this);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPwd = (EditText) findViewById(R.id.et_pwd);

        String phone=SPUtils.getString("username");
        String pwd=SPUtils.getString("password");
        if(!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
            etPwd.setText(pwd);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_login) {
            doLogin();
        } else if (view.getId() == R.id.tv_registered) {
            startActivity(new Intent(this, RegisteredActivity.class));
        } else if (view.getId() == R.id.tv_forgot_pwd) {
            startActivity(new Intent(this, ForgotPwdActivity.class));
        }
    }

    /**
     * The phone is checked before the password, so with both empty only the phone message appears;
     * nothing is sent until both are non-empty after trimming.
     */
    private void doLogin() {
        String phone = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showMessage("手机号码不能为空");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showMessage("密码不能为空");
        } else {
            try {
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("phone_number",phone);
                jsonObject.put("password",pwd);
                postServer("Login_in",jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every reply reaching this screen is treated as a login result. If token or name is missing,
     * getString throws, the exception is only printed and the user stays here. The fields are
     * reread at reply time for saving, and finish removes this screen from the back stack.
     */
    @Override
    public void onResponseJsonObject(String trxcode, JSONObject jsonObject) {
        super.onResponseJsonObject(trxcode, jsonObject);
        try {
            String token=jsonObject.getString("token");
            SPUtils.putString("token",token);
            String name=jsonObject.getString("name");
            SPUtils.putString("nickname",name);

            String phone = etPhone.getText().toString().trim();
            String pwd = etPwd.getText().toString().trim();
            SPUtils.putString("username",phone);
            SPUtils.putString("password",pwd);

            Intent intent=new Intent();
            intent.setClass(this,MainActivity.class);
            startActivity(intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}

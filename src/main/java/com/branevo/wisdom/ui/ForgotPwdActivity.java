/*
 * Resets a forgotten password with a verification code. One tap asks the server for a code for the
 * phone number, and submitting sends the number, the code and the new password. Both requests go
 * through postServer and return to the same onResponseJsonObject. That handler uses the
 * transaction code to choose between starting a 60-second resend countdown and closing the screen.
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

public class ForgotPwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText etPhone, etCode, etNewPwd;
	private TextView tvCode;
	private MyCountDownTimer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_forgotpwd);
		bindView();
	}

	public void bindView() {
		setTitle("忘记密码");
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_code);
		etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		tvCode = (TextView) findViewById(R.id.tv_code);
		tvCode.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	public void doGetData() {
		String phone = etPhone.getText().toString().trim();
		String code = etCode.getText().toString().trim();
		String pwd = etNewPwd.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showMessage("手机号码不能为空");
		} else if (phone.length()!=11) {
			ToastUtil.showMessage("输入手机号码格式不正确");
		} else if (TextUtils.isEmpty(code)) {
			ToastUtil.showMessage("验证码不能为空");
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showMessage("密码不能空");
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("phone_number", phone);
				jsonObject.put("password_new", pwd);
				jsonObject.put("captchas", code);
				postServer("User_updatePwdByCaptchas", jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Asks for a code only after the same phone checks that the submit path applies.
	 */
	private void getCode(){
		String phone = etPhone.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			ToastUtil.showMessage("电话号码不能为空");
		} else if (phone.length()!=11) {
			ToastUtil.showMessage("电话号码格式不正确");
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("phone_number", phone);
				postServer("Captchas_get", jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_code:
			getCode();
			break;

		case R.id.btn_submit:
			doGetData();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponseJsonObject(String trxcode, JSONObject jsonObject) {
		super.onResponseJsonObject(trxcode, jsonObject);
		// Any object reply whose code does not contain Captchas_get is treated as a successful
		// reset.
		if(trxcode.contains("Captchas_get")){
			// Counts 60,000 ms in 1,000 ms steps, and the code button stays unclickable until
			// onFinish re-enables it.
			mTimer = new MyCountDownTimer(1000 * 60, 1000);
			mTimer.start();
			tvCode.setClickable(false);
		}else {
			ToastUtil.showMessage("密码修改成功");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from updating the text view after the screen is destroyed.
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
			// Shows whole seconds left, truncated: 59,400 ms remaining shows 59.
			tvCode.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

}

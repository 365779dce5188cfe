/*
 * Lets a signed-in user change their password. The form is checked locally, then the old and new
 * passwords and the stored token go to the server as User_updatePwd through postServer. An object
 * reply is taken as success: the login screen opens, this screen closes and the new password is
 * saved under the "password" key.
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

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText etOldPwd, etNewPwd, etAgainPwd;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_change_pwd);
		bindView();
	}

	public void bindView() {
		setTitle("修改密码");
		// The token is read once when the screen opens and reused for each submit.
		token = SPUtils.getString("token");
		etOldPwd = (EditText) findViewById(R.id.et_oldpwd);
		etNewPwd = (EditText) findViewById(R.id.et_newpwd);
		etAgainPwd = (EditText) findViewById(R.id.et_againpwd);
		findViewById(R.id.btn_determine).setOnClickListener(this);
	}

	public void doGetData() {
		String oldpwd = etOldPwd.getText().toString().trim();
		String newpwd = etNewPwd.getText().toString().trim();
		String againpwd = etAgainPwd.getText().toString().trim();

		// Checks run in order and stop at the first failure, so only one toast shows; for example,
		// an empty old password is reported even if the two new ones differ.
		if (TextUtils.isEmpty(oldpwd)) {
			ToastUtil.showMessage("旧密码不能为空");
		} else if (TextUtils.isEmpty(newpwd)) {
			ToastUtil.showMessage("新密码不能为空");
		} else if (TextUtils.isEmpty(againpwd)) {
			ToastUtil.showMessage("确认不能为空");
		} else if (!newpwd.equals(againpwd)) {
			ToastUtil.showMessage("两次输入密码不一致");
		} else {

			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("token", token);
				jsonObject.put("password_old", oldpwd);
				jsonObject.put("password_new", newpwd);
				postServer("User_updatePwd", jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_determine:
			doGetData();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponseJsonObject(String trxcode, JSONObject jsonObject) {
		super.onResponseJsonObject(trxcode, jsonObject);
		ToastUtil.showMessage("密码修改成功");
		startActivity(new Intent(this, LoginActivity.class));
		finish();
		SPUtils.putString("password", etAgainPwd.getText().toString());
	}

}

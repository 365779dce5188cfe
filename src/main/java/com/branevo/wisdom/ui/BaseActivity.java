/*
 * Gives the app's screens a shared shell and a Volley POST helper. The shell is a title bar with
 * back and right-side actions above a content frame that subclasses fill through setLayout.
 * postServer sends a transaction code and a JSON string, and onResponse unpacks the reply's
 * resBody and hands it to onResponseJsonObject or onResponseJsonArray, which subclasses override
 * and tell apart by the transaction code. Subclasses must call super.onCreate before setLayout or
 * setTitle, because initView fills the view fields there. The activity registers itself with
 * MyApplication on create, and on destroy it unregisters and stops its request queue.
 */
package com.branevo.wisdom.ui;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.saiyi.library.XPermissionActivity;
import com.branevo.wisdom.R;
import com.branevo.wisdom.http.Config;
import com.branevo.wisdom.util.LogUtil;
import com.branevo.wisdom.util.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends XPermissionActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		Response.ErrorListener {

	private FrameLayout flContent, flTitle, flBack;
	private TextView tvTitle, tvRight;
	private LayoutInflater inflater;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.base_title);
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the screen returns to portrait even if the orientation changed
		// while it was paused.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// The fine-location request is made again on every resume. A denial shows a toast, and
		// when the user chose never to be asked again a dialog points them to the system settings.
		checkAndroidMPermission();
	}

private void checkAndroidMPermission(){
	requestPermission(new String[]{

					Manifest.permission.ACCESS_FINE_LOCATION

			},

			new PermissionHandler() {

				@Override

				public void onGranted() {
				}

				@Override

				public void onDenied() {

					super.onDenied();

					Toast.makeText(BaseActivity.this,  "拒绝授权，软件将无法正常使用",

							Toast.LENGTH_SHORT).show();

				}

				@Override

				public boolean onNeverAsk() {

					permissionDialog("权限申请",

							"在设置-应用-权限中开启相关权限，以保证功能的正常使用");

					return super.onNeverAsk();

				}

			});

}

	private void initView() {
		flContent = (FrameLayout) findViewById(R.id.fl_content);
		flTitle = (FrameLayout) findViewById(R.id.fl_title);
		flBack = (FrameLayout) findViewById(R.id.fl_back);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvRight = (TextView) findViewById(R.id.tv_right);

		findViewById(R.id.fl_back).setOnClickListener(this);
		findViewById(R.id.fl_right).setOnClickListener(this);

		inflater = LayoutInflater.from(this);
	}

	/** 自定义布局 */
	public void setLayout(int layoutid) {

		// Clears the content frame first, so calling this again replaces the previous content
		// instead of stacking it.
		flContent.removeAllViews();

		View view = inflater.inflate(layoutid, null);

		flContent.addView(view);

	}

	public void setTitle(String text) {
		tvTitle.setText(text);
	}

	public void setRightText(String more) {
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(more);
	}

	public void setTitleLayoutVisiable(boolean b) {
		// Only hides the title bar; passing true leaves its current visibility as it is.
		if (b == false) {
			flTitle.setVisibility(View.GONE);
		}
	}

	public void setBackLayoutVisiable(boolean b) {
		if (b == false) {
			flBack.setVisibility(View.GONE);
		}
	}

	public void onRightLisenter() {

	}

	@Override
	public void onClick(View v) {
		// Subclasses that override onClick must call super for the back and right taps to keep
		// working.
		if (v.getId() == R.id.fl_back) {
			finish();
		} else if (v.getId() == R.id.fl_right) {
			onRightLisenter();
		}
	}

	/** 封装一个网络请求的方法 */
	public void postServer(final String trxcode, String address) {
		// The JSON payload is URL-encoded and carried only in the query string, after
		// Config.SERVER_ADDRESS and before the trxcode and encodeFlag parameters, since getParams
		// supplies no form fields.
		String encodeUrl = null;
		try {
			encodeUrl = URLEncoder.encode(address, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        //第一次请求时新建请求对列, 界面销毁时停止
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		//新建一个请求
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				Config.SERVER_ADDRESS + encodeUrl + "&trxcode=" + trxcode
						+ "&encodeFlag=0", new Response.Listener<String>() {
			@Override
			public void onResponse(String responce) {
				// Passes the transaction code along so a single subclass handler can tell several
				// requests apart.
				BaseActivity.this.onResponse(responce, trxcode);
			}
		}, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				return map;
			}
		};
		//添加请求到对列
		mQueue.add(stringRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	public void onResponseJsonObject(String trxcode, JSONObject jsonObject) {

	}

	public void onResponseJsonArray(String trxcode, JSONArray jsonObject) {
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	public void onResponse(String responce, String trxcode) {

		LogUtil.e("请求:" + trxcode + "\r\n" + "返回:" + responce);

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(responce);
			// A reply missing resCode or resMessage throws JSONException and ends in the catch, so
			// no callback runs.
			String resCode = jsonObject.getString("resCode");
			jsonObject.getString("resMessage");

			// Only resCode "0000" reaches a callback; "9999", "L000" and any other code fall
			// through with no action, and a resBody that is neither an object nor an array is
			// dropped.
			if (resCode.equals("0000")) {
				Object boObject = jsonObject.get("resBody");
				if (boObject instanceof JSONObject) {
					JSONObject data = (JSONObject) boObject;
					onResponseJsonObject(trxcode, data);
				} else if (boObject instanceof JSONArray) {
					JSONArray array = (JSONArray) boObject;
					onResponseJsonArray(trxcode, array);
				}
			} else if (resCode.equals("9999")) {

			} else if (resCode.equals("L000")) {

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
		// The queue exists only after a first postServer call, hence the null check; stopping it
		// halts its dispatch once the screen is gone.
		if (mQueue != null) {
			mQueue.stop();
		}
	}

}

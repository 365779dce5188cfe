/*
 * Screen for adding a device to the logged-in account: the user types a device ID and a name, and
 * the add button posts them with the stored token to the Device_new endpoint. Both fields are
 * trimmed and must be non-empty, and any response reaching onResponseJsonObject shows a success
 * toast and closes the screen.
 */
package com.branevo.wisdom.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.branevo.wisdom.R;
import com.branevo.wisdom.http.InterfaceObject;
import com.branevo.wisdom.util.SPUtils;
import com.branevo.wisdom.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AddDeviceActivity
 * @Description:
 */

public class AddDeviceActivity extends BaseActivity {


    private EditText etId, etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_add_device);
        bindView();
    }

    private void bindView() {
        setTitle("添加设备");
        // Both views use this activity as their listener, but only btn_add is handled below, so a
        // tap on the camera view reaches only the superclass handler.
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        etId = (EditText) findViewById(R.id.et_id);
        etName = (EditText) findViewById(R.id.et_device_name);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_add:
                addDevice();
                break;
        }
    }

    private void addDevice() {
        String id = etId.getText().toString().trim();
        String name = etName.getText().toString().trim();
        // The ID is checked before the name, so when both are empty only the ID message is shown.
        if (TextUtils.isEmpty(id)) {
            ToastUtil.showMessage("设备ID不能为空");
        } else if (TextUtils.isEmpty(name)) {
            ToastUtil.showMessage("设备名不能为空");
        } else {
            try {
                String token = SPUtils.getString("token");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", token);
                jsonObject.put("sn", id);
                jsonObject.put("deviceName", name);
                // deviceSex is fixed at "1" for every device added here; the form has no field for
                // it.
                jsonObject.put("deviceSex", "1");
                postServer(InterfaceObject.DEVICE_NEW, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponseJsonObject(String trxcode, JSONObject jsonObject) {
        super.onResponseJsonObject(trxcode, jsonObject);
        // Shown for whatever response reaches this override, with no look at its contents.
        ToastUtil.showMessage("设备添加成功");
        finish();
    }

}

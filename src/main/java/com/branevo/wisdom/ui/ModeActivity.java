/*
 * Lets the user choose a run mode for one device, identified by the imei extra, and marks the
 * chosen mode with an icon. Tapping one of four rows posts Device_set_RunModle with run_modle "0"
 * to "3" and place_time "0", then shows only that row's icon. Releasing the seek bar posts
 * run_modle "4" with the bar's progress as place_time and shows the custom icon. setMode picks the
 * starting icon from the run_modle extra, and every server response shows the same success toast.
 */
package com.branevo.wisdom.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.branevo.wisdom.R;
import com.branevo.wisdom.util.SPUtils;
import com.branevo.wisdom.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模式设置
 */
public class ModeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each mode change in this class sets exactly one of these icons VISIBLE and the rest GONE,
     * and the visible one marks the current mode.
     */
    private ImageView ivPowerSaving, ivStandard, ivTracking, ivHistory, ivCustom;
    /**
     * imei is sent to the server as the "sn" field. run_modle is read only once, to choose the
     * starting icon.
     */
    private String imei,run_modle;
    private SeekBar seekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_mode);
        bindView();
    }

    private void bindView() {
        setTitle("模式设置");
        imei=getIntent().getStringExtra("imei");
        run_modle=getIntent().getStringExtra("run_modle");
        findViewById(R.id.ll_power_saving).setOnClickListener(this);
        findViewById(R.id.ll_standard).setOnClickListener(this);
        findViewById(R.id.ll_tracking).setOnClickListener(this);
        findViewById(R.id.ll_history).setOnClickListener(this);
        ivStandard= (ImageView) findViewById(R.id.iv_standard);
        ivPowerSaving= (ImageView) findViewById(R.id.iv_power_saving);
        ivCustom= (ImageView) findViewById(R.id.iv_custom);
        ivHistory= (ImageView) findViewById(R.id.iv_history);
        ivTracking= (ImageView) findViewById(R.id.iv_tracking);
        // A value outside "0" to "3", such as the custom "4", matches no branch in setMode, so the
        // icons keep the visibility set in the layout.
        setMode(run_modle);

        seekBar= (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The custom icon appears as soon as dragging starts, before any request is sent.
                ivStandard.setVisibility(View.GONE);
                ivPowerSaving.setVisibility(View.GONE);
                ivCustom.setVisibility(View.VISIBLE);
                ivHistory.setVisibility(View.GONE);
                ivTracking.setVisibility(View.GONE);
            }

            // Only the release posts a request, so dragging does not send one request per progress
            // step, and onProgressChanged stays empty.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends custom mode "4" with the bar's progress as place_time.
                custom(seekBar.getProgress() + "");
            }
        });
    }

    /**
     * Maps a mode string to its icon: "0" is standard, "1" tracking, "2" power saving and "3"
     * history.
     */
    private void setMode(String mode){
        if(mode.equals("0")){
            ivStandard.setVisibility(View.VISIBLE);
            ivPowerSaving.setVisibility(View.GONE);
            ivCustom.setVisibility(View.GONE);
            ivHistory.setVisibility(View.GONE);
            ivTracking.setVisibility(View.GONE);
        }else if(mode.equals("1")){
            ivStandard.setVisibility(View.GONE);
            ivPowerSaving.setVisibility(View.GONE);
            ivCustom.setVisibility(View.GONE);
            ivHistory.setVisibility(View.GONE);
            ivTracking.setVisibility(View.VISIBLE);
        }else if(mode.equals("2")){
            ivStandard.setVisibility(View.GONE);
            ivPowerSaving.setVisibility(View.VISIBLE);
            ivCustom.setVisibility(View.GONE);
            ivHistory.setVisibility(View.GONE);
            ivTracking.setVisibility(View.GONE);
        }else if(mode.equals("3")){
            ivStandard.setVisibility(View.GONE);
            ivPowerSaving.setVisibility(View.GONE);
            ivCustom.setVisibility(View.GONE);
            ivHistory.setVisibility(View.VISIBLE);
            ivTracking.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each case posts the request first and then switches the icon without waiting for the
        // server's answer.
        switch (view.getId()) {
            case R.id.ll_history:
                mode("3");
                ivStandard.setVisibility(View.GONE);
                ivPowerSaving.setVisibility(View.GONE);
                ivCustom.setVisibility(View.GONE);
                ivHistory.setVisibility(View.VISIBLE);
                ivTracking.setVisibility(View.GONE);

                break;
            case R.id.ll_standard:
                mode("0");
                ivStandard.setVisibility(View.VISIBLE);
                ivPowerSaving.setVisibility(View.GONE);
                ivCustom.setVisibility(View.GONE);
                ivHistory.setVisibility(View.GONE);
                ivTracking.setVisibility(View.GONE);
                break;
            case R.id.ll_tracking:
                mode("1");
                ivStandard.setVisibility(View.GONE);
                ivPowerSaving.setVisibility(View.GONE);
                ivCustom.setVisibility(View.GONE);
                ivHistory.setVisibility(View.GONE);
                ivTracking.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_power_saving:
                mode("2");
                ivStandard.setVisibility(View.GONE);
                ivPowerSaving.setVisibility(View.VISIBLE);
                ivCustom.setVisibility(View.GONE);
                ivHistory.setVisibility(View.GONE);
                ivTracking.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Preset modes always send place_time "0", and only custom sends a time value.
     */
    public void mode(String mode) {
        try {
            String token = SPUtils.getString("token");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("sn", imei);
            jsonObject.put("run_modle", mode);
            jsonObject.put("place_time", "0");
            postServer("Device_set_RunModle", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, a seek bar left at 30 sends run_modle "4" and place_time "30".
     */
    public void custom(String time) {
        try {
            String token = SPUtils.getString("token");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("sn", imei);
            jsonObject.put("run_modle", "4");
            jsonObject.put("place_time", time);
            postServer("Device_set_RunModle", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the success toast for every response passed to this override, whatever its trxcode or
     * content.
     */
    @Override
    public void onResponseJsonObject(String trxcode, JSONObject jsonObject) {
        super.onResponseJsonObject(trxcode, jsonObject);
        ToastUtil.showMessage("设置成功");
    }
}

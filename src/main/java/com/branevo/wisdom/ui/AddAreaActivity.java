/*
 * Lets the user place a circular safe or danger zone for one device on an AMap map and send it to
 * the server. The map centre is the zone centre: each camera move stores the centre in Llatitude
 * and Llongitude and starts an asynchronous reverse-geocode whose callback writes the address into
 * tvAddress. Tapping the right title action checks the name, puts the centre, the seek-bar radius
 * and the shown address into a JSON request, and posts it to the safe or danger endpoint chosen by
 * the radio buttons. Any response reaching onResponseJsonObject closes the screen, and the MapView
 * is handed each Activity lifecycle call.
 */
package com.branevo.wisdom.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.branevo.wisdom.R;
import com.branevo.wisdom.http.InterfaceObject;
import com.branevo.wisdom.util.LogUtil;
import com.branevo.wisdom.util.SPUtils;
import com.branevo.wisdom.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AddAreaActivity
 * @Description:
 */

public class AddAreaActivity extends BaseActivity implements View.OnClickListener, AMap.OnCameraChangeListener,
        AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Its lifecycle is driven from this activity's onCreate, onResume, onPause,
     * onSaveInstanceState and onDestroy; skipping any of them leaves the map out of step with the
     * screen.
     */
    private MapView mapView;
    private AMap aMap;
    private EditText etName;
    private MarkerOptions markerOption;

    private TextView tvAddress;
    private GeocodeSearch geocoderSearch;
    private String addressName;
    /**
     * Device serial handed over by AreaListActivity as the imei extra and sent to the server as
     * sn.
     */
    private String imei;
    private ImageView ivLocation;
    private RadioGroup radiogroup;
    private RadioButton rbSafe, rbDanger;
    private SeekBar seekBar;//seekbar 的进度条用来规定范围
    private String Llatitude, Llongitude;                                        //存储地图目标位置的经纬度
    /**
     * Same centre as a LatLonPoint for geocoding; a new object replaces it on each camera change.
     */
    private LatLonPoint latLonPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_add_area);
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        bindView();
    }

    private void bindView() {
        setTitle("区域新增");
        setRightText("保存");
        if (aMap == null) {
            aMap = mapView.getMap();
            //隐藏缩放控件
            aMap.getUiSettings().setZoomControlsEnabled(false);
        }
        imei = getIntent().getStringExtra("imei");
        ivLocation = (ImageView) findViewById(R.id.iv_location);
        radiogroup = (RadioGroup) findViewById(R.id.rg);
        // Only recolours the pin; the endpoint choice on save reads rbSafe directly.
        radiogroup.setOnCheckedChangeListener(new OnChecked());
        rbSafe = (RadioButton) findViewById(R.id.rb_safe);
        rbDanger = (RadioButton) findViewById(R.id.rb_danger);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        // Alpha 200 out of 255 leaves the address panel slightly see-through over the map.
        tvAddress.getBackground().setAlpha(200);
        etName = (EditText) findViewById(R.id.et_name);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (aMap == null) {
            aMap = mapView.getMap();
            //隐藏缩放控件
            aMap.getUiSettings().setZoomControlsEnabled(false);
        }
        aMap.setOnCameraChangeListener(this);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        // Starting centre comes from stored preferences under the keys latitude and lotitude; both
        // must be non-empty before they are parsed.
        Llatitude = SPUtils.getString("latitude");

        Llongitude = SPUtils.getString("lotitude");

        if (!TextUtils.isEmpty(Llatitude) && !TextUtils.isEmpty(Llongitude)) {
            // Double.valueOf throws NumberFormatException if a stored value is not numeric, which
            // would abort onCreate.
            latLonPoint = new LatLonPoint(Double.valueOf(Llatitude), Double.valueOf(Llongitude));
            addMarkersToMap();
            getAddress(latLonPoint);
        }
    }

    @Override
    public void onRightLisenter() {
        super.onRightLisenter();
        String token = SPUtils.getString("token");
        String address = tvAddress.getText().toString().trim();
        LogUtil.e("safe:" + rbSafe.isChecked());
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showMessage("名称不能为空");
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", token);
                jsonObject.put("sn", imei);
                jsonObject.put("place_longitude", Llongitude);
                jsonObject.put("place_latitude", Llatitude);
                jsonObject.put("zone_name", name);
                // String concatenation appends a digit rather than multiplying: progress 25 gives
                // "250" and progress 0 gives "00".
                jsonObject.put("radii", seekBar.getProgress() + "0");
                jsonObject.put("address", address);
                LogUtil.e("距离:" + seekBar.getProgress() + "0");
                // Safe is the only explicit check, so any other state, including neither button
                // checked, posts to the danger endpoint.
                if (rbSafe.isChecked()) {
                    postServer(InterfaceObject.NEW_SAFE_AREA, jsonObject.toString());
                } else {
                    postServer(InterfaceObject.NEW_DANGER_AREA, jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onResponseJsonObject(String trxcode, JSONObject jsonObject) {
        super.onResponseJsonObject(trxcode, jsonObject);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 监听拖动地图事件
     *
     * @param position
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        LatLng target = position.target;
        latLonPoint = new LatLonPoint(target.latitude, target.longitude);//存储地图中心的最新坐标
        Llatitude = target.latitude + "";
        Llongitude = target.longitude + "";
        getAddress(latLonPoint);
    }

    /**
     * 监听拖地图，当地图拖动停止（手指离开 屏幕）时的监听事件
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    /**
     * 监听 Marker 点击事件
     *
     * @param marker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * 在地图中添加Marker
     */
    private void addMarkersToMap() {

        markerOption = new MarkerOptions();
        markerOption.position(new LatLng(Double.valueOf(Llatitude), Double.valueOf(Llongitude)));
        markerOption.draggable(true);

        markerOption.setFlat(true);
        ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
        markerOptionlst.add(markerOption);
        aMap.addMarkers(markerOptionlst, true);
        aMap.clear();

    }

    /**
     * 响应逆地理编码
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // The result arrives later, on the listener set in bindView, through onRegeocodeSearched.
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * 响应地理编码
     */
    public void getLatlon(final String name) {
        GeocodeQuery query = new GeocodeQuery(name, "010");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }

    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
            }
        }

    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Any other result code or a missing formatted address leaves the previous address text in
        // place, and that older text is what gets saved.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress();
                tvAddress.setText(addressName);
            }
        }
    }


    /**
     * Keeps the pin colour in step with the zone type, green for safe and red for danger; any
     * other id changes nothing.
     */
    class OnChecked implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_safe:
                    ivLocation.setBackgroundResource(R.mipmap.green);
                    break;
                case R.id.rb_danger:
                    ivLocation.setBackgroundResource(R.mipmap.red);
                    break;
            }
        }
    }

}

/*
 * Shows a device's recorded track for one day on an AMap map. The query Position_queryByDateTime
 * carries the imei extra, the stored token, the day label with dashes removed and the hour range
 * from a 0–24 range bar. Each change of the range or the day sends a fresh query. The reply's
 * datas array becomes a list of points that buildPath clears the map for and draws as nothing, a
 * single marker, or a textured polyline with start and end markers. The overrides at the end
 * forward the activity lifecycle to the MapView.
 */
package com.branevo.wisdom.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.branevo.wisdom.R;
import com.branevo.wisdom.jbean.HistoryBean;
import com.branevo.wisdom.util.LogUtil;
import com.branevo.wisdom.util.SPUtils;
import com.branevo.wisdom.util.ToastUtil;
import com.branevo.wisdom.util.ZagjUtil;
import com.branevo.wisdom.view.seekbar.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends BaseActivity {

	/**
	 * Taken from mapView in bindView, so it is null until then.
	 */
	private AMap aMap;

	private TextView tvMin, tvMax, tvDay;

	private RangeSeekBar<Integer> seekBar;

	private MapView mapView;

	/**
	 * Replaced with a new list on each reply and read only by buildPath.
	 */
	private List<HistoryBean> hList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_history);
		mapView = (MapView) findViewById(R.id.mapview);
		// Must run before bindView, which takes the map from this view; getData in turn reads the
		// views that bindView sets up.
		mapView.onCreate(savedInstanceState);
		bindView();
		getData();
	}

	private void bindView() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		setTitle("历史轨迹");
		tvDay = (TextView) findViewById(R.id.tv_today);
		String today = ZagjUtil.getCurentDay();
		tvDay.setText(today);

		tvMin = (TextView) findViewById(R.id.tv_min);
		tvMax = (TextView) findViewById(R.id.tv_max);
		tvMin.setText("0");
		tvMax.setText("24");

		findViewById(R.id.tv_beforeday).setOnClickListener(this);
		findViewById(R.id.tv_nextday).setOnClickListener(this);

		// 选择时间段（0-24 时）
		seekBar = new RangeSeekBar<>(0, 24, this);
		// Each range change updates the hour labels and sends a new query, so the track is redrawn
		// when the reply arrives.
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
				tvMin.setText(String.valueOf(minValue));
				tvMax.setText(String.valueOf(maxValue));
				getData();
			}
		});
		ViewGroup layout = (ViewGroup) findViewById(R.id.ll_rootview);
		layout.addView(seekBar);
	}

	private void getData() {
		String imei = getIntent().getStringExtra("imei");
		String token = SPUtils.getString("token");
		String date = tvDay.getText().toString().trim().replaceAll("-", "");
		String starttime = tvMin.getText().toString().trim();
		String endtime = tvMax.getText().toString().trim();

		// Turns an hour into an HHmm string: "5" becomes "0500" and "24" becomes "2400"; a
		// two-digit value just gets "00" appended.
		if (starttime.length() == 1) {
			starttime = "0" + starttime + "00";
		} else {
			starttime = starttime + "00";
		}

		if (endtime.length() == 1) {
			endtime = "0" + endtime + "00";
		} else {
			endtime = endtime + "00";
		}

		LogUtil.e("starttime:" + starttime);
		LogUtil.e("endtime:" + endtime);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", token);
			jsonObject.put("sn", imei);
			jsonObject.put("date8", date);
			jsonObject.put("begintime", starttime);
			jsonObject.put("endtime", endtime);
			postServer("Position_queryByDateTime", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.tv_beforeday) {
			// Moving to another day resets the range to the full 0–24 hours before querying that
			// day.
			tvMin.setText("0");
			tvMax.setText("24");
			seekBar.setNormalizedMinValue(0);
			seekBar.setNormalizedMaxValue(24);
			String today = tvDay.getText().toString().trim();
			String before = ZagjUtil.getSpecifiedDayBefore(today);
			tvDay.setText(before);
			getData();

		} else if (view.getId() == R.id.tv_nextday) {
			tvMin.setText("0");
			tvMax.setText("24");
			seekBar.setNormalizedMinValue(0);
			seekBar.setNormalizedMaxValue(24);
			String today = tvDay.getText().toString().trim();
			String after = ZagjUtil.getSpecifiedDayAfter(today);
			tvDay.setText(after);
			getData();
		}
	}

	@Override
	public void onResponseJsonObject(String trxcode, JSONObject jsonObject) {
		super.onResponseJsonObject(trxcode, jsonObject);

		try {
			// A reply without datas, or an item missing lat, lng or type, throws before buildPath,
			// so the previous drawing stays on the map.
			JSONArray jsonArray = jsonObject.getJSONArray("datas");

			hList = new ArrayList<HistoryBean>();

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				HistoryBean historyBean = new HistoryBean();

				String place_latitude = json.getString("lat");
				historyBean.setPlace_latitude(place_latitude);

				String place_longitude = json.getString("lng");
				historyBean.setPlace_longitude(place_longitude);

				String type = json.getString("type");
				historyBean.setType(type);

				hList.add(historyBean);
			}

			buildPath();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void buildPath() {

		int size = hList.size();
		// The map is cleared on every call so an older track never stays under the new one.
		aMap.clear();
		if (size == 0) {
			// With no points, the camera moves to the coordinates stored under "latitude" and
			// "lotitude", but only when both are present.
			String latitude = SPUtils.getString("latitude");
			String longitude = SPUtils.getString("lotitude");
			if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
				LatLng lng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lng, 15));
			}

			ToastUtil.showMessage("无轨迹");

		} else if (size == 1) {
			String la = hList.get(0).getPlace_latitude();
			String lo = hList.get(0).getPlace_longitude();
			LatLng latLng = new LatLng(Double.parseDouble(la), Double.parseDouble(lo));
			// A lone point gets only the start icon; no line or end marker is drawn.
			BitmapDescriptor bdEnd = BitmapDescriptorFactory.fromResource(R.mipmap.location_start);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latLng);
			markerOptions.icon(bdEnd);
			aMap.addMarker(markerOptions);
		} else {

			// 绘制线段
			PolylineOptions options = new PolylineOptions();
			// 设置线段的宽度
			options.width(32);
			// 设置线段的贴图
			options.setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.path_arrow));
			// 设置需要绘制线段的一组经纬度
			LatLng end = null;
			for (int i = 0; i < hList.size(); i++) {
				String latitude = hList.get(i).getPlace_latitude();
				String longitude = hList.get(i).getPlace_longitude();
				LatLng lng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
				// The first and last points always join the line. A middle point is added only
				// when it lies more than 65 from the point just before it. end always tracks that
				// raw previous point, not the last one kept. For example, with points A, B, C, D,
				// where B is 10 from A and C is 80 from B, the line is A, C, D.
				if (i == 0 || i == hList.size() - 1)
				{
					options.add(lng);
					end = lng;
				} else if (i > 0 && i < hList.size())
				{
					float calculateLineDistance = AMapUtils.calculateLineDistance(lng, end);
					if (calculateLineDistance > 65) {
						options.add(lng);
					}
					end = lng;
				}


			}

			// 绘制车辆开始行驶的标志位
			BitmapDescriptor bdStart = BitmapDescriptorFactory.fromResource(R.mipmap.location_start);
			BitmapDescriptor bdEnd = BitmapDescriptorFactory.fromResource(R.mipmap.location_end);
			MarkerOptions optionStart = new MarkerOptions();
			LatLng llSrart = new LatLng(Double.parseDouble(hList.get(0).getPlace_latitude()), Double.parseDouble(hList.get(0).getPlace_longitude()));
			optionStart.position(llSrart);
			optionStart.icon(bdStart);
			aMap.addMarker(optionStart);

			// 绘制车辆结束行驶的标志位

			MarkerOptions optionEnd = new MarkerOptions();
			LatLng llEnd = new LatLng(Double.parseDouble(hList.get(hList.size() - 1).getPlace_latitude()),
					Double.parseDouble(hList.get(hList.size() - 1).getPlace_longitude()));
			optionEnd.position(llEnd);
			optionEnd.icon(bdEnd);
			aMap.addMarker(optionEnd);

			// The camera zooms to level 15 on the last point, as the empty case does on the stored
			// location.
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(llEnd, 15));
			// 将画好的图画到地图上
			aMap.addPolyline(options);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the resume to the MapView; the overrides below do the same for pause, saved
		// state and destroy.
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

}

/*
 * Lists one device's safe and danger zones in a swipe list and lets the user delete them or open
 * AddAreaActivity to add one. Loading is a two-step chain: onResume posts the safe-zone query, its
 * response builds a fresh aList and then posts the danger-zone query, and that response appends to
 * the same list and rebuilds the adapter. Each entry's statue marks its kind, "1" for safe and "2"
 * for danger, and that value picks the delete endpoint. A delete response restarts the whole
 * chain, so the list is always fetched again rather than edited in place.
 */
package com.branevo.wisdom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.branevo.wisdom.R;
import com.branevo.wisdom.http.InterfaceObject;
import com.branevo.wisdom.jbean.AreaBean;
import com.branevo.wisdom.util.SPUtils;
import com.branevo.wisdom.view.swipe.SwipeAdapter;
import com.branevo.wisdom.view.swipe.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AreaListActivity
 * @Description:
 */

public class AreaListActivity extends BaseActivity {
    private SwipeListView swipelist;
    /**
     * Shared by both query responses: the danger step appends to the list the safe step created,
     * and the safe step is the only caller of getDangerArea.
     */
    private List<AreaBean> aList;
    private String imei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_area);
        bindView();
    }

    private void bindView() {
        setTitle("设备区域");
        setRightText("新增");
        imei = getIntent().getStringExtra("imei");
        swipelist = (SwipeListView) findViewById(R.id.swipelist);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and again whenever AddAreaActivity closes, so a newly saved zone
        // appears.
        getSafeArea();
    }

    @Override
    public void onRightLisenter() {
        super.onRightLisenter();
        Intent intent = new Intent(this, AddAreaActivity.class);
        intent.putExtra("imei", imei);
        startActivity(intent);
    }

    private void getSafeArea() {
        try {
            String token = SPUtils.getString("token");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("sn", imei);
            postServer(InterfaceObject.QUERY_SAFE, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getDangerArea() {
        try {
            String token = SPUtils.getString("token");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("sn", imei);
            postServer(InterfaceObject.QUERY_DANGER, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseJsonObject(String trxcode, JSONObject jsonObject) {
        super.onResponseJsonObject(trxcode, jsonObject);
        try {
            if (trxcode.contains(InterfaceObject.QUERY_SAFE)) {
                // Replacing the list here throws away the previous load, so repeated refreshes do
                // not duplicate rows.
                aList = new ArrayList<AreaBean>();
                // getJSONArray throws JSONException if datas is missing; the catch below then ends
                // the chain before the danger query is sent.
                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    AreaBean aBean = new AreaBean();
                    String zone_name = json.getString("zone_name");
                    aBean.setZone_name(zone_name);
                    String radii = json.getString("radii");
                    aBean.setRadii(radii);
                    String address = json.getString("address");
                    aBean.setAddress(address);
                    String place_latitude = json.getString("place_latitude");
                    aBean.setPlace_latitude(place_latitude);
                    String place_longitude = json.getString("place_longitude");
                    aBean.setPlace_longitude(place_longitude);
                    String id = json.getString("id");
                    aBean.setId(id);
                    // "1" tags safe zones; the delete handler in updateUI reads it back to choose
                    // the endpoint.
                    aBean.setStatue("1");
                    aList.add(aBean);
                }
                getDangerArea();
            }
            // Runs only after the safe step, so the final list holds safe zones first and danger
            // zones after them.
            if (trxcode.contains(InterfaceObject.QUERY_DANGER)) {
                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    AreaBean aBean = new AreaBean();
                    String zone_name = json.getString("zone_name");
                    aBean.setZone_name(zone_name);
                    String radii = json.getString("radii");
                    aBean.setRadii(radii);
                    String address = json.getString("address");
                    aBean.setAddress(address);
                    String place_latitude = json.getString("place_latitude");
                    aBean.setPlace_latitude(place_latitude);
                    String place_longitude = json.getString("place_longitude");
                    aBean.setPlace_longitude(place_longitude);
                    String id = json.getString("id");
                    aBean.setId(id);
                    aBean.setStatue("2");
                    aList.add(aBean);
                }
                updateUI();
            }

            // Either delete reloads from the first step instead of removing the row locally.
            if (trxcode.contains(InterfaceObject.SAFEREGION_DELETE)||trxcode.contains(InterfaceObject.DANGERAREA_DELETE)){
                // the safe-area response chains the danger-area query
                getSafeArea();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateUI() {
        // A new adapter is built on every load and given the list's right-view width.
        SwipeAdapter mAdapter = new SwipeAdapter(this, aList,
                swipelist.getRightViewWidth());
        mAdapter.setOnRightItemClickListener(new SwipeAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, int position) {
                String token = SPUtils.getString("token");
                // position indexes aList directly, the same list and order the adapter was built
                // from.
                if (aList.get(position).getStatue().equals("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("token", token);
                        jsonObject.put("id", aList.get(position).getId());
                        postServer(InterfaceObject.SAFEREGION_DELETE, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (aList.get(position).getStatue().equals("2")) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("token", token);
                        jsonObject.put("id", aList.get(position).getId());
                        postServer(InterfaceObject.DANGERAREA_DELETE, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        swipelist.setAdapter(mAdapter);
    }
}

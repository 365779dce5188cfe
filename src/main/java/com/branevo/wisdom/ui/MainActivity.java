/*
 * Shows a map of the user's devices: each resume requests the device list, and the "Device_query"
 * reply fills a drawer list and shows the selected device's marker, battery, time, online state,
 * address and distance. The location callback writes the phone's own position to SPUtils under
 * "latitude" and "lotitude", and updateDevice reads it back to compute the distance. Tapping a
 * list row changes devicePosition, which the feature buttons also use. A row's edit and delete
 * icons set deviceValue and open a dialog whose confirmation comes back through okLisenger. Update
 * and delete replies trigger a fresh query, so the list and panel rebuild from the server.
 */
package com.branevo.wisdom.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.branevo.wisdom.R;
import com.branevo.wisdom.jbean.DeviceBean;
import com.branevo.wisdom.util.ImageUtil;
import com.branevo.wisdom.util.ListViewUtils;
import com.branevo.wisdom.util.LogUtil;
import com.branevo.wisdom.util.SPUtils;
import com.branevo.wisdom.util.ToastUtil;
import com.branevo.wisdom.util.ZagjUtil;
import com.branevo.wisdom.view.dialog.DialogLisenterBack;
import com.branevo.wisdom.view.dialog.EditDialog;
import com.branevo.wisdom.view.dialog.SureDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for reverse geocoding, location changes, clicks and the edit and delete
 * dialogs.
 */
public class MainActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener, AMap.OnMyLocationChangeListener, View.OnClickListener ,DialogLisenterBack{
    private MapView mapView;
    private AMap aMap;
    private MyLocationStyle myLocationStyle;
    private GeocodeSearch geocoderSearch;
    private CircleImageView circleImage;
    private LinearLayout llDetail;
    private FrameLayout frameLayout;
    private TextView tvName,tvDeviceName,tvElectricity,tvAddress,tvTime,tvDistance;
    private ImageView ivLine;
    private DrawerLayout drawerLayout;
    private ListView listView;
    private ScrollView svDetail;
    /**
     * Rebuilt as a new list on each "Device_query" reply; null until the first reply arrives.
     */
    private List<DeviceBean> deviceBeanList;
    /**
     * Index of the device shown in the detail panel and used by the history, area and mode
     * buttons; kept across list reloads and reset to 0 when it falls outside the new list.
     */
    private int devicePosition=0;
    /**
     * Index of the row whose edit or delete icon was tapped last, read by okLisenger to pick the
     * device sn; kept apart from devicePosition so editing a row does not change the shown device.
     */
    private int deviceValue=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_main);
        mapView = (MapView)findViewById(R.id.mapview);
        mapView.onCreate(savedInstanceState);
        bindView();
    }

    /**
     * Sets up the map, the reverse geocoder and the views. The device detail layout is inflated
     * once and added to the frame, so updateDevice writes into these same text views on every
     * selection.
     */
    private void bindView() {
        setTitle("设备定位");
        setTitleLayoutVisiable(false);
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        aMap.getUiSettings().setLogoBottomMargin(-50);
        aMap.setOnMyLocationChangeListener(this);
        //初始化地理位置逆编码监听事件
        geocoderSearch=new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        myLocationStyle = new MyLocationStyle();
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(true);
        // Enables my-location display; position updates then arrive in onMyLocationChange,
        // registered above.
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationStyle(myLocationStyle.myLocationType(0));
        tvName =(TextView)findViewById(R.id.tv_name);
        llDetail=(LinearLayout)findViewById(R.id.ll_detail);
        frameLayout=(FrameLayout)findViewById(R.id.fl_device);
        View view= LayoutInflater.from(this).inflate(R.layout.device_details,null);
        tvElectricity =(TextView)view.findViewById(R.id.tv_electricity);
        tvDeviceName =(TextView)view.findViewById(R.id.tv_device_name);
        tvAddress =(TextView)view.findViewById(R.id.tv_address);
        tvTime =(TextView)view.findViewById(R.id.tv_date);
        ivLine=(ImageView)view.findViewById(R.id.iv_statue);
        tvDistance=(TextView)view.findViewById(R.id.tv_distance);
        frameLayout.addView(view);
        findViewById(R.id.ll_history).setOnClickListener(this);
        findViewById(R.id.ll_area).setOnClickListener(this);
        findViewById(R.id.ll_mode).setOnClickListener(this);
        findViewById(R.id.ll_traffic).setOnClickListener(this);
        findViewById(R.id.tv_device_list).setOnClickListener(this);
        findViewById(R.id.tv_2d).setOnClickListener(this);
        findViewById(R.id.tv_3d).setOnClickListener(this);
        findViewById(R.id.iv_store).setOnClickListener(this);
        findViewById(R.id.iv_message).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        circleImage=(CircleImageView)findViewById(R.id.circle_image);
        circleImage.setOnClickListener(this);
        drawerLayout=(DrawerLayout)findViewById(R.id.drawerlayout);
        svDetail =(ScrollView)findViewById(R.id.sv_content);
        listView=(ListView)findViewById(R.id.listview);
        // Row taps go to onItemClick below, which switches the shown device.
        listView.setOnItemClickListener(this);
        // 抽屉状态改变监听
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                Log.i("drawer", "drawer的状态：" + newState);
            }
            /**
             * 参数slideOffset表示偏移状态，取值范围在[0,1]之间
             *      0：表示关闭
             *      1：表示打开
             */
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                Log.i("drawer", "" + slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Log.i("drawer", "抽屉被完全打开了！");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Log.i("drawer", "抽屉被完全关闭了！");
            }
        });
        drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        });

    }

    /**
     * Receives the result of getFromLocationAsyn. The address text is set only when rCode is 1000
     * and a formatted address is present; otherwise the previous text stays.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getFormatAddress();
                LogUtil.e("addressName:"+addressName);
                tvAddress.setText(addressName);
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }
    @Override
    public void onMyLocationChange(Location location) {
        // 定位回调监听
        if(location != null) {
            LogUtil.e("amap",
                    "onMyLocationChange 定位成功， lat: " + location.getLatitude() + " lon: " + location.getLongitude());
            // Coordinates are stored as strings for updateDevice to parse. The longitude key
            // "lotitude" must match the read in updateDevice. A failed fix leaves the last saved
            // pair in place.
            SPUtils.putString("latitude",""+location.getLatitude());
            SPUtils.putString("lotitude",""+location.getLongitude());
        } else {
            LogUtil.e("amap", "定位失败");
        }
    }

    /**
     * Key "1" sends value as the new device name, with a fixed deviceSex of "1", under
     * "Device_update"; key "2" sends "Device_delete". Both target the sn at deviceValue, and their
     * replies trigger getData. Other keys do nothing.
     */
    @Override
    public void okLisenger(String key,String value) {
        switch (key){
            case "1":
                try {
                    String token=SPUtils.getString("token");
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("token",token);
                    jsonObject.put("sn",deviceBeanList.get(deviceValue).getSn());
                    jsonObject.put("deviceName",value);
                    jsonObject.put("deviceSex","1");
                    postServer("Device_update",jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case "2":
                try {
                    String token=SPUtils.getString("token");
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("token",token);
                    jsonObject.put("sn",deviceBeanList.get(deviceValue).getSn());
                    postServer("Device_delete",jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Requests the device list with the saved token; the "Device_query" branch of
     * onResponseJsonObject handles the reply.
     */
    private void getData(){
        try {
            String token=SPUtils.getString("token");
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("token",token);
            postServer("Device_query",jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Feature buttons read the device at devicePosition, so they rely on the list having been
     * loaded by a "Device_query" reply.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.iv_store:
                startActivity(new Intent(this,MallActivity.class));
                break;
            case R.id.iv_message:
                startActivity(new Intent(this,MessageActivity.class));
                break;
            case R.id.circle_image:
                startActivity(new Intent(this,UserActivity.class));
                break;
            // Toggles the drawer holding the device list.
            case R.id.tv_device_list:
                if(!drawerLayout.isDrawerOpen(svDetail)){
                    drawerLayout.openDrawer(svDetail);
                }else{
                    drawerLayout.closeDrawers();
                }
                break;
            // Tilt 0 gives a flat top-down view and 45 a tilted one; the camera moves without
            // animation.
            case R.id.tv_2d:
                aMap.moveCamera(CameraUpdateFactory.changeTilt(0));
                break;
            case R.id.tv_3d:
                aMap.moveCamera(CameraUpdateFactory.changeTilt(45));
                break;
            case R.id.ll_history:
                Intent intent1=new Intent(this, HistoryActivity.class);
                intent1.putExtra("imei",deviceBeanList.get(devicePosition).getSn());
                startActivity(intent1);
                break;
            case R.id.ll_area:
                Intent intent2=new Intent(this, AreaListActivity.class);
                intent2.putExtra("imei",deviceBeanList.get(devicePosition).getSn());
                startActivity(intent2);
                break;
            case R.id.ll_mode:
                Intent intent3=new Intent(this, ModeActivity.class);
                intent3.putExtra("imei",deviceBeanList.get(devicePosition).getSn());
                intent3.putExtra("run_modle",deviceBeanList.get(devicePosition).getRun_modle());
                startActivity(intent3);
                break;
            case R.id.ll_traffic:
                ToastUtil.showMessage("此功能暂未开放");
                break;
            // The drawer is closed before leaving; on return, onResume requests the list again.
            case R.id.iv_add:
                drawerLayout.closeDrawers();
                startActivity(new Intent(this,AddDeviceActivity.class));
                break;
        }
    }

    /**
     * Fills the detail panel for one device and replaces all map markers with a single marker at
     * its position, zooming to level 15. The distance line is updated only when a phone location
     * has been saved; otherwise it keeps its earlier text.
     */
    private void updateDevice(DeviceBean deviceBean){
        tvDeviceName.setText(deviceBean.getDeviceName());
        tvElectricity.setText("剩余电量:"+deviceBean.getPower()+"%");
        tvTime.setText(ZagjUtil.formatData(deviceBean.getPlace_time()));
        String la=deviceBean.getPlace_latitude();
        String lo=deviceBean.getPlace_longitude();
        // Coordinates come from the server as strings; a non-numeric value makes parseDouble throw
        // here.
        LatLng latLng=new LatLng(Double.parseDouble(la),Double.parseDouble(lo));
        BitmapDescriptor bdStart = BitmapDescriptorFactory
                .fromResource(R.mipmap.location);
        MarkerOptions optionEnd = new MarkerOptions();
        optionEnd.position(latLng);
        optionEnd.icon(bdStart);
        // Clearing first keeps only the selected device's marker on the map.
        aMap.clear();
        aMap.addMarker(optionEnd);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,15));
        String online=deviceBean.getOn_line();
        // Any value other than "1" counts as offline.
        if(online.equals("1")){
            ivLine.setBackgroundResource(R.mipmap.btn_lineon);
        }else{
            ivLine.setBackgroundResource(R.mipmap.btn_lineoff);
        }
        String lat=SPUtils.getString("latitude");
        String lon=SPUtils.getString("lotitude");
        if(TextUtils.isEmpty(lat)||TextUtils.isEmpty(lon)){
            return;
        }
        LatLng latLng1=new LatLng(Double.parseDouble(lat),Double.parseDouble(lon));
        // Straight-line distance in metres from the device to the phone's last saved location.
        double distance=AMapUtils.calculateLineDistance(latLng,latLng1);
        DecimalFormat df =new DecimalFormat("#.#");
        // Above 1000 m the value is shown in kilometres with at most one decimal, e.g. 1234.56
        // becomes "1.2千米". 1000 m or less stays in metres, e.g. 850.37 becomes "850.4米" and
        // exactly 1000 gives "1000米".
        if(distance>1000) {
            double juli = distance / 1000;
            tvDistance.setText(df.format(juli) + "千米");
        }else{
            tvDistance.setText(df.format(distance) + "米");
        }
    }

    /**
     * Selecting a row makes it the shown device. The panel and marker update at once, while the
     * address follows asynchronously through onRegeocodeSearched.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        super.onItemClick(parent, view, position, l);
        devicePosition=position;
        drawerLayout.closeDrawers();
        DeviceBean deviceBean=deviceBeanList.get(position);
        updateDevice(deviceBean);
        LatLonPoint latLonPoint=new LatLonPoint(Double.parseDouble(deviceBean.getPlace_latitude()),Double.parseDouble(deviceBean.getPlace_longitude()));
        // Looks up the address within a 200 m radius using AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * Dispatches replies by transaction code. A "Device_query" reply rebuilds the list and panel,
     * while update and delete replies only trigger a new query so the view follows the server's
     * state.
     */
    @Override
    public void onResponseJsonObject(String trxcode, JSONObject jsonObject) {
        super.onResponseJsonObject(trxcode, jsonObject);
        if(trxcode.contains("Device_query")){
            try {
                // Each reply replaces the whole list. Every listed field must be present, or
                // getString throws, the exception is printed, and the list stays partly built and
                // is not shown.
                deviceBeanList=new ArrayList<>();
                JSONArray jsonArray=jsonObject.getJSONArray("datas");
                for(int i=0;i<jsonArray.length();i++){
                    DeviceBean deviceBean=new DeviceBean();
                    JSONObject json=jsonArray.getJSONObject(i);
                    String deviceName=json.getString("deviceName");
                    deviceBean.setDeviceName(deviceName);
                    String online=json.getString("on_line");
                    deviceBean.setOn_line(online);
                    String sn=json.getString("sn");
                    deviceBean.setSn(sn);
                    String place_latitude=json.getString("place_latitude");
                    deviceBean.setPlace_latitude(place_latitude);
                    String place_longitude=json.getString("place_longitude");
                    deviceBean.setPlace_longitude(place_longitude);
                    String power=json.getString("power");
                    deviceBean.setPower(power);
                    String place_time=json.getString("place_time");
                    deviceBean.setPlace_time(place_time);
                    String run_modle=json.getString("run_modle");
                    deviceBean.setRun_modle(run_modle);
                    deviceBeanList.add(deviceBean);
                }
                MyAdapter myAdapter=new MyAdapter(this,0,deviceBeanList);
                listView.setAdapter(myAdapter);
                ListViewUtils.setListViewHeightBasedOnChildren(listView);

                LogUtil.e("size:"+deviceBeanList.size());
                // An empty list hides the detail panel and shows a "no devices" message; the map
                // keeps whatever markers it had.
                if(deviceBeanList.size()==0){
                    ToastUtil.showMessage("无设备");
                    llDetail.setVisibility(View.GONE);
                }else{
                    llDetail.setVisibility(View.VISIBLE);
                    // 选中的设备可能已被删除，超出范围时回到第一台
                    if(devicePosition>=deviceBeanList.size()){
                        devicePosition=0;
                    }
                    // The address lookup is started before updateDevice, and its result lands
                    // later in onRegeocodeSearched.
                    DeviceBean deviceBean=deviceBeanList.get(devicePosition);
                    LatLonPoint latLonPoint=new LatLonPoint(Double.parseDouble(deviceBean.getPlace_latitude()),Double.parseDouble(deviceBean.getPlace_longitude()));
                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                    geocoderSearch.getFromLocationAsyn(query);
                    updateDevice(deviceBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(trxcode.contains("Device_delete")||trxcode.contains("Device_update")){
            getData();
        }

    }

    /**
     * Refreshes the device list, avatar and nickname each time the screen comes to the front, so
     * values changed elsewhere show here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive each lifecycle call of the activity, here and in onPause,
        // onSaveInstanceState and onDestroy, for the map to run and release correctly.
        mapView.onResume();
        getData();
        String logo_image=SPUtils.getString("user_image");
        if(!TextUtils.isEmpty(logo_image)){
            ImageUtil.HttpImage(logo_image,circleImage,this);
        }
        String name=SPUtils.getString("nickname");
        if(!TextUtils.isEmpty(name)){
            tvName.setText(name);
        }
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
     * Back closes the open device drawer first and finishes the activity only when the drawer is
     * closed; the key is consumed in both cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
            if(drawerLayout.isDrawerOpen(svDetail)){
                drawerLayout.closeDrawers();
            }else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the row views so recycled rows skip findViewById.
     */
    class ViewHolder{
        TextView tvDeviceName;
        ImageView ivStatue;
        ImageView ivEdit,ivDelete;
    }
    /**
     * Renders each device as a row with its name, online icon and edit and delete icons, inflated
     * in getView.
     */
    class MyAdapter extends ArrayAdapter<DeviceBean>{

        public MyAdapter(Context context, int resource, List<DeviceBean> objects) {
            super(context, resource,objects);
        }

        /**
         * Listeners are set on every call, even for recycled rows, so each icon always carries the
         * position of the row it currently shows.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                convertView=View.inflate(getContext(), R.layout.listview_item_devices,null);
                holder=new ViewHolder();
                holder.tvDeviceName=(TextView)convertView.findViewById(R.id.tv_devicename);
                holder.ivStatue=(ImageView)convertView.findViewById(R.id.iv_statue);
                holder.ivEdit=(ImageView)convertView.findViewById(R.id.iv_edit);
                holder.ivDelete=(ImageView)convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            holder.tvDeviceName.setText(getItem(position).getDeviceName());
            if(getItem(position).getOn_line().equals("1")){
                holder.ivStatue.setBackgroundResource(R.mipmap.btn_lineon);
            }else{
                holder.ivStatue.setBackgroundResource(R.mipmap.btn_lineoff);
            }
            holder.ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Records which row is being edited; okLisenger reads this when the dialog
                    // confirms.
                    deviceValue=position;
                    EditDialog dialog=new EditDialog(MainActivity.this,MainActivity.this);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(true);
                }
            });
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Works like edit, but asks for delete confirmation; the dialog reports back
                    // through okLisenger.
                    deviceValue=position;
                    SureDialog sureDialog=new SureDialog(MainActivity.this,MainActivity.this);
                    sureDialog.setTipContent("确定删除设备吗?");
                    sureDialog.show();
                    sureDialog.setCanceledOnTouchOutside(true);
                }
            });
            return convertView;
        }
    }
}

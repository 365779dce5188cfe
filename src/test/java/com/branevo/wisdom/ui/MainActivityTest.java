/*
 * Tests the main screen with trackers from the server's file: the detail panel, map, distance,
 * online marks, drawer, rename, delete and add, plus a user with no trackers and a phone with no
 * location. Rows come from the list's adapter, server state is read back with trackers, and waits
 * cover replies that arrive later. deletesATracker also counts Volley network threads before and
 * after a delete.
 */
package com.branevo.wisdom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.branevo.wisdom.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MainActivityTest extends AppTest {

    private static AMap map(MainActivity main) {
        return ((MapView) main.findViewById(R.id.mapview)).getMap();
    }

    private static ListView list(MainActivity main) throws Exception {
        ListView list = main.findViewById(R.id.listview);
        // A set adapter means the tracker list has been loaded.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static View row(MainActivity main, int position) throws Exception {
        ListView list = list(main);
        // Builds a fresh row from the adapter with no view to reuse, so rows can be used whether
        // or not the list has been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static JSONArray trackers(String phone) throws Exception {
        // Logs in with its own request to get a token for Device_query.
        String token = post("Login_in", "phone_number", phone, "password", PWD).getJSONObject("resBody").getString("token");
        return post("Device_query", "token", token).getJSONObject("resBody").getJSONArray("datas");
    }

    /** Draws the window while the clock moves on, so that the drawer slides. */
    private static void drawFrames(MainActivity main) {
        // Sixty frames, each followed by 16 ms of main-looper time, about 0.96 s in all, which is
        // enough for the drawer's slide to finish.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            main.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void showsTheChosenTrackerOnTheMap() throws Exception {
        String phone = newUser();
        newTracker(phone, "书包");
        newTracker(phone, "手表");
        MainActivity main = login(phone);
        waitFor(() -> text(main, R.id.tv_address).length() > 0);
        assertEquals(2, list(main).getAdapter().getCount());
        // The first tracker added is shown first, with its 12:00 report at 50%.
        assertEquals("书包", text(main, R.id.tv_device_name));
        assertEquals("剩余电量:50%", text(main, R.id.tv_electricity));
        // TODAY rearranged as yyyy-MM-dd plus the report's time.
        assertEquals(TODAY.substring(0, 4) + "-" + TODAY.substring(4, 6) + "-" + TODAY.substring(6) + " 12:00:00",
                text(main, R.id.tv_date));
        assertEquals("39.92,116.4", text(main, R.id.tv_address));
        // From (39.90, 116.41) to (39.92, 116.40): about 2.22 km north and 0.85 km west, which is
        // roughly 2.38 km, shown as 2.4千米.
        assertEquals("2.4千米", text(main, R.id.tv_distance));
        assertEquals(phone, text(main, R.id.tv_name));
        assertEquals(39.92, map(main).getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(39.92, map(main).getCameraPosition().target.latitude, 1e-9);

        // 3D tilts the camera to 45° and 2D returns it to 0.
        main.findViewById(R.id.tv_3d).performClick();
        assertEquals(45, map(main).getCameraPosition().tilt, 0);
        main.findViewById(R.id.tv_2d).performClick();
        assertEquals(0, map(main).getCameraPosition().tilt, 0);

        DrawerLayout drawer = main.findViewById(R.id.drawerlayout);
        View content = main.findViewById(R.id.sv_content);
        main.findViewById(R.id.tv_device_list).performClick();
        // Without drawn frames the drawer would still be sliding when it is checked.
        drawFrames(main);
        assertTrue(drawer.isDrawerOpen(content));
        main.findViewById(R.id.tv_device_list).performClick();
        drawFrames(main);
        assertFalse(drawer.isDrawerOpen(content));

        ListView list = list(main);
        // Clicking row 1 switches the panel to the second tracker.
        list.performItemClick(row(main, 1), 1, 1);
        assertEquals("手表", text(main, R.id.tv_device_name));
    }

    @Test
    public void onlineMarksDistanceInMetresAndNoTracker() throws Exception {
        String phone = newUser();
        MainActivity empty = login(phone);
        waitForToast("无设备");
        // With no trackers the detail panel is gone.
        assertEquals(View.GONE, empty.findViewById(R.id.ll_detail).getVisibility());
        empty.findViewById(R.id.ll_traffic).performClick();
        waitForToast("此功能暂未开放");

        String first = newTracker(phone, "A");
        String second = newTracker(phone, "B");
        // Same latitude as the 12:00 reports and 0.001° east; at 39.92° that is about 85 m, shown
        // in metres.
        phoneAt(39.92, 116.401);
        MainActivity main = login(phone);
        waitFor(() -> main.findViewById(R.id.ll_detail).getVisibility() == View.VISIBLE);
        // Serials are 86000 + i and the file sets on_line to i % 2, so an odd serial gets the
        // online mark.
        int firstMark = Integer.parseInt(first) % 2 == 1 ? R.mipmap.btn_lineon : R.mipmap.btn_lineoff;
        int secondMark = Integer.parseInt(second) % 2 == 1 ? R.mipmap.btn_lineon : R.mipmap.btn_lineoff;
        assertEquals(firstMark, shadowOf(row(main, 0).findViewById(R.id.iv_statue).getBackground()).getCreatedFromResId());
        assertEquals(secondMark, shadowOf(row(main, 1).findViewById(R.id.iv_statue).getBackground()).getCreatedFromResId());
        // The panel's mark follows the first tracker, the one shown.
        assertEquals(firstMark, shadowOf(main.findViewById(R.id.iv_statue).getBackground()).getCreatedFromResId());
        assertEquals("85.3米", text(main, R.id.tv_distance));
    }

    @Test
    public void withNoPhoneLocationTheScreensStillOpen() throws Exception {
        // Clears the fix that setUp set, so the app has no phone location.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        String phone = newUser();
        newTracker(phone, "A");
        MainActivity main = login(phone);
        waitFor(() -> text(main, R.id.tv_address).length() > 0);
        // With no phone location the distance stays empty.
        assertEquals("", text(main, R.id.tv_distance));
        main.findViewById(R.id.ll_history).performClick();
        next(main).findViewById(R.id.tv_beforeday).performClick();
        waitForToast("无轨迹");
        main.findViewById(R.id.ll_area).performClick();
        // The area list opened by the click, then its add button, then the add screen.
        AddAreaActivity add = next(clickOn(next(main), R.id.fl_right));
        // The add screen then has no starting address.
        assertEquals("", text(add, R.id.tv_address));
    }

    @Test
    public void renamesATracker() throws Exception {
        String phone = newUser();
        newTracker(phone, "旧名");
        MainActivity main = login(phone);
        row(main, 0).findViewById(R.id.iv_edit).performClick();
        // Confirming with an empty name shows a toast and keeps the dialog open.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine).performClick();
        waitForToast("设备名不能为空");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_edit)).setText("新名");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine).performClick();
        waitFor(() -> "新名".equals(text(main, R.id.tv_device_name)));
        assertEquals("新名", trackers(phone).getJSONObject(0).getString("deviceName"));
    }

    @Test
    public void deletesATracker() throws Exception {
        String phone = newUser();
        newTracker(phone, "A");
        newTracker(phone, "B");
        MainActivity main = login(phone);
        row(main, 1).findViewById(R.id.iv_delete).performClick();
        // Cancel sends nothing: after settle both trackers remain on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        settle();
        assertEquals(2, trackers(phone).length());

        // Counts request-queue threads before the delete so the assertion below can check that the
        // delete leaves no extra live dispatcher.
        long dispatchers = dispatchers();
        row(main, 1).findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine).performClick();
        ListView list = list(main);
        // The list shrinks once the server's reply is handled; the first tracker, A, is the one
        // that remains.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(dispatchers, dispatchers());
        assertEquals("A", trackers(phone).getJSONObject(0).getString("deviceName"));
        assertEquals(1, trackers(phone).length());
    }

    @Test
    public void addsATracker() throws Exception {
        String phone = newUser();
        MainActivity main = login(phone);
        main.findViewById(R.id.iv_add).performClick();
        AddDeviceActivity add = next(main);
        // The ID is checked before the name.
        add.findViewById(R.id.btn_add).performClick();
        waitForToast("设备ID不能为空");
        type(add, R.id.et_id, "99001");
        add.findViewById(R.id.btn_add).performClick();
        waitForToast("设备名不能为空");
        type(add, R.id.et_device_name, "新设备");
        add.findViewById(R.id.btn_add).performClick();
        waitForToast("设备添加成功");
        assertTrue(add.isFinishing());
        assertEquals("99001", trackers(phone).getJSONObject(0).getString("sn"));

        // Adding the same serial again leaves the screen open and the server still holding one
        // tracker.
        main.findViewById(R.id.iv_add).performClick();
        AddDeviceActivity again = next(main);
        type(again, R.id.et_id, "99001");
        type(again, R.id.et_device_name, "重复");
        again.findViewById(R.id.btn_add).performClick();
        settle();
        assertFalse(again.isFinishing());
        assertEquals(1, trackers(phone).length());
    }

    /** The live network threads of all request queues. */
    private static long dispatchers() {
        // Counts live threads in the JVM that are Volley NetworkDispatcher instances.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }
}

/*
 * Covers the area list and the add-area screen, and holds static helpers that the other screen
 * tests import. open registers a user and a tracker in the static phone and sn, logs in, posts any
 * areas as request and name pairs, and follows the tap to the next screen. rows reads the visible
 * list rows, swipe and finger send touch events, and onServer and saved read areas back from the
 * server with the stored token. The two-argument open and onServer read the static sn, so they
 * need an earlier call to open(int, ...).
 */
package com.branevo.wisdom.ui;

import static java.util.stream.Collectors.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.amap.api.maps.*;
import com.amap.api.maps.model.LatLng;
import com.branevo.wisdom.R;
import com.branevo.wisdom.util.SPUtils;
import com.branevo.wisdom.view.swipe.SwipeListView;

import java.util.stream.*;

import org.junit.Test;

/** Areas and adding one; helpers for the other screens' tests. */
public class AreaListActivityTest extends AppTest {
    /**
     * AREA lists the space-separated keys that saved prints for each entry; SAFE and DANGER are
     * the request codes used to add areas.
     */
    private static final String AREA = "zone_name radii address place_latitude place_longitude", SAFE = "Device_SafeRegion_new",
            DANGER = "Device_DangerArea_new";
    /**
     * Written by open(int, ...) and read by onServer and open(String, ...), including from other
     * test classes.
     */
    static String phone, sn;

    @Test
    public void listsSafeThenDanger() throws Exception {
        // Areas are posted danger first, yet the list shows the safe area first, each row as name
        // and status.
        AreaListActivity areas = areas(DANGER, "河", SAFE, "家");
        assertEquals("[家 安全区域, 河 危险区域]", rows(areas.findViewById(R.id.swipelist), R.id.tv_name, R.id.tv_statue));
    }

    @Test
    public void swipedRowDeletesItsArea() throws Exception {
        // Rows are 家, 河, 路; swiping row 1 exposes the delete control of 河.
        SwipeListView list = areas(SAFE, "家", DANGER, "河", DANGER, "路").findViewById(R.id.swipelist);
        swipe(list, 1);
        list.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> list.getChildCount() == 2);
        // Both the list and the server are left with 家 as the safe area and 路 as the danger area.
        assertEquals("[家, 路] [家][路]", rows(list, R.id.tv_name) + " " + saved("zone_name"));
    }

    @Test
    public void addsASafeArea() throws Exception {
        // With no areas, areas() taps the right button, so next gives the add screen.
        AddAreaActivity add = next(areas());
        // The address starts at the phone's setUp location (39.90, 116.41), printed as
        // 39.9,116.41.
        waitFor(() -> text(add, R.id.tv_address).equals("39.9,116.41"));
        type(add, R.id.et_name, "家");
        ((SeekBar) add.findViewById(R.id.seekbar)).setProgress(30);
        add.findViewById(R.id.fl_right).performClick();
        waitFor(add::isFinishing);
        assertEquals("[家 300 39.9,116.41 39.9 116.41][]", saved(AREA));
    }

    @Test
    public void needsANameAndSavesDangerAtMapCentre() throws Exception {
        AddAreaActivity add = next(areas());
        // Without a name only the toast appears; settle gives a request time to arrive, and both
        // lists stay empty.
        add.findViewById(R.id.fl_right).performClick();
        waitForToast("名称不能为空");
        settle();
        assertEquals("[][]", saved(AREA));

        ((MapView) add.findViewById(R.id.mapview)).getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.95, 116.45), 9));
        waitFor(() -> text(add, R.id.tv_address).equals("39.95,116.45"));
        add.findViewById(R.id.rb_danger).performClick();
        type(add, R.id.et_name, "河");
        add.findViewById(R.id.fl_right).performClick();
        waitFor(add::isFinishing);
        assertEquals("[][河 100 39.95,116.45 39.95 116.45]", saved(AREA));
    }

    /** With none, "新增" is tapped. */
    private static AreaListActivity areas(String... areas) throws Exception {
        AreaListActivity list = open(R.id.ll_area, areas);
        // Waits until the visible rows equal the number of request and name pairs; with no pairs
        // this holds at once.
        waitFor(() -> ((ListView) list.findViewById(R.id.swipelist)).getChildCount() == areas.length / 2);
        if (areas.length == 0) {
            list.findViewById(R.id.fl_right).performClick();
        }
        return list;
    }

    private static String saved(String keys) {
        return onServer(keys, "Device_SafeRegion_query") + onServer(keys, "Device_DangerArea_query");
    }

    /** A new user and tracker open the screen that this view of the main screen opens. */
    static <T extends Activity> T open(int view, String... areas) throws Exception {
        phone = newUser();
        sn = newTracker(phone, "狗");
        return open(phone, view, areas);
    }

    /** Logs in; once the tracker shows, adds these areas (request, name...) and taps the view. */
    static <T extends Activity> T open(String phone, int view, String... areas) throws Exception {
        // Waiting for the tracker name means the login reply has arrived, so SPUtils has the token
        // that the posts below use.
        MainActivity main = login(phone);
        waitFor(() -> !text(main, R.id.tv_device_name).isEmpty());
        for (int i = 0; i < areas.length; i += 2) {
            // Area details are fixed dummy values; only the request code and name vary.
            post(areas[i], "token", SPUtils.getString("token"), "sn", sn, "zone_name", areas[i + 1], "radii", "1",
                    "address", "a", "place_latitude", "1", "place_longitude", "1");
        }
        main.findViewById(view).performClick();
        return next(main);
    }

    static String rows(ListView list, int... ids) {
        // Only rows that are laid out as children are read, not every adapter item; the output is
        // a List's toString, such as [家 安全区域, 河 危险区域].
        return IntStream.range(0, list.getChildCount()).mapToObj(i -> IntStream.of(ids)
                .mapToObj(id -> ((TextView) list.getChildAt(i).findViewById(id)).getText()).collect(joining(" "))).collect(toList()) + "";
    }

    static void swipe(SwipeListView list, int row) {
        View item = list.getChildAt(row);
        // Slides right to left at the row's vertical middle, from 10 px inside the right edge to x
        // = 10.
        finger(list, item.getTop() + item.getHeight() / 2f, list.getWidth() - 10, 10);
        // A full swipe leaves the row scrolled by exactly the width of its hidden right-hand view.
        assertEquals(list.getRightViewWidth(), item.getScrollX());
    }

    /** A finger put on the view, moved along it and lifted. */
    static void finger(View view, float y, float from, float to) {
        // All three events share one timestamp, and the move jumps straight to the end point.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, y, 0));
    }

    /** These keys of each entry the server lists (for sn; first page), asked with the stored token. */
    static String onServer(String keys, String trx) {
        try {
            // Only the first page of up to nine entries is read.
            var datas = post(trx, "token", SPUtils.getString("token"), "sn", sn, "pageSize", "9", "pageNo", "1")
                    .getJSONObject("resBody").getJSONArray("datas");
            return IntStream.range(0, datas.length()).mapToObj(i -> Stream.of(keys.split(" "))
                    .map(datas.optJSONObject(i)::optString).collect(joining(" "))).collect(toList()) + "";
        } catch (Exception e) {
            // Checked exceptions are wrapped so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Tests the history screen of a new tracker, whose reports from the server's file fall at 08:00,
 * 09:30 and 12:00 today. drawn prints the latitudes of the map's markers and then of each
 * polyline, and waits compare that string. Changing the day or dragging a thumb of the hours bar
 * asks for a new range and redraws.
 */
package com.branevo.wisdom.ui;

import static com.branevo.wisdom.ui.AreaListActivityTest.*;
import static java.util.stream.Collectors.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.branevo.wisdom.R;

import java.time.LocalDate;

import org.junit.Test;

public class HistoryActivityTest extends AppTest {
    /**
     * Markers at the first and last reports (39.9 and 39.92), and one line through all three.
     */
    private static final String TRACK = "[39.9, 39.92][39.9, 39.91, 39.92]";
    private HistoryActivity history;
    private AMap map;

    @Test
    public void drawsTodaysTrack() throws Exception {
        start();
        // The day label is today in yyyy-MM-dd and the camera sits on the latest point.
        assertEquals(LocalDate.now() + " 39.92", text(history, R.id.tv_today) + " " + map.getCameraPosition().target.latitude);
    }

    @Test
    public void asksForChosenDayAndHours() throws Exception {
        start();
        // The day before has no reports, so the toast shows and nothing is drawn.
        history.findViewById(R.id.tv_beforeday).performClick();
        waitForToast("无轨迹");
        assertEquals(LocalDate.now().minusDays(1) + "[]", text(history, R.id.tv_today) + drawn());
        history.findViewById(R.id.tv_nextday).performClick();
        waitFor(() -> drawn().equals(TRACK));
        assertEquals(LocalDate.now().toString(), text(history, R.id.tv_today));

        // Moving the start to hour 9 drops the 08:00 report, leaving 39.91 and 39.92.
        drag(0, 9);
        waitFor(() -> drawn().equals("[39.91, 39.92][39.91, 39.92]"));
        // Moving the end to hour 10 leaves only the 09:30 report: one marker and no line.
        drag(24, 10);
        waitFor(() -> drawn().equals("[39.91]"));
        assertEquals("9-10", text(history, R.id.tv_min) + "-" + text(history, R.id.tv_max));
    }

    private void start() throws Exception {
        // Uses AreaListActivityTest.open, so each test gets a new user and tracker.
        history = open(R.id.ll_history);
        map = ((MapView) history.findViewById(R.id.mapview)).getMap();
        waitFor(() -> drawn().equals(TRACK));
    }

    /** The markers' latitudes, then each track's. */
    private String drawn() {
        return map.getMapScreenMarkers().stream().map(m -> m.getPosition().latitude).collect(toList())
                + map.getPolylines().stream().map(l -> l.getPoints().stream().map(p -> p.latitude).collect(toList()) + "").collect(joining());
    }

    /** Drags a thumb of the hours bar (after the four texts) from one hour to another. */
    private void drag(int from, int to) {
        // The hours bar is the fifth child of the root view.
        View bar = ((ViewGroup) history.findViewById(R.id.ll_rootview)).getChildAt(4);
        // r is 10 dp in pixels and w is the width of one hour between the ends; for example, width
        // 500 and density 1 give r = 10 and w = 20, so hour 9 is at x = 190.
        float r = 10 * bar.getResources().getDisplayMetrics().density, w = (bar.getWidth() - 2 * r) / 24;
        finger(bar, 5, r + w * from, r + w * to);
    }
}

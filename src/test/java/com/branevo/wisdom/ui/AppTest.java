/*
 * Base for the UI tests. The first setUpApp writes a JSON file of sixty trackers, each with three
 * location reports and two messages stamped today, starts a server on that file and puts its base
 * URL in the wisdom.server system property. Each test then gets location permission and a default
 * phone position. Helpers create accounts and trackers by posting directly to the server, and
 * drive activities by typing, clicking and following the intents they start. Replies arrive on
 * other threads, so the wait helpers idle the main looper and sleep in a loop rather than idling
 * once.
 */
package com.branevo.wisdom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.branevo.wisdom.server.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server once, with trackers that report today, and drives the screens the way a
 * user does, from the login screen on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Password that newUser registers and login types; ChangePwdActivityTest expects it to stay
     * valid after a failed change.
     */
    protected static final String PWD = "123456";
    /**
     * Today's date as yyyyMMdd, taken once when the class loads; it prefixes every time14 in the
     * file so the reports count as today's.
     */
    protected static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
    /**
     * Set by the first setUpApp and reused for as long as this static stays set, so later tests
     * share one server and its data.
     */
    protected static StandInServer server;
    /**
     * Never reset: count makes each phone number unique and trackers makes each serial unique
     * across all tests that share these statics.
     */
    private static int count, trackers;

    @Before
    public void setUpApp() throws Exception {
        // Only the first test builds the file and server; later calls skip straight to the
        // per-test setup.
        if (server == null) {
            StringBuilder reports = new StringBuilder(), messages = new StringBuilder();
            for (int i = 1; i <= 60; i++) {
                // Serials run 86001 to 86060, and on_line is i % 2, so odd serials are "1"
                // (online) and even serials are "0".
                String sn = "\"sn\":\"" + (86000 + i) + "\"", online = "\"on_line\":\"" + (i % 2) + "\"";
                // Three reports per tracker at 08:00, 09:30 and 12:00 with latitudes 39.90, 39.91
                // and 39.92 and power 70, 60 and 50, so the latest is 39.92 at 50%.
                reports.append(String.format("{%s,\"time14\":\"%s080000\",\"lat\":\"39.90\",\"lng\":\"116.40\",\"type\":\"1\",\"power\":\"70\",%s},"
                        + "{%s,\"time14\":\"%s093000\",\"lat\":\"39.91\",\"lng\":\"116.40\",\"type\":\"1\",\"power\":\"60\",%s},"
                        + "{%s,\"time14\":\"%s120000\",\"lat\":\"39.92\",\"lng\":\"116.40\",\"type\":\"1\",\"power\":\"50\",%s},",
                        sn, TODAY, online, sn, TODAY, online, sn, TODAY, online));
                // Two messages per tracker, type 1 at 10:00 and type 2 at 11:00.
                messages.append(String.format("{%s,\"type\":\"1\",\"message\":\"低电量\",\"time14\":\"%s100000\"},"
                        + "{%s,\"type\":\"2\",\"message\":\"离开安全区域\",\"time14\":\"%s110000\"},", sn, TODAY, sn, TODAY));
            }
            File file = File.createTempFile("trackers", ".json");
            // Each entry ends in a comma, so substring drops the last character to close the
            // arrays; this needs at least one pass of the loop.
            Files.writeString(file.toPath(), "{\"reports\":[" + reports.substring(0, reports.length() - 1)
                    + "],\"messages\":[" + messages.substring(0, messages.length() - 1) + "]}");
            // The port is read back from getPort rather than fixed, both here and in post.
            server = new StandInServer(0, file.getPath());
            server.start();
            System.setProperty("wisdom.server", "http://127.0.0.1:" + server.getPort() + "/");
        }
        // Granted on every test because Robolectric builds a fresh application for each test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // 0.01° of longitude east of the reports' 116.40; MainActivityTest expects 2.4 km from
        // here to the 12:00 report.
        phoneAt(39.90, 116.41);
    }

    /** The phone's own location, as the map reports it when a screen opens. */
    protected static void phoneAt(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // Only the GPS provider's last known fix is set; MainActivityTest clears it with null to
        // test screens without a phone location.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Posts a request to the server as the app does and gives back its whole reply. */
    protected static JSONObject post(String trxcode, String... keyValues) throws Exception {
        JSONObject json = new JSONObject();
        // Arguments are key, value pairs; an odd count throws on keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) {
            json.put(keyValues[i], keyValues[i + 1]);
        }
        // The JSON goes URL-encoded in the jsonParameters query parameter, the POST has no body,
        // and trxcode is appended unencoded.
        URL url = new URL("http://127.0.0.1:" + server.getPort() + "/App.do?jsonParameters="
                + URLEncoder.encode(json.toString(), "UTF-8") + "&trxcode=" + trxcode + "&encodeFlag=0");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        // An error status makes getInputStream throw, so the exception reaches the test instead of
        // a reply.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A new registered phone with the password PWD. */
    protected static String newUser() throws Exception {
        // "139" plus an eight-digit count, so the first call gives 13900000001.
        String phone = String.format("139%08d", ++count);
        // Neither reply is checked; the captcha the server stored for this phone is read back from
        // the server for registration.
        post("Captchas_get", "phone_number", phone);
        post("User_new", "phone_number", phone, "password", PWD, "captchas", server.getCaptcha(phone));
        return phone;
    }

    /** A tracker of the file bound to the phone's account; odd ones are online. */
    protected static String newTracker(String phone, String name) throws Exception {
        // Logs in again to get a fresh token from resBody.token.
        String token = post("Login_in", "phone_number", phone, "password", PWD).getJSONObject("resBody").getString("token");
        // Serials from 86061 on have no reports or messages in the file.
        String sn = String.valueOf(86000 + ++trackers);
        assertEquals("0000", post("Device_new", "token", token, "sn", sn, "deviceName", name, "deviceSex", "1")
                .getString("resCode"));
        return sn;
    }

    /**
     * Polls for up to 10 seconds. Each pass first runs pending main-looper work, then tests the
     * condition, so a condition that is already true returns after one idle; past the deadline the
     * assertion fails with "timed out".
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Gives network threads time to deliver replies before the next idle.
            Thread.sleep(10);
        }
    }

    /** Lets requests in flight come back, for checks that nothing changed. */
    protected static void settle() throws InterruptedException {
        // About half a second of idling with no condition to end it early, so late replies have a
        // chance to show up before a check that nothing changed.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static void waitForToast(String text) throws InterruptedException {
        // Compares only the most recent toast, so two waits in a row for the same text would pass
        // on the first toast.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static LoginActivity launch() {
        // setup() runs the activity through create, start and resume, so it is on screen when
        // returned.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Logs in from the launcher and gives back the main screen. */
    protected static MainActivity login(String phone) throws Exception {
        LoginActivity login = launch();
        type(login, com.branevo.wisdom.R.id.et_phone, phone);
        type(login, com.branevo.wisdom.R.id.et_pwd, PWD);
        // The fields are set directly, and the click starts the same login path a user would.
        login.findViewById(com.branevo.wisdom.R.id.btn_login).performClick();
        // The cast to MainActivity happens at the caller, so a different started screen fails
        // there with ClassCastException.
        return next(login);
    }

    /** Waits for the screen that the activity starts, and starts it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        // peek leaves the intent in place; getNextStartedActivity then removes it, so a later next
        // on the same activity waits for a newer start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class comes from the intent's component and the intent is passed to buildActivity,
        // so the new screen sees its extras.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns the activity so a click can be nested inside next(...).
     */
    protected static <T extends Activity> T clickOn(T activity, int id) {
        activity.findViewById(id).performClick();
        return activity;
    }

    /**
     * Sets text without key events, so any key listeners on the field do not run.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

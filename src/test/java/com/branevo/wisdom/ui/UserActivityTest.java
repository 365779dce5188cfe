/*
 * Drives the profile screen reached through the main screen's avatar: nickname editing, an avatar
 * from the album or the camera through a crop, and logout. Results are checked on the device
 * through SPUtils and the shown views, and on the server through post queries and a direct HTTP
 * fetch. Activities started for a result are taken from the Robolectric shadow and answered with
 * receiveResult, so each test plays the album, camera or crop itself.
 */
package com.branevo.wisdom.ui;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevo.wisdom.R;
import com.branevo.wisdom.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

public class UserActivityTest extends AppTest {

    /** Taps the avatar on the main screen and opens the profile. */
    static UserActivity profile(MainActivity main) throws Exception {
        main.findViewById(R.id.circle_image).performClick();
        return next(main);
    }

    /** Taps the avatar row, then the ImageDialog's option, and gives back what it started. */
    private static IntentForResult choose(UserActivity user, int option) {
        user.findViewById(R.id.ll_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        // getNextStartedActivityForResult removes the entry it returns, so a later call sees only
        // what was started after it.
        return shadowOf(user).getNextStartedActivityForResult();
    }

    @Test
    public void showsTheNameAndSavesANewNickname() throws Exception {
        String phone = newUser();
        UserActivity user = profile(login(phone));
        // A new account's nickname shows its phone number.
        waitFor(() -> phone.equals(text(user, R.id.tv_nickname)));
        user.findViewById(R.id.ll_nickname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_dialog_edit)).setText("小明");
        dialog.findViewById(R.id.tv_determine).performClick();
        // After the dialog, the title bar's right button submits; the test then waits for the
        // local nickname and checks the server's copy.
        user.findViewById(R.id.fl_right).performClick();
        waitFor(() -> "小明".equals(SPUtils.getString("nickname")));
        assertEquals("小明", post("User_QuerySelfInfo", "token", SPUtils.getString("token"))
                .getJSONObject("resBody").getString("name"));
    }

    @Test
    public void uploadsACroppedPictureFromTheAlbum() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserActivity user = profile(login(newUser()));
        IntentForResult pick = choose(user, R.id.tv_album);
        // A cancelled album pick only has to yield the toast; the pick is then started again.
        shadowOf(user).receiveResult(pick.intent, RESULT_CANCELED, null);
        waitForToast("取消上传");

        pick = choose(user, R.id.tv_album);
        // Request codes seen in this class: 7 camera, 8 album, 9 crop.
        assertEquals(8, pick.requestCode);
        Uri picture = Uri.parse("content://media/external/images/media/1");
        shadowOf(user).receiveResult(pick.intent, RESULT_OK, new Intent().setData(picture));
        IntentForResult crop = shadowOf(user).getNextStartedActivityForResult();
        assertEquals(9, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picture, crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // The crop answers with a 150 by 150 bitmap in the data extra, which the screen then
        // uploads.
        shadowOf(user).receiveResult(crop.intent, RESULT_OK, new Intent().putExtra("data", cropped));

        // A non-empty user_image marks a finished upload; that path must equal the server's
        // logo_image and be served by the test server.
        waitFor(() -> !SPUtils.getString("user_image").isEmpty());
        String logo = SPUtils.getString("user_image");
        assertEquals(logo, post("User_QuerySelfInfo", "token", SPUtils.getString("token"))
                .getJSONObject("resBody").getString("logo_image"));
        HttpURLConnection get = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + logo).openConnection();
        assertEquals(200, get.getResponseCode());
        byte[] jpeg = get.getInputStream().readAllBytes();
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the upload arrived as JPEG.
        assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        ImageView avatar = user.findViewById(R.id.circle_image);
        // The avatar ends up holding a different bitmap object than the one the crop returned.
        waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap() != cropped);
    }

    @Test
    public void aPhotoFromTheCameraGoesToTheCrop() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = login(newUser());
        main.findViewById(R.id.circle_image).performClick();
        // Built through an ActivityController from the intent main started, so the screen can be
        // recreated below.
        ActivityController<UserActivity> profile = Robolectric.buildActivity(UserActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        IntentForResult shot = choose(profile.get(), R.id.tv_camera);
        assertEquals(7, shot.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // Recreating while the camera is out checks that the photo's output URI survives: the crop
        // must still open that same URI.
        UserActivity user = profile.recreate().get();
        // No data comes back, since with EXTRA_OUTPUT the photo goes to the given URI.
        shadowOf(user).receiveResult(shot.intent, RESULT_OK, null);
        IntentForResult crop = shadowOf(user).getNextStartedActivityForResult();
        assertEquals(9, crop.requestCode);
        assertEquals(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
    }

    @Test
    public void logsOutClearsTheAccountAndClosesEveryScreen() throws Exception {
        MainActivity main = login(newUser());
        String token = SPUtils.getString("token");
        // Gives the new account a logo on the server, so user_image gets filled and its clearing
        // at logout can be seen.
        post("User_uploadLogoImage", "token", token, "phone_number", "", "file", "AAAA", "file_type", "png");
        UserActivity user = profile(main);
        waitFor(() -> !SPUtils.getString("user_image").isEmpty());
        user.findViewById(R.id.btn_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine).performClick();
        LoginActivity login = next(user);
        assertTrue(main.isFinishing() && user.isFinishing());
        for (String key : new String[] {"token", "username", "password", "nickname", "user_image"}) {
            // The key is the failure message, naming whichever stored value was left.
            assertEquals(key, "", SPUtils.getString(key));
        }
        assertEquals("", text(login, R.id.et_phone));
        // After logout, the old token's query answers resCode L000.
        assertEquals("L000", post("User_QuerySelfInfo", "token", token).getString("resCode"));
    }
}

/*
 * Shows and edits the signed-in user's profile: nickname, avatar, password change and logout. On
 * create it restores the camera file path, binds the rows, reads the token from SPUtils and posts
 * User_QuerySelfInfo, and onResponseJsonObject acts on replies by their transaction code. Dialogs
 * report back through okLisenger with a type code. Camera and gallery choices start activities
 * with request 7 or 8, a new nickname only updates the view until the title's save action posts
 * it, and logout posts Login_out. onActivityResult hands photos to CropPhotoUtil, uploads the
 * request 9 image as Base64 JPEG, and each successful update or upload triggers a fresh query.
 */
package com.branevo.wisdom.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.branevo.wisdom.R;
import com.branevo.wisdom.util.Constant;
import com.branevo.wisdom.util.ImageUtil;
import com.branevo.wisdom.util.LogUtil;
import com.branevo.wisdom.util.MyApplication;
import com.branevo.wisdom.util.SPUtils;
import com.branevo.wisdom.util.ToastUtil;
import com.branevo.wisdom.view.dialog.DialogLisenterBack;
import com.branevo.wisdom.view.dialog.ExitDialog;
import com.branevo.wisdom.view.dialog.ImageDialog;
import com.branevo.wisdom.view.dialog.NicknameDialog;
import com.branevo.wisdom.view.photo.CropPhotoUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: UserActivity
 */

public class UserActivity extends BaseActivity implements View.OnClickListener, DialogLisenterBack {

    private TextView tvNickname;//用户昵称
    private CircleImageView circleImage;

    /**
     * Path of the file the camera writes into. It is set when the camera is chosen (type "1") and
     * read again when request 7 returns. It is kept in the saved state, so that it outlives a
     * recreate while the camera is in front.
     */
    private String URL;
    /**
     * Session token, read once from SPUtils in bindView and sent in every request this screen
     * posts.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_user);
        if (savedInstanceState != null) {
            URL = savedInstanceState.getString("URL");
        }
        // bindView must run before doGetData, because it fills token; in the other order the query
        // would carry a null token.
        bindView();
        doGetData();
    }

    private void bindView() {
        setTitle("个人信息");
        setRightText("保存");
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        circleImage = (CircleImageView) findViewById(R.id.circle_image);

        findViewById(R.id.ll_image).setOnClickListener(this);
        findViewById(R.id.ll_nickname).setOnClickListener(this);
        findViewById(R.id.ll_change_pwd).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);

        token = SPUtils.getString(Constant.TOKEN);
    }

    public void doGetData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token",token);
            postServer("User_QuerySelfInfo", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRightLisenter() {
        super.onRightLisenter();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token",token);
            // Sends whatever nickname the view shows, including one set by NicknameDialog but not
            // yet saved, e.g. {"token":"…","name":"Tom"}; the avatar goes through its own upload.
            jsonObject.put("name",tvNickname.getText().toString());
            postServer("User_updateMyself",jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_image://点击头像
                ImageDialog imagedialog = new ImageDialog(this, this);
                imagedialog.getWindow().setGravity(Gravity.BOTTOM);
                imagedialog.show();
                imagedialog.setCanceledOutside(true);
                break;
            case R.id.ll_nickname://点击昵称
                NicknameDialog nicknameDialog = new NicknameDialog(this,this);
                nicknameDialog.show();
                nicknameDialog.setCanceledOutside(true);
                break;
            case R.id.ll_change_pwd://修改密码
                startActivity(new Intent(this,ChangePwdActivity.class));
                break;
            case R.id.btn_exit://退出登录
                ExitDialog dialog = new ExitDialog(this,this);
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                break;
        }
    }

    @Override
    public void okLisenger(String type, String msg) {
        // Type codes: "1" camera, "2" gallery, "3" new nickname in msg, "4" confirmed logout; any
        // other code is ignored.
        switch (type) {
            case "1"://拍照
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
                LogUtil.e("存放地址" + path);
                File vFile = new CropPhotoUtil(this).getCachePath();
                if(!vFile.exists()) {
                    vFile.mkdirs();
                }
                Log.e("拍照图片路径",""+vFile);
                // A random UUID file name gives each capture a new file in the cache directory,
                // and URL keeps that path for when request 7 returns.
                URL = new CropPhotoUtil(this).getCachePath() + "/" + UUID.randomUUID().toString() + ".jpg";
                File file = new File(URL);

                // The empty file is created in advance; if creation throws, the error is dropped
                // and the camera is still started.
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                    }
                }
                Uri u = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                startActivityForResult(intent, 7);
                break;
            case "2"://选择图片
                Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                intent1.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent1, 8);
                break;
            case "3"://点击昵称
                // Only the view changes here; the server sees the name when the save action runs
                // onRightLisenter.
                tvNickname.setText(msg);
                break;
            case "4"://点击退出按钮
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("token",token);
                    postServer("Login_out",jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("URL", URL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 7:
                if (resultCode == RESULT_OK) {
                    // External storage must be mounted before the captured file is read and passed
                    // on for cropping.
                    if (!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        ToastUtil.showMessage("SD卡不可用");
                        return;
                    }
                    LogUtil.e("图片存放地址:" + URL);
                    File tempFile = new File(URL);
                    new CropPhotoUtil(this).startPhotoZoom(Uri.fromFile(tempFile));
                } else {
                    ToastUtil.showMessage("取消上传");
                }
                break;
            case 8:
                // For the gallery, a null data Intent is checked before the result code and is
                // treated as a cancel.
                if (null == data) {
                    ToastUtil.showMessage("取消上传");
                    return;
                }
                if (resultCode == RESULT_OK) {
                    if (!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        ToastUtil.showMessage("SD卡不可用");
                        return;
                    }

                    Uri uri = data.getData();
                    new CropPhotoUtil(this).startPhotoZoom(uri);

                } else {
                    ToastUtil.showMessage("照片获取失败");
                }

                break;
            case 9:
                if (null == data) {
                    ToastUtil.showMessage("取消上传");
                    return;
                }
                // Request 9's Intent is turned into a Bitmap by CropPhotoUtil.saveCropPhoto.
                Bitmap bitMap = new CropPhotoUtil(this).saveCropPhoto(data);

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // JPEG quality 20 out of 100 keeps the Base64 text in the JSON small;
                // Base64.DEFAULT also breaks the output into lines.
                bitMap.compress(Bitmap.CompressFormat.JPEG, 20, out);

                String file = Base64.encodeToString(out.toByteArray(),Base64.DEFAULT);
                LogUtil.e("file:"+file);

                // The cropped image is shown right away; after the upload reply, doGetData reloads
                // logo_image from the server.
                circleImage.setImageBitmap(bitMap);

                // The value stored under the USERNAME key is sent as phone_number.
                String phonenumber = SPUtils.getString(Constant.USERNAME);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("phone_number",phonenumber);
                    jsonObject.put("file",file);
                    jsonObject.put("file_type","jpg");
                    jsonObject.put("token",token);
                    postServer("User_uploadLogoImage",jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseJsonObject(String trxCode, JSONObject jsonObject) {
        super.onResponseJsonObject(trxCode, jsonObject);
        try {
            // Codes are matched with contains, so any trxCode that includes one of these names
            // takes that branch.
            if(trxCode.contains("User_QuerySelfInfo")) {
                String name = jsonObject.getString("name");
                tvNickname.setText(name);
                SPUtils.putString(Constant.NICKNAME,name);

                // getString throws if logo_image is missing; the name was already shown and
                // stored, and the exception is caught below.
                String logo_image = jsonObject.getString("logo_image");
                if(!TextUtils.isEmpty(logo_image)) {
                    ImageUtil.HttpImage(logo_image,circleImage,this);
                    SPUtils.putString(Constant.USERIMAGE,logo_image);
                }

            } else if(trxCode.contains("Login_out")) {
                finish();
                // Stored values are overwritten with empty strings, not removed, before the app
                // exits and the login screen opens.
                SPUtils.putString(Constant.TOKEN,"");
                SPUtils.putString(Constant.USERNAME,"");
                SPUtils.putString(Constant.PASSWORD,"");
                SPUtils.putString(Constant.USERIMAGE,"");
                SPUtils.putString(Constant.NICKNAME,"");
                MyApplication.getInstance().extiApp();
                startActivity(new Intent(this, LoginActivity.class));
            } else if(trxCode.contains("User_updateMyself")
                    ||trxCode.contains("User_uploadLogoImage")) {
                // A successful update or upload reloads the profile, so the view and the stored
                // values match the server.
                doGetData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

/*
 * Avatar helper bound to one Activity. It gives a cache location for camera shots, starts the
 * system crop screen on an image Uri, and pulls the cropped Bitmap out of the result Intent. That
 * Intent arrives in the activity's onActivityResult.
 */
package com.branevo.wisdom.view.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * @ClassName: CropPhotoUtil
 * @Description:头像裁剪, 结果由 requestCode 9 返回
 */

public class CropPhotoUtil {

    private Activity activity;

    public CropPhotoUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 拍照图片的存放目录
     */
    public File getCachePath() {
        // This only builds the File and does not create the directory. getExternalCacheDir can
        // return null, in which case the path becomes a relative "photo".
        return new File(activity.getExternalCacheDir(), "photo");
    }

    /**
     * 调用系统裁剪, 正方形, 裁剪结果以 "data" 返回
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX and outputY fix the returned bitmap at 150 by 150 pixels. return-data asks the
        // crop screen to place it in the result extras rather than in a file.
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 9);
    }

    /**
     * 取出裁剪后的图片
     */
    public Bitmap saveCropPhoto(Intent data) {
        // data itself must be non-null. A result that carries no extras yields null instead of a
        // bitmap.
        Bundle extras = data.getExtras();
        if (extras == null) {
            return null;
        }
        return extras.getParcelable("data");
    }
}

package com.branevo.wisdom.util;

import android.content.Context;
import android.widget.ImageView;

import com.branevo.wisdom.http.Config;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * @ClassName: ImageUtil
 */

public class ImageUtil {

    private static DisplayImageOptions options;

    /**
     * 加载图片
     * @param url
     * @param imageview
     * @param context
     */
    public static void HttpImage(String url, ImageView imageview, Context context) {
        // The loader is initialised on every call.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        // url must be a path relative to the image server address, such as the logo_image value
        // returned by the server.
        ImageLoader.getInstance().displayImage(Config.IMG_SERVER_ADDRESS + url, imageview);
    }

}

package com.branevo.wisdom.http;

/**
 * @ClassName: Config
 * @Description:服务器地址
 */

public class Config {
    //服务器地址
    public static final String SERVER_ADDRESS = "http://203.0.113.10:8080/fuzhuang2/App.do?jsonParameters=";
    //图片服务器地址
    public static final String IMG_SERVER_ADDRESS="http://203.0.113.10:8080/fuzhuang2/";

    //上传图片
    public static final String UPLOAD_IMG_ADDRESS = "http://203.0.113.10:8080/fuzhuang2/App/UploadLogo.do";

}

package com.branevo.wisdom.http;

/**
 * @ClassName: Config
 * @Description:服务器地址
 */

public class Config {
    //服务器根地址, 可由系统属性 wisdom.server 指定
    private static final String SERVER = System.getProperty("wisdom.server", "http://203.0.113.10:8080/fuzhuang2/");
    //服务器地址
    public static final String SERVER_ADDRESS = SERVER + "App.do?jsonParameters=";
    //图片服务器地址
    public static final String IMG_SERVER_ADDRESS=SERVER;

    //上传图片
    public static final String UPLOAD_IMG_ADDRESS = SERVER + "App/UploadLogo.do";

}

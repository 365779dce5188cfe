/*
 * Key names under which SPUtils stores login, profile and location values; UserActivity reads
 * several of them and blanks them on logout.
 */
package com.branevo.wisdom.util;

/**
 * @ClassName: Constant
 */

public class Constant {

    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";

    public static final String USERIMAGE = "user_image";
    public static final String NICKNAME = "nickname";
    public static final String TOKEN = "token";

    //用户当前所在位置
    public static final String LATITUDE = "latitude";//纬度字段
    public static final String LONGITUDE = "lotitude";//经度字段

}

package com.branevo.wisdom.http;

/**
 * @ClassName: InterfaceObject
 * @Description:存放接口
 */

public class InterfaceObject {
    /**
     * 登录
     */
    public static final String LOGIN = "Login_in";

    /**
     * 注册
     */
    public static final String USER_NEW = "User_new";
    /**
     * 查询设备详情
     */
    public static final String DEVICE_QUERY = "Device_query";
    /**
     * 删除设备详情
     */
    public static final String DEVICE_DELETE = "Device_delete";

    /**
     * 更改设备信息
     */
    public static final String DEVICE_UPDATE = "Device_update";
    /**
     *
     *添加设备
     */
    public static final String DEVICE_NEW = "Device_new";
    /**
     * 安全区域查询
     */
    public static final String QUERY_SAFE = "Device_SafeRegion_query";

    /**
     * 新增安全区域
     */
    public static final String NEW_SAFE_AREA = "Device_SafeRegion_new";

    /**
     * 删除安全区域
     */
    public static final String SAFEREGION_DELETE = "Device_SafeRegion_delete";

    /**
     * 查询危险区域
     */
    public static final String QUERY_DANGER = "Device_DangerArea_query";

    /**
     * 新增危险区域
     */
    public static final String NEW_DANGER_AREA = "Device_DangerArea_new";

    /**
     * 删除危险区域
     */
    public static final String DANGERAREA_DELETE = "Device_DangerArea_delete";

    /**
     * 指定设备POST最新定位点
     */
    public static final String DEVICE_POSITION = "Device_Position_queryBySn";

    /**
     * check用户是否已经注册
     */
    public static final String USER_ISREGISTER = "User_isRegister";

	/*------------------------------------------------------------------*/

    /** 修改用户密码 */
    public static final String UPDATEPWD = "User_updatePwd";

    /** 查询用户自己的信息 */
    public static final String User_QuerySelfInfo = "User_QuerySelfInfo";

    /** 获取验证码 */
    public static final String CAPTCHAS_GET = "Captchas_get";

    /** 验证码修改密码 */
    public static final String UPDATEPWDBYCAPTCHSA = "User_updatePwdByCaptchas";

    /** 修改用户自己的信息 */
    public static final String UPDATEMYSELF = "User_updateMyself";

    /** 上传头像图片 */
    public static final String USER_UPLOADLOGOIMAGE = "User_uploadLogoImage";

    /** 查询所有设备的最新定位点(POST) */
    public static final String DEVICE_POSITION_QUERY = "Device_Position_query";

    /** 设置设备的模式 */
    public static final String DEVICE_SET_RUNMODLE = "Device_set_RunModle";

    /** 退出登录 */
    public static final String LOGIN_OUT = "Login_out";

    /** 删除设备消息 */
    public static final String DEVICE_MESSAGE_DELETE = "Device_Message_delete";

    /** 查询设备消息 */
    public static final String DEVICE_MESSAGE_QUERY = "Device_Message_query";

    /** 新增设备消息 */
    public static final String DEVICE_MESSAGE_NEW = "Device_Message_new";

    /**
     * 查询一天的原始定位点
     */
    public static final String POSITION_QUERYDAY = "Original_position_query1Day";

    /** 按位置点的产生时间查询 */
    public static final String DEVICE_QUERYBYDATETIME = "Position_queryByDateTime";
}

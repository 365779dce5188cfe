/*
 * Holds one device message as plain strings, on top of BaseBean. SwipeMessage fills each row of
 * the message list from its message, type, time and sn.
 */
package com.branevo.wisdom.jbean;

/**
 * @ClassName: MessageBean
 * @Description:设备消息
 */

public class MessageBean extends BaseBean {
    private String type;
    private String message;
    /**
     * This is the server time as 14 digits, yyyyMMddHHmmss. SwipeMessage passes it through
     * ZagjUtil.formatData, which returns text that does not parse unchanged.
     */
    private String current_time14;
    private String sn;
    private String msg_id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCurrent_time14() {
        return current_time14;
    }

    public void setCurrent_time14(String current_time14) {
        this.current_time14 = current_time14;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
}

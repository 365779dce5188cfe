/*
 * Plain mutable holder for one device's reported state: serial, display name, coordinates with
 * their time, power fields, run mode, online flag and counters, all kept as strings exactly as
 * received. It extends the empty BaseBean, and every accessor just reads or writes its field with
 * no checking, so null or unparsable text passes straight through and callers must do any number
 * parsing themselves.
 */
package com.branevo.wisdom.jbean;

/**
 * @ClassName: DeviceBean
 * @Description:
 */

public class DeviceBean extends BaseBean {
    private String jibuCount;
    /**
     * Coordinates stay text; converting them with Double.valueOf throws NumberFormatException on
     * empty or non-numeric values.
     */
    private String place_longitude;
    private String place_latitude;
    private String power_status;
    private String power;
    private String run_modle;
    private String deviceName;
    private String wifi_count;
    private String on_line;
    /**
     * Same key name, sn, that the activities put in their JSON requests to identify a device.
     */
    private String sn;
    private String place_time;

    public String getJibuCount() {
        return jibuCount;
    }

    public void setJibuCount(String jibuCount) {
        this.jibuCount = jibuCount;
    }

    public String getPlace_longitude() {
        return place_longitude;
    }

    public void setPlace_longitude(String place_longitude) {
        this.place_longitude = place_longitude;
    }

    public String getPlace_latitude() {
        return place_latitude;
    }

    public void setPlace_latitude(String place_latitude) {
        this.place_latitude = place_latitude;
    }

    public String getPower_status() {
        return power_status;
    }

    public void setPower_status(String power_status) {
        this.power_status = power_status;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getRun_modle() {
        return run_modle;
    }

    public void setRun_modle(String run_modle) {
        this.run_modle = run_modle;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getWifi_count() {
        return wifi_count;
    }

    public void setWifi_count(String wifi_count) {
        this.wifi_count = wifi_count;
    }

    public String getOn_line() {
        return on_line;
    }

    public void setOn_line(String on_line) {
        this.on_line = on_line;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getPlace_time() {
        return place_time;
    }

    public void setPlace_time(String place_time) {
        this.place_time = place_time;
    }
}

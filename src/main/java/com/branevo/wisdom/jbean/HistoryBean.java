/*
 * Plain holder for one historical track point: a date, a time string, coordinates, a type code and
 * a count, all as strings. Unlike DeviceBean it does not extend BaseBean, and its fields are
 * package-private, so classes in this package can read them without the accessors.
 */
package com.branevo.wisdom.jbean;

/**
 * @ClassName: HistoryBean
 * @Description:
 */

public class HistoryBean {

    /**
     * The 8 and 14 suffixes live only in the names; nothing here checks the length of the stored
     * text.
     */
    String current_date8;
    String place_latitude;
    String place_longitude;
    String current_time14;
    String type;
    String jibuCount;

    public String getJibuCount() {
        return jibuCount;
    }

    public void setJibuCount(String jibuCount) {
        this.jibuCount = jibuCount;
    }

    public String getCurrent_date8() {
        return current_date8;
    }

    public void setCurrent_date8(String current_date8) {
        this.current_date8 = current_date8;
    }

    public String getPlace_latitude() {
        return place_latitude;
    }

    public void setPlace_latitude(String place_latitude) {
        this.place_latitude = place_latitude;
    }

    public String getPlace_longitude() {
        return place_longitude;
    }

    public void setPlace_longitude(String place_longitude) {
        this.place_longitude = place_longitude;
    }

    public String getCurrent_time14() {
        return current_time14;
    }

    public void setCurrent_time14(String current_time14) {
        this.current_time14 = current_time14;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

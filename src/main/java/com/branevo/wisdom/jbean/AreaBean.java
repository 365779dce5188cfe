/*
 * Holds one device zone as plain strings, on top of BaseBean. SwipeAdapter fills each row of the
 * area list from its zone_name, statue, radii and address. The latitude and longitude can be set
 * but have no getters here.
 */
package com.branevo.wisdom.jbean;

/**
 * @ClassName: AreaBean
 * @Description:设备区域, statue "1" 安全区域, "2" 危险区域
 */

public class AreaBean extends BaseBean {
    private String zone_name;
    /**
     * Radii is kept as text. SwipeAdapter shows it after the 半径: label and before the 米 unit, so
     * it is read as metres.
     */
    private String radii;
    private String address;
    private String place_latitude;
    private String place_longitude;
    private String id;
    private String statue;

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    public String getRadii() {
        return radii;
    }

    public void setRadii(String radii) {
        this.radii = radii;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPlace_latitude(String place_latitude) {
        this.place_latitude = place_latitude;
    }

    public void setPlace_longitude(String place_longitude) {
        this.place_longitude = place_longitude;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatue() {
        return statue;
    }

    public void setStatue(String statue) {
        this.statue = statue;
    }
}

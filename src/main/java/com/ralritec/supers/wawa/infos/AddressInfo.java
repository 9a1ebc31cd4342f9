/*
 * Recipient record of six strings: name and mobile, the province, city and area levels, and a
 * free-form address line.
 */
package com.ralritec.supers.wawa.infos;

// Sent as the "address" object of /wawa/post/app; fastjson writes it through the getters.
public class AddressInfo {

    /**
     * No setter validates or trims anything; each getter returns exactly what was set, null
     * included.
     */
    private String name;
    private String mobile;
    /**
     * Province, city and area are independent strings, and nothing here checks that the area
     * belongs to the city or the city to the province.
     */
    private String province;
    private String city;
    private String area;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
